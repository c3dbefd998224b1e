/*
 * Subclass of SwipeRefreshLayout that adds only the XML-inflation constructor, so layouts can
 * refer to it by this name.
 */
package com.kk.android.plant.Activity.PullRefreshLayout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 下拉刷新布局：即 support 库的 SwipeRefreshLayout，
 * 监听器用继承来的 PullRefreshLayout.OnRefreshListener
 */
public class PullRefreshLayout extends SwipeRefreshLayout {

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
