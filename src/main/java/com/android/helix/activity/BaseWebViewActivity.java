/*
 * Builds an Activity that shows one web page in a view tree made entirely in code: a gradient
 * toolbar with left and right icon buttons around a title, above a frame that stacks the WebView
 * under a progress bar, an error panel with a retry button, and two overlay buttons. onCreate
 * reads a WebContainerConfig from the launching intent, builds every view from it, and then starts
 * the first GET or POST load. One WebViewCallback serves both the page client and the chrome
 * client, so its loadFailed flag links the error, start and finish events that switch between the
 * WebView and the error panel. Subclasses supply the corner radius, the button actions and the
 * handling of configuration changes.
 */
package com.android.helix.activity;

import helix.sdk.web.callback.WebViewCallback;
import helix.sdk.web.support.HelixWebChromeClient;
import helix.sdk.web.support.HelixWebViewClient;
import helix.sdk.web.support.WebContainerConfig;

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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
 * 打开容器的基类
 */
public abstract class BaseWebViewActivity extends Activity {
    private final static String TAG = BaseWebViewActivity.class.getSimpleName();

    /**
     * Built in onCreate from the launching intent's parcelable and read by every create method, so
     * views can only be built after onCreate has filled it.
     */
    protected WebContainerConfig config;

    /**
     * Taken from the intent extra under the same key that launch writes; it is replaced by an
     * empty HashMapParcelable only when there is no intent.
     */
    protected HashMapParcelable extras;

    /**
     * Copied from config in onCreate. A non-empty value makes loadPage send it as a Referer
     * header; an empty one loads the URL with no extra headers.
     */
    private String referer = null;
    /**
     * Target of both the first GET and the first POST. reloadPage falls back to it through
     * loadInitialPage when the WebView reports no URL.
     */
    private String url = null;
    private String title = null;

    /**
     * Created in createContentView; onCreate shows or hides it according to
     * config.isTitleBarVisible().
     */
    private LinearLayout toolbar;
    private ImageView leftButton = null;
    private ImageView rightButton = null;
    /**
     * The overlay buttons sit over the page inside the web frame, start INVISIBLE, and share the
     * click handlers of the toolbar buttons.
     */
    private ImageView leftOverlayButton = null;
    private ImageView rightOverlayButton = null;

    private TextView titleView = null;
    /**
     * Stays null until createContentView runs createWebView; onDestroy detaches and destroys it.
     */
    protected HelixWebView webView = null;

    private ProgressBar progressBar;

    /**
     * Panel laid over the WebView in the same frame; the callback shows either this panel or the
     * WebView.
     */
    private RelativeLayout errorLayout = null;
    private TextView retryView = null;

    private HelixWebViewClient webViewClient;
    private HelixWebChromeClient webChromeClient;

