package com.kk.android.plant.observablescrollview;

/**
 * 可滚动视图的标记接口，FillGapBaseActivity 以它为泛型上界
 */
public interface Scrollable {
}
