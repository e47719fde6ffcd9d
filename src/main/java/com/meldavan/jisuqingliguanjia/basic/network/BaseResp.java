/*
 * Server response envelope: success flag and typed result, plus return and error codes, message
 * and stack. The accessors rename returnCode to code, errorMsg to msg and result to data.
 */
package com.meldavan.jisuqingliguanjia.basic.network;

public class BaseResp<T> {
    protected String returnCode;
    protected String errorCode;
    protected boolean timeOut;
    protected String errorMsg;
    protected String errorStack;
    protected boolean success;
    protected T result;

    /**
     * Substring match, so an errorCode such as E9991 also counts; a null errorCode throws
     * NullPointerException.
     */
    public boolean tokenInvalid() {
        return errorCode.contains("9991");
    }

    public boolean requestNewAccount() {
        return errorCode.contains("9990");
    }


    public boolean isSccuess() {
        return success;
    }

    public String getCode() {
        return returnCode;
    }

    public void setCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public String getMsg() {
        return errorMsg;
    }

    public void setMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public T getData() {
        return result;
    }

    public void setData(T result) {
        this.result = result;
    }
}
