package com.brabedex.doufu.weex.http;

/** Why a TFHttpUtil request got no usable answer: the HTTP code (0 = none) and a message. */
public class TFHttpError {
    private final int code;
    private final String message;

    public TFHttpError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "TFHttpError(" + code + ", " + message + ")";
    }
}
