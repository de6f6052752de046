/*
 * A chain step that opens the certification view for accounts that need real-name certification
 * and lack it, then waits for its result. The result comes back through ChainContext.onResult to
 * the listener registered here. A certificate failure ends the flow, and any other code stores the
 * returned states as extras and resumes the chain after this step.
 */
package com.cyvenor.fusion.request.chain;

import com.cyvenor.fusion.MangoCode;
import com.cyvenor.fusion.common.HashMapParcelable;

public class ResponseStep implements ChainStep {
    private static final String TAG = ResponseStep.class.getSimpleName();

    public interface ResultListener {
        void onResult(int resultCode, String message, HashMapParcelable states);
    }

    public ResponseStep() {
    }

    private void handleResponse(final ChainContext context, final int resultCode, String message, HashMapParcelable states) {
        // 该结果码结束流程，其余结果保存后继续下一步
        if (resultCode == MangoCode.CODE_CERTIFICATE_FAILURE) {
            context.showMessage(message);
            context.dismiss();
        } else {
            // The states are stored before resuming so that CertificationStep can read them
            // through getState().getExtras().
            context.getState().setExtras(states);
            context.continueAfter(this);
        }
    }

    @Override
    public boolean execute(final ChainContext context) throws Exception {
        boolean continued = true;
        ChainState state = context.getState();
        // Only accounts that need real-name certification and are not certified see the
        // certification view. All others pass straight through.
        if (state.isRealNameRequired() && !state.isCertified()) {
            // Returning false pauses the chain until the listener fires; if no result ever
            // arrives, the chain never finishes.
            continued = false;
            context.showWithListener(state.getUserId(), new ResultListener() {
                @Override
                public void onResult(int resultCode, String message, HashMapParcelable states) {
                    handleResponse(context, resultCode, message, states);
                }
            });
        }
        return continued;
    }
}
