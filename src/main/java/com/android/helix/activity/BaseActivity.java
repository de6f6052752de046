/*
 * Builds a dialog-style screen entirely in code: a white container holding a gradient title bar
 * with left and right icon buttons and a centred title, above a content frame that stacks a
 * WebView under a progress bar, a hidden error panel and two hidden overlay buttons. onCreate
 * reads a ConfigHelper and an extras map from the launch intent, builds the views through
 * buildContentView, lets the subclass apply configuration, binds click listeners and loads the
 * configured URL by GET or POST. A single webListener receives WebView callbacks to drive the
 * progress bar, swap the page for the error panel and hand non-web links to other apps. config
 * must be set before any create method runs, because each one reads its styling from it.
 */
package com.android.helix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.helix.callback.WebListener;
import com.android.helix.core.ConfigHelper;
import com.android.helix.core.HelixWebChromeClient;
import com.android.helix.core.HelixWebViewClient;
import com.android.helix.widget.CircleWebView;
import com.android.helix.widget.HelixWebView;
import com.android.helix.widget.LoadingProgressBars;
import com.android.helix.widget.RoundedShapeDrawable;
import com.cyvenor.fusion.common.DynamicResources;
import com.cyvenor.fusion.common.HashMapParcelable;
import com.cyvenor.fusion.common.okhttp.OkHttpCallCanceler;

import java.util.HashMap;
import java.util.Map;

/**
 * Deprecation warnings are suppressed for the setBackgroundDrawable fallbacks used below API 16;
 * subclasses supply the corner radius, configuration handling and the two click actions.
 */
@SuppressWarnings("deprecation")
public abstract class BaseActivity extends Activity {
    /**
     * Tag for the onReceivedError log line.
     */
    private static final String logTag = BaseActivity.class.getSimpleName();
    /**
     * Built in onCreate from the "intent_key_config" extra; every create method reads colours and
     * sizes from it, each with a fallback default.
     */
    protected ConfigHelper config;
    /**
     * Map taken from the "intent_key_extras" extra; this class only stores it, for subclasses to
     * read.
     */
    protected HashMapParcelable extras;
    /**
     * When non-empty, loadUrlWithReferer sends it as the Referer header; the POST path does not
     * send it.
     */
    private String referer = null;
    /**
     * Target of both the GET and the POST load.
     */
    private String url = null;
    private String title = null;
    /**
     * Shown or hidden in onCreate according to config.isTitleBarVisible().
     */
    private LinearLayout titleBar;
    /**
     * The title-bar buttons and the overlay buttons come in pairs that call the same abstract
     * handlers, onLeftClick and onRightClick.
     */
    private ImageView leftButton = null;
    private ImageView rightButton = null;
    private ImageView leftOverlayButton = null;
    private ImageView rightOverlayButton = null;
    private TextView titleView = null;
    /**
     * Created in createWebView, added at index 0 of the content frame, and removed and destroyed
     * in onDestroy.
     */
    protected HelixWebView webView = null;
    private HelixWebViewClient webViewClient;
    private HelixWebChromeClient webChromeClient;
    private ProgressBar progressBar;
    /**
     * Shown by onReceivedError and hidden again by onPageStarted.
     */
    private RelativeLayout errorLayout = null;
    /**
     * Assigned inside createErrorLayout, so it is non-null only after buildContentView; its click
     * calls refreshPage.
     */
    private TextView retryButton = null;

    /**
     * Called from both the title-bar right button and the right overlay button.
     */
    protected abstract void onRightClick();

