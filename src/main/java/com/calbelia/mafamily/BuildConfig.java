package com.calbelia.mafamily;

/**
 * 应用常量
 */
public final class BuildConfig {
    public static boolean DEBUG;
}
