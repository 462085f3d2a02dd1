/*
 * Write-only envelope: callers fill it through setters. It has no getters, so the body converter
 * must read the private fields directly. HRInputService posts it as the request body.
 */
package com.fennoria.hongfuhome.entity.input;

import java.util.Map;

/**
 * A command request as HRNetwork posts it: {cmd, app, ts, version, params}.
 */
public class HRBaseInput {

    private String cmd;
    private String app;
    private String ts;
    private String version;
    /**
     * A raw Map, so any key and value types pass into the body unchecked.
     */
    private Map params;

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setParams(Map params) {
        this.params = params;
    }
}
