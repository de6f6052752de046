/*
 * A Dialog for prompts that shows either two buttons or a single close/action button, configured
 * through a nested builder. build hands the builder itself to the private constructor, and
 * onCreate reads the builder's fields when the content view is created. The single-button setters
 * each clear the other's data, so one close-button route is active at a time. show briefly makes
 * the window non-focusable so that the virtual buttons can be hidden before input focus returns.
 */
package com.cyvenor.fusion.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.cyvenor.fusion.common.DynamicResources;
import com.cyvenor.fusion.common.VirtualButtonUtil;
import com.cyvenor.fusion.common.annotation.KeepIt;

import java.util.HashMap;

/**
 * 提示对话框，支持双按钮或单个关闭/协议按钮
 */
public class AgreementPopupDialog extends Dialog {

    private static final String LOG_TAG = AgreementPopupDialog.class.getSimpleName();

    private Context context;
    private LayoutInflater inflater;

    private TextView titleView;
    private Button closeButton;

    private TextView messageView;
    private Button positiveButton;
    private Button negativeButton;

    private View divider;

    private AgreementPopupBuilder builder;

    /**
     * Private, so dialogs are made only through AgreementPopupBuilder.build.
     */
    @KeepIt
    private AgreementPopupDialog(Context context, int themeResId, AgreementPopupBuilder builder) {
        super(context, themeResId);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are looked up by name at run time through DynamicResources.
        View layout = inflater.inflate(DynamicResources.layout(context, "mango_fusion_dialog_custom"), null);
        setContentView(layout);

        // window的布局
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        // The window width is fixed at 320 dp, converted to pixels by DynamicResources, and
        // centred on screen.
        params.width = DynamicResources.dip2px(context, 320.0F);
        getWindow().setAttributes(params);

        titleView = layout.findViewById(DynamicResources.id(context, "tvTitle"));
        messageView = layout.findViewById(DynamicResources.id(context, "tvContent"));
        positiveButton = layout.findViewById(DynamicResources.id(context, "btnTwoLeft"));
        divider = layout.findViewById(DynamicResources.id(context, "btnTwoDiv"));
        negativeButton = layout.findViewById(DynamicResources.id(context, "btnTwoRight"));

        closeButton = layout.findViewById(DynamicResources.id(context, "btnClose"));

        titleView.setText(builder.title);
        messageView.setGravity(builder.gravity);
        // The message is parsed as HTML, so markup in it shows as formatting.
        messageView.setText(Html.fromHtml(builder.message));

        //双按钮
        if (builder.positiveListener != null && builder.negativeListener != null) {
            closeButton.setVisibility(View.GONE);

            positiveButton.setText(builder.positiveText);
            negativeButton.setText(builder.negativeText);

            positiveButton.setOnClickListener(builder.positiveListener);
            negativeButton.setOnClickListener(builder.negativeListener);
            positiveButton.setVisibility(View.VISIBLE);
            negativeButton.setVisibility(View.VISIBLE);
        }

        //单按钮/协议按钮
        if (builder.actionListener != null) {
            positiveButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            negativeButton.setVisibility(View.GONE);

            // Both builder setters clear the other route's data, so at most one of these listeners
            // is attached. setAction with a null item leaves the close button shown with the
            // layout's text and no listener set here.
            if (!TextUtils.isEmpty(builder.closeText)) {
                closeButton.setText(builder.closeText);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The close-text route passes action -1 and null extras; the wrapper made
                        // by setCloseButton ignores both.
                        builder.actionListener.onAction(view, -1, null);
                    }
                });
            }

            if (builder.action != null) {
                closeButton.setText(builder.action.getCaption());
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getExtras returns a fresh copy on each click, so the listener may change
                        // the map freely.
                        builder.actionListener.onAction(view, builder.action.getAction(), builder.action.getExtras());
                    }
                });
            }

            closeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show() {
        // 以不可获取焦点方式显示，并隐藏虚拟按键
        Window window = getWindow();
        if (window != null) {
            // The window is added without focus, the virtual buttons are hidden on its decor view,
            // and then the flag is cleared so the dialog can take focus and key input again.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        super.show();
        VirtualButtonUtil.hide(getWindow().getDecorView());
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * 构造器
     */
    public static class AgreementPopupBuilder {
        private Context context;
        /**
         * The style is resolved by name once, when the builder is created.
         */
        private int styleRes;
        private boolean cancelable;
        /**
         * Both flags default to false and build always applies them, so a dialog cannot be
         * cancelled unless setCancelable(true) was called.
         */
        private boolean canceledOnTouchOutside;

        //对话框标题
        private String title;
        //对话框信息
        private String message;
        //对话框信息对齐方式
        private int gravity;

        private String positiveText;
        private String negativeText;
        private View.OnClickListener positiveListener;
        private View.OnClickListener negativeListener;

        private String closeText;
        private AgreementItem action;
        private PopupActionListener actionListener;

        /**
         * 构造函数
         *
         * @param context The context used by the builder to create the dialog.
         */
        public AgreementPopupBuilder(Context context) {
            this.context = context;
            styleRes = DynamicResources.style(context, "mango_fusion_dialog_popup_style");

            closeText = null;
            action = null;
        }

        /**
         * 设置对话框信息对齐方式
         *
         * @param gravity 针对String使用哪个Gravity
         * @return This Builder object to allow for chaining of calls to set methods.
         */
        public AgreementPopupBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /**
         * Clears closeText so that onCreate uses the item's caption and action code on the close
         * button.
         */
        public AgreementPopupBuilder setAction(AgreementItem action, PopupActionListener listener) {
            this.closeText = null;
            this.action = action;
            this.actionListener = listener;
            return this;
        }

        /**
         * Clears any action item and wraps the plain click listener in a PopupActionListener that
         * ignores the action code and extras.
         */
        public AgreementPopupBuilder setCloseButton(String text, final View.OnClickListener listener) {
            this.closeText = text;
            this.action = null;
            this.actionListener = new PopupActionListener() {
                @Override
                public void onAction(View view, int action, HashMap<String, String> extras) {
                    listener.onClick(view);
                }
            };
            return this;
        }

        /**
         * 设置对话框标题
         *
         * @param title 对话框标题
         * @return This Builder object to allow for chaining of calls to set methods.
         */
        public AgreementPopupBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * 设置左侧按钮，文字与回调
         *
         * @param text     按钮显示的文字
         * @param listener 回调接口
         * @return This Builder object to allow for chaining of calls to set methods.
         */
        public AgreementPopupBuilder setPositiveButton(String text, View.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        /**
         * 设置是否可被用户的操作取消
         *
         * @param cancelable cancelable
         * @return This Builder object to allow for chaining of calls to set methods.
         */
        public AgreementPopupBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * 构造对话框
         *
         * @return A dialog with the parameters specified in this builder.
         */
        public AgreementPopupDialog build() {
            // The dialog keeps this builder and reads its fields in onCreate, which runs on first
            // show, so changes made before then still take effect.
            AgreementPopupDialog dialog = new AgreementPopupDialog(context, styleRes, this);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            return dialog;
        }

        /**
         * 设置对话框信息
         *
         * @param message 对话框信息
         * @return This Builder object to allow for chaining of calls to set methods.
         */
        public AgreementPopupBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * 设置右侧按钮，文字与回调
         *
         * @param text     text
         * @param listener listener
         * @return This Builder object to allow for chaining of calls to set methods.
         */
        public AgreementPopupBuilder setNegativeButton(String text, View.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        /**
         * 设置是否可被用户点击外部取消
         *
         * @param canceledOnTouchOutside canceledOnTouchOutside
         * @return This Builder object to allow for chaining of calls to set methods.
         */
        public AgreementPopupBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * 构造并展示
         */
        public AgreementPopupDialog show() {
            // Each call builds and shows a new dialog instance.
            AgreementPopupDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }

    /**
     * The close-text route calls this with action -1 and null extras; the action route passes the
     * item's code and a copy of its extras.
     */
    public interface PopupActionListener {
        void onAction(View view, int action, HashMap<String, String> extras);
    }
}
