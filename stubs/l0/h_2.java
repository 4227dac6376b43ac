package l0;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/** Stand-in for the transport event store; compile-only. */
public final class h_2 {
    /** Store limits: b is the most events loaded at once. */
    public static final class Config {
        public int b;
    }

    public Config l;

    public SQLiteDatabase a() {
        return null;
    }

    public ArrayList e(SQLiteDatabase database, e0.i_2 context, int limit) {
        return new ArrayList();
    }

    public void f(long count, h0.c reason, String logSource) {}

    public Object g(Object section) {
        return null;
    }

    public static String h(Iterable ids) {
        return "";
    }
}
