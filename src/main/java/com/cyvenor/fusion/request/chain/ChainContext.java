/*
 * Runs an ordered list of ChainStep objects for one request and gives them the view, the shared
 * ChainState and the final callback. runSteps stores the state and runs the steps in order. A step
 * that returns false pauses the chain and later resumes it with continueAfter. Success calls
 * onChainSuccess and then closes the view, while a thrown exception calls onChainError. Steps must
 * be added before runSteps, and getState returns null until runSteps runs.
 */
package com.cyvenor.fusion.request.chain;

import android.app.Activity;

import com.cyvenor.fusion.common.HashMapParcelable;

import java.util.LinkedList;

public class ChainContext {
    private int requestId;
    private int resultCode;
    private Activity activity;
    private ChainView view;
    private ChainCallback callback;
    private ChainState state;
    private LinkedList<ChainStep> steps;
    /**
     * Set by showWithListener and used by onResult, so a result that arrives before
     * showWithListener is called is dropped.
     */
    private ResponseStep.ResultListener listener;

    public ChainContext(int requestId, Activity activity, int resultCode, ChainView view, ChainCallback callback) {
        this.requestId = requestId;
        this.activity = activity;
        this.resultCode = resultCode;
        this.view = view;
        this.callback = callback;
        steps = new LinkedList<>();
    }

    void dismiss() {
        if (view != null) {
            view.close(requestId);
        }
    }

    void showMessage(String message) {
        if (view != null) {
            view.showMessage(resultCode, message);
        }
    }

    void showWithListener(String userId, ResponseStep.ResultListener listener) {
        this.listener = listener;
        if (view != null) {
            view.showCertification(activity, userId, requestId);
        }
    }

    void report(String userId, String sessionData, String extraData) {
        if (view != null) {
            view.report(userId, sessionData, extraData);
        }
    }

    void setStatus(String userId, boolean certified, int age) {
        if (view != null) {
            view.setStatus(userId, certified, age);
        }
    }

    void showError(String message) {
        if (view != null) {
            view.showError(resultCode, message);
        }
    }

    public void onResult(int resultCode, String message, HashMapParcelable states) {
        if (listener != null) {
            listener.onResult(resultCode, message, states);
        }
    }

    public void runSteps(ChainState state) {
        this.state = state;

        // 任一步骤返回false或抛出异常时中止，全部通过才回调成功
        for(ChainStep step : steps) {
            try {
                if (step.execute(this)) {
                    continue;
                }
            } catch (Exception vex) {
                if (callback != null) {
                    callback.onChainError(resultCode, vex);
                }
            }
            return;
        }
        // Reached only when every step returned true, which includes an empty step list.
        if (callback != null) {
            callback.onChainSuccess(resultCode);
        }
        dismiss();
    }

    public void addStep(ChainStep step) {
        steps.add(step);
    }

    public ChainState getState() {
        return state;
    }

    public void continueAfter(ChainStep step) {
        // indexOf finds the first step equal to the argument, and a step that was never added
        // gives -1 and an "invalid index" error. For steps A, B and C, continueAfter(B) runs only
        // C and then reports success.
        int index = steps.indexOf(step);
        if (index > -1) {
            for (int pos = index + 1; pos < steps.size(); pos++) {
                ChainStep next = steps.get(pos);
                try {
                    if (!next.execute(this)) {
                        return;
                    }
                } catch (Exception vex) {
                    if (callback != null) {
                        callback.onChainError(resultCode, vex);
                    }
                    return;
                }
            }
            if (callback != null) {
                callback.onChainSuccess(resultCode);
            }
            dismiss();
        } else {
            if (callback != null) {
                callback.onChainError(resultCode, new Exception("invalid index"));
            }
        }
    }
}
