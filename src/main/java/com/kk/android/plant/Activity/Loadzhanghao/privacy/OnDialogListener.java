/*
 * Two callbacks reporting whether the user accepted or rejected the privacy terms.
 */
package com.kk.android.plant.Activity.Loadzhanghao.privacy;

public interface OnDialogListener {
    /**
     * 同意隐私政策
     */
    public void onAgree();

    /**
     * 取消隐私协议
     */
    public void onDisagree();

}
