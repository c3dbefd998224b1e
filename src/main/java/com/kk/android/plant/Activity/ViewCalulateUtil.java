/*
 * Applies a width, a height and four margins to a view whose parent is a RelativeLayout, scaling
 * design values through UIUtils with the application instance from JettApplicaton.
 */
package com.kk.android.plant.Activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class ViewCalulateUtil {
    /**
     * 设置 view 的布局参数（父容器为 RelativeLayout）
     * @param view - 改变参数的view
     * @param width - view  自身控件宽
     * @param height - view 自身控件高
     * @param top - view距顶部间距
     * @param bottom - view 距底部间距
     * @param left - view距左侧间距
     * @param right - view距右侧间距
     */
    public static  void  setViewLinerLayoutParam(View view, int width, int height, int top, int bottom, int left, int right) {
        // The cast requires RelativeLayout parameters; a view in any other parent throws
        // ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // MATCH_PARENT (-1) and WRAP_CONTENT (-2) pass through unchanged, while other values go
        // through UIUtils.getWidth and are truncated to int.
        if(width==LinearLayout.LayoutParams.MATCH_PARENT||width==LinearLayout.LayoutParams.WRAP_CONTENT){
            params.width=width;
        }else {
            params.width = (int) (UIUtils.getInstance(JettApplicaton.getInstance()).getWidth(width));
        }
        if(height==LinearLayout.LayoutParams.WRAP_CONTENT||height==LinearLayout.LayoutParams.MATCH_PARENT){
            params.height=height;
        }else {
            params.height = (int) (UIUtils.getInstance(JettApplicaton.getInstance()).getHeight(height));
        }
        // Margins are always scaled, zero included: top and bottom go through getHeight, left and
        // right through getWidth.
        params.topMargin = (int)(UIUtils.getInstance(JettApplicaton.getInstance()).getHeight(top));
        params.bottomMargin = (int)(UIUtils.getInstance(JettApplicaton.getInstance()).getHeight(bottom));
        params.leftMargin = (int)(UIUtils.getInstance(JettApplicaton.getInstance()).getWidth(left));
        params.rightMargin = (int)(UIUtils.getInstance(JettApplicaton.getInstance()).getWidth(right));
        view.setLayoutParams(params);
    }
}
