/*
 * Shows one web page whose URL arrives in the launching intent, under a title bar whose title
 * follows the page and whose buttons step back or close. start packs the URL and a hide-navigation
 * flag into the intent. onCreate reads that flag, sets window flags, inflates the layout, finds
 * the views by resource name, configures the WebView and loads the URL, in that order. The
 * hideNavigation and focused fields are shared by onResume and onWindowFocusChanged to hide the
 * virtual buttons again. Links that are not http or https are handed to other apps through
 * ACTION_VIEW.
 */
package com.cyvenor.fusion.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvenor.fusion.common.VirtualButtonUtil;
import com.cyvenor.fusion.privacy.widget.TitleBar;
import com.cyvenor.fusion.utils.ResourceHelper;

import java.util.HashMap;

/**
 * 内置一个网页
 */
public class WebActivity extends Activity {

    private static final String TAG = WebActivity.class.getSimpleName();


    /**
     * 启动本页面
     *
     * @param context     上下文
     * @param url         网址
     * @param hideNavigation 是否隐藏导航栏
     * @param requestCode 发起结果
     * @return 是否已启动
     */
    public static boolean start(Context context, String url, final boolean hideNavigation, int requestCode) {
        // Returns false only when context is null or url is null or empty; otherwise the activity
        // is launched and true is returned.
        boolean success = false;
        if (context != null && !TextUtils.isEmpty(url)) {
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("extra_url", url);
            intent.putExtra("hide_navigation", hideNavigation);
            // A result is requested only for a non-negative requestCode from an Activity context;
            // requestCode -1, or an application context, falls back to a plain startActivity.
            if (requestCode >= 0 && context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);

            } else {
                context.startActivity(intent);
            }
            success = true;
        }

