/*
 * Holds a certification result on top of the shared code and msg: a status flag, an age starting
 * at -1, and two strings. Every constructor and method carries KeepIt.
 */
package com.cyvenor.fusion.network.response;

import android.text.TextUtils;

import com.cyvenor.fusion.common.annotation.KeepIt;

@KeepIt
public class CertificationEntity extends Entity {

    private boolean status = false;
    private int age = -1;
    private String av = "";
    private String lv = "";

    @KeepIt
    public CertificationEntity() {
    }

    @KeepIt
    public String getAV() {
        // TextUtils.isEmpty treats null and "" alike, so setAV(null) then getAV() returns "";
        // getLV behaves the same.
        return TextUtils.isEmpty(av) ? "" : av;
    }

    @KeepIt
    public int getAge() {
        return age;
    }

    @KeepIt
    public String getLV() {
        return TextUtils.isEmpty(lv) ? "" : lv;
    }

    @KeepIt
    public boolean getStatus() {
        return status;
    }

    @KeepIt
    public void setAV(String av) {
        this.av = av;
    }

    @KeepIt
    public void setCertificationAge(int age) {
        this.age = age;
    }

    @KeepIt
    public void setCertificationStatus(boolean status) {
        this.status = status;
    }

    @KeepIt
    public void setLV(String lv) {
        this.lv = lv;
    }

}
