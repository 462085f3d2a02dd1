package com.fennoria.hongfuhome.entity.result;

import java.util.Map;

/**
 * A command answer: {code, result, resultMsg, body}; result "0" = success, code "100" = the
 * session has expired.
 */
public class HRBaseResult {

    private String code;
    private String result;
    private String resultMsg;
    private Map body;

    public String getCode() {
        return code;
    }

    public String getResult() {
        return result;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public Map getBody() {
        return body;
    }
}
