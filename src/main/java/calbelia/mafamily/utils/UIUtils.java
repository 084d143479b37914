/*
 * Static helpers that read the default display's DisplayMetrics, through the WindowManager
 * obtained from FS.getInstance(). Each helper either returns one metric or converts between px, dp
 * and sp. Every call fetches fresh metrics, so results follow the current display state.
 * Conversions truncate toward zero through the int cast.
 */
package calbelia.mafamily.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import calbelia.mafamily.act.main.FS;

public class UIUtils {
    /**
     * 当前屏幕高度
     *
     * @return 当前屏幕高度像素
     */
    public static int currentScreenY() {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) FS.getInstance()
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getMetrics(dm);

        return dm.heightPixels;
    }

    public static int currentScreenX() {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) FS.getInstance()
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 当前屏幕密度
     *
     * @return 当前屏幕densityDpi
     */
    public static int currentScreenMode() {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) FS.getInstance()
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getMetrics(dm);
        return dm.densityDpi;
    }


    public static float currentScreenModeDensity() {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) FS.getInstance()
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getMetrics(dm);
        return dm.density;
    }

    /**
     * Each call returns a newly filled DisplayMetrics, so a caller may modify it without affecting
     * other callers.
     */
    public static DisplayMetrics currentDisplayMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) FS.getInstance()
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getMetrics(dm);
        return dm;
    }

    /**
     *
     *相同像素。
     * @param px 像素值
     * @return
     */
    public static int one2one(int px) {
        // Returns px unchanged; no density is applied.
        return px;
    }

    /**
     * 像素装换为dp(依赖数字)
     *
     * @param px 像素值
     * @return
     */
    public static int px2dip(float px) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) FS.getInstance()
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getMetrics(dm);
        // Divides by density. For example, 300 px at density 2.0 gives 150, and 301 px also gives
        // 150 because the cast drops the .5.
        return (int) (px / dm.density);
    }

    /**
     * sp转换为px
     *
     * @param sp
     * @return
     */
    public static int sp2px(float sp) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) FS.getInstance()
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getMetrics(dm);
        // Uses scaledDensity, which includes the user's font-size setting. For example, 14 sp at
        // scaledDensity 3.0 gives 42 px.
        return (int) (sp * dm.scaledDensity);
    }

    /**
     * dip转px
     *
     * @param px dip值
     * @return
     */
    public static int dip2px(float px) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) FS.getInstance()
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getMetrics(dm);
        // Multiplies by density. For example, 10 dp at density 1.5 gives 15 px, and 11 dp gives 16
        // because 16.5 is truncated.
        return (int) (px * dm.density);
    }

    public static int px2sp(float px) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) FS.getInstance()
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getMetrics(dm);
        // Reverses sp2px and also truncates. For example, 43 px at scaledDensity 3.0 gives 14.
        return (int) (px / dm.scaledDensity);
    }
}
