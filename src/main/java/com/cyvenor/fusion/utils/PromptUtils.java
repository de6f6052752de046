/*
 * Thin entry points to PromptActivity that pass a PromptCallbackAdapter as the click listener.
 * Callers override only the action methods for the buttons they show.
 */
package com.cyvenor.fusion.utils;

import android.app.Activity;
import android.view.Gravity;

import com.cyvenor.fusion.activity.PromptActivity;

import java.util.Map;

public class PromptUtils {

    /**
     * Maps result code 0, 1 and 2 to the first, second and third action; other codes do nothing.
     * actionIndex and params are ignored, and each action is empty unless overridden.
     */
    public static class PromptCallbackAdapter implements PromptActivity.PromptClickListener {

        @Override
        public void onPromptResult(Activity activity, int resultCode, int actionIndex, Map<String, String> params) {
            if (resultCode == 0) {
                onFirstAction(activity);
            } else if (resultCode == 1) {
                onSecondAction(activity);
            } else if (resultCode == 2) {
                onThirdAction(activity);
            }
        }

        public void onFirstAction(Activity activity) {
        }

        public void onSecondAction(Activity activity) {
        }

        public void onThirdAction(Activity activity) {
        }
    }

    /**
     * One-button form: the message is aligned to the top start corner.
     */
    public static void showPrompt(Activity activity,
                                  String title,
                                  String msg,
                                  String positiveButtonText,
                                  PromptCallbackAdapter callbackListener) {
        PromptActivity.show(activity, title, msg, Gravity.START | Gravity.TOP, positiveButtonText, callbackListener);
    }

    /**
     * Two-button form where the caller chooses the message gravity. PromptActivity decides which
     * result code each button reports.
     */
    public static void showPrompt(Activity activity,
                                  String title,
                                  String msg,
                                  int messageGravity,
                                  String positiveButtonText,
                                  String negativeButtonText,
                                  PromptCallbackAdapter callbackListener) {
        PromptActivity.showWithTwoButtons(activity, title, msg, messageGravity, positiveButtonText, negativeButtonText, callbackListener);
    }

}
