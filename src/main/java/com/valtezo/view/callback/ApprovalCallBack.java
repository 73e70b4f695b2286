/*
 * Receives the entered remark when an approval is confirmed or rejected.
 */
package com.valtezo.view.callback;

/**
 * 审批操作回调
 */

public interface ApprovalCallBack {
    public void onSureButtonClick(String remark);
    public void onRejectedButtonClick(String remark);
}