    /**
     * Receives events from both HelixWebViewClient and HelixWebChromeClient, so page, progress and
     * error events all update the same views and the same loadFailed flag.
     */
    private WebViewCallback callback = new WebViewCallback() {

        // Set by an error and cleared when the next page starts. onPageFinished reads it so the
        // WebView stays hidden behind the error panel after a failed load.
        private boolean loadFailed = false;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url, String mimeType) {
            // Empty URLs fall through to false, so the WebView handles them itself.
            if (!TextUtils.isEmpty(url)) {
                String tmp = url.toLowerCase();
                if (!tmp.startsWith("http://")
                        && !tmp.startsWith("https://")
                        && !tmp.startsWith("helix://") // 自有协议
                ) {
                    // Any other scheme, for example tel: or market:, goes to the system as a
                    // browsable VIEW intent. The null component lets the system choose which app
                    // resolves it.
                    try {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        BaseWebViewActivity.this.startActivity(intent);
                    } catch (Exception ex) {
                        // 防止崩溃
                    }
                    // Returns true even when no app took the intent and the exception was
                    // swallowed, so the WebView never tries to load the foreign scheme itself.
                    return true;
                }
            }
            // false lets the WebView load http, https and helix URLs as usual.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each new load starts clean, so an error from an earlier attempt no longer keeps the
            // WebView hidden. This matters after the user taps retry.
            loadFailed = false;
            errorLayout.setVisibility(View.GONE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Skipped after an error, so the error panel stays in front even though finish events
            // still arrive for the failed load.
            if (webView != null && !loadFailed) {
                webView.setVisibility(View.VISIBLE); //after onPageFinished, webview will be set visible
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Does nothing when the bar is disabled in config; the bar then stays hidden because
            // onCreate sets it GONE.
            if (progressBar == null || !config.isProgressBarEnabled()) {
                return;
            }
            // For example, 40 shows the bar at 40 out of 100, 97 hides it, and a later 10 on a new
            // load shows it again at 10.
            if (newProgress >= 95) { //progress may never been 100
                progressBar.setVisibility(View.GONE); //when progress == 95, dismiss progress bar
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Logs every error, including the one that is ignored just below.
            Log.i(TAG, "onReceivedError: " + description + "(" + errorCode + ") url: " + failingUrl);
            if (errorCode == -10) { //加载资源被拦截产生的错误，不用处理
                return;
            }
            // 在网络错误的情况下，要隐藏页面，防止mainFrame/iframe都出错，均执行本函数逻辑出现的屏闪现象。
            loadFailed = true;
            //显示warning提示
            webView.setVisibility(View.INVISIBLE); //error layout will be overlap with webview, so just make webview cannot be seen
            // The WebView is made INVISIBLE rather than GONE, so it keeps its layout space and the
            // frame does not change size while the panel shows.
            errorLayout.setVisibility(View.VISIBLE);
        }
    };

    /**
     * 启动容器页面
     */
    public static void launch(Class<?> activityClass, int flags, Context context, HashMapParcelable config,
            HashMapParcelable extras) {
        // A null context makes launch do nothing. Any failure to start the activity is printed and
        // swallowed. The two extra keys must match the ones onCreate reads.
        if (context != null) {
            try {
                Intent intent = new Intent();
                intent.putExtra("intent_key_config", config);
                intent.putExtra("intent_key_extras", extras);
                // The flags are added to the new intent, for example FLAG_ACTIVITY_NEW_TASK when
                // the context is not an Activity.
                intent.addFlags(flags);
                intent.setClass(context, activityClass);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 带body的post请求
     */
    private void postWithBody() {
        // Sends config.getPostBody() as the request body, encoded with the platform default
        // charset by getBytes(). Unlike loadPage, a POST load carries no Referer header.
        String body = config.getPostBody();
        webView.postUrl(url, body.getBytes());
    }

    /**
     * Corner radius in dp. Any value above zero rounds the container and the toolbar's top corners
     * and selects a CircleWebView.
     */
    protected abstract int getRadius();

    /**
     * Called once from onCreate with the current configuration, after the content view is set, so
     * subclasses work with views that already exist.
     */
    protected abstract void onConfigChanged(Configuration newConfig);

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Called by both the toolbar's left button and the left overlay button; onRightClick is shared
     * the same way.
     */
    protected abstract void onLeftClick();

    protected abstract void onRightClick();

    /**
     * Must run after createContentView, because every button and retryView used here is created
     * there. The retry button reuses reloadPage.
     */
    protected void setListeners() {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftClick();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightClick();
            }
        });
        leftOverlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftClick();
            }
        });
        rightOverlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightClick();
            }
        });
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadPage();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Config must be read first, because the orientation, the toolbar visibility and every
        // view built below depend on it.
        Intent intent = getIntent();
        if (intent != null) {
            HashMapParcelable parcelable = intent.getParcelableExtra("intent_key_config");
            config = new WebContainerConfig(parcelable);
            extras = intent.getParcelableExtra("intent_key_extras");

            referer = config.getReferer();
            url = config.getUrl();
            title = config.getTitle();
        } else {
            referer = "";
            url = "";
            title = "";
            extras = new HashMapParcelable();
        }

        // The orientation comes from config and is requested before any view is created.
        setRequestedOrientation(config.getScreenOrientation());
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= 11) {
            // Keeps the activity open when a tap lands outside its window, as with dialog-style
            // themes. The call exists only from API 11.
            setFinishOnTouchOutside(false);
        }

        // Builds the views and stores toolbar, the buttons, progressBar, errorLayout and webView
        // in fields; the visibility calls below depend on that.
        View contentView = createContentView();

        if (config.isTitleBarVisible()) {
            toolbar.setVisibility(View.VISIBLE);
        } else {
            toolbar.setVisibility(View.GONE);
        }
        // The overlay buttons start hidden here as well as in createWebContainer. The progress bar
        // starts GONE at 0 until onProgressChanged shows it.
        leftOverlayButton.setVisibility(View.INVISIBLE);
        rightOverlayButton.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.GONE);
        progressBar.setProgress(0);

        setContentView(contentView);

        // Runs after setContentView, so the hook sees views already attached to the window.
        onConfigChanged(getResources().getConfiguration());

        setListeners();

        // The title is filled only now, with the config title, because createTitleView leaves it
        // empty.
        if (titleView != null) {
            titleView.setText(title);
        }

        // Loading starts last, once the WebView has its clients and the callback can reach every
        // view it changes.
        loadInitialPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests through OkHttpCallCanceler with the argument -1, the same call onPause
        // makes when the activity is finishing.
        OkHttpCallCanceler.getInstance().cancelRequest(-1);
        // The page's WebView goes with the container, so its renderer and clients are released.
        if (webView != null) {
            // The WebView is taken out of its parent before destroy(), so it is no longer in the
            // view tree when it is destroyed.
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
        // Cancels requests as soon as the activity is finishing, without waiting for onDestroy. A
        // pause for any other reason leaves them running.
        if (isFinishing()) {
            OkHttpCallCanceler.getInstance().cancelRequest(-1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void loadInitialPage() {
        // POST and GET match case-insensitively, and an empty method counts as GET. Any other
        // method, for example PUT, loads nothing.
        String method = config.getRequestMethod();
        if ("POST".equalsIgnoreCase(method)) {
            postWithBody();
        } else if ("GET".equalsIgnoreCase(method) || TextUtils.isEmpty(method)) {
            loadPage();
        }
    }

    /**
     * White vertical container that fills the width and wraps its height; it holds the toolbar
     * above the web frame.
     */
    private LinearLayout createContainer(Context context) {
        LinearLayout container = new LinearLayout(context);
        container.setLayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
        );
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(Color.parseColor("#ffffffff"));
        int radius = getRadius();
        if (radius > 0) {
            // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
            // bottom-left, so all four corners get the same radius converted from dp.
            drawable.setCornerRadii(new float[]{
                    DynamicResources.dip2px(this, radius),
                    DynamicResources.dip2px(this, radius),
                    DynamicResources.dip2px(this, radius),
                    DynamicResources.dip2px(this, radius),
                    DynamicResources.dip2px(this, radius),
                    DynamicResources.dip2px(this, radius),
                    DynamicResources.dip2px(this, radius),
                    DynamicResources.dip2px(this, radius)
            });
        }
        // setBackground exists only from API 16; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            container.setBackground(drawable);
        } else {
            container.setBackgroundDrawable(drawable);
        }
        return container;
    }

    /**
     * Toolbar children run left button, spacer, title, spacer, right button. The two equal-weight
     * spacers share the free width, which centres the title between the buttons.
     */
    protected View createContentView() {
        LinearLayout container = createContainer(this);
        toolbar = createToolbar(this);
        leftButton = createLeftButton(this);
        rightButton = createRightButton(this);
        titleView = createTitleView(this);

        View middleSpacer = createSpacer(this);
        View spacer = createSpacer(this);

        FrameLayout webContainer = createWebContainer(this);

        toolbar.addView(leftButton);
        toolbar.addView(middleSpacer);
        toolbar.addView(titleView);
        toolbar.addView(spacer);
        toolbar.addView(rightButton);

        container.addView(toolbar);
        container.addView(webContainer);
        return container;
    }

    /**
     * The toolbar is 40 dp tall and spans the width. Its background is a three-colour linear
     * gradient taken from config, and each colour has the same default.
     */
    private LinearLayout createToolbar(Context context) {
        LinearLayout toolbar = new LinearLayout(context);
        toolbar.setLayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        DynamicResources.dip2px(context, 40))
        );
        toolbar.setOrientation(LinearLayout.HORIZONTAL);

        GradientDrawable.Orientation orientation = config.getTitleBarGradientOrientation(0);
        int[] colors = new int[]{
                Color.parseColor(config.getTitleBarStartColor("#FFCCCCCC")),
                Color.parseColor(config.getTitleBarCenterColor("#FFCCCCCC")),
                Color.parseColor(config.getTitleBarEndColor("#FFCCCCCC")),
        };
        GradientDrawable drawable = new GradientDrawable(orientation, colors);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // The x position of the gradient centre comes from config with a default of 0.6; y is
        // fixed at 0.
        drawable.setGradientCenter(config.getTitleBarGradientCenterX(0.6f), 0.0f);
        int radius = getRadius();
        if (radius > 0) {
            // Only the first four values, the top-left and top-right pairs, use the radius, so the
            // bottom corners stay square where the toolbar meets the web frame. For example,
            // radius 8 rounds the two top corners by dip2px(8).
            drawable.setCornerRadii(new float[]{
                    DynamicResources.dip2px(this, radius),
                    DynamicResources.dip2px(this, radius),
                    DynamicResources.dip2px(this, radius),
                    DynamicResources.dip2px(this, radius),
                    DynamicResources.dip2px(this, 0),
                    DynamicResources.dip2px(this, 0),
                    DynamicResources.dip2px(this, 0),
                    DynamicResources.dip2px(this, 0)
            });
        }
        if (Build.VERSION.SDK_INT >= 16) {
            toolbar.setBackground(drawable);
        } else {
            toolbar.setBackgroundDrawable(drawable);
        }
        return toolbar;
    }

    /**
     * A 32 dp square button with a 6 dp left margin. Its image switches between the pressed and
     * normal colours through a StateListDrawable painted by RoundedShapeDrawable.drawLeftIcon.
     */
    private ImageView createLeftButton(final Context context) {
        StateListDrawable drawable = new StateListDrawable();
        final int strokeWidth = DynamicResources.dip2px(context, 2);
        final String normalColor = config.getLeftButtonNormalColor("#FFFFFFFF");
        final String pressedColor = config.getLeftButtonPressedColor("#FF007EA8");
        // The pressed state is added before the empty state set because a StateListDrawable uses
        // the first entry that matches. The empty set matches every state and would otherwise
        // always win.
        drawable.addState(new int[]{
                        android.R.attr.state_pressed},
                new RoundedShapeDrawable(
                        new RoundedShapeDrawable.ShapePainter() {
                            @Override
                            public void draw(Canvas canvas, RectF boundary, Paint paint) {
                                RoundedShapeDrawable.drawLeftIcon(canvas, boundary, paint, strokeWidth, pressedColor);
                            }
                        }
                )
        );
        drawable.addState(new int[]{},
                new RoundedShapeDrawable(
                        new RoundedShapeDrawable.ShapePainter() {
                            @Override
                            public void draw(Canvas canvas, RectF boundary, Paint paint) {
                                RoundedShapeDrawable.drawLeftIcon(canvas, boundary, paint, strokeWidth, normalColor);
                            }
                        }
                )
        );
        final ImageView btn = new ImageView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                DynamicResources.dip2px(context, 32),
                DynamicResources.dip2px(context, 32));
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = DynamicResources.dip2px(context, 6);
        btn.setLayoutParams(params);
        btn.setScaleType(ImageView.ScaleType.CENTER);
        btn.setImageDrawable(drawable);
        btn.setClickable(true);
        return btn;
    }

    /**
     * Mirrors createLeftButton, using drawRightIcon, the right-button colours and a right margin.
     */
    private ImageView createRightButton(final Context context) {
        StateListDrawable drawable = new StateListDrawable();
        final int strokeWidth = DynamicResources.dip2px(context, 2);
        final String normalColor = config.getRightButtonNormalColor("#FFFFFFFF");
        final String pressedColor = config.getRightButtonPressedColor("#FF007EA8");
        drawable.addState(new int[]{
                        android.R.attr.state_pressed},
                new RoundedShapeDrawable(
                        new RoundedShapeDrawable.ShapePainter() {
                            @Override
                            public void draw(Canvas canvas, RectF boundary, Paint paint) {
                                RoundedShapeDrawable.drawRightIcon(canvas, boundary, paint, strokeWidth, pressedColor);
                            }
                        }
                )
        );
        drawable.addState(new int[]{},
                new RoundedShapeDrawable(
                        new RoundedShapeDrawable.ShapePainter() {
                            @Override
                            public void draw(Canvas canvas, RectF boundary, Paint paint) {
                                RoundedShapeDrawable.drawRightIcon(canvas, boundary, paint, strokeWidth, normalColor);
                            }
                        }
                )
        );
        final ImageView btn = new ImageView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                DynamicResources.dip2px(context, 32),
                DynamicResources.dip2px(context, 32));
        params.gravity = Gravity.CENTER_VERTICAL;
        params.rightMargin = DynamicResources.dip2px(context, 6);
        btn.setLayoutParams(params);
        btn.setScaleType(ImageView.ScaleType.CENTER);
        btn.setImageDrawable(drawable);
        btn.setClickable(true);
        return btn;
    }

    /**
     * The title size comes from config in pixels, default 48, and px2sp converts it because
     * setTextSize(float) takes sp.
     */
    private TextView createTitleView(Context context) {
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(params);
        textView.setTextColor(Color.parseColor(config.getTitleTextColor("#FFFFFF")));

        textView.setTextSize(DynamicResources.px2sp(context, config.getTitleTextSize(48)));
        textView.setText("");
        return textView;
    }

    /**
     * Zero width with weight 1 gives each spacer an equal share of the toolbar's leftover width;
     * for example, 100 px left over gives each spacer 50 px.
     */
    private View createSpacer(Context context) {
        View spacer = new View(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 1);
        params.weight = 1.0f;
        spacer.setLayoutParams(params);
        return spacer;
    }

    /**
     * The bar colour comes from config, Color.WHITE is passed as the second colour, and the height
     * defaults to 4 dp. Max 100 matches the 0 to 100 progress that onProgressChanged passes on.
     */
    private ProgressBar createProgressBar(Context context) {
        String progressbarColor = config.getProgressBarColor("#FFB0F1FF");
        int progressbarHeight = config.getProgressBarHeight(DynamicResources.dip2px(context, 4));
        ProgressBar progressBar = LoadingProgressBars
                .create(context,
                        Color.parseColor(progressbarColor),
                        Color.WHITE,
                        progressbarHeight);
        progressBar.setMinimumHeight(DynamicResources.dip2px(context, 1));
        progressBar.setIndeterminate(false);
        progressBar.setMax(100);
        return progressBar;
    }

    /**
     * Full-size panel for the web frame, with a vertically centred column that holds the warning
     * text and a retry button with an icon.
     */
    private RelativeLayout createErrorView(Context context) {
        RelativeLayout errorLayout = new RelativeLayout(context);
        // FrameLayout params are used because the panel is added to the FrameLayout built in
        // createWebContainer.
        errorLayout.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout warningContainer = new LinearLayout(context);
        RelativeLayout.LayoutParams wcParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        wcParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        warningContainer.setLayoutParams(wcParams);
        warningContainer.setOrientation(LinearLayout.VERTICAL);
        errorLayout.addView(warningContainer);

        //提示文字
        TextView warningView = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        warningView.setLayoutParams(params);
        warningView.setGravity(Gravity.CENTER);
        warningView.setTextSize(DynamicResources.px2sp(context, config.getWarningTextSize(54)));
        warningView.setTextColor(Color.parseColor(config.getWarningTextColor("#ff525252")));
        warningView.setText("网络连接失败，请检查后重试");
        warningContainer.addView(warningView);

        //按钮背景
        StateListDrawable bgDrawable = new StateListDrawable();
        // The normal and pressed backgrounds both round every corner by 5 dp and differ only in
        // the fill colour taken from config.
        final GradientDrawable normalBg = new GradientDrawable(); // 正常态
        normalBg.setColor(Color.parseColor(config.getRetryNormalBackgroundColor("#ff43cb94"))); //填充色
        normalBg.setCornerRadii(
                new float[]{
                        DynamicResources.dip2px(this, 5), DynamicResources.dip2px(this, 5), //左上角的圆角半径
                        DynamicResources.dip2px(this, 5), DynamicResources.dip2px(this, 5), //右上角的圆角半径
                        DynamicResources.dip2px(this, 5), DynamicResources.dip2px(this, 5), //右下角的圆角半径
                        DynamicResources.dip2px(this, 5), DynamicResources.dip2px(this, 5)  //左下角的圆角半径
                }
        );

        final GradientDrawable pressedBg = new GradientDrawable(); // 按压态
        pressedBg.setColor(Color.parseColor(config.getRetryPressedBackgroundColor("#ff43cb94"))); //填充色
        pressedBg.setCornerRadii(
                new float[]{
                        DynamicResources.dip2px(this, 5), DynamicResources.dip2px(this, 5), //左上角的圆角半径
                        DynamicResources.dip2px(this, 5), DynamicResources.dip2px(this, 5), //右上角的圆角半径
                        DynamicResources.dip2px(this, 5), DynamicResources.dip2px(this, 5), //右下角的圆角半径
                        DynamicResources.dip2px(this, 5), DynamicResources.dip2px(this, 5)  //左下角的圆角半径
                }
        );
        // Pressed comes first, for the same first-match reason as the button icons; the text
        // ColorStateList below lists its states in the same order.
        bgDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedBg);
        bgDrawable.addState(new int[] {}, normalBg);

        //按钮文字
        ColorStateList colorStateList = new ColorStateList(
                new int[][] {
                        new int[] {android.R.attr.state_pressed},
                        new int[] {}
                },
                new int[] {
                        Color.parseColor(config.getRetryPressedTextColor("#ff007ea8")),
                        Color.parseColor(config.getRetryNormalTextColor("#ffffffff"))
                }
        );

        // 按钮图标
        final int strokeWidth = DynamicResources.dip2px(context, 3);
        final String normalColor = config.getRetryNormalIconColor("#FFFFFFFF");
        final String pressedColor = config.getRetryPressedIconColor("#FF007EA8");
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[] {
                        android.R.attr.state_pressed},
                new RoundedShapeDrawable(
                        new RoundedShapeDrawable.ShapePainter() {
                            @Override
                            public void draw(Canvas canvas, RectF boundary, Paint paint) {
                                RoundedShapeDrawable.drawRetryIcon(canvas, boundary, paint, strokeWidth, pressedColor);
                            }
                        }
                )
        );
        drawable.addState(new int[] {},
                new RoundedShapeDrawable(
                        new RoundedShapeDrawable.ShapePainter() {
                            @Override
                            public void draw(Canvas canvas, RectF boundary, Paint paint) {
                                RoundedShapeDrawable.drawRetryIcon(canvas, boundary, paint, strokeWidth, normalColor);
                            }
                        }
                )
        );

        //重试按钮样式
        retryView = new TextView(context);
        // The retry button is 32 dp tall, sits 30 dp below the warning, and has 16 dp side padding
        // and 8 dp between icon and text.
        LinearLayout.LayoutParams retryViewParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                DynamicResources.dip2px(context, 32));
        retryViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        retryViewParams.topMargin = DynamicResources.dip2px(context, 30);
        retryView.setLayoutParams(retryViewParams);

        retryView.setPadding(
                DynamicResources.dip2px(context, 16),
                0,
                DynamicResources.dip2px(context, 16),
                0
        );
        retryView.setCompoundDrawablePadding(DynamicResources.dip2px(context, 8));
        // setCompoundDrawables draws a drawable with the bounds it already has, so the icon is
        // given an 18 dp square here. Without bounds it would not show.
        drawable.setBounds(0, 0, DynamicResources.dip2px(context, 18), DynamicResources.dip2px(context, 18));
        retryView.setCompoundDrawables(drawable, null, null, null);
        retryView.setGravity(Gravity.CENTER);
        retryView.setTextColor(colorStateList);

        retryView.setSingleLine(true);
        // A fixed size of 48 px converted to sp, not read from config.
        retryView.setTextSize(DynamicResources.px2sp(context, 48));
        retryView.setText("点击重试");

        if (Build.VERSION.SDK_INT >= 16) {
            retryView.setBackground(bgDrawable);
        } else {
            retryView.setBackgroundDrawable(bgDrawable);
        }
        retryView.setClickable(true);
        warningContainer.addView(retryView);
        return errorLayout;
    }

    /**
     * 重新加载页面链接
     */
    private void reloadPage() {
        // Does nothing before the WebView exists.
        if (webView != null) {
            // When the WebView reports neither a current nor an original URL, the configured GET
            // or POST load runs again, so a POST body is sent again. Otherwise the current page
            // reloads.
            if (TextUtils.isEmpty(webView.getUrl()) && TextUtils.isEmpty(webView.getOriginalUrl())) {
                loadInitialPage();
            } else {
                webView.reload();
            }
        }
    }

    /**
     * A frame at least 210 dp tall that fills its parent. It gets the progress bar, the error
     * panel and both overlays first, then the WebView.
     */
    private FrameLayout createWebContainer(Context context) {
        FrameLayout webContainer = new FrameLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webContainer.setMinimumHeight(DynamicResources.dip2px(context, 210));
        webContainer.setLayoutParams(params);
        progressBar = createProgressBar(context);
        webContainer.addView(progressBar);

        // 错误提示
        errorLayout = createErrorView(context);
        errorLayout.setVisibility(View.GONE); // 默认隐藏
        webContainer.addView(errorLayout);

        StateListDrawable drawable = new StateListDrawable();
        final int strokeWidth = DynamicResources.dip2px(context, 2);
        final String normalColor = config.getLeftOverlayNormalColor("#FFFF0000");
        final String pressedColor = config.getLeftOverlayPressedColor("#FF007EA8");
        drawable.addState(new int[] {
                        android.R.attr.state_pressed},
                new RoundedShapeDrawable(
                        new RoundedShapeDrawable.ShapePainter() {
                            @Override
                            public void draw(Canvas canvas, RectF boundary, Paint paint) {
                                RoundedShapeDrawable.drawLeftIcon(canvas, boundary, paint, strokeWidth, pressedColor);
                            }
                        }
                )
        );
        drawable.addState(new int[] {},
                new RoundedShapeDrawable(
                        new RoundedShapeDrawable.ShapePainter() {
                            @Override
                            public void draw(Canvas canvas, RectF boundary, Paint paint) {
                                RoundedShapeDrawable.drawLeftIcon(canvas, boundary, paint, strokeWidth, normalColor);
                            }
                        }
                )
        );
        // Pinned to the frame's left edge, with its top margin taken from config in raw pixels; it
        // starts hidden.
        leftOverlayButton = new ImageView(context);
        FrameLayout.LayoutParams props = new FrameLayout.LayoutParams(
                DynamicResources.dip2px(context, 32),
                DynamicResources.dip2px(context, 32));
        props.gravity = Gravity.LEFT;
        props.topMargin = config.getLeftOverlayTopMargin(0);
        leftOverlayButton.setLayoutParams(props);
        leftOverlayButton.setScaleType(ImageView.ScaleType.CENTER);
        leftOverlayButton.setImageDrawable(drawable);
        leftOverlayButton.setVisibility(View.INVISIBLE);
        leftOverlayButton.setClickable(true);
        webContainer.addView(leftOverlayButton);

        StateListDrawable rOrdrawable = new StateListDrawable();
        final int strokeWidth1 = DynamicResources.dip2px(context, 2);
        // Unlike the other colours, the right overlay colours are read without a default.
        final String normalColor1 = config.getRightOverlayNormalColor();
        final String pressedColor1 = config.getRightOverlayPressedColor();
        rOrdrawable.addState(new int[]{
                        android.R.attr.state_pressed},
                new RoundedShapeDrawable(
                        new RoundedShapeDrawable.ShapePainter() {
                            @Override
                            public void draw(Canvas canvas, RectF boundary, Paint paint) {
                                RoundedShapeDrawable.drawRightIcon(canvas, boundary, paint, strokeWidth1, pressedColor1);
                            }
                        }
                )
        );
        rOrdrawable.addState(new int[]{},
                new RoundedShapeDrawable(
                        new RoundedShapeDrawable.ShapePainter() {
                            @Override
                            public void draw(Canvas canvas, RectF boundary, Paint paint) {
                                RoundedShapeDrawable.drawRightIcon(canvas, boundary, paint, strokeWidth1, normalColor1);
                            }
                        }
                )
        );
        rightOverlayButton = new ImageView(context);
        FrameLayout.LayoutParams props1 = new FrameLayout.LayoutParams(
                DynamicResources.dip2px(context, 32),
                DynamicResources.dip2px(context, 32));
        props1.gravity = Gravity.RIGHT;
        props1.topMargin = config.getRightOverlayTopMargin(0);
        rightOverlayButton.setLayoutParams(props1);
        rightOverlayButton.setScaleType(ImageView.ScaleType.CENTER);
        rightOverlayButton.setImageDrawable(rOrdrawable);
        rightOverlayButton.setVisibility(View.INVISIBLE);
        rightOverlayButton.setClickable(true);
        webContainer.addView(rightOverlayButton);
        // createWebView stores the view in the webView field, so its return value is not needed
        // here.
        createWebView(context);
        FrameLayout.LayoutParams webParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Index 0 puts the WebView at the bottom of the frame's drawing order, so the progress
        // bar, error panel and overlays added earlier draw on top of it.
        webContainer.addView(webView, 0, webParams);
        return webContainer;
    }

    /**
     * GET load. The URL loads with no extra headers when referer is empty, and otherwise with one
     * Referer header.
     */
    private void loadPage() {
        //get 只允许带header中的referer
        if (TextUtils.isEmpty(referer)) {
            webView.loadUrl(url);
        } else {
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Referer", referer);
            webView.loadUrl(url, headers);
        }
    }

    private HelixWebView createWebView(Context context) {
        // The WebView is created only once. A positive radius selects a CircleWebView with the
        // radius converted from dp; otherwise a plain HelixWebView is used.
        if (webView == null) {
            int radius = getRadius();
            if (radius > 0) {
                CircleWebView cv = new CircleWebView(context);
                cv.setRadius(DynamicResources.dip2px(context, radius));
                webView = cv;
            } else {
                webView = new HelixWebView(context);
            }

            webView.setOwnerActivity(this);
        }
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = webView.getSettings();
        // Caching is switched off only when config reports 255; any other value leaves the
        // WebView's default cache mode.
        if (config.getCacheMode() == 255) {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); //不使用缓存
        }
        // From Lollipop, third-party cookies are accepted for this WebView, and mixed content is
        // never allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //允许第三方cookie
            CookieManager manager = CookieManager.getInstance();
            manager.setAcceptThirdPartyCookies(webView, true);
            //不允许https页面加载http内容
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webSettings.setSupportZoom(false); //禁掉缩放功能
        // Wide viewport with overview mode lays pages out at their viewport width and zooms out to
        // fit, while user zoom stays disabled.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setBlockNetworkImage(false);
        webSettings.setLoadsImagesAutomatically(true); // 默认支持图片加载
        // Both clients get the same callback, which is how page events, progress and errors reach
        // the shared loadFailed flag and the views.
        webViewClient = new HelixWebViewClient(webView);
        webViewClient.setCallback(callback);
        webChromeClient = new HelixWebChromeClient();
        webChromeClient.setCallback(callback);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //允许第三方cookie
            CookieManager manager = CookieManager.getInstance();
            manager.setAcceptThirdPartyCookies(webView, true);
            //不允许https页面加载http内容
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // Consumes every long press, so no further long-click handling runs for the page.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // The back key goes back in the page history while there is any. When none is left, the
        // key is not consumed and the activity handles it.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });
        return webView;
    }

}
