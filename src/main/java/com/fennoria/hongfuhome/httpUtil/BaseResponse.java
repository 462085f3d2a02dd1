package com.fennoria.hongfuhome.httpUtil;

/**
 * The server's answer envelope {code, result, ...}. An answer read by StringConverterFactory
 * also keeps its raw JSON text, which toString() gives back (BaseCalback hands that text to the
 * screens).
 */
public class BaseResponse {

    private String code;
    // -1 (failure) unless the answer says otherwise
    private int result = -1;
    // set by StringConverterFactory
    transient String raw;

    /** "100" = the session has expired. */
    public String getCode() {
        return code;
    }

    /** 0 = success. */
    public int getResult() {
        return result;
    }

    @Override
    public String toString() {
        return raw != null ? raw : super.toString();
    }
}
