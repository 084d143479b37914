/*
 * Static logging front end with one method group per level: debug, error, info, verbose and warn.
 * Each overload that takes no tag forwards to its tag-taking counterpart with TAG, so what a level
 * does is decided only in the tag-taking methods.
 */
package com.melvador.android.base;

/**
 * 应用日志
 */
public class L {

    /**
     * Default tag used by every short overload, so changing it retags all of those calls at once.
     */
    private static final String TAG = "maf";

    private static boolean debugEnabled;

    private static boolean errorEnabled;

    private static boolean infoEnabled;

    private static boolean verboseEnabled;

    private static boolean warnEnabled;

    public static void d(String message) {
        d(TAG, message);
    }

    public static void d(String tag, String message) {
    }

    public static void e(String message) {
        e(TAG, message);
    }

    public static void e(String tag, String message) {
    }

    public static void e(String tag, String message, Throwable throwable) {
    }

    /**
     * Argument order differs from the three-argument form: the message comes first, then the
     * throwable, and TAG is supplied.
     */
    public static void e(String message, Throwable throwable) {
        e(TAG, message, throwable);
    }

    public static void i(String message) {
        i(TAG, message);
    }

    public static void i(String tag, String message) {
    }

    public static void v(String message) {
        v(TAG, message);
    }

    public static void v(String tag, String message) {
    }

    public static void w(String message) {
        w(TAG, message);
    }

    public static void w(String tag, String message) {
    }

    public static void w(String tag, String message, Throwable throwable) {
    }

    public static void w(String message, Throwable throwable) {
        w(TAG, message, throwable);
    }
}
