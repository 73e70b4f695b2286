/*
 * Callback contract for a list dialog reporting the newly selected position.
 */
package com.valtezo.view.callback;

public interface ListDialogCallBackListener {
    //listDialog中选中项变化时回调
    void OnChange(int position);
}
