/*
 * Builds a horizontal progress bar drawn with two plain colour layers instead of the theme's, laid
 * out full width at the top of a FrameLayout.
 */
package com.android.helix.widget;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Makes the thin horizontal loading bar shown at the top of the helix web pages.
 */
public final class LoadingProgressBars {

    private LoadingProgressBars() {
    }

    /**
     * @param progressColor   colour of the loaded part
     * @param backgroundColor colour of the rest of the bar
     * @param height          bar height in pixels
     */
    public static ProgressBar create(Context context, int progressColor, int backgroundColor, int height) {
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // A ClipDrawable shows only the share given by its level, which ProgressBar sets from the
        // progress, growing from the left; 30 of 100 shows the left 30%.
        ClipDrawable progress = new ClipDrawable(new ColorDrawable(progressColor), Gravity.LEFT,
                ClipDrawable.HORIZONTAL);
        LayerDrawable layers = new LayerDrawable(new Drawable[] {
                new ColorDrawable(backgroundColor), progress });
        // ProgressBar finds its layers by these ids; without them the colours wouldn't follow the
        // progress.
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.progress);
        progressBar.setProgressDrawable(layers);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height);
        lp.gravity = Gravity.TOP;
        progressBar.setLayoutParams(lp);
        return progressBar;
    }
}