    /**
     * Called from both the title-bar left button and the left overlay button.
     */
    protected abstract void onLeftClick();

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Packs config and extras under the two keys onCreate reads. enterAnimationID is ORed into the
     * intent flags, so callers must pass flag bits. A null ctx does nothing, and any exception
     * from startActivity is printed and swallowed.
     */
    public static void launch(Class<?> activity, int enterAnimationID, Context ctx,
                              HashMapParcelable config, HashMapParcelable extras) {
        if (ctx != null) {
            try {
                Intent intent = new Intent();
                intent.putExtra("intent_key_config", config);
                intent.putExtra("intent_key_extras", extras);
                intent.addFlags(enterAnimationID);
                intent.setClass(ctx, activity);
                ctx.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the root column: full width, content height, children centred, on a white rectangle
     * background.
     */
    private LinearLayout createContainer(Context ctx) {
        LinearLayout container = new LinearLayout(ctx);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);

        final GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setShape(GradientDrawable.RECTANGLE);
        shapeDrawable.setColor(Color.parseColor("#ffffffff"));
        final int cornerRadius = getCornerRadius();
        // The radii array holds eight values, an x and a y radius for each of the four corners, so
        // every corner gets the same dp radius converted to pixels.
        if (cornerRadius > 0)
            shapeDrawable.setCornerRadii(new float[] {
                    DynamicResources.dip2px(this, cornerRadius),
                    DynamicResources.dip2px(this, cornerRadius),
                    DynamicResources.dip2px(this, cornerRadius),
                    DynamicResources.dip2px(this, cornerRadius),
                    DynamicResources.dip2px(this, cornerRadius),
                    DynamicResources.dip2px(this, cornerRadius),
                    DynamicResources.dip2px(this, cornerRadius),
                    DynamicResources.dip2px(this, cornerRadius)
                    });
        // setBackground exists from API 16; older releases go through the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            container.setBackground(shapeDrawable);
        } else {
            container.setBackgroundDrawable(shapeDrawable);
        }
        return container;
    }

    /**
     * Radius in dp. A value above 0 rounds the container and the title bar's top corners and
     * selects CircleWebView; 0 or less keeps every corner square.
     */
    protected abstract int getCornerRadius();

    /**
     * Builds a 40dp-high horizontal bar with a three-colour linear gradient taken from config,
     * defaulting to a uniform grey.
     */
    private LinearLayout createTitleBar(Context ctx) {
        LinearLayout bar = new LinearLayout(ctx);
        bar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DynamicResources.dip2px(ctx, 40f)));
        bar.setOrientation(LinearLayout.HORIZONTAL);

        final GradientDrawable shapeDrawable =
                new GradientDrawable(config.getTitleBarGradientOrientation(0), new int[] {
                        Color.parseColor(config.getTitleBarStartColor("#FFCCCCCC")),
                        Color.parseColor(config.getTitleBarCenterColor("#FFCCCCCC")),
                        Color.parseColor(config.getTitleBarEndColor("#FFCCCCCC")) });
        shapeDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // Default gradient centre x is 0.6, so the middle colour sits slightly right of centre.
        shapeDrawable.setGradientCenter(config.getTitleBarGradientCenterX(0.6f), 0);

