/*
 * Exposes the layout resource id that the full-screen activity sets as its content.
 */
package com.symemex.fullscreenplayer;

public final class LayoutIds {
    public static final int fullscreenLayout = R.layout.activity_landscape;
}
