/*
 * Plain result holder with a success flag, a message string and an untyped data payload that
 * callers cast to whatever the producing code stored.
 */
package com.melmevio.projectlib.entity;

/**
 * 网络请求/后台加载的结果：是否成功、提示信息和数据
 */
public class Msg {

    /**
     * 默认失败，只有明确成功时才置为true
     */
    private boolean success = false;
    private String msg;
    private Object data;

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
