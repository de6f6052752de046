/*
 * Draws a consent card directly into the activity's decor view instead of using a system dialog.
 * The constructor builds the inner DialogLayout, which inflates the layout, finds the views and
 * assigns the switch, the buttons and the personalize row to the outer fields. Every setter
 * therefore works only after construction. The setters pass text, visibility and link URLs on to
 * the layout. A spannable built from a resource string carries two LinkSpan ranges, whose clicks
 * open WebActivity with the current orientation. dismiss removes the card from the decor view.
 */
package com.cyvenor.fusion.privacy;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.cyvenor.fusion.common.DynamicResources;
import com.cyvenor.fusion.utils.ResourceHelper;
import com.cyvenor.fusion.widget.AgreementWindowDialogSupport;

public class AgreementWindowDialog extends AgreementWindowDialogSupport {

	private Activity activity;
	private Switch personalizeSwitch;
	private Button positiveButton;
	private CharSequence title;
	private CharSequence message;
	private boolean showPersonalize;
	private RelativeLayout personalizeLayout;
	private Button negativeButton;
	private DialogLayout layout;
	private String userAgreementUrl;
	private String privacyPolicyUrl;

	/**
	 * Throws NullPointerException for a null activity; the card is attached to the window during
	 * construction, before any setter runs.
	 */
	public AgreementWindowDialog(Activity activity, boolean showPersonalize) {
		if (activity == null) {
			throw new NullPointerException("AgreementWindowDialog activity is null.");

		} else {
			this.activity = activity;
			this.showPersonalize = showPersonalize;
			layout = new DialogLayout();

			// personalizeLayout was just assigned inside DialogLayout, so when personalize is
			// disabled the row is hidden from the start.
			if (!this.showPersonalize && this.personalizeLayout != null) {
				this.personalizeLayout.setVisibility(View.GONE);
			}

		}
	}

	private Activity getActivity() {
		return this.activity;
	}

	public AgreementWindowDialog setContentVisibility(int visibility) {
		if (layout != null) {
			layout.setTextVisibility(visibility);
		}

		return this;
	}

	public AgreementWindowDialog setTitle(CharSequence title) {
		this.title = title;
		if (layout != null) {
			layout.setTitleText(title);
		}

		return this;
	}

	/**
	 * personalizeSwitch is assigned only while the constructor builds DialogLayout, so this call
	 * is valid only after construction.
	 */
	public void setPersonalizeListener(CompoundButton.OnCheckedChangeListener l) {
		this.personalizeSwitch.setOnCheckedChangeListener(l);
	}

	public void setUserAgreementUrl(String url) {
		userAgreementUrl = url;
		if (layout != null) {
			layout.setUserAgreementLink(url);
		}
	}

	/**
	 * Each call replaces the previous listener; a null listener leaves the button visible but with
	 * no click action.
	 */
	public void setPositiveButton(String text, View.OnClickListener listener) {
		this.positiveButton.setVisibility(View.VISIBLE);
		this.positiveButton.setText(text);
		this.positiveButton.setOnClickListener(listener);
	}

	public AgreementWindowDialog setPersonalizeVisibility(int visibility) {
		// When personalize is disabled the call is ignored, so the row stays hidden even if
		// VISIBLE is passed.
		if (this.showPersonalize) {
			this.personalizeLayout.setVisibility(visibility);
		}

		return this;
	}


	public AgreementWindowDialog setMessage(CharSequence message) {
		this.message = message;
		if (layout != null) {
			layout.setIntroText(message);
		}
		return this;
	}

	public void setPrivacyPolicyUrl(String url) {
		privacyPolicyUrl = url;
		if (layout != null) {
			layout.setPrivacyPolicyLink(url);
		}
	}

	public void setNegativeButton(String text, View.OnClickListener listener) {
		this.negativeButton.setVisibility(View.VISIBLE);
		this.negativeButton.setText(text);
		this.negativeButton.setOnClickListener(listener);
	}

	/**
	 * Detaches the card from the decor view; no other state is released.
	 */
	@Override
	public void dismiss() {
		this.layout.removeFromWindow();
	}

	/**
	 * Owns the inflated view tree and its attachment to the activity window. As an inner class it
	 * writes the outer button, switch and row fields while it is being constructed.
	 */
	private class DialogLayout {
		private final View contentView;
		private final ViewGroup decorView;
		private RelativeLayout backgroundLayout;
		private TextView titleView;
		private TextView introView;
		private TextView agreeTextView;
		private LinkSpan userAgreementLink;
		private LinkSpan privacyPolicyLink;

