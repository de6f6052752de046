/*
 * Adds one token string, null until setToken runs, to Entity's code and msg.
 */
package com.cyvenor.fusion.network.response;

public class TokenEntity extends Entity {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String value) {
        this.token = value;
    }
}
