package app.compat;

import policy.ScreenPolicy;

/**
 * 锁屏状态
 */
public final class LockState {

    /** 状态模式 */
    public int mode;

    public int extra;

    public int count;

    public LockState() {
    }

    /** 注意参数顺序：第二个参数为 count，第三个为 extra */
    public LockState(int mode, int count, int extra) {
        this.mode = mode;
        this.count = count;
        this.extra = extra;
    }

    /** 按字段顺序赋值，boolean 参数不使用 */
    public LockState(int mode, int extra, int count, boolean flag) {
        this.mode = mode;
        this.extra = extra;
        this.count = count;
    }

    /** 从锁屏状态转换 */
    public static LockState fromPolicy(ScreenPolicy state) {
        // Checked in order: locked beats paused, paused beats reset; only the remaining case
        // copies count and extra.
        if (state.locked) {
            return new LockState(3, 0, 0);
        }

        if (state.paused) {
            return new LockState(2, 0, 0);
        }

        if (state.reset) {
            return new LockState(0, 0, 0);
        }

        // The three-argument constructor takes count before extra, so this argument order matches
        // the fields.
        return new LockState(1, state.count, state.extra);
    }

    /** 是否锁屏 */
    public boolean isLocked() {
        return mode == 3;
    }
}