        final int cornerRadius = getCornerRadius();
        // Only the first four entries, the x and y radii of the top-left and top-right corners,
        // take the radius, so the bar's top follows the container's rounded top while its bottom
        // edge meets the content squarely.
        if (cornerRadius > 0)
            shapeDrawable.setCornerRadii(new float[] {
                    DynamicResources.dip2px(this, cornerRadius),
                    DynamicResources.dip2px(this, cornerRadius),
                    DynamicResources.dip2px(this, cornerRadius),
                    DynamicResources.dip2px(this, cornerRadius),
                    DynamicResources.dip2px(this, 0),
                    DynamicResources.dip2px(this, 0),
                    DynamicResources.dip2px(this, 0),
                    DynamicResources.dip2px(this, 0)
            });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            bar.setBackground(shapeDrawable);
        } else {
            bar.setBackgroundDrawable(shapeDrawable);
        }
        return bar;
    }

    /**
     * StateListDrawable uses the first state set that matches, and the empty set matches every
     * state, so the pressed entry must be added first or the pressed colour would never appear.
     */
    private ImageView createLeftButton(Context ctx) {
        StateListDrawable bg = new StateListDrawable();

        // Stroke width and colours are final locals so the anonymous painters can capture them;
        // the icon is drawn at draw time inside the drawable's bounds.
        final int strokeWidth = DynamicResources.dip2px(ctx, 2);
        final String normalColor = config.getLeftButtonColor("#FFFFFFFF");
        final String pressedColor = config.getLeftButtonPressedColor("#FF007EA8");
        bg.addState(new int[] { android.R.attr.state_pressed }, new RoundedShapeDrawable(
                new RoundedShapeDrawable.ShapePainter() {
                    @Override
                    public void draw(Canvas canvas, RectF bounds,
                                     Paint paint) {
                        RoundedShapeDrawable.drawLeftIcon(canvas, bounds, paint, strokeWidth, pressedColor);
                    }
                }));
        bg.addState(new int[] {}, new RoundedShapeDrawable(
                new RoundedShapeDrawable.ShapePainter() {
                    @Override
                    public void draw(Canvas canvas, RectF bounds,
                                     Paint paint) {
                        RoundedShapeDrawable.drawLeftIcon(canvas, bounds, paint, strokeWidth, normalColor);
                    }
                }));

        // The button is 32 by 32 dp, centred vertically, with a 6dp gap from the bar's left edge.
        ImageView btn = new ImageView(ctx);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                DynamicResources.dip2px(ctx, 32f), DynamicResources.dip2px(ctx, 32f));
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.leftMargin = DynamicResources.dip2px(ctx, 6f);
        btn.setLayoutParams(lp);
        btn.setScaleType(ScaleType.CENTER);
        btn.setImageDrawable(bg);
        btn.setClickable(true);

        return btn;
    }

    /**
     * Mirrors createLeftButton, using drawRightIcon, the right-button colours and a right margin
     * instead of a left one.
     */
    private ImageView createRightButton(Context ctx) {
        StateListDrawable bg = new StateListDrawable();

        final int strokeWidth = DynamicResources.dip2px(ctx, 2);
        final String normalColor = config.getRightButtonColor("#FFFFFFFF");
        final String pressedColor = config.getRightButtonPressedColor("#FF007EA8");
        bg.addState(new int[] { android.R.attr.state_pressed }, new RoundedShapeDrawable(
                new RoundedShapeDrawable.ShapePainter() {
                    @Override
                    public void draw(Canvas canvas, RectF bounds,
                                     Paint paint) {
                        RoundedShapeDrawable.drawRightIcon(canvas, bounds, paint, strokeWidth, pressedColor);
                    }
                }));
        bg.addState(new int[] {}, new RoundedShapeDrawable(
                new RoundedShapeDrawable.ShapePainter() {
                    @Override
                    public void draw(Canvas canvas, RectF bounds,
                                     Paint paint) {
                        RoundedShapeDrawable.drawRightIcon(canvas, bounds, paint, strokeWidth, normalColor);
                    }
                }));

        ImageView btn = new ImageView(ctx);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                DynamicResources.dip2px(ctx, 32f), DynamicResources.dip2px(ctx, 32f));
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.rightMargin = DynamicResources.dip2px(ctx, 6f);
        btn.setLayoutParams(lp);
        btn.setScaleType(ScaleType.CENTER);
        btn.setImageDrawable(bg);
        btn.setClickable(true);

        return btn;
    }

    /**
     * Title size from config is a pixel value (default 48) converted with px2sp, because
     * TextView.setTextSize(float) takes sp units.
     */
    private TextView createTitleView(Context ctx) {
        TextView title = new TextView(ctx);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        title.setLayoutParams(lp);
        title.setTextColor(Color.parseColor(config.getTitleTextColor("#FFFFFF")));
        title.setTextSize(DynamicResources.px2sp(ctx, config.getTitleTextSize(48)));
        // Starts empty; onCreate sets the real title after the views are built and the listeners
        // bound.
        title.setText("");
        return title;
    }

    /**
     * Zero width with weight 1, so the two spacers split the leftover width equally; with both
     * buttons 32dp plus 6dp margins, the title stays centred in the bar.
     */
    private View createSpacer(Context ctx) {
        View v = new View(ctx);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 1);
        lp.weight = 1;
        v.setLayoutParams(lp);
        return v;
    }

    /**
     * Progress colour and height come from config; the default height is 4dp already converted to
     * pixels. The bar is determinate from 0 to 100, matching the WebView progress values.
     */
    private ProgressBar createProgressBar(Context ctx) {
        String pColor = config.getProgressColor("#FFB0F1FF");
        int pHeight = config.getProgressHeight(DynamicResources.dip2px(ctx, 4f));
        ProgressBar progressBar = LoadingProgressBars.create(ctx, Color.parseColor(pColor),
                        Color.WHITE, pHeight);
        progressBar.setMinimumHeight(DynamicResources.dip2px(ctx, 1f));
        progressBar.setIndeterminate(false);
        progressBar.setMax(100);
        return progressBar;
    }

    /**
     * Fills the content frame with a vertically centred column holding a message and a retry
     * button; as a side effect it assigns the retryButton field.
     */
    private RelativeLayout createErrorLayout(Context ctx) {
        RelativeLayout layout = new RelativeLayout(ctx);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(lp);

        LinearLayout container = new LinearLayout(ctx);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.setLayoutParams(containerParams);
        container.setOrientation(LinearLayout.VERTICAL);
        layout.addView(container);

        TextView errorTip = new TextView(ctx);
        LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipParams.gravity = Gravity.CENTER_HORIZONTAL;
        errorTip.setLayoutParams(tipParams);
        errorTip.setGravity(Gravity.CENTER);
        errorTip.setTextSize(
                DynamicResources.px2sp(ctx, config.getErrorTextSize(54)));
        errorTip.setTextColor(Color.parseColor(config.getErrorTextColor("#ff525252")));
        // Fixed message text, not read from config.
        errorTip.setText("网络连接失败，请检查后重试");
        container.addView(errorTip);

        // Both backgrounds are 5dp rounded rectangles; their default colours are identical, so the
        // button shows no press change unless config supplies a different pressed colour.
        StateListDrawable retryBackground = new StateListDrawable();
        GradientDrawable normalBackground = new GradientDrawable();
        normalBackground.setColor(Color.parseColor(config.getRetryBackgroundColor("#ff43cb94")));
        normalBackground.setCornerRadii(new float[] {
                DynamicResources.dip2px(this, 5),
                DynamicResources.dip2px(this, 5),
                DynamicResources.dip2px(this, 5),
                DynamicResources.dip2px(this, 5),
                DynamicResources.dip2px(this, 5),
                DynamicResources.dip2px(this, 5),
                DynamicResources.dip2px(this, 5),
                DynamicResources.dip2px(this, 5)
        });
        GradientDrawable pressedBackground = new GradientDrawable();
        pressedBackground.setColor(Color.parseColor(config.getRetryBackgroundPressedColor("#ff43cb94")));
        pressedBackground.setCornerRadii(new float[] {
                DynamicResources.dip2px(this, 5),
                DynamicResources.dip2px(this, 5),
                DynamicResources.dip2px(this, 5),
                DynamicResources.dip2px(this, 5),
                DynamicResources.dip2px(this, 5),
                DynamicResources.dip2px(this, 5),
                DynamicResources.dip2px(this, 5),
                DynamicResources.dip2px(this, 5)
        });
        retryBackground.addState(new int[] { android.R.attr.state_pressed }, pressedBackground);
        retryBackground.addState(new int[] {}, normalBackground);

        // states and colors are paired by index, with pressed first because ColorStateList also
        // takes the first match.
        int[][] states = new int[][] { new int[] { android.R.attr.state_pressed },
                new int[] {} };
        int[] colors = new int[] { Color.parseColor(config.getRetryTextPressedColor("#ff007ea8")),
                Color.parseColor(config.getRetryTextColor("#ffffffff")) };
        ColorStateList colorChangeList = new ColorStateList(states, colors);


        StateListDrawable retryIcon = new StateListDrawable();

        // The retry icon uses a 3dp stroke, thicker than the 2dp title-bar icons.
        final int strokeWidth = DynamicResources.dip2px(ctx, 3);
        final String pressedColor = config.getRetryIconPressedColor("#FF007EA8");
        final String normalColor = config.getRetryIconColor("#FFFFFFFF");
        retryIcon.addState(new int[] { android.R.attr.state_pressed }, new RoundedShapeDrawable(
                new RoundedShapeDrawable.ShapePainter() {
                    @Override
                    public void draw(Canvas canvas, RectF bounds,
                                     Paint paint) {
                        RoundedShapeDrawable.drawRetryIcon(canvas, bounds, paint, strokeWidth, pressedColor);
                    }
                }));
        retryIcon.addState(new int[] {}, new RoundedShapeDrawable(
                new RoundedShapeDrawable.ShapePainter() {
                    @Override
                    public void draw(Canvas canvas, RectF bounds,
                                     Paint paint) {
                        RoundedShapeDrawable.drawRetryIcon(canvas, bounds, paint, strokeWidth, normalColor);
                    }
                }));

        retryButton = new TextView(ctx);
        LinearLayout.LayoutParams retryParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, DynamicResources.dip2px(ctx, 32));
        retryParams.gravity = Gravity.CENTER_HORIZONTAL;
        retryParams.topMargin = DynamicResources.dip2px(ctx, 30);
        retryButton.setLayoutParams(retryParams);
        retryButton.setPadding(DynamicResources.dip2px(ctx, 16), 0,
                DynamicResources.dip2px(ctx, 16), 0);
        retryButton.setCompoundDrawablePadding(DynamicResources.dip2px(ctx, 8));
        // setCompoundDrawables draws the drawable with its current bounds, so the icon needs
        // explicit 18 by 18 dp bounds or it would have no size.
        retryIcon.setBounds(0, 0, DynamicResources.dip2px(ctx, 18),
                DynamicResources.dip2px(ctx, 18));
        retryButton.setCompoundDrawables(retryIcon, null, null, null);
        retryButton.setGravity(Gravity.CENTER);
        retryButton.setTextColor(colorChangeList);
        retryButton.setSingleLine(true);
        // Text size is a fixed 48 pixels converted to sp, unlike the configurable message size.
        retryButton.setTextSize(DynamicResources.px2sp(ctx, 48));
        retryButton.setText("点击重试");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            retryButton.setBackground(retryBackground);
        } else {
            retryButton.setBackgroundDrawable(retryBackground);
        }
        retryButton.setClickable(true);
        container.addView(retryButton);

        return layout;
    }

    /**
     * If the WebView has neither a current nor an original URL, no page was ever committed, so the
     * configured GET or POST is issued again; otherwise the current page is reloaded.
     */
    private void refreshPage() {
        if (webView != null) {
            if (TextUtils.isEmpty(webView.getUrl())
                    && TextUtils.isEmpty(webView.getOriginalUrl()))
                loadByMethod();
            else
                webView.reload();
        }

    }

    /**
     * Frame under the title bar, at least 210dp tall. In a FrameLayout, later children draw on
     * top, which is why the WebView is inserted at index 0 beneath the progress bar, error panel
     * and overlays.
     */
    private FrameLayout createContentLayout(Context ctx) {
        FrameLayout layout = new FrameLayout(ctx);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setMinimumHeight(DynamicResources.dip2px(ctx, 210f));
        layout.setLayoutParams(lp);

        progressBar = createProgressBar(ctx);
        layout.addView(progressBar);

        errorLayout = createErrorLayout(ctx);
        // Kept out of layout until onReceivedError shows it.
        errorLayout.setVisibility(View.GONE);
        layout.addView(errorLayout);

        // The left overlay's normal colour defaults to red, unlike the white title-bar icons.
        StateListDrawable leftIcon = new StateListDrawable();

        final int strokeWidth = DynamicResources.dip2px(ctx, 2);
        final String normalColor = config.getLeftOverlayColor("#FFFF0000");
        final String pressedColor = config.getLeftOverlayPressedColor("#FF007EA8");
        leftIcon.addState(new int[] { android.R.attr.state_pressed }, new RoundedShapeDrawable(
                new RoundedShapeDrawable.ShapePainter() {
                    @Override
                    public void draw(Canvas canvas, RectF bounds,
                                     Paint paint) {
                        RoundedShapeDrawable.drawLeftIcon(canvas, bounds, paint, strokeWidth, pressedColor);
                    }
                }));
        leftIcon.addState(new int[] {}, new RoundedShapeDrawable(
                new RoundedShapeDrawable.ShapePainter() {
                    @Override
                    public void draw(Canvas canvas, RectF bounds,
                                     Paint paint) {
                        RoundedShapeDrawable.drawLeftIcon(canvas, bounds, paint, strokeWidth, normalColor);
                    }
                }));

        leftOverlayButton = new ImageView(ctx);
        FrameLayout.LayoutParams leftParams = new FrameLayout.LayoutParams(
                DynamicResources.dip2px(ctx, 32f), DynamicResources.dip2px(ctx, 32f));
        // Overlays sit at the frame's top-left and top-right; the top margin is taken from config
        // unconverted, defaulting to 0.
        leftParams.gravity = Gravity.LEFT;
        leftParams.topMargin = config.getLeftOverlayTopMargin(0);
        leftOverlayButton.setLayoutParams(leftParams);
        leftOverlayButton.setScaleType(ScaleType.CENTER);
        leftOverlayButton.setImageDrawable(leftIcon);
        // Overlays start invisible but still clickable; onCreate sets them invisible again after
        // building.
        leftOverlayButton.setVisibility(View.INVISIBLE);
        leftOverlayButton.setClickable(true);
        layout.addView(leftOverlayButton);

        StateListDrawable rightIcon = new StateListDrawable();

        // The right overlay colours have no default argument, and the painter reuses the 2dp
        // strokeWidth from the left overlay.
        final String rightNormalColor = config.getRightOverlayColor();
        final String rightPressedColor = config.getRightOverlayPressedColor();
        rightIcon.addState(new int[] { android.R.attr.state_pressed }, new RoundedShapeDrawable(
                new RoundedShapeDrawable.ShapePainter() {
                    @Override
                    public void draw(Canvas canvas, RectF bounds,
                                     Paint paint) {
                        RoundedShapeDrawable.drawRightIcon(canvas, bounds, paint, strokeWidth, rightPressedColor);
                    }
                }));
        rightIcon.addState(new int[] {}, new RoundedShapeDrawable(
                new RoundedShapeDrawable.ShapePainter() {
                    @Override
                    public void draw(Canvas canvas, RectF bounds,
                                     Paint paint) {
                        RoundedShapeDrawable.drawRightIcon(canvas, bounds, paint, strokeWidth, rightNormalColor);
                    }
                }));

        rightOverlayButton = new ImageView(ctx);
        FrameLayout.LayoutParams rightParams = new FrameLayout.LayoutParams(
                DynamicResources.dip2px(ctx, 32f), DynamicResources.dip2px(ctx, 32f));
        rightParams.gravity = Gravity.RIGHT;
        rightParams.topMargin = config.getRightOverlayTopMargin(0);
        rightOverlayButton.setLayoutParams(rightParams);
        rightOverlayButton.setScaleType(ScaleType.CENTER);
        rightOverlayButton.setImageDrawable(rightIcon);
        rightOverlayButton.setVisibility(View.INVISIBLE);
        rightOverlayButton.setClickable(true);
        layout.addView(rightOverlayButton);

        // Assigns the webView field; the returned value is not used here.
        createWebView(ctx);

        FrameLayout.LayoutParams webViewParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.addView(webView, 0, webViewParams);
        return layout;
    }

    /**
     * A null or empty referer gives a plain loadUrl; otherwise one extra header, Referer, is sent
     * with the request.
     */
    private void loadUrlWithReferer() {
        if (TextUtils.isEmpty(referer))
            webView.loadUrl(url);
        else {
            Map<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("Referer", referer);
            webView.loadUrl(url, extraHeaders);
        }
    }

    /**
     * Reuses an existing webView; otherwise creates a CircleWebView clipped to the corner radius
     * in pixels when the radius is above 0, or a plain HelixWebView. Settings and both clients are
     * applied on every call.
     */
    private HelixWebView createWebView(Context context) {
        if (webView == null) {
            final int cornerRadius = this.getCornerRadius();
            if (cornerRadius > 0) {
                CircleWebView circleWebView = new CircleWebView(context);
                circleWebView.setRadius(DynamicResources.dip2px(context, cornerRadius));
                webView = circleWebView;
            } else
                webView = new HelixWebView(context);

            webView.setOwnerActivity(this);
        }
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = webView.getSettings();
        // 设置缓存模式
        int cacheDuration = config.getCacheDuration();
        // Only the value 255 switches to LOAD_NO_CACHE; any other value leaves the WebView's
        // default cache mode.
        if (cacheDuration == 255) // 不缓存
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // From API 21, third-party cookies are accepted for this WebView and HTTP content inside
        // HTTPS pages is blocked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setLoadsImagesAutomatically(true); // 支持自动加载图片
        // Both clients share webListener, so progress, errors, page start and finish, and URL
        // overrides all reach that one object.
        webViewClient = new HelixWebViewClient(webView);
        webViewClient.setWebListener(webListener);
        webChromeClient = new HelixWebChromeClient();
        webChromeClient.setWebListener(webListener);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // 去掉长按事件
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            // Returning true consumes the long press, so no selection or context menu appears.
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // Consumes only the back key's down event while the page has history, stepping back one
        // page; otherwise it returns false and the activity handles back.
        webView.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK
                        && webView.canGoBack()) {
                    webView.goBack();
                    handled = true;
                }
                return handled;
            }
        });
        return webView;
    }

    /**
     * Created with the activity instance, so it exists before onCreate runs; hasError carries
     * state between the error, start and finish callbacks.
     */
    private WebListener webListener = new WebListener() {
        private boolean hasError = false;

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            if (progressBar != null) {
                if (config.isProgressBarVisible()) {
                    // Only applies when config enables the bar. For example, 40 shows the bar at
                    // 40, while 95 or more hides it, so the bar disappears before the page reports
                    // 100.
                    if (newProgress >= 95) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        if (progressBar.getVisibility() == View.GONE)
                            progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(newProgress);
                    }
                }
            }
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            Log.i(logTag, "onReceivedError: " + description + "(" + errorCode + ") url: "
                    + failingUrl);
            // Unsupported-scheme errors are ignored so custom links do not show the panel; any
            // other error sets hasError, hides the WebView while keeping its space, and shows the
            // error panel.
            if (errorCode != WebViewClient.ERROR_UNSUPPORTED_SCHEME) {
                hasError = true;
                BaseActivity.this.webView.setVisibility(View.INVISIBLE);
                errorLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            if (BaseActivity.this.webView != null) {
                // onPageFinished also fires after a failed load, so the WebView is shown only if
                // no error was recorded for this page.
                if (!hasError) {
                    BaseActivity.this.webView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            // A new load, such as one started by the retry button, clears the error state and
            // hides the panel; the WebView becomes visible again only in onPageFinished.
            hasError = false;
            errorLayout.setVisibility(View.GONE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url, String message) {
            if (!TextUtils.isEmpty(url)) {
                String lowerUrl = url.toLowerCase();
                if (!lowerUrl.startsWith("http://") && !lowerUrl.startsWith("https://")
                        && !lowerUrl.startsWith("helix://")) {
                    try {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * Called once from onCreate, after setContentView, with the current resources configuration;
     * the parameter name shadows the config field.
     */
    protected abstract void applyConfiguration(Configuration config);

    /**
     * Must run after buildContentView, because all five views are created there.
     */
    protected void bindListeners() {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLeftClick();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRightClick();
            }
        });
        leftOverlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLeftClick();
            }
        });
        rightOverlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRightClick();
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshPage();
            }
        });
    }

    /**
     * The method name is matched ignoring case: POST posts the data; GET, null or empty loads with
     * the referer; any other value loads nothing.
     */
    protected void loadByMethod() {
        String method = config.getRequestMethod();
        if ("POST".equalsIgnoreCase(method))
            postPageData();
        else if ("GET".equalsIgnoreCase(method))
            loadUrlWithReferer();
        else {
            if (TextUtils.isEmpty(method))
                loadUrlWithReferer();
        }
    }

    /**
     * Sends the configured body, encoded with the platform default charset, to url; no Referer
     * header is added.
     */
    private void postPageData() {
        String data = config.getPostData();
        webView.postUrl(url, data.getBytes());
    }

    /**
     * Title-bar children go left button, spacer, title, spacer, right button; the content frame
     * follows the bar in the vertical root.
     */
    protected View buildContentView() {
        LinearLayout root = createContainer(this);

        titleBar = createTitleBar(this);
        leftButton = createLeftButton(this);
        rightButton = createRightButton(this);
        titleView = createTitleView(this);
        View spacer1 = createSpacer(this);
        View spacer2 = createSpacer(this);
        FrameLayout content = createContentLayout(this);

        titleBar.addView(leftButton);
        titleBar.addView(spacer1);
        titleBar.addView(titleView);
        titleBar.addView(spacer2);
        titleBar.addView(rightButton);

        root.addView(titleBar);
        root.addView(content);

        return root;
    }

    /**
     * Config is read from the intent before super.onCreate so the requested orientation can be
     * applied first. setFinishOnTouchOutside(false) keeps a dialog-themed window from closing on
     * outside touches. The page load comes last, once views, configuration and listeners are in
     * place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            HashMapParcelable configMap = intent.getParcelableExtra("intent_key_config");
            this.config = new ConfigHelper(configMap);
            this.extras = intent.getParcelableExtra("intent_key_extras");
            this.referer = this.config.getReferer();
            this.url = this.config.getUrl();
            this.title = this.config.getTitle();
        } else {
            this.referer = "";
            this.url = "";
            this.title = "";
            this.extras = new HashMapParcelable();
        }
        setRequestedOrientation(config.getScreenOrientation());
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            setFinishOnTouchOutside(false);
        View root = buildContentView();
        if (config.isTitleBarVisible()) {
            titleBar.setVisibility(View.VISIBLE);
        } else
            titleBar.setVisibility(View.GONE);
        // Overlays and progress are reset to hidden, with progress at 0, before the view is shown.
        leftOverlayButton.setVisibility(View.INVISIBLE);
        rightOverlayButton.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.GONE);
        progressBar.setProgress(0);
        setContentView(root);
        applyConfiguration(getResources().getConfiguration());
        bindListeners();
        // Applies the title read from config to the already-built title view.
        if (titleView != null)
            titleView.setText(title);
        loadByMethod();
    }

    @Override
    protected void onDestroy() {
        // OkHttpCallCanceler is called with -1 here and in onPause, and the WebView is detached
        // from its parent before destroy().
        super.onDestroy();
        OkHttpCallCanceler.getInstance().cancelRequest(-1);
        // The page's WebView goes with the container, so its renderer and clients are released.
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels outstanding calls as soon as a finishing activity pauses instead of waiting for
        // onDestroy; onDestroy cancels again.
        if (isFinishing())
            OkHttpCallCanceler.getInstance().cancelRequest(-1);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
