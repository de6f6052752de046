package com.cyvenor.fusion.certification;

import com.cyvenor.fusion.common.annotation.KeepIt;

/**
 * Real-name state handed to a QueryCertificationListener. The no-argument form is "not certified,
 * age 0".
 */
@KeepIt
public class QueryCertification {
    private boolean certified;
    private int age;

    public QueryCertification() {
        this(false, 0);
    }

    public QueryCertification(boolean certified, int age) {
        this.certified = certified;
        this.age = age;
    }

    @KeepIt
    public boolean isCertified() {
        return certified;
    }

    @KeepIt
    public int getAge() {
        return age;
    }
}
