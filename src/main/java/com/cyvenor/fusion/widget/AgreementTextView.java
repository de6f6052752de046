/*
 * Shows HTML agreement text whose links call a listener instead of opening their URLs, and ignores
 * the back key. setAgreementText parses the HTML, swaps every URLSpan for a ClickableSpan that
 * hands the span's URL to the listener, and installs LinkMovementMethod so taps reach those spans.
 */
package com.cyvenor.fusion.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class AgreementTextView extends TextView {
    /**
     * Read when a link is tapped, so the most recently set listener is the one called.
     */
    private LinkClickListener linkListener;

    public AgreementTextView(Context context) {
        super(context);
    }

    public AgreementTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AgreementTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Copies the parsed text so spans can be added. Every URLSpan gives way to a ClickableSpan with
     * the same range and flags: LinkMovementMethod clicks only the first span at a tap, which would
     * be the URLSpan (an outside browser) instead of the listener.
     */
    private CharSequence linkify(Spanned text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        URLSpan[] urlSpans = builder.getSpans(0, text.length(), URLSpan.class);
        for (URLSpan span : urlSpans) {
            applyClickableSpan(builder, span);
            builder.removeSpan(span);
        }
        return builder;
    }

    /**
     * Start, end and flags are read from the URLSpan before linkify removes it; once a span is
     * removed, getSpanStart returns -1.
     */
    private void applyClickableSpan(SpannableStringBuilder builder, final URLSpan span) {
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                String url = span.getURL();
                // With no listener a tap on a link does nothing.
                if (linkListener != null) {
                    linkListener.onLinkClick(url);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint drawState) {
                super.updateDrawState(drawState);
                // Keeps the link colour from the base class but drops the underline.
                drawState.setUnderlineText(false);
            }
        }, builder.getSpanStart(span), builder.getSpanEnd(span), builder.getSpanFlags(span));
    }

    public void setAgreementText(CharSequence text, LinkClickListener linkListener) {
        this.linkListener = linkListener;
        // String.valueOf turns a null argument into the text "null" rather than failing.
        final Spanned spanned = Html.fromHtml(String.valueOf(text));
        super.setText(linkify(spanned));
        // Without a movement method, clickable spans get no taps.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed on both key down and key up, so while this view has focus the back key
        // goes no further.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public interface LinkClickListener {
        void onLinkClick(String link);
    }
}
