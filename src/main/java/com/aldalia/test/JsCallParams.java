package com.aldalia.test;

/**
 * A script call as JsProxy parses it from "runtime_asyncCall", and the reply it sends back on
 * "runtime_asyncCallBack".
 */
public class JsCallParams {
    private String type;
    /**
     * A reply to a call that failed has no data at all.
     */
    private Object data;
    /**
     * Sent back unchanged so that script can match the reply to its call.
     */
    private String callbackId;
    /**
     * Empty when the call succeeds.
     */
    private String err;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getErr() {
        return err;
    }

    public void setErr(String err) {
        this.err = err;
    }
}
