/*
 * Abstract activity base that keeps a flexible-space height and a header view for subclasses,
 * which must compute the header's vertical offset from a scroll position.
 */
package com.kk.android.plant.Activity.FillGap;

import android.app.Activity;
import android.view.View;

import com.kk.android.plant.observablescrollview.Scrollable;

/**
 * 头部随滚动平移的界面基类：子类给出头部在 scrollY 处的平移量
 */
public abstract class FillGapBaseActivity<S extends Scrollable> extends Activity {
    protected int mFlexibleSpaceImageHeight;
    protected View mHeaderBar;

    protected abstract float getHeaderTranslationY(int scrollY);
}
