package app.compat;

import android.app.Activity;

/** 平台 API 调用封装 */
public abstract class DisplayCompat {

    /** 空操作 */
    public static void noOp() {
    }

    /** 显示在锁屏之上 */
    public static void showOverLockScreen(Activity activity) {
        // API 27+; check the SDK level before calling.
        activity.setShowWhenLocked(true);
    }

    /** 创建延迟委派类加载器 */
    public static dalvik.system.DelegateLastClassLoader createDelegateLastClassLoader(String dexPath, ClassLoader parent) {
        // Searches dexPath before parent; API 27+.
        return new dalvik.system.DelegateLastClassLoader(dexPath, parent);
    }

    /** 禁用文本分类 */
    public static void disableTextClassifier(android.webkit.WebView webView) {
        // NO_OP disables text classification; API 26+.
        webView.setTextClassifier(android.view.textclassifier.TextClassifier.NO_OP);
    }
}
