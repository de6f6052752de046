/*
 * Adds no fields or behaviour; both constructors only delegate to Certification, so isCertified
 * and getAge work the same for both types.
 */
package com.cyvenor.fusion.certification;

import com.cyvenor.fusion.common.annotation.KeepIt;

/**
 * Real-name state handed to a QueryCertificationListener: the same state as Certification. The
 * no-argument form is "not certified, age 0".
 */
@KeepIt
public class QueryCertification extends Certification {

    public QueryCertification() {
        super();
    }

    public QueryCertification(boolean certified, int age) {
        super(certified, age);
    }
}