        return success;
    }


    /**
     * WebView
     */
    private WebView webView;

    private TitleBar titleBar;
    /**
     * Updated by onWindowFocusChanged; updateVirtualButtons hides the buttons only while this is
     * true and hideNavigation is set.
     */
    private boolean focused;
    private boolean hideNavigation;


    private void updateVirtualButtons() {
        if(focused) {
            if(hideNavigation) {
                VirtualButtonUtil.hide(WebActivity.this);
            }
        }
    }

    /**
     * 获取界面中的控件
     * @param viewIdName 控件id
     * @param <T>  类型
     * @return 控件
     */
    protected <T extends View> T findView(String viewIdName) {
        // Builds the lookup key by prefixing the name, so "fusion_title_bar" becomes
        // "R.id.fusion_title_bar"; the result is cast to whatever T the caller expects.
        return findViewById(ResourceHelper.getIdentifier(this, "R.id." + viewIdName));
    }

    protected void setupWindowFlags() {

        // hideNavigation defaults to false when there is no intent or the extra is missing; this
        // must run before onResume and the focus callback, which read the field.
        Intent intent = getIntent();
        if (intent != null) {
            hideNavigation = intent.getBooleanExtra("hide_navigation", false);
        }

        if(hideNavigation) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                // From API 28, lets the content extend into a display cutout on the short edges of
                // the screen.
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(layoutParams);
            }
            VirtualButtonUtil.hide(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Integer.MIN_VALUE is 0x80000000 as an ARGB int.
                getWindow().setNavigationBarColor(Integer.MIN_VALUE);
            }
        }
    }

    /**
     * Empty hook that subclasses can override; onCreate calls it before the layout is set, and
     * only when an intent exists.
     */
    protected void handleIntent(@NonNull Intent intent, @Nullable Bundle savedInstanceState) {

    }

    protected void initViews(@Nullable Bundle savedInstanceState) {
        titleBar = findView("fusion_title_bar");
        titleBar.setOnComponentClickListener(new TitleBar.ComponentClickListener() {
            @Override
            public void onComponentClick(int kind) {
                // Back goes through the web history first; close closes the page outright.
                switch (kind) {
                    case TitleBar.ComponentClickListener.KIND_BACK :
                        onBackPressed();
                        break;
                    case TitleBar.ComponentClickListener.KIND_CLOSE :
                        finish();
                        break;
                }
            }
        });

        webView = findView("fusion_web_view");
        //Android webView 透明背景设置方式
        webView.setBackgroundColor(Color.TRANSPARENT);
        Drawable background = webView.getBackground();
        if (background != null) {
            background.setAlpha(0);
        }

        // Both clients are installed before configureWebView and before any URL is loaded, so the
        // first page's title and links already go through them.
        WebChromeClient webChromeClient = new PrivacyChromeClient();
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(new PrivacyWebViewClient());

        configureWebView(webView);

    }

    protected void destroyWebView(WebView webView) {
        if (null != webView) {
            try {
                // Turns off JavaScript and stops loading before the view is detached from its
                // parent and destroyed. Any exception is printed and swallowed, so teardown never
                // crashes onDestroy.
                webView.getSettings().setJavaScriptEnabled(false);
                webView.clearView();
                webView.removeAllViews();
                webView.stopLoading();
                webView.clearHistory();
                webView.clearFormData();
                webView.clearSslPreferences();
                ViewParent parent = webView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(webView);
                }
                webView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * savedInstanceState is not used, so a recreated activity loads extra_url again from the
     * start.
     */
    protected void loadUrlFromIntent(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent == null) {
            finish();

        } else {
            String url = intent.getStringExtra("extra_url");
            webView.loadUrl(url);
        }

    }

    /**
     * 设置WebView跟进需要定制
     * @param webView
     */
    protected void configureWebView(WebView webView) {
        if (null != webView) {
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);

            WebSettings settings = webView.getSettings();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                settings.setMediaPlaybackRequiresUserGesture(false);
            }

            // Fixes text zoom at 100 percent.
            settings.setTextZoom(100);

            //设置 缓存模式
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            //开启 DOM storage API 功能
            settings.setDomStorageEnabled(true);
            //开启 Application Caches 功能
            settings.setAppCacheEnabled(true);
            // 10485760 bytes is 10 × 1024 × 1024, a 10 MiB cap for the application cache.
            settings.setAppCacheMaxSize(10485760L);
            settings.setDefaultTextEncodingName("utf-8");
            settings.setJavaScriptEnabled(true);
            //是否支持通过JS打开新的窗口
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            //设置是否支持缩放
            settings.setSupportZoom(true);
            //启动database storage API
            settings.setDatabaseEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first; only when there is nothing to go back to does
        // the activity take its default back action.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private class PrivacyChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Guarded because the title callback can run while titleBar is still unset.
            if (titleBar != null) {
                titleBar.setTitle(title);
            }
        }
    }

    private class PrivacyWebViewClient extends WebViewClient {

        private void loadUrl(WebView view, String url) {
            // Passes an empty header map, so no extra request headers are sent.
            view.loadUrl(url, new HashMap<String, String>());
        }

        private void openExternalUrl(String url) throws RuntimeException {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            // When no activity can handle the URI, nothing happens and the link is dropped
            // quietly; only an exception thrown during the launch leads to the WebView fallback in
            // shouldOverrideUrlLoading.
            if (canResolveIntent(WebActivity.this, intent)) {
                WebActivity.this.startActivity(intent);
            }
        }

        public boolean canResolveIntent(Context context, Intent intent) {
            // MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, which is
            // what startActivity with an implicit intent needs.
            return context.getPackageManager().
                    queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean handled = true;
            // A null URL returns false, leaving the load to the WebView itself.
            if (url == null) {
                return false;
            }
            // A scheme such as "mailto:" goes to another app, and the page is loaded in this view
            // if the launch throws. http and https URLs are loaded here through loadUrl. Any
            // non-null URL returns true, because this method has already dealt with it.
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                try {
                    openExternalUrl(url);
                } catch (Exception e) {
                    e.printStackTrace();
                    loadUrl(view, url);
                }
            } else {
                loadUrl(view, url);
            }
            return handled;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            handleIntent(getIntent(), savedInstanceState);
        }

        // The layout is found by name through ResourceHelper and its id logged; setupWindowFlags
        // runs before setContentView, and loadUrlFromIntent runs last because it needs the webView
        // that initViews assigns.
        int layoutId = ResourceHelper.getIdentifier(this, "R.layout.fusion_privacy_web_activity");
        Log.i(TAG, "layoutId : " + layoutId);

        setupWindowFlags();
        setContentView(layoutId);
        initViews(savedInstanceState);

        loadUrlFromIntent(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears the WebView down after the base class has handled destruction.
        destroyWebView(webView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This call ignores focus; updateVirtualButtons then hides the buttons a second time only
        // if the window already has focus.
        if(hideNavigation) {
            VirtualButtonUtil.hide(this);
        }
        updateVirtualButtons();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus, for example after a dialog or the system UI closes, hides the buttons
        // again when hideNavigation is set.
        focused = hasFocus;
        updateVirtualButtons();
    }
}
