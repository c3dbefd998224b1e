/*
 * Clamping helper: getFloat(5, 0, 3) gives 3, and when minValue exceeds maxValue the result is
 * maxValue.
 */
package com.kk.android.plant.observablescrollview;

public final class ScrollUtils {
    private ScrollUtils() {
    }

    /**
     * 把 value 限制在 [minValue, maxValue] 之间
     */
    public static float getFloat(final float value, final float minValue, final float maxValue) {
        return Math.min(maxValue, Math.max(minValue, value));
    }
}
