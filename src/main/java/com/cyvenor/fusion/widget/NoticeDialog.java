/*
 * Shows a notice as a view laid over the activity's decor view, configured through
 * NoticeDialogBuilder. build hands the builder to the private constructor, which copies key, type
 * and tag and then inflates, sizes and styles the views at once. Type 2 gets a WebPageView in the
 * holder layout; every other type gets a text notice with confirm and exit buttons and a "do not
 * prompt" checkbox. show attaches the root and either reloads the web content or reports onShow.
 * dismissDelayed posts dismiss to the main looper; dismiss runs once, detaches the views and
 * reports key, type and an action code to the callback.
 */
package com.cyvenor.fusion.widget;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.helix.widget.RoundedShapeDrawable;
import com.cyvenor.fusion.common.DynamicResources;
import com.cyvenor.fusion.common.ProcessHelper;
import com.cyvenor.fusion.utils.ColorUtils;
import com.cyvenor.fusion.utils.ResourceHelper;
import com.cyvenor.fusion.utils.ViewBackgroundUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class NoticeDialog {
    private static final String TAG = NoticeDialog.class.getSimpleName();

    /**
     * A plain holder of settings that setupViews and createContent read. Nothing takes effect
     * until build, and any colour string left unset falls back to a default chosen in
     * setupNoticeView.
     */
    public static class NoticeDialogBuilder {
        private final Activity activity;
        private String exitText;
        private String exitTextColor;
        private String exitBackgroundColor;
        private int exitVisibility;
        private String confirmText;
        private String confirmTextColor;
        private String confirmBackgroundColor;
        private String doNotPromptText;
        private String doNotPromptTextColor;
        private String borderColor;
        private String backgroundColor;
        /**
         * 0 or less means the text notice uses a radius of 10. The web content receives this raw
         * value instead.
         */
        private int cornerRadius;
        private boolean doNotPromptChecked;
        private int doNotPromptVisibility;
        private String checkBoxCheckedColor;
        private int checkStrokeWidth;
        private String checkBoxUncheckedColor;
        /**
         * Width and height are used only when both exceed 1, and are assigned as pixels to the
         * layout params. Otherwise the size is derived from the screen.
         */
        private int width;
        private int height;
        private int confirmVisibility;
        private String title;
        private String content;
        private String contentColor;
        private String contentLinkColor;
        /**
         * 2 selects web content. 1 also makes dismiss report the checkbox state.
         */
        private int type;
        /**
         * For type 2 this is passed to the web view as its URL, and title is passed as its extra
         * data.
         */
        private String subtitle;
        /**
         * Passed back unchanged in onShow and onDismiss.
         */
        private String key;
        private String tag;

        /**
         * Confirm starts visible, while exit and the checkbox row start hidden and the box starts
         * unchecked.
         */
        public NoticeDialogBuilder(Activity activity, String key, int type) {
            this.activity = activity;
            this.key = key;
            this.type = type;
            this.confirmVisibility = View.VISIBLE;
            this.exitVisibility = View.GONE;
            this.doNotPromptVisibility = View.GONE;
            this.doNotPromptChecked = false;
        }

        /**
         * Example: an unset radius of 0 yields 10.
         */
        private int getCornerRadius() {
            return cornerRadius > 0 ? cornerRadius : 10;
        }

        /**
         * 0 or less yields a checkbox stroke width of 5.
         */
        private int getCheckStrokeWidth() {
            return checkStrokeWidth > 0 ? checkStrokeWidth : 5;
        }

        public NoticeDialogBuilder setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public NoticeDialogBuilder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public NoticeDialogBuilder setDoNotPromptChecked(boolean checked) {
            this.doNotPromptChecked = checked;
            return this;
        }

        /**
         * Building already inflates and styles the views; nothing appears on screen until show.
         */
        public NoticeDialog build() {
            return new NoticeDialog(this);
        }

        public NoticeDialogBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public NoticeDialogBuilder setConfirmVisibility(int visibility) {
            this.confirmVisibility = visibility;
            return this;
        }

        public NoticeDialogBuilder setExitVisibility(int visibility) {
            this.exitVisibility = visibility;
            return this;
        }

        public NoticeDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public NoticeDialogBuilder setDoNotPromptVisibility(int visibility) {
            this.doNotPromptVisibility = visibility;
            return this;
        }

        public NoticeDialogBuilder setContentColor(String color) {
            this.contentColor = color;
            return this;
        }

        public NoticeDialogBuilder setCheckStrokeWidth(int width) {
            this.checkStrokeWidth = width;
            return this;
        }

        public NoticeDialogBuilder setContent(String text) {
            this.content = text;
            return this;
        }

        public NoticeDialogBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        public NoticeDialogBuilder setContentLinkColor(String color) {
            this.contentLinkColor = color;
            return this;
        }

        public NoticeDialogBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        // The value is ignored.
        @SuppressWarnings("unused")
        public NoticeDialogBuilder setLegacyText(String html) {
            return this;
        }

        public NoticeDialogBuilder setBorderColor(String color) {
            this.borderColor = color;
            return this;
        }

        public NoticeDialogBuilder setBackgroundColor(String color) {
            this.backgroundColor = color;
            return this;
        }

        public NoticeDialogBuilder setConfirmText(String text) {
            this.confirmText = text;
            return this;
        }

        public NoticeDialogBuilder setConfirmTextColor(String color) {
            this.confirmTextColor = color;
            return this;
        }

        public NoticeDialogBuilder setConfirmBackgroundColor(String color) {
            this.confirmBackgroundColor = color;
            return this;
        }

        public NoticeDialogBuilder setExitText(String text) {
            this.exitText = text;
            return this;
        }

        public NoticeDialogBuilder setExitTextColor(String color) {
            this.exitTextColor = color;
            return this;
        }

        public NoticeDialogBuilder setExitBackgroundColor(String color) {
            this.exitBackgroundColor = color;
            return this;
        }

        public NoticeDialogBuilder setCheckBoxCheckedColor(String color) {
            this.checkBoxCheckedColor = color;
            return this;
        }

        public NoticeDialogBuilder setCheckBoxUncheckedColor(String color) {
            this.checkBoxUncheckedColor = color;
            return this;
        }

        public NoticeDialogBuilder setDoNotPromptText(String text) {
            this.doNotPromptText = text;
            return this;
        }

        public NoticeDialogBuilder setDoNotPromptTextColor(String color) {
            this.doNotPromptTextColor = color;
            return this;
        }
    }

    /**
     * onShow is called from show only for non-web types. onDismiss is called at most once, with
     * the action worked out in dismiss.
     */
    public interface NoticeCallback {
        void onShow(String key);

        void onDismiss(String key, int type, int action);
    }

    private Activity activity;
    private int type;
    private ViewGroup decorView;
    private View rootView;
    private View topPlaceholder;
    private View bottomPlaceholder;
    private RelativeLayout frameLayout;
    private RelativeLayout holderLayout;
    private LinearLayout contentLayout;
    private TextView titleText;
    /**
     * Non-null only for type 2, until clearContent releases it.
     */
    private WebPageView noticeContent;
    private TextView contentText;
    private Button confirmButton;
    private Button exitButton;
    private LinearLayout doNotPromptLayout;
    private CheckBox doNotPromptCheckBox;
    private TextView doNotPromptText;
    private NoticeCallback callback;
    private String key;
    private String tag;
    /**
     * Bound to the main looper, so the delayed dismiss runs on the UI thread whichever thread
     * calls dismissDelayed.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Flipped once by dismiss, so any later dismiss request does nothing.
     */
    private AtomicBoolean dismissed = new AtomicBoolean(false);

    @SuppressWarnings("unused")
    private NoticeDialog() {
    }

    /**
     * setupViews reads activity and type, so these fields are copied before it runs.
     */
    private NoticeDialog(NoticeDialogBuilder builder) {
        if (builder == null) {
            throw new NullPointerException("builder is null.");
        }
        this.activity = builder.activity;
        this.key = builder.key;
        this.type = builder.type;
        this.tag = builder.tag;

        this.setupViews(builder);
    }

    /**
     * From API 21, a RippleDrawable uses mask as the ripple colour over a rounded drawable in
     * color, and the gray rounded mask keeps the ripple to that shape. Older versions show mask as
     * a flat pressed colour instead. Both paths use radius 5.
     */
    private static Drawable createButtonBackground(Activity activity, int color, int mask) {
        Drawable background;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ColorStateList stateList = ColorStateList.valueOf(mask);
            GradientDrawable normalDrawable = ViewBackgroundUtils.createRoundedDrawable(activity, color, 5);
            GradientDrawable maskDrawable = ViewBackgroundUtils.createRoundedDrawable(activity, Color.parseColor("#CCCCCC"), 5);
            background = new RippleDrawable(stateList, normalDrawable, maskDrawable);
        } else {
            background = createStateBackground(activity, color, mask, 5);
        }
        return background;
    }

    private static StateListDrawable createStateBackground(Activity activity, int color, int pressedColor, float cornerRadius) {
        StateListDrawable bg = new StateListDrawable();
        Drawable normal = ViewBackgroundUtils.createRoundedDrawable(activity, color, cornerRadius);
        Drawable pressed = ViewBackgroundUtils.createRoundedDrawable(activity, pressedColor, cornerRadius);
        // Pressed has to be added before the empty state set, because StateListDrawable takes the
        // first match and an empty set matches every state.
        bg.addState(new int[]{android.R.attr.state_pressed}, pressed);
        bg.addState(new int[]{}, normal);
        return bg;
    }

    private void setupViews(final NoticeDialogBuilder builder) {
        this.decorView = (ViewGroup) activity.getWindow().getDecorView();
        // Inflated without a parent, so show can add it to the decor view later.
        this.rootView = LayoutInflater.from(activity).inflate(ResourceHelper.getIdentifier(activity, "R.layout.mango_fusion_widget_notice"), null);

        this.topPlaceholder = rootView.findViewById(ResourceHelper.getIdentifier(activity, "R.id.v_place_top"));
        this.bottomPlaceholder = rootView.findViewById(ResourceHelper.getIdentifier(activity, "R.id.v_place_bottom"));
        this.frameLayout = rootView.findViewById(ResourceHelper.getIdentifier(activity, "R.id.rl_frame"));
        this.holderLayout = rootView.findViewById(ResourceHelper.getIdentifier(activity, "R.id.rl_holder"));
        this.contentLayout = rootView.findViewById(ResourceHelper.getIdentifier(activity, "R.id.ll_content"));
        this.titleText = rootView.findViewById(ResourceHelper.getIdentifier(activity, "R.id.tv_title"));
        this.contentText = rootView.findViewById(ResourceHelper.getIdentifier(activity, "R.id.tv_content"));
        this.confirmButton = rootView.findViewById(ResourceHelper.getIdentifier(activity, "R.id.btn_confirm"));
        this.exitButton = rootView.findViewById(ResourceHelper.getIdentifier(activity, "R.id.btn_exit"));
        this.doNotPromptLayout = rootView.findViewById(ResourceHelper.getIdentifier(activity, "R.id.ll_do_not_prompt_again"));
        this.doNotPromptCheckBox = rootView.findViewById(ResourceHelper.getIdentifier(activity, "R.id.cb_do_not_prompt_again"));
        this.doNotPromptText = rootView.findViewById(ResourceHelper.getIdentifier(activity, "R.id.tv_do_not_prompt_again"));

        // Type 2 shows web content in the holder, other types show the text notice
        ViewGroup.LayoutParams params;
        // Sizing applies to the holder for web content and to the text box for every other type.
        if (type == 2) {
            params = holderLayout.getLayoutParams();
        } else {
            params = contentLayout.getLayoutParams();
        }
        if (params != null) {
            // When both sides are above 1, they are used as given and the placeholders become
            // GONE, taking no space. The INVISIBLE placeholders in the other branch keep their
            // space around the box.
            if (builder.width > 1 && builder.height > 1) {
                topPlaceholder.setVisibility(View.GONE);
                bottomPlaceholder.setVisibility(View.GONE);
                params.width = builder.width;
                params.height = builder.height;
            } else {
                topPlaceholder.setVisibility(View.INVISIBLE);
                bottomPlaceholder.setVisibility(View.INVISIBLE);
                Resources resources = activity.getResources();
                DisplayMetrics metrics = resources.getDisplayMetrics();
                Configuration configuration = resources.getConfiguration();
                // Landscape uses a fixed 450 dp width; portrait uses 95% of the screen width, e.g.
                // 1080 px gives 1026 px. Web content also takes 75% of the height, e.g. 2340 px
                // gives 1755 px, while the text box keeps its layout height.
                if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    params.width = DynamicResources.dip2px(activity, 450);
                } else {
                    params.width = (int) (metrics.widthPixels * 0.95);
                }
                if (type == 2) {
                    params.height = (int) (metrics.heightPixels * 0.75);
                }
            }
        }

        if (type == 2) {
            setupContentView(builder);
        } else {
            setupNoticeView(builder);
        }
    }

    private void setupContentView(NoticeDialogBuilder builder) {
        // The text box is hidden so only the holder with the web view shows. Back, close and
        // top-right clicks each close the notice through the delayed dismiss.
        contentLayout.setVisibility(View.GONE);
        noticeContent = createContent(builder);
        noticeContent.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDelayed();
            }
        });
        noticeContent.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDelayed();
            }
        });
        noticeContent.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDelayed();
            }
        });
        // Alpha 00 makes the holder background fully transparent, with square corners.
        GradientDrawable normalDrawable = ViewBackgroundUtils.createRoundedDrawable(activity, Color.parseColor("#00000000"), 0);
        LayerDrawable backgroundDrawable = new LayerDrawable(new Drawable[]{normalDrawable});
        holderLayout.setBackground(backgroundDrawable);
        holderLayout.setVisibility(View.VISIBLE);
    }

    private void setupNoticeView(final NoticeDialogBuilder builder) {
        // When both buttons show, the exit button gets a 12 dp top margin. The margin is set only
        // when its params are RelativeLayout params.
        if (builder.confirmVisibility == View.VISIBLE && builder.exitVisibility == View.VISIBLE) {
            ViewGroup.LayoutParams layoutParams = exitButton.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) layoutParams).topMargin =
                        DynamicResources.dip2px(activity, 12.0F);
            }
        }
        // A null title or content leaves the layout's text. Below, empty button and checkbox
        // labels also keep the layout's text.
        if (builder.title != null) {
            titleText.setText(builder.title);
        }
        // Each colour string is parsed with its own default given here; text and links both
        // default to #3C3939.
        int contentColor = ColorUtils.parseColorOrDefault(builder.contentColor, Color.parseColor("#3C3939"));
        contentText.setTextColor(contentColor);
        if (builder.content != null) {
            contentText.setText(builder.content);
        }
        int defaultLinkColor = Color.parseColor("#3C3939");
        int contentLinkColor = ColorUtils.parseColorOrDefault(builder.contentLinkColor, defaultLinkColor);
        contentText.setLinkTextColor(contentLinkColor);

        if (!TextUtils.isEmpty(builder.confirmText)) {
            confirmButton.setText(builder.confirmText);
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDelayed();
            }
        });
        if (!TextUtils.isEmpty(builder.exitText)) {
            exitButton.setText(builder.exitText);
        }
        // Exit does not dismiss; it calls ProcessHelper.killAppProcesses, so no onDismiss is
        // reported.
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProcessHelper.killAppProcesses();
            }
        });
        if (!TextUtils.isEmpty(builder.doNotPromptText)) {
            doNotPromptText.setText(builder.doNotPromptText);
        }
        int tipTextColor = ColorUtils.parseColorOrDefault(builder.doNotPromptTextColor, Color.parseColor("#6c6c6c"));
        doNotPromptText.setTextColor(tipTextColor);

        doNotPromptCheckBox.setChecked(builder.doNotPromptChecked);
        // The label is a separate view, so tapping it toggles the box too.
        doNotPromptText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doNotPromptCheckBox.setChecked(!doNotPromptCheckBox.isChecked());
            }
        });

        // The rounded fill uses the builder radius, or 10, and gets a 1 px border stroke.
        int borderColor = ColorUtils.parseColorOrDefault(builder.borderColor, Color.parseColor("#ffaaaaaa"));
        int backgroundColor = ColorUtils.parseColorOrDefault(builder.backgroundColor, Color.parseColor("#ffffffff"));
        GradientDrawable normalDrawable = ViewBackgroundUtils.createRoundedDrawable(activity, backgroundColor, builder.getCornerRadius());
        normalDrawable.setStroke(1, borderColor);
        LayerDrawable backgroundDrawable = new LayerDrawable(new Drawable[]{normalDrawable});
        contentLayout.setBackground(backgroundDrawable);

        int confirmTextColor = ColorUtils.parseColorOrDefault(builder.confirmTextColor, Color.BLACK);
        int confirmColor = ColorUtils.parseColorOrDefault(builder.confirmBackgroundColor, Color.parseColor("#fd8d0a"));
        // Confirm and exit both use the same gray for their pressed or ripple colour.
        Drawable bg = createButtonBackground(activity, confirmColor, Color.parseColor("#CCCCCC"));
        confirmButton.setTextColor(confirmTextColor);
        ViewBackgroundUtils.setViewBackground(confirmButton, bg);

        // These are final so the anonymous painters can capture them. Both drawables pass both
        // colours and differ only in the last, checked flag.
        final int checkedColor = ColorUtils.parseColorOrDefault(builder.checkBoxCheckedColor, Color.parseColor("#fd8d0a"));
        final int uncheckedColor = ColorUtils.parseColorOrDefault(builder.checkBoxUncheckedColor, Color.parseColor("#cccccc"));
        final int strokeWidth = builder.getCheckStrokeWidth();
        StateListDrawable stateListDrawable = new StateListDrawable();
        RoundedShapeDrawable uncheckedDrawable = new RoundedShapeDrawable(new RoundedShapeDrawable.ShapePainter() {
            @Override
            public void draw(Canvas canvas, RectF dst, Paint paint) {
                RoundedShapeDrawable.drawCheckBox(activity, canvas, dst, paint, 1.0F, strokeWidth, uncheckedColor, checkedColor, false);
            }
        }) {
            // A fixed 18 dp intrinsic size gives the CheckBox a button size, since the painter
            // alone has none.
            @Override
            public int getIntrinsicWidth() {
                return DynamicResources.dip2px(activity, 18);
            }

            @Override
            public int getIntrinsicHeight() {
                return DynamicResources.dip2px(activity, 18);
            }
        };
        RoundedShapeDrawable checkedDrawable = new RoundedShapeDrawable(new RoundedShapeDrawable.ShapePainter() {
            @Override
            public void draw(Canvas canvas, RectF dst, Paint paint) {
                RoundedShapeDrawable.drawCheckBox(activity, canvas, dst, paint, 1.0F, strokeWidth, uncheckedColor, checkedColor, true);
            }
        }) {
            @Override
            public int getIntrinsicWidth() {
                return DynamicResources.dip2px(activity, 18);
            }

            @Override
            public int getIntrinsicHeight() {
                return DynamicResources.dip2px(activity, 18);
            }
        };
        // Checked is added before the catch-all empty set, for the same first-match reason as the
        // button states.
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);
        stateListDrawable.addState(new int[]{}, uncheckedDrawable);
        doNotPromptCheckBox.setButtonDrawable(stateListDrawable);

        int exitTextColor = ColorUtils.parseColorOrDefault(builder.exitTextColor, Color.BLACK);
        // The default alpha of 00 makes the exit button transparent until it is pressed.
        int exitColor = ColorUtils.parseColorOrDefault(builder.exitBackgroundColor, Color.parseColor("#00fd8d0a"));
        Drawable exitBg = createButtonBackground(activity, exitColor, Color.parseColor("#cccccc"));
        exitButton.setTextColor(exitTextColor);
        ViewBackgroundUtils.setViewBackground(exitButton, exitBg);

        // The builder's visibilities override the layout here. With the defaults, only confirm
        // shows and the checkbox row is hidden.
        confirmButton.setVisibility(builder.confirmVisibility);
        exitButton.setVisibility(builder.exitVisibility);
        doNotPromptLayout.setVisibility(builder.doNotPromptVisibility);
    }

    private WebPageView createContent(NoticeDialogBuilder builder) {
        // The web content gets an empty referer, subtitle as its URL, title as extra data, the raw
        // corner radius and no buttons or progress bar. The colours are passed as unparsed
        // strings.
        WebPageView contentView = new WebPageView.Builder(builder.activity)
                .setReferer("")
                .setUrl(builder.subtitle)
                .setExtraData(builder.title)
                .setStrokeColor(builder.borderColor)
                .setFillColor(builder.backgroundColor)
                .setCornerRadius(builder.cornerRadius)
                .setButtonsVisible(false)
                .setProgressEnabled(false)
                .build();
        // Index 0 puts the web view beneath the holder's other children.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        holderLayout.addView(contentView.getView(), 0, params);
        return contentView;
    }

    /**
     * compareAndSet lets only the first request through, e.g. when back and close are tapped
     * together. Removal errors are caught, so the callback still fires.
     */
    private void dismiss() {
        if (dismissed.compareAndSet(false, true)) {
            try {
                decorView.removeView(rootView);
                clearContent();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (callback != null) {
                // For type 1: 1 if "do not prompt again" is checked, else 0; other types report -1
                int action = 0;
                if (type == 1) {
                    if (doNotPromptCheckBox.isChecked()) {
                        action = 1;
                    }
                } else {
                    action = -1;
                }
                callback.onDismiss(key, type, action);
                // Released so the dialog holds no reference to the listener after closing.
                callback = null;
            }
        }
    }

    /**
     * Only web content needs releasing. All holder children are removed, then the WebPageView is
     * destroyed; errors are printed, not rethrown.
     */
    private void clearContent() {
        try {
            if (noticeContent != null) {
                holderLayout.removeAllViews();
                noticeContent.destroy();
                noticeContent = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getTag() {
        return tag;
    }

    public void setCallback(NoticeCallback callback) {
        this.callback = callback;
    }

    /**
     * Does nothing unless web content exists, that is for type 2 before dismiss clears it.
     */
    public void addJavascriptObject(Object object, String namespace) {
        if (noticeContent != null) {
            noticeContent.addJavascriptObject(object, namespace);
        }
    }

    /**
     * Web content reloads instead of calling onShow, so for other types setCallback must come
     * before show to receive onShow. A second show while attached fires onShow again, and then
     * addView throws; the catch prints the error.
     */
    public void show() {
        try {
            rootView.setFocusable(true);
            rootView.setClickable(true);
            rootView.setFocusableInTouchMode(true);
            rootView.requestFocus();
            rootView.requestFocusFromTouch();
            if (noticeContent != null) {
                noticeContent.reload();
            } else if (callback != null) {
                callback.onShow(key);
            }
            decorView.addView(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Waits 100 ms, then dismisses on the main thread. Repeated calls post several runnables, but
     * dismiss acts only once.
     */
    public void dismissDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 100);
    }
}
