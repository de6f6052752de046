/*
 * A chain step that, when the state carries extras, verifies the user's certification with
 * CertificationVerifier and then resumes or ends the chain. execute pauses the chain by returning
 * false. The asynchronous verify callback later calls continueAfter on success, or closes the view
 * on failure. With no extras the step passes straight through.
 */
package com.cyvenor.fusion.request.chain;

import android.os.Bundle;

import com.cyvenor.fusion.certification.CertificationVerifier;
import com.cyvenor.fusion.certification.CertificationVerifyCallback;
import com.cyvenor.fusion.common.HashMapParcelable;
import com.cyvenor.fusion.network.response.CertificationEntity;

public class CertificationStep implements ChainStep {
    private static final String TAG = CertificationStep.class.getSimpleName();

    public CertificationStep() {
    }

    /**
     * Both failure callbacks show the message and close the view; the chain callback is not told,
     * so neither onChainSuccess nor onChainError fires.
     */
    private void failAndDismiss(final ChainContext context, String message) {
        context.showMessage(message);
        context.dismiss();
    }

    private void handleCertification(final ChainContext context, final String userId, CertificationEntity entity) {
        // A true status records the status and age, reports the two entity values and resumes the
        // steps after this one; a false status shows an error and closes the view.
        if (entity.getStatus()) {
            context.setStatus(userId, entity.getStatus(), entity.getAge());
            context.report(userId, entity.getAV(), entity.getLV());
            context.continueAfter(this);
         } else {
            context.showError("no real name");
            context.dismiss();
        }
    }

    private void verifyCertification(final ChainContext context, final String userId, String verifyData) {
        CertificationVerifier.verify(userId, verifyData, new CertificationVerifyCallback() {
            @Override
            public void onFinish(CertificationEntity result, Bundle extra) {
                handleCertification(context, userId, result);
            }

            @Override
            public void onBusinessException(int resultCode, String message, Bundle extra) {
                failAndDismiss(context, "certification verify business exception");
            }

            @Override
            public void onError(int resultCode, String message, Bundle extra) {
                failAndDismiss(context, "certification verify error " + message);
            }
        });
    }

    @Override
    public boolean execute(ChainContext context) throws Exception {
        boolean continued = true;
        HashMapParcelable extras = context.getState().getExtras();
        // Extras stay null until something calls ChainState.setExtras, such as ResponseStep after
        // the certification view answers; null means there is nothing to verify.
        if (extras != null) {
            continued = false;
            // Both values are looked up by fixed keys and passed to the verifier unchecked.
            String userId = extras.get("4d794d22aa2eae108c045d9fbcb1de0e");
            String verifyData = extras.get("d590ac6819c7e8d43123ba8410219cd6");
            verifyCertification(context, userId, verifyData);
        }
        // false makes runSteps or continueAfter stop here, and the verify callback takes over the
        // chain from this point.
        return continued;
    }
}
