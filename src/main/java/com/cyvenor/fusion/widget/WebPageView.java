/*
 * Builds a self-contained Android panel in code: a row with back and close buttons around a
 * centred title, above a frame that stacks a WebView under a progress bar, an error overlay with a
 * retry button and two corner buttons. Builder collects the request and styling values, and the
 * private constructor copies them into fields before buildLayout runs, because the layout code
 * reads colours, corner radius and activity while creating views. One WebListener receives
 * callbacks from both the Helix view client and chrome client, and it toggles the progress bar and
 * error overlay as pages start, progress, fail and finish. reload replays the configured request,
 * retry chooses between that and WebView.reload, and destroy tears the WebView down once.
 */
package com.cyvenor.fusion.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.helix.callback.WebListener;
import com.android.helix.core.HelixWebChromeClient;
import com.android.helix.core.HelixWebViewClient;
import com.android.helix.widget.HelixWebView;
import com.android.helix.widget.LoadingProgressBars;
import com.android.helix.widget.RoundedShapeDrawable;
import com.cyvenor.fusion.common.DynamicResources;
import com.cyvenor.fusion.utils.ColorUtils;
import com.cyvenor.fusion.utils.ViewBackgroundUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/*
 * Web page panel with a title bar, a progress bar and an error overlay with a retry button.
 */
public class WebPageView {

    private static final String TAG = WebPageView.class.getSimpleName();
    private LinearLayout buttonRow;
    private ImageView backButton;
    private ImageView closeButton;
    private TextView titleView;
    /**
     * Created lazily by initWebView and set to null by destroy, so callbacks that run afterwards
     * check it for null.
     */
    protected HelixWebView webView = null;
    private FrameLayout webContainer;
    private RelativeLayout errorLayout;
    private TextView errorText;
    private TextView retryButton;
    private ImageView topRightButton;
    private ProgressBar progressBar;
    /**
     * Guards destroy so the teardown body runs at most once, even when destroy is called again or
     * from two threads.
     */
    private AtomicBoolean destroyed = new AtomicBoolean(false);
    private ImageView topLeftButton;
    private Activity activity;
    private String referer = null;
    private String url = null;
    private String httpMethod;
    private String extraData = null;
    private String progressColor;
    private int strokeColor;
    private int fillColor;
    private int cornerRadius;
    private boolean progressEnabled;
    private boolean verticalScrollEnabled;
    private boolean horizontalScrollEnabled;
    private HelixWebViewClient webViewClient;
    private HelixWebChromeClient webChromeClient;
    private View rootView;

    private WebPageView() {

    }

