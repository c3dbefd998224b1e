/*
 * Converts pixel sizes from a 1080x1920 design to the current screen's pixels through one shared
 * instance. getInstance creates that instance once, and later calls only swap in the newest
 * application Context. getWidth and getHeight read the display metrics from that Context on every
 * call.
 */
package com.kk.android.plant.Activity;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕适配：按设计稿 1080x1920 的像素值，换算成当前屏幕上的像素。
 */
public class UIUtils {
    // 设计稿尺寸
    public static final float STANDARD_WIDTH = 1080f;
    public static final float STANDARD_HEIGHT = 1920f;

    private static UIUtils instance;

    private Context mContext;

    private UIUtils(Context context) {
        mContext = context;
    }

    public static UIUtils getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null) {
            instance = new UIUtils(appContext);
        } else {
            // 应用重建后换成新的 Context，屏幕尺寸随之更新
            instance.mContext = appContext;
        }
        return instance;
    }

    // 设计稿上的宽度像素 -> 当前屏幕的宽度像素
    public float getWidth(int designPx) {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        // Example: 540 design pixels on an 800-pixel-wide screen gives 540 * 800 / 1080 = 400.
        return designPx * metrics.widthPixels / STANDARD_WIDTH;
    }

    // 设计稿上的高度像素 -> 当前屏幕的高度像素
    public float getHeight(int designPx) {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        return designPx * metrics.heightPixels / STANDARD_HEIGHT;
    }
}
