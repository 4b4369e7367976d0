/*
 * Scales pixel sizes from a 1920×1080 design to the real screen. getInstance loads the display
 * metrics into static fields, so it must run first; before that, all scale methods return 0.
 */
package com.dalsaria.spider.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.dalsaria.spider.manager.SpiderManager;

public final class ScreenAdapter {

    private final static int standardWidth = 1920;
    private final static int standardHeight = 1080;

    public static int screenWidth;
    public static int screenHeight;
    private static float density;

    private ScreenAdapter() {
    }


    private static final class ScreenAdapterHolder {
        private static ScreenAdapter INSTANCE = new ScreenAdapter();
    }

    public static ScreenAdapter getInstance() {
        final Context applicationContext = SpiderManager.getInstance().getApplicationContext();
        if (applicationContext != null) {
            DisplayMetrics metrics = applicationContext
                    .getApplicationContext().getResources().getDisplayMetrics();
            ScreenAdapter.screenWidth = metrics.widthPixels;
            ScreenAdapter.screenHeight = metrics.heightPixels;
            ScreenAdapter.density = metrics.scaledDensity;

            // A height of 672 is raised to 720, or else a width of 1008 to 1080; at most one of
            // these adjustments applies per call.
            if (ScreenAdapter.screenHeight == 672) {
                ScreenAdapter.screenHeight = 720;
            }
            else if (ScreenAdapter.screenWidth == 1008) {
                ScreenAdapter.screenWidth = 1080;
            }
        }

        return ScreenAdapterHolder.INSTANCE;
    }

    public static int scaleWidth(final int px) {
        // Multiplying before dividing keeps precision: on a 1280-wide screen, 300 gives 300 × 1280
        // / 1920 = 200.
        return px * ScreenAdapter.screenWidth / ScreenAdapter.standardWidth;
    }

    public static int scaleHeight(final int px) {
        return px * ScreenAdapter.screenHeight / ScreenAdapter.standardHeight;
    }

    /**
     * Scales by the shorter sides, then divides by scaledDensity. With a 720-high screen and a
     * density of 1.5, 90 becomes 90 × 720 / 1080 = 60, then 60 / 1.5 = 40.
     */
    public static int scaleDp(final int dp) {
        return (int) (dp * Math.min(ScreenAdapter.screenWidth, ScreenAdapter.screenHeight) / Math.min(
                ScreenAdapter.standardWidth,
                ScreenAdapter.standardHeight) / ScreenAdapter.density);
    }
}
