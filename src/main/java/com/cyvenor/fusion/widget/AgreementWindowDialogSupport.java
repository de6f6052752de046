/*
 * Abstract base that requires only a dismiss method; both carry KeepIt.
 */
package com.cyvenor.fusion.widget;

import com.cyvenor.fusion.common.annotation.KeepIt;

@KeepIt
public abstract class AgreementWindowDialogSupport {
    @KeepIt
    public abstract void dismiss();
}
