/*
 * Base for the response types here: a numeric code and a message. result() is true only when code
 * is 0, so a fresh instance, whose code defaults to 0, reports success.
 */
package com.cyvenor.fusion.network.response;

import com.cyvenor.fusion.common.annotation.KeepIt;

@KeepIt
public class Entity {

    private int code;

    private String msg;

    @KeepIt
    public int getCode() {
        return code;
    }

    @KeepIt
    public String getMsg() {
        return msg;
    }

    @KeepIt
    public boolean result() {
        return 0 == code;
    }

    @KeepIt
    public void setCode(int code) {
        this.code = code;
    }

    @KeepIt
    public void setMsg(String msg) {
        this.msg = msg;
    }

}