    /**
     * Every field that buildLayout reads (activity, the colours, cornerRadius) is assigned before
     * buildLayout is called; moving buildLayout earlier would style the error overlay with default
     * zeros and pass a null owner activity to the WebView.
     */
    private WebPageView(Builder builder) {
        activity = builder.activity;
        referer = builder.referer;
        url = builder.url;
        httpMethod = builder.httpMethod;
        extraData = builder.extraData;
        strokeColor = builder.strokeColor;
        fillColor = builder.fillColor;
        cornerRadius = builder.cornerRadius;
        progressEnabled = builder.progressEnabled;

        // Creates every child view and assigns buttonRow, progressBar, retryButton and the other
        // view fields, so the steps below must stay after this call.
        rootView = buildLayout();

        if (builder.buttonsVisible) {
            buttonRow.setVisibility(View.VISIBLE);
        } else {
            buttonRow.setVisibility(View.GONE);
        }
        // The bar stays hidden until onProgressChanged reports progress below 95 with
        // progressEnabled set.
        progressBar.setVisibility(View.GONE);
        // Attached here rather than in createErrorLayout, which only builds the button.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retry();
            }
        });
    }

    private LinearLayout createContainer(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(Color.parseColor("#ffffffff"));
        return layout;
    }

    /**
     * Fixed 40 dp high and horizontal, so the buttons and title share one line.
     */
    private LinearLayout createButtonRow(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DynamicResources.dip2px(context, 40)));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        return layout;
    }

    /**
     * The state list picks the first matching entry, so the pressed state comes before the empty
     * catch-all state.
     */
    private ImageView createBackButton(Context context) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        final int radius = DynamicResources.dip2px(context, 2);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new RoundedShapeDrawable(new RoundedShapeDrawable.ShapePainter() {
            @Override
            public void draw(Canvas canvas, RectF rectF, Paint paint) {
                RoundedShapeDrawable.drawLeftIcon(canvas, rectF, paint, radius, "#FF007EA8");
            }
        }));
        stateListDrawable.addState(new int[]{}, new RoundedShapeDrawable(new RoundedShapeDrawable.ShapePainter() {
            @Override
            public void draw(Canvas canvas, RectF rectF, Paint paint) {
                RoundedShapeDrawable.drawLeftIcon(canvas, rectF, paint, radius, "#FFFFFFFF");
            }
        }));
        ImageView layout = new ImageView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DynamicResources.dip2px(context, 32), DynamicResources.dip2px(context, 32));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.leftMargin = DynamicResources.dip2px(context, 6);
        layout.setLayoutParams(layoutParams);
        layout.setScaleType(ImageView.ScaleType.CENTER);
        layout.setImageDrawable(stateListDrawable);
        layout.setClickable(true);
        return layout;
    }

    /**
     * Built like the back button but with the right-pointing icon and a right margin, so it sits
     * flush with the row's right edge.
     */
    private ImageView createCloseButton(Context context) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        final int radius = DynamicResources.dip2px(context, 2);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new RoundedShapeDrawable(new RoundedShapeDrawable.ShapePainter() {
            @Override
            public void draw(Canvas canvas, RectF rectF, Paint paint) {
                RoundedShapeDrawable.drawRightIcon(canvas, rectF, paint, radius, "#FF007EA8");
            }
        }));
        stateListDrawable.addState(new int[]{}, new RoundedShapeDrawable(new RoundedShapeDrawable.ShapePainter() {
            @Override
            public void draw(Canvas canvas, RectF rectF, Paint paint) {
                RoundedShapeDrawable.drawRightIcon(canvas, rectF, paint, radius, "#FFFFFFFF");
            }
        }));
        ImageView layout = new ImageView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DynamicResources.dip2px(context, 32), DynamicResources.dip2px(context, 32));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.rightMargin = DynamicResources.dip2px(context, 6);
        layout.setLayoutParams(layoutParams);
        layout.setScaleType(ImageView.ScaleType.CENTER);
        layout.setImageDrawable(stateListDrawable);
        layout.setClickable(true);
        return layout;
    }

    /**
     * White text on no background of its own, centred vertically in the 40 dp row.
     */
    private TextView createTitleView(Context context) {
        TextView layout = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layout.setLayoutParams(layoutParams);
        layout.setTextColor(Color.parseColor("#FFFFFF"));
        // The 48 goes through DynamicResources.px2sp first, because setTextSize reads its argument
        // as sp.
        layout.setTextSize(DynamicResources.px2sp(context, 48));
        layout.setText("");
        return layout;
    }

    /**
     * Does nothing once destroy has cleared webView.
     */
    private void retry() {
        if (webView != null) {
            // When neither URL is set, no page has been committed yet; the first request failed
            // before it started, so the builder request is sent again instead of reloading an
            // empty page.
            if (TextUtils.isEmpty(webView.getUrl()) && TextUtils.isEmpty(webView.getOriginalUrl())) {
                reload();
            } else {
                webView.reload();
            }
        }
    }

    /**
     * Width 0 with weight 1: the two spacers share the row's free space equally, which centres the
     * title between the back and close buttons.
     */
    private View createSpacer(Context context) {
        View layout = new View(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, 1);
        layoutParams.weight = 1.0f;
        layout.setLayoutParams(layoutParams);
        return layout;
    }

    private void loadUrl() {
        if (TextUtils.isEmpty(referer)) {
            webView.loadUrl(url);
        } else {
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Referer", referer);
            webView.loadUrl(url, headers);
        }
    }

    /**
     * The FrameLayout draws later children on top, so the order of addView calls here decides the
     * stacking: progress bar, error overlay, then the two corner buttons, with the WebView
     * inserted at the bottom last.
     */
    private FrameLayout createWebContainer(Context context) {
        FrameLayout layout = new FrameLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Keeps the web area at least 210 dp tall even when the page reports no height.
        layout.setMinimumHeight(DynamicResources.dip2px(context, 210));
        layout.setLayoutParams(layoutParams);

        progressBar = createProgressBar(context);
        layout.addView(progressBar);

        // Hidden until onReceivedError makes it visible.
        errorLayout = createErrorLayout(context);
        errorLayout.setVisibility(View.GONE);
        layout.addView(errorLayout);

        StateListDrawable stateListDrawable = new StateListDrawable();
        final int radius = DynamicResources.dip2px(context, 2);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new RoundedShapeDrawable(new RoundedShapeDrawable.ShapePainter() {
            @Override
            public void draw(Canvas canvas, RectF rectF, Paint paint) {
                RoundedShapeDrawable.drawLeftIcon(canvas, rectF, paint, radius, "#FF007EA8");
            }
        }));
        stateListDrawable.addState(new int[]{}, new RoundedShapeDrawable(new RoundedShapeDrawable.ShapePainter() {
            @Override
            public void draw(Canvas canvas, RectF rectF, Paint paint) {
                RoundedShapeDrawable.drawLeftIcon(canvas, rectF, paint, radius, "#FFFF0000");
            }
        }));
        // Starts INVISIBLE and keeps its 32 dp space, pinned to the top-left corner with no
        // margin.
        topLeftButton = new ImageView(context);
        FrameLayout.LayoutParams topLeftButtonParams = new FrameLayout.LayoutParams(DynamicResources.dip2px(context, 32), DynamicResources.dip2px(context, 32));
        topLeftButtonParams.gravity = Gravity.LEFT;
        topLeftButtonParams.topMargin = 0;
        topLeftButton.setLayoutParams(topLeftButtonParams);
        topLeftButton.setScaleType(ImageView.ScaleType.CENTER);
        topLeftButton.setImageDrawable(stateListDrawable);
        topLeftButton.setVisibility(View.INVISIBLE);
        topLeftButton.setClickable(true);
        layout.addView(topLeftButton);

        StateListDrawable drawable = new StateListDrawable();
        final int rightIconRadius = DynamicResources.dip2px(context, 2);
        drawable.addState(new int[]{android.R.attr.state_pressed}, new RoundedShapeDrawable(new RoundedShapeDrawable.ShapePainter() {
            @Override
            public void draw(Canvas canvas, RectF rectF, Paint paint) {
                RoundedShapeDrawable.drawRightIcon(canvas, rectF, paint, rightIconRadius, "#666666");
            }
        }));
        drawable.addState(new int[]{}, new RoundedShapeDrawable(new RoundedShapeDrawable.ShapePainter() {
            @Override
            public void draw(Canvas canvas, RectF rectF, Paint paint) {
                RoundedShapeDrawable.drawRightIcon(canvas, rectF, paint, rightIconRadius, "#000000");
            }
        }));
        // Shown only while the error overlay is up (onReceivedError) and hidden again by
        // onPageStarted; its click action comes from setTopRightClickListener.
        topRightButton = new ImageView(context);
        FrameLayout.LayoutParams topRightButtonParams = new FrameLayout.LayoutParams(DynamicResources.dip2px(context, 32), DynamicResources.dip2px(context, 32));
        topRightButtonParams.gravity = Gravity.RIGHT;
        topRightButtonParams.topMargin = DynamicResources.dip2px(activity, 6);
        topRightButtonParams.rightMargin = DynamicResources.dip2px(activity, 6);
        topRightButton.setLayoutParams(topRightButtonParams);
        topRightButton.setScaleType(ImageView.ScaleType.CENTER);
        topRightButton.setImageDrawable(drawable);
        topRightButton.setVisibility(View.INVISIBLE);
        topRightButton.setClickable(true);
        layout.addView(topRightButton);

        // eventListener is a field initializer, so it already exists when initWebView registers it
        // with both clients.
        initWebView(context);
        FrameLayout.LayoutParams webViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Index 0 puts the WebView beneath the overlay, progress bar and buttons so they draw over
        // the page.
        layout.addView(webView, 0, webViewParams);
        return layout;
    }

    /**
     * Sends a POST to url with an empty body; referer is not added on this path.
     */
    private void postUrl() {
        webView.postUrl(url, "".getBytes());
    }

    private int getCornerRadius() {
        return cornerRadius;
    }

    /**
     * setMax(100) matches the 0 to 100 progress values that onProgressChanged forwards.
     */
    private ProgressBar createProgressBar(Context context) {
        // Falls back to the built-in colour when progressColor is empty; a non-empty value must be
        // in a format Color.parseColor accepts or it throws.
        final String progressBarColor = TextUtils.isEmpty(progressColor) ? "#FFB0F1FF" : progressColor;
        int dp4 = DynamicResources.dip2px(context, 4);
        ProgressBar progressBar = LoadingProgressBars.create(context, Color.parseColor(progressBarColor), Color.WHITE, dp4);
        progressBar.setMinimumHeight(DynamicResources.dip2px(context, 1));
        progressBar.setIndeterminate(false);
        progressBar.setMax(100);
        return progressBar;
    }

    /**
     * Fills the whole frame with a rounded panel in fillColor, outlined with strokeColor, and
     * centres the message and retry button vertically inside it.
     */
    private RelativeLayout createErrorLayout(Context context) {
        RelativeLayout layout = new RelativeLayout(context);
        layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int cornerRadius = getCornerRadius();
        GradientDrawable backgroundDrawable = ViewBackgroundUtils.createRoundedDrawable(activity, fillColor, cornerRadius);
        // The stroke is 1 pixel wide, not 1 dp.
        backgroundDrawable.setStroke(1, strokeColor);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{backgroundDrawable});
        ViewBackgroundUtils.setViewBackground(layout, layerDrawable);

        LinearLayout centerLayout = new LinearLayout(context);
        RelativeLayout.LayoutParams centerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        centerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        centerLayout.setLayoutParams(centerLayoutParams);
        centerLayout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(centerLayout);

        errorText = new TextView(context);
        LinearLayout.LayoutParams errorTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        errorTextParams.gravity = Gravity.CENTER_HORIZONTAL;
        errorText.setLayoutParams(errorTextParams);
        errorText.setGravity(Gravity.CENTER);
        errorText.setTextSize(DynamicResources.px2sp(context, 54));
        errorText.setTextColor(Color.parseColor("#ff525252"));
        errorText.setText("网络连接失败，请检查后重试");
        centerLayout.addView(errorText);

        StateListDrawable background = new StateListDrawable();

        GradientDrawable normal = new GradientDrawable();
        normal.setColor(Color.parseColor("#EC6B62"));
        // Eight values give an x and a y radius for each of the four corners, so every corner gets
        // the same 5 dp rounding.
        normal.setCornerRadii(new float[]{DynamicResources.dip2px(activity, 5),
                DynamicResources.dip2px(activity, 5),
                DynamicResources.dip2px(activity, 5),
                DynamicResources.dip2px(activity, 5),
                DynamicResources.dip2px(activity, 5),
                DynamicResources.dip2px(activity, 5),
                DynamicResources.dip2px(activity, 5),
                DynamicResources.dip2px(activity, 5)});

        GradientDrawable selected = new GradientDrawable();
        selected.setColor(Color.parseColor("#FDB7B2"));
        selected.setCornerRadii(new float[]{DynamicResources.dip2px(activity, 5),
                DynamicResources.dip2px(activity, 5),
                DynamicResources.dip2px(activity, 5),
                DynamicResources.dip2px(activity, 5),
                DynamicResources.dip2px(activity, 5),
                DynamicResources.dip2px(activity, 5),
                DynamicResources.dip2px(activity, 5),
                DynamicResources.dip2px(activity, 5)});
        // Pressed must be added before the empty state set, which matches every state and would
        // otherwise always win.
        background.addState(new int[]{android.R.attr.state_pressed}, selected);
        background.addState(new int[]{}, normal);

        // Both states map to the same white, so the label does not change colour when pressed.
        ColorStateList textColor = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_pressed},
                        new int[]{}},
                new int[]{Color.parseColor("#ffffffff"),
                        Color.parseColor("#ffffffff")
                }
        );

        StateListDrawable stateListDrawable = new StateListDrawable();
        final int radius = DynamicResources.dip2px(context, 3);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new RoundedShapeDrawable(new RoundedShapeDrawable.ShapePainter() {
            @Override
            public void draw(Canvas canvas, RectF rectF, Paint paint) {
                RoundedShapeDrawable.drawRetryIcon(canvas, rectF, paint, radius, "#ffffffff");
            }
        }));
        stateListDrawable.addState(new int[]{}, new RoundedShapeDrawable(new RoundedShapeDrawable.ShapePainter() {
            @Override
            public void draw(Canvas canvas, RectF rectF, Paint paint) {
                RoundedShapeDrawable.drawRetryIcon(canvas, rectF, paint, radius, "#FFFFFFFF");
            }
        }));
        retryButton = new TextView(context);
        LinearLayout.LayoutParams retryButtonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DynamicResources.dip2px(context, 32));
        retryButtonParams.gravity = Gravity.CENTER_HORIZONTAL;
        retryButtonParams.topMargin = DynamicResources.dip2px(context, 30);
        retryButton.setLayoutParams(retryButtonParams);
        retryButton.setPadding(DynamicResources.dip2px(context, 16), 0, DynamicResources.dip2px(context, 16), 0);
        retryButton.setCompoundDrawablePadding(DynamicResources.dip2px(context, 8));
        // setCompoundDrawables uses the drawable's own bounds, so the 18 dp size has to be set
        // first or the icon has no size.
        stateListDrawable.setBounds(0, 0, DynamicResources.dip2px(context, 18), DynamicResources.dip2px(context, 18));
        retryButton.setCompoundDrawables(stateListDrawable, null, null, null);
        retryButton.setGravity(Gravity.CENTER);
        retryButton.setTextColor(textColor);
        retryButton.setSingleLine(true);
        retryButton.setTextSize(DynamicResources.px2sp(context, 48));
        retryButton.setText("点击重试");
        // setBackground exists from API 16; older devices take the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            retryButton.setBackground(background);
        } else {
            retryButton.setBackgroundDrawable(background);
        }
        retryButton.setClickable(true);
        centerLayout.addView(retryButton);

        return layout;
    }

    /**
     * Shared by the view client and the chrome client, so progress, error, start, finish and
     * URL-routing events all reach these methods.
     */
    private WebListener eventListener = new WebListener() {
        // Set by onReceivedError and cleared by onPageStarted; onPageFinished reads it to decide
        // whether the overlay may be removed, so an error during a load keeps the overlay after
        // that load finishes.
        private boolean hasError = false;

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            if (progressBar != null && progressEnabled) {
                // Hides the bar at 95 or more; for example 40 shows it at 40 percent, and 96 hides
                // it.
                if (newProgress >= 95) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }
        }

        @Override
        public void onReceivedError(final WebView webView, int errorCode, String description, String failingUrl) {
            // Failures for unsupported schemes leave the page visible; all other error codes
            // switch to the overlay.
            if (errorCode != WebViewClient.ERROR_UNSUPPORTED_SCHEME) {
                hasError = true;
                // INVISIBLE rather than GONE keeps the WebView in the frame so its layout does not
                // change while the overlay covers it.
                WebPageView.this.webView.setVisibility(View.INVISIBLE);
                retryButton.setVisibility(View.VISIBLE);
                errorText.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.VISIBLE);
                topRightButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            // After a failed load this branch is skipped and the overlay stays until a later load
            // starts and finishes without error.
            if (!hasError) {
                errorLayout.setVisibility(View.GONE);
                if (WebPageView.this.webView != null) {
                    WebPageView.this.webView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            // Only the message, retry button and corner button are hidden; the overlay panel stays
            // visible until onPageFinished, so a retried load does not flash the page underneath.
            hasError = false;
            retryButton.setVisibility(View.INVISIBLE);
            errorText.setVisibility(View.INVISIBLE);
            topRightButton.setVisibility(View.INVISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url, String message) {
            if (!TextUtils.isEmpty(url)) {
                String lowerUrl = url.toLowerCase();
                // Non-web schemes are handed to the system
                if (!(lowerUrl.startsWith("http://") || lowerUrl.startsWith("https://") || lowerUrl.startsWith("helix://"))) {
                    try {
                        // For example "tel:123" becomes an ACTION_VIEW intent in the browsable
                        // category, and the system chooses the app that handles it.
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        activity.startActivity(intent);
                    } catch (Exception e2) {
                    }
                    // Returns true even when no activity handles the intent, so the WebView never
                    // tries to load the non-web scheme itself.
                    return true;
                }
            }
            // Empty URLs and http, https and helix URLs return false and load in the WebView.
            return false;
        }
    };

    /**
     * closeButton is created in the constructor, so this can be called right after build.
     */
    public void setCloseClickListener(View.OnClickListener onClickListener) {
        closeButton.setOnClickListener(onClickListener);
    }

    public void setBackClickListener(View.OnClickListener onClickListener) {
        backButton.setOnClickListener(onClickListener);
    }

    public void setTopRightClickListener(View.OnClickListener onClickListener) {
        topRightButton.setOnClickListener(onClickListener);
    }

    /**
     * Reuses an existing webView but applies settings, clients and listeners to it again on every
     * call.
     */
    private HelixWebView initWebView(Context context) {
        if (this.webView == null) {
            this.webView = new HelixWebView(context);
            this.webView.setOwnerActivity(activity);
        }
        this.webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings settings = this.webView.getSettings();
        // Any exception from setSavePassword is swallowed so the remaining settings are still
        // applied.
        try {
            settings.setSavePassword(false);
        } catch (Exception e2) {
        }
        // LOAD_NO_CACHE makes every load, retries included, go to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Both calls need API 21; older devices keep the platform defaults for third-party cookies
        // and mixed content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        settings.setSupportZoom(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBlockNetworkImage(false);
        settings.setLoadsImagesAutomatically(true);
        // Both clients forward to eventListener, which is how the overlay and progress bar learn
        // about page events.
        this.webViewClient = new HelixWebViewClient(this.webView);
        this.webViewClient.setWebListener(this.eventListener);
        this.webChromeClient = new HelixWebChromeClient();
        this.webChromeClient.setWebListener(this.eventListener);
        this.webView.setWebViewClient(this.webViewClient);
        this.webView.setWebChromeClient(this.webChromeClient);
        // Returning true consumes every long press, so no further long-press handling runs on the
        // page.
        this.webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        this.webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only the key-down of Back is taken, and only while the WebView has history;
                // otherwise false passes the key to the activity.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                    WebPageView.this.webView.goBack();
                    return true;
                }
                return false;
            }
        });
        // Both flags are read here, at creation time, and are not reapplied later.
        this.webView.setHorizontalScrollBarEnabled(this.horizontalScrollEnabled);
        this.webView.setVerticalScrollBarEnabled(this.verticalScrollEnabled);
        this.webView.setBackgroundColor(Color.TRANSPARENT);
        return this.webView;
    }

    /**
     * Calls go straight to webView, so this must run before destroy.
     */
    public void addJavascriptObject(Object object, String namespace) {
        webView.addJavascriptObject(object, namespace);
    }

    /**
     * POST and GET are matched without regard to case, and an empty or null method counts as GET;
     * any other value matches no branch and sends no request.
     */
    public void reload() {
        final String method = this.httpMethod;
        if ("POST".equalsIgnoreCase(method)) {
            postUrl();
        } else if ("GET".equalsIgnoreCase(method)) {
            loadUrl();
        } else if (TextUtils.isEmpty(method)) {
            loadUrl();
        }
    }

    /**
     * Removes the WebView from its container before destroying it; the null assignment afterwards
     * lets retry and onPageFinished see that it is gone.
     */
    public void destroy() {
        if (destroyed.compareAndSet(false, true)) {
            try {
                if (this.webView != null) {
                    // webContainer is assigned in buildLayout, so it is present for any instance
                    // built through Builder.
                    if (this.webContainer != null) {
                        this.webContainer.removeView(this.webView);
                    }
                    this.webView.removeAllViews();
                    this.webView.destroy();
                    this.webView = null;
                }
            } catch (Exception e2) {
                // Exceptions during teardown are printed, and destroyed stays true, so destroy is
                // not attempted again.
                e2.printStackTrace();
            }
        }
    }

    /**
     * Runs once from the constructor; the fields it fills (buttonRow, the buttons, titleView,
     * webContainer) are used by the constructor and the public setters.
     */
    protected View buildLayout() {
        LinearLayout root = createContainer(activity);
        buttonRow = createButtonRow(activity);
        backButton = createBackButton(activity);
        closeButton = createCloseButton(activity);
        titleView = createTitleView(activity);
        View leftView = createSpacer(activity);
        View rightView = createSpacer(activity);
        // Builds progressBar, errorLayout, retryButton, errorText, the corner buttons and the
        // WebView as a side effect.
        webContainer = createWebContainer(activity);
        // Insertion order is the on-screen order: back, spacer, title, spacer, close.
        buttonRow.addView(backButton);
        buttonRow.addView(leftView);
        buttonRow.addView(titleView);
        buttonRow.addView(rightView);
        buttonRow.addView(closeButton);
        root.addView(buttonRow);
        root.addView(webContainer);
        return root;
    }

    /**
     * Returns the root built in the constructor; the caller attaches it to its own hierarchy.
     */
    public View getView() {
        return rootView;
    }

    /**
     * Fields left unset keep Java defaults: null strings, zero colours and radius, and false
     * flags, which hides the button row and the progress bar.
     */
    public static class Builder {
        private Activity activity;
        private String referer;
        private String url;
        private String httpMethod;
        private String extraData;
        private int strokeColor;
        private int fillColor;
        private int cornerRadius;
        private boolean progressEnabled;
        private boolean buttonsVisible;

        /**
         * The activity supplies the context for every view, owns the WebView and starts intents
         * for non-web links.
         */
        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public Builder setReferer(String referer) {
            this.referer = referer;
            return this;
        }

        public Builder setButtonsVisible(boolean visible) {
            this.buttonsVisible = visible;
            return this;
        }

        /**
         * Builds the whole view tree and WebView at once, so build must run on the UI thread.
         */
        public WebPageView build() {
            return new WebPageView(this);
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setProgressEnabled(boolean progressEnabled) {
            this.progressEnabled = progressEnabled;
            return this;
        }

        public Builder setExtraData(String extraData) {
            this.extraData = extraData;
            return this;
        }

        /**
         * Strings that ColorUtils cannot parse fall back to fully transparent, and the result is
         * stored as a packed colour int.
         */
        public Builder setStrokeColor(String strokeColor) {
            this.strokeColor = ColorUtils.parseColorOrDefault(strokeColor, Color.parseColor("#00000000"));
            return this;
        }

        public Builder setFillColor(String fillColor) {
            this.fillColor = ColorUtils.parseColorOrDefault(fillColor, Color.parseColor("#00000000"));
            return this;
        }
    }
}
