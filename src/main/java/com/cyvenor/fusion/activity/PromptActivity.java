/*
 * Shows an agreement popup dialog inside its own activity and hands button presses back to a
 * caller-supplied listener. The static show methods put texts and button configurations in Intent
 * extras, park the listener in the static map under a nanoTime tag, and start the activity in a
 * new task. BaseActivity's onCreate calls onIntentReceived during super.onCreate, so the fields
 * are filled before this onCreate builds the dialog from them. The listener receives the activity
 * and decides when to finish it. A launch without a tag or message finishes and calls
 * ProcessHelper.killAppProcesses.
 */
package com.cyvenor.fusion.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.cyvenor.fusion.common.ProcessHelper;
import com.cyvenor.fusion.widget.AgreementItem;
import com.cyvenor.fusion.widget.AgreementPopupDialog;

import java.util.HashMap;
import java.util.Map;

public class PromptActivity extends BaseActivity {

    private static final String tag = PromptActivity.class.getSimpleName();
    /**
     * An entry is removed only when its activity finishes, so an activity recreated after a
     * configuration change finds its listener again, and an entry whose activity never reaches
     * onCreate stays in the map.
     */
    private static HashMap<Long, PromptClickListener> pendingListeners = new HashMap<>();

    /**
     * resultCode is 1 for the left button, 2 for the right, and 0 for the close button or an
     * action item. actionIndex and params carry values only for an action item; otherwise they are
     * -1 and null.
     */
    public interface PromptClickListener {

        void onPromptResult(Activity activity, int resultCode, int actionIndex, Map<String, String> params);
    }

    private AgreementPopupDialog dialog;
    private String title;
    private String message;
    private int messageGravity;
    private String leftButtonConfig;
    private String rightButtonConfig;
    private String closeButtonConfig;
    private long listenerTag;
    /**
     * Looked up from the map in onCreate; null when no entry exists for the tag.
     */
    private PromptClickListener clickListener;

    /**
     * Skips finish when the activity is already finishing, so the dialog dismissal in finish is
     * not repeated.
     */
    private void finishSafely() {
        if (!this.isFinishing()) {
            this.finish();
        }
    }

    /**
     * Single-button variant: with no left or right extras, onCreate takes the close-button branch.
     * FLAG_ACTIVITY_NEW_TASK lets context be a non-activity context such as the application.
     */
    @MainThread
    public static void show(Context context, String title, String message, int messageGravity,
                            String closeButtonConfig, PromptClickListener listener) {

        Intent intent = new Intent(context, PromptActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        intent.putExtra("message_gravity", messageGravity);
        intent.putExtra("close_button_configuration", closeButtonConfig);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The tag links the Intent to the map entry. onCreate proceeds only when the tag it reads
        // back is greater than 0, and a missing extra reads as 0.
        long tag = System.nanoTime();
        intent.putExtra("on_clicked_listener_tag", tag);
        pendingListeners.put(tag, listener);
        context.startActivity(intent);
    }

    /**
     * Two-button variant. If either configuration is null or empty, onCreate falls back to the
     * close-button branch with a null close configuration.
     */
    @MainThread
    public static void showWithTwoButtons(Context context, String title, String message,
                                          int messageGravity, String leftButtonConfig, String rightButtonConfig,
                                          PromptClickListener listener) {

        Intent intent = new Intent(context, PromptActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        intent.putExtra("message_gravity", messageGravity);
        intent.putExtra("left_button_configuration", leftButtonConfig);
        intent.putExtra("right_button_configuration", rightButtonConfig);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        long tag = System.nanoTime();
        intent.putExtra("on_clicked_listener_tag", tag);
        pendingListeners.put(tag, listener);
        context.startActivity(intent);
    }

    @Override
    protected void onIntentReceived(@NonNull Intent intent, @Nullable Bundle savedInstanceState) {
        title = intent.getStringExtra("title");
        message = intent.getStringExtra("message");
        // Absent extras give start|top gravity and, for the strings, null.
        messageGravity = intent.getIntExtra("message_gravity", Gravity.START|Gravity.TOP);
        leftButtonConfig = intent.getStringExtra("left_button_configuration");
        rightButtonConfig = intent.getStringExtra("right_button_configuration");
        closeButtonConfig = intent.getStringExtra("close_button_configuration");
        listenerTag = intent.getLongExtra("on_clicked_listener_tag", 0);
    }

    @Override
    public void finish() {
        if (dialog != null) {
            dialog.dismiss();
        }
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dialog = null;

        // A tag of 0 or below, or a null message, sends the activity down the finish branch
        // instead of building a dialog.
        if (listenerTag > 0 && message != null) {
            // May be null if the entry is gone; each click handler checks for that before calling
            // it.
            clickListener = pendingListeners.get(listenerTag);

            AgreementPopupDialog.AgreementPopupBuilder builder = new AgreementPopupDialog.AgreementPopupBuilder(this);
            builder.setTitle(title).setMessage(message).setGravity(messageGravity);

            // Left maps to the positive button and result 1, right to the negative button and
            // result 2. Neither handler finishes the activity itself.
            if (!TextUtils.isEmpty(leftButtonConfig)
                    && !TextUtils.isEmpty(rightButtonConfig)) {

                builder.setPositiveButton(leftButtonConfig,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (clickListener != null) {
                                    clickListener.onPromptResult(PromptActivity.this, 1, -1, null);
                                }
                            }
                        });
                builder.setNegativeButton(rightButtonConfig,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (clickListener != null) {
                                    clickListener.onPromptResult(PromptActivity.this, 2, -1, null);
                                }
                            }
                        });

            } else {
                // fromString decides the layout. A parsed item gives an action popup that reports
                // its index and params, and null falls back to a plain close button built from the
                // same string.
                AgreementItem actionItem = AgreementItem.fromString(closeButtonConfig);

                if (actionItem != null) {
                    builder.setAction(actionItem, new AgreementPopupDialog.PopupActionListener() {

                        @Override
                        public void onAction(View view, int actionIndex, HashMap<String, String> params) {
                            if (clickListener != null){
                                clickListener.onPromptResult(PromptActivity.this, 0, actionIndex, params);

                            } else {
                                // Without a listener nothing else would finish the activity, so it
                                // closes itself.
                                finishSafely();
                            }
                        }
                    });

                } else {
                    builder.setCloseButton(closeButtonConfig,
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (clickListener != null){
                                        clickListener.onPromptResult(PromptActivity.this, 0, -1, null);

                                    } else {
                                        finishSafely();
                                    }
                                }
                            });
                }
            }

            // Neither back nor an outside touch dismisses the dialog, so it ends only through its
            // buttons.
            dialog = builder.setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .build();
            dialog.show();

        } else {

            if (!this.isFinishing()) {
                this.finish();
            }

            // Finish is requested first, then ProcessHelper.killAppProcesses runs; no dialog is
            // built on this path.
            ProcessHelper.killAppProcesses();
        }
    }

    @Override
    protected void onDestroy() {
        // A destroy without finish (a configuration change) also takes the dialog window down.
        if (dialog != null) {
            dialog.dismiss();
        }
        if (isFinishing()) {
            pendingListeners.remove(listenerTag);
        }
        super.onDestroy();
    }
}
