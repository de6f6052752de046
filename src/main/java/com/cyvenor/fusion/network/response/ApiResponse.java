/*
 * Extends Entity with one raw string, data, which is read and written only through its accessor
 * pair.
 */
package com.cyvenor.fusion.network.response;

import com.cyvenor.fusion.common.annotation.KeepIt;

/**
 * A reply whose data is handed on as its text, unparsed (null when the reply carries none).
 */
@KeepIt
public class ApiResponse extends Entity {

    private String data;

    @KeepIt
    public String getData() {
        return data;
    }

    @KeepIt
    public void setData(String data) {
        this.data = data;
    }
}
