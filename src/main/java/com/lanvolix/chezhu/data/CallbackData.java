package com.lanvolix.chezhu.data;

/**
 * The answer that a bridge method hands back to the page through jsCallBack: which method answers
 * (mode), its result code and its message. fastjson serialises it through the getters.
 */
public class CallbackData<T> {
    private String mode;
    private String code;
    private T msg;

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public T getMsg() {
        return msg;
    }

    public void setMsg(T msg) {
        this.msg = msg;
    }
}