		private DialogLayout() {
			final Activity activity = AgreementWindowDialog.this.getActivity();
			final String agreementText = ResourceHelper.getString(activity,"R.string.fusion_privacy_agreement_txt2");
			SpannableStringBuilder builder = new SpannableStringBuilder(agreementText);
			// The card is added as a child of the decor view, so it covers the activity's whole
			// window.
			this.decorView = (ViewGroup) AgreementWindowDialog.this.getActivity().getWindow().getDecorView();
			this.contentView = LayoutInflater.from(activity)
				.inflate(ResourceHelper.getIdentifier(activity,"R.layout.fusion_privacy_agreement"), null);
			this.backgroundLayout = this.contentView
				.findViewById(ResourceHelper.getIdentifier(activity,"R.id.material_background"));
			this.titleView = this.contentView
				.findViewById(ResourceHelper.getIdentifier(AgreementWindowDialog.this.activity, "R.id.title_tv"));
			this.introView = this.contentView
				.findViewById(ResourceHelper.getIdentifier(AgreementWindowDialog.this.activity, "R.id.tv_agree_introduce"));

			AgreementWindowDialog.this.personalizeLayout = this.contentView
				.findViewById(ResourceHelper.getIdentifier(activity,"R.id.rl_personalize"));
			AgreementWindowDialog.this.personalizeSwitch = this.contentView
				.findViewById(ResourceHelper.getIdentifier(activity,"R.id.sw_personalize"));
			this.agreeTextView = this.contentView
				.findViewById(ResourceHelper.getIdentifier(activity,"R.id.tv_agree_txt"));
			AgreementWindowDialog.this.positiveButton = this.contentView
				.findViewById(ResourceHelper.getIdentifier(activity,"R.id.btn_positive"));
			AgreementWindowDialog.this.negativeButton = this.contentView
				.findViewById(ResourceHelper.getIdentifier(activity,"R.id.btn_negative"));

			// The cast requires material_background to sit inside a RelativeLayout in the layout
			// resource.
			RelativeLayout.LayoutParams backgroundLayoutParams = (RelativeLayout.LayoutParams) this.backgroundLayout.getLayoutParams();
			if (backgroundLayoutParams != null) {
				// In landscape the card width is fixed at 450 dp and converted to pixels for the
				// current density.
				if (AgreementWindowDialog.this.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					backgroundLayoutParams.width = DynamicResources.dip2px(activity, 450.0F);
				}
			}

			this.contentView
				.setBackgroundResource(ResourceHelper.getIdentifier(AgreementWindowDialog.this.activity
					, "R.drawable.mango_fusion_plugin_agreement_dialog_window"));
			// These copy any title or message already held by the outer instance; later changes
			// arrive through the setters.
			if (AgreementWindowDialog.this.title != null) {
				this.setTitleText(AgreementWindowDialog.this.title);
			}

			if (AgreementWindowDialog.this.message != null) {
				this.setIntroText(AgreementWindowDialog.this.message);
			}
			//加入链接
			userAgreementLink = new LinkSpan(activity);
			privacyPolicyLink = new LinkSpan(activity);
			// The spans cover fixed character ranges, 4 to 9 and 11 to 16 inclusive, of the
			// fusion_privacy_agreement_txt2 text. That string must keep both link words at these
			// offsets, and a text shorter than 17 characters makes setSpan throw.
			builder.setSpan(userAgreementLink, 4, 10, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(privacyPolicyLink, 11, 17, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
			agreeTextView.setText(builder);
			// A transparent highlight hides the pressed-link background, and LinkMovementMethod is
			// what sends taps to each span's onClick.
			agreeTextView.setHighlightColor(Color.TRANSPARENT);
			agreeTextView.setMovementMethod(LinkMovementMethod.getInstance());

			try {
				// A focusable, clickable card that holds focus takes the touches and key focus
				// itself instead of the activity views beneath it.
				this.contentView.setFocusable(true);
				this.contentView.setClickable(true);
				this.contentView.setFocusableInTouchMode(true);
				this.contentView.requestFocus();
				this.contentView.requestFocusFromTouch();
				// Any failure while attaching is printed and swallowed, leaving the card off
				// screen.
				this.decorView.addView(this.contentView);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		public void removeFromWindow() {
			this.decorView.removeView(this.contentView);
		}

		public void setTextVisibility(int textVisibility) {
			this.agreeTextView.setVisibility(textVisibility);
		}

		public void setTitleText(CharSequence titleText) {
			this.titleView.setText(titleText);
		}

		/**
		 * Updates the span object in place, so the text already set on agreeTextView uses the new
		 * URL on the next tap without being set again.
		 */
		public void setUserAgreementLink(String url) {
			userAgreementLink.setLink("用户协议", url);
		}

		public void setIntroText(CharSequence introText) {
			this.introView.setText(introText);
		}

		public void setPrivacyPolicyLink(String url) {
			privacyPolicyLink.setLink("隐私政策", url);
		}
	}

	/**
	 * On click it passes the url last given to setLink to WebActivity, together with whether the
	 * activity is in landscape.
	 */
	private static class LinkSpan extends ClickableSpan {
		private static final String TAG = LinkSpan.class.getSimpleName();

		private Activity activity;
		private String title;
		private String url;

		public LinkSpan(Activity activity) {
			this.activity = activity;
		}

		public void setLink(String title, String url) {
			this.title = title;
			this.url = url;
		}

		@Override
		public void onClick(@NonNull View v) {
			// Landscape is assumed when the orientation cannot be read
			boolean isLandscape = true;

			try {
				// Portrait, square and undefined orientations all count as not landscape; only an
				// exception keeps the default of true.
				if (activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
					isLandscape = false;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			WebActivity.start(activity, url, isLandscape, -1);
		}

		@Override
		public void updateDrawState(@NonNull TextPaint ds) {
			super.updateDrawState(ds);
			// Draws the link in plain blue with no underline, overriding the link colour and
			// underline set by the super call.
			ds.setColor(Color.BLUE);
			ds.setUnderlineText(false);
		}
	}
}
