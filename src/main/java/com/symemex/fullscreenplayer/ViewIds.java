/*
 * Exposes the resource ids of the skip button and the video surface view.
 */
package com.symemex.fullscreenplayer;

public final class ViewIds {
    public static final int skipButton = R.id.skip_button;
    public static final int videoView   = R.id.videoview;
}
