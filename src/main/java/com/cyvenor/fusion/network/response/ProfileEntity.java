/*
 * Adds name, avatar URL and bio strings to Entity's code and msg. Each starts as "", but a setter
 * given null stores null, which its getter returns.
 */
package com.cyvenor.fusion.network.response;

public class ProfileEntity extends Entity {

    private String name = "";
    private String avatarUrl = "";
    private String bio = "";

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String value) {
        this.avatarUrl = value;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String value) {
        this.bio = value;
    }
}
