/*
 * Compound title bar that inflates its layout by resource name and reports taps on its back and
 * close buttons to one registered listener as integer kinds. The caller sets the listener and
 * title after construction.
 */
package com.cyvenor.fusion.privacy.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvenor.fusion.common.DynamicResources;

public class TitleBar extends LinearLayout {
    private View backButton;
    private View closeButton;
    private TextView titleView;
    /**
     * Holds a single listener. Taps made before one is set, or after it is set to null, are
     * ignored.
     */
    private ComponentClickListener listener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must contain views under these exact names. The click wiring below
        // dereferences the back and close views without a null check.
        inflate(context, DynamicResources.layout(context, "fusion_privacy_title_bar"), this);
        titleView = findViewById(DynamicResources.id(context, "tv_titleBar_title"));
        closeButton = findViewById(DynamicResources.id(context, "fl_titleBar_close"));
        backButton = findViewById(DynamicResources.id(context, "fl_titleBar_back"));

        // The listener field is read at tap time, so a listener set after construction still
        // receives the taps.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onComponentClick(ComponentClickListener.KIND_BACK);
                }
            }
        });

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onComponentClick(ComponentClickListener.KIND_CLOSE);
                }
            }
        });
    }

    public void setOnComponentClickListener(ComponentClickListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing when the inflated layout had no title view.
     */
    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Called with KIND_BACK or KIND_CLOSE, depending on which button was tapped.
     */
    public interface ComponentClickListener {
        int KIND_BACK = 1;
        int KIND_CLOSE = 2;

        void onComponentClick(int kind);
    }

}
