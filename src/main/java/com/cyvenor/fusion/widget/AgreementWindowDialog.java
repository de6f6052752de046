/*
 * Shows an agreement prompt by inflating a layout and adding it straight onto the activity's decor
 * view, not as a separate dialog window. The inner view is built in the constructor, so the prompt
 * is attached as soon as the object exists. The setters then fill in the title, message and
 * buttons in place, and dismiss detaches the prompt. Resource ids are looked up by name at runtime
 * through ResourceHelper.
 */
package com.cyvenor.fusion.widget;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenor.fusion.utils.ResourceHelper;

public class AgreementWindowDialog extends AgreementWindowDialogSupport {
    private Activity activity;
    /**
     * Created in the constructor and never replaced, so every setter below reaches the view that
     * is already attached.
     */
    private AgreementDialogView contentView;
    /**
     * Both buttons are found by the inner view's constructor. The layout's own visibility applies
     * until the matching setter makes the button visible.
     */
    private Button positiveButton;
    private Button negativeButton;
    /**
     * These fields let init apply values set before the inner view exists. In the constructor
     * order shown, they are still null when init runs.
     */
    private CharSequence title;
    private AgreementTextView.LinkClickListener linkListener;
    private CharSequence message;

    public AgreementWindowDialog(Activity activity, boolean fullscreen) {
        if (activity == null) {
            throw new NullPointerException("AgreementWindowDialog activity is null.");
        }
        this.activity = activity;
        this.contentView = new AgreementDialogView();
    }

    private Activity getActivity() {
        return activity;
    }

    public AgreementWindowDialog setTitle(CharSequence title) {
        this.title = title;
        if (contentView != null) {
            contentView.setTitle(title);
        }
        return this;
    }

    public AgreementWindowDialog setMessage(CharSequence message, AgreementTextView.LinkClickListener listener) {
        this.message = message;
        this.linkListener = listener;
        if (contentView != null) {
            contentView.setMessage(message, listener);
        }
        return this;
    }

    /**
     * Nothing here closes the prompt on click, so the listener has to call dismiss to remove it.
     */
    public void setPositiveButton(String name, View.OnClickListener onClickListener) {
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setText(name);
        positiveButton.setOnClickListener(onClickListener);
    }

    public void setNegativeButton(String name, View.OnClickListener onClickListener) {
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText(name);
        negativeButton.setOnClickListener(onClickListener);
    }

    @Override
    public void dismiss() {
        // Detaches the inflated root. Nothing in this class adds it back, so the object cannot be
        // shown again.
        contentView.removeFromWindow();
    }

    private class AgreementDialogView {
        private final ViewGroup decorView;
        private final View rootView;
        private LinearLayout background;
        private TextView titleView;
        private AgreementTextView messageView;

        /**
         * All views are found first, because placeDialog needs the background and init needs the
         * title and message views. Sizing and attaching follow.
         */
        private AgreementDialogView() {
            decorView = (ViewGroup) activity.getWindow().getDecorView();
            rootView = LayoutInflater.from(activity).inflate(ResourceHelper.getIdentifier(activity, "R.layout.mango_fusion_plugin_agreement"), null);
            background = rootView.findViewById(ResourceHelper.getIdentifier(activity, "R.id.material_background"));
            titleView = rootView.findViewById(ResourceHelper.getIdentifier(activity, "R.id.title"));
            messageView = rootView.findViewById(ResourceHelper.getIdentifier(activity, "R.id.message"));
            positiveButton = rootView.findViewById(ResourceHelper.getIdentifier(activity, "R.id.btn_positive"));
            negativeButton = rootView.findViewById(ResourceHelper.getIdentifier(activity, "R.id.btn_negative"));

            placeDialog();
            init();
        }

        private void placeDialog() {
            // The cast assumes the background sits inside a RelativeLayout. If it has no params
            // yet, its width stays as the layout gives it.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) background.getLayoutParams();
            if (params != null) {
                Resources resources = getActivity().getResources();
                Configuration configuration = resources.getConfiguration();
                switch (configuration.orientation) {
                    case Configuration.ORIENTATION_LANDSCAPE:
                        // In landscape the box takes 51.8% of the screen width, e.g. 1920 px gives
                        // (int) 994.56 = 994 px. Portrait keeps the layout width.
                        params.width = (int) (resources.getDisplayMetrics().widthPixels * 0.518);
                        break;
                    case Configuration.ORIENTATION_PORTRAIT:
                    default:
                        break;
                }
            }
        }

        private void init() {
            rootView.setBackgroundResource(ResourceHelper.getIdentifier(activity, "R.drawable.mango_fusion_plugin_agreement_dialog_window"));
            messageView.setClickable(true);
            messageView.setFocusable(true);
            // These calls resolve to the inner setTitle and setMessage, so they write to the views
            // directly.
            if (title != null) {
                setTitle(title);
            }
            if (message != null) {
                setMessage(message, linkListener);
            }
            // Making the root clickable and focusable lets it take touches and key focus over the
            // activity content. A failure while attaching is printed, and the prompt then stays
            // detached.
            try {
                rootView.setFocusable(true);
                rootView.setClickable(true);
                rootView.setFocusableInTouchMode(true);
                rootView.requestFocus();
                rootView.requestFocusFromTouch();
                decorView.addView(rootView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void removeFromWindow() {
            decorView.removeView(rootView);
        }

        public void setTitle(CharSequence title) {
            titleView.setText(title);
        }

        public void setMessage(CharSequence message, AgreementTextView.LinkClickListener linkListener) {
            messageView.setAgreementText(message, linkListener);
        }
    }
}
