/*
 * Shows an agreement panel by inflating a layout and adding it straight onto the host Activity's
 * window decor view, not through a separate Dialog window. The constructor builds the inner view
 * at once, which attaches the panel, so it is on screen as soon as the object exists. setTitle and
 * setMessage store their values and push them into that view, and dismiss takes the panel back off
 * the decor view. The two button fields are filled in by the inner view's constructor, so the
 * button setters depend on construction having finished.
 */
package com.cyvenor.fusion.widget;

import android.annotation.SuppressLint;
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

/**
 * 同意或不同意的协议框
 */
public class AgreementDialog extends AgreementWindowDialogSupport {
    private Activity activity;
    /**
     * Created in the constructor and never replaced, so every setter and dismiss act on the one
     * panel that was attached.
     */
    private AgreementDialogView view;

    private CharSequence title;
    private CharSequence message;
    /**
     * Kept with the message so that the inner view's constructor can apply both together.
     */
    private AgreementTextView.LinkClickListener messageListener;

    /**
     * Filled in by AgreementDialogView's constructor from the inflated layout, not by the outer
     * class.
     */
    private Button positiveButton;
    private Button negativeButton;

    /**
     * 构造函数
     *
     * @param activity            所在Activity
     * @param cancelableOnOutside 未使用
     */
    public AgreementDialog(Activity activity,
                    @SuppressWarnings("UnusedParameters") boolean cancelableOnOutside) {
        // Checked first because the inner view's constructor calls getWindow() and inflates with
        // this activity.
        if (activity == null) {
            throw new NullPointerException("AgreementWindowDialog activity is null.");
        }
        this.activity = activity;
        // Inflating and attaching happen here, and the inner class reads the activity field, so
        // the assignment above must come first.
        view = new AgreementDialogView();
    }

    private Activity getActivity() {
        return activity;
    }

    @Override
    public void dismiss() {
        // Only detaches the root view from the decor view; the stored title and message are left
        // as they are.
        view.removeFromWindow();
    }

    /**
     * 设置标题
     *
     * @param title 标题内容
     * @return self
     */
    public AgreementDialog setTitle(CharSequence title) {
        // The value is also stored because the inner view's constructor reads it when it builds
        // the panel.
        this.title = title;
        if (view != null) {
            view.setTitleText(title);
        }
        return this;
    }

    /**
     * 设置信息
     *
     * @param message 消息内容
     * @return self
     */
    public AgreementDialog setMessage(CharSequence message, AgreementTextView.LinkClickListener listener) {
        this.message = message;
        this.messageListener = listener;
        if (view != null) {
            view.setMessageText(message, listener);
        }
        return this;
    }

    /**
     * 设置确认按钮
     * 用以修改caption
     *
     * @param text     text
     * @param listener listener
     */
    public void setPositiveButton(String text, View.OnClickListener listener) {
        // Forces the button visible whatever visibility the layout gives it; positiveButton is
        // only set once AgreementDialogView has been constructed.
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setText(text);
        positiveButton.setOnClickListener(listener);
    }

    /**
     * 设置取消按钮
     * 用以修改caption
     *
     * @param text     text
     * @param listener listener
     */
    public void setNegativeButton(String text, View.OnClickListener listener) {
        // Mirrors setPositiveButton: shows the button, replaces its caption and sets a single
        // click listener.
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText(text);
        negativeButton.setOnClickListener(listener);
    }

    /**
     * 弹窗
     */
    private class AgreementDialogView {
        private final ViewGroup decorView;
        private final View rootView;
        private LinearLayout container;
        private TextView titleView;
        private AgreementTextView messageView;

        @SuppressLint("InflateParams")
        private AgreementDialogView() {
            // The panel is added to the window's decor view, so it sits over the whole activity
            // content.
            decorView = (ViewGroup) activity.getWindow().getDecorView();
            // Inflated with a null parent, so layout attributes on the root element are not kept
            // and addView later applies the decor view's defaults.
            rootView = LayoutInflater.from(activity)
                    .inflate(ResourceHelper.getIdentifier(activity, "R.layout.mango_fusion_plugin_agreement"), null);
            container = rootView
                    .findViewById(ResourceHelper.getIdentifier(activity, "R.id.material_background"));
            titleView = rootView
                    .findViewById(ResourceHelper.getIdentifier(activity, "R.id.title"));
            messageView = rootView
                    .findViewById(ResourceHelper.getIdentifier(activity, "R.id.message"));
            positiveButton = rootView
                    .findViewById(ResourceHelper.getIdentifier(activity, "R.id.btn_positive"));
            negativeButton = rootView
                    .findViewById(ResourceHelper.getIdentifier(activity, "R.id.btn_negative"));

            // The cast assumes the container's parent in the layout is a RelativeLayout; if the
            // params are null the XML width is left alone.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
            if (params != null) {
                Resources resources = getActivity().getResources();
                int orientation = resources.getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // In landscape the panel is 51.8% of the screen width; for example, 2340 px
                    // gives (int) 1212.12 = 1212 px. In portrait the layout's own width stays.
                    params.width = (int) (resources.getDisplayMetrics().widthPixels * 0.518);
                }
            }
            rootView.setBackgroundResource(ResourceHelper.getIdentifier(activity,
                    "R.drawable.mango_fusion_plugin_agreement_dialog_window"));
            // Needed so taps on the message reach its link spans.
            messageView.setClickable(true);
            messageView.setFocusable(true);

            if (title != null) {
                setTitleText(title);
            }
            if (message != null) {
                setMessageText(message, messageListener);
            }

            // Focus is taken, in touch mode as well, so that key events such as back go to the
            // panel. Any exception from adding the view is only printed, leaving an object with no
            // panel on screen.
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

        /**
         * 移除弹窗
         */
        public void removeFromWindow() {
            decorView.removeView(rootView);
        }

        /**
         * 设置标题
         *
         * @param title title
         */
        public void setTitleText(CharSequence title) {
            titleView.setText(title);
        }

        /**
         * 设置消息
         *
         * @param message message
         */
        public void setMessageText(CharSequence message, AgreementTextView.LinkClickListener linkListener) {
            // HTML parsing and link handling are done by AgreementTextView.
            messageView.setAgreementText(message, linkListener);
        }
    }
}
