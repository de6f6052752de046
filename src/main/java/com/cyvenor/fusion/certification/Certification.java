/*
 * Plain value holder with no setters, so certified and age are fixed at construction. The
 * no-argument constructor delegates to the two-argument one, so both forms set the fields the same
 * way.
 */
package com.cyvenor.fusion.certification;

import com.cyvenor.fusion.common.annotation.KeepIt;

/**
 * Real-name state handed to a CertificateListener. The no-argument form is "not certified, age
 * 0".
 */
@KeepIt
public class Certification {
    private boolean certified;
    private int age;

    public Certification() {
        this(false, 0);
    }

    public Certification(boolean certified, int age) {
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
