/*
 * Shows a helix web page in a popup window that covers only part of the screen and sits centred
 * over the activity beneath. startActivity packs the URL and title into a config map and hands it
 * to the inherited launch. The base class then calls the click hooks, the corner radius and
 * applyConfiguration. The left button walks back through the page history before it closes the
 * popup.
 */
package com.android.helix.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;

import com.android.helix.core.ConfigHelper;
import com.cyvenor.fusion.common.HashMapParcelable;

/**
 * The helix web popup: a page with a title bar in a rounded window centred over the game, scaled
 * to a share of the screen. Left goes back in the page history (or closes at its start), right
 * closes.
 */
public class ScaleActivity extends BaseActivity {

    /**
     * Opens url in the popup with the given title.
     */
    public static void startActivity(Activity activity, String title, String url) {
        HashMapParcelable config = new HashMapParcelable();
        config.append(ConfigHelper.KEY_URL, url);
        config.append(ConfigHelper.KEY_TITLE, title);
        launch(ScaleActivity.class, 0, activity, config, new HashMapParcelable());
    }

    @Override
    protected void onLeftClick() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onRightClick() {
        finish();
    }

    @Override
    protected int getCornerRadius() {
        return 8;
    }

    @Override
    protected void applyConfiguration(Configuration configuration) {
        // Landscape: 70% of the width and 90% of the height; portrait: 90% and 70%.
        boolean landscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Window window = getWindow();
        // The cast truncates: a 1080x2340 portrait screen gives a 972x1638 window, and the same
        // screen in landscape (2340x1080) gives 1638x972.
        window.setLayout((int) (metrics.widthPixels * (landscape ? 0.7f : 0.9f)),
                (int) (metrics.heightPixels * (landscape ? 0.9f : 0.7f)));
        window.setGravity(Gravity.CENTER);
    }
}
