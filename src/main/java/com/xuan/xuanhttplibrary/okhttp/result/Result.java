package com.xuan.xuanhttplibrary.okhttp.result;

/**
 * The envelope every answer has: resultCode 1 means success, resultMsg says why not.
 */
public class Result {
    /**
     * Defaults to 0 when never set, which is not the success code 1.
     */
    private int resultCode;
    private String resultMsg;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }
}
