/*
 * Computes the header's vertical offset as the flexible image height minus the scroll position
 * minus the header bar height, clamped between 0 and Float.MAX_VALUE.
 */
package com.kk.android.plant.Activity.FillGap;

import com.kk.android.plant.observablescrollview.ScrollUtils;
import com.kk.android.plant.observablescrollview.Scrollable;

public abstract class FillGap2BaseActivity<S extends Scrollable> extends FillGapBaseActivity<S> {
    @Override
    protected float getHeaderTranslationY(int scrollY) {
        return ScrollUtils.getFloat(-scrollY + mFlexibleSpaceImageHeight - mHeaderBar.getHeight(), 0, Float.MAX_VALUE);
    }
}
