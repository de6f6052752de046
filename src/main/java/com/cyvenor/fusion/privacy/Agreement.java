/*
 * Runs a first-launch consent flow around an AgreementWindowDialog. initialize reads the agreement
 * text, exit text, both link URLs and a personalize flag from middleware parameters, and
 * showDialog then reads the stored consent from private preferences. If consent is already stored,
 * showDialog reports it at once; otherwise it builds the dialog and fills it through setupDialog.
 * Accepting stores agreement_agreed, then the Callback runs and the dialog is dismissed after a
 * 100 ms post. Refusing turns the same dialog into an exit confirmation that either rebuilds the
 * consent screen or finishes the activity and kills the app processes.
 */
package com.cyvenor.fusion.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import com.cyvenor.fusion.MangoMiddleware;
import com.cyvenor.fusion.common.ProcessHelper;
import com.cyvenor.fusion.common.annotation.KeepIt;
import com.cyvenor.fusion.utils.ResourceHelper;
import com.cyvenor.fusion.widget.AgreementWindowDialogSupport;

public class Agreement {
	/**
	 * Receives the consent result: at once with true when consent was already stored, otherwise
	 * from the delayed post after the accept button.
	 */
	@KeepIt
	public static interface Callback {
		@KeepIt
		void onResult(boolean agreed);
	}

	private static final String TAG = Agreement.class.getSimpleName();
	private Activity activity;
	private AgreementWindowDialogSupport dialog;
	private Callback callback;
	private String agreementText;
	private String retainText;
	private String userAgreementUrl;
	private String privacyPolicyUrl;
	/**
	 * Set by initialize and passed to the dialog constructor; it decides whether the personalize
	 * row can ever be shown.
	 */
	private boolean personalizeEnabled;

	public Agreement(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Puts the dialog into its consent state. The exit screen's continue button also calls it to
	 * return here, so every text, visibility and listener is set again rather than assumed.
	 */
	private void setupDialog(final AgreementWindowDialog dialog) {
		final Activity activity = getActivity();
		String title = ResourceHelper.getString(activity, "R.string.fusion_privacy_agreement_title");

		dialog.setUserAgreementUrl(userAgreementUrl);
		dialog.setPrivacyPolicyUrl(privacyPolicyUrl);

		dialog.setTitle(title).setMessage(getAgreementText()).setContentVisibility(View.VISIBLE)
			.setPersonalizeVisibility(View.VISIBLE);
		dialog.setPersonalizeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each toggle is written at once under the personalize key, which
				// isEnablePersonalize reads back.
				setBoolean(activity, "personalize", isChecked);
			}
		});
		dialog.setPositiveButton(ResourceHelper.getString(activity, "R.string.fusion_privacy_agreement_accept"), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Relabelling the button and clearing its listener stops repeat taps while the
				// delayed callback is pending.
				dialog.setPositiveButton("加载中...", null);
				onAgreementAccepted(activity, true);
			}
		});
		dialog.setNegativeButton(ResourceHelper.getString(activity, "R.string.fusion_privacy_agreement_refuse"), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reuses the same dialog view rather than opening a second window.
				setupExitDialog(dialog);
			}
		});
	}

	private String getAgreementText() {
		// MGFUSION_AGREEMENT is shared with the agreement plugin, which parses it as HTML with links;
		// here it is the plain introduction (the links are the fusion_privacy_agreement_txt2 line).
		return TextUtils.isEmpty(agreementText) ? ResourceHelper.getString(getActivity(), "R.string.fusion_privacy_agreement_txt") : Html.fromHtml(agreementText).toString();
	}

	private void setupExitDialog(final AgreementWindowDialog dialog) {
		final Activity activity = getActivity();
		String exitConfirm = ResourceHelper.getString(activity, "R.string.fusion_privacy_agreement_exit_confirm");
		// Hides the link text and the personalize row, leaving the title, the message and the two
		// buttons.
		dialog.setTitle(exitConfirm).setMessage(getExitConfirmText()).setContentVisibility(View.GONE)
			.setPersonalizeVisibility(View.GONE);

		dialog.setPositiveButton(ResourceHelper.getString(activity, "R.string.fusion_privacy_agreement_exit_continue_game"), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setupDialog(dialog);
			}
		});
		dialog.setNegativeButton(ResourceHelper.getString(activity, "R.string.fusion_privacy_agreement_exit_quit_game"), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The activity is finished first if it is still alive; the processes are killed in
				// either case.
				if (activity != null && !activity.isFinishing()) {
					activity.finish();
				}
				ProcessHelper.killAppProcesses();
			}
		});
	}

	private String getExitConfirmText() {
		return TextUtils.isEmpty(retainText) ? ResourceHelper.getString(getActivity(), "R.string.fusion_privacy_agreement_exit_confirm_content") : retainText;
	}

	/**
	 * A missing key or any exception while reading yields false, so a failed read counts as not
	 * agreed.
	 */
	public static boolean getBoolean(Context context, String key) {
		boolean result = false;

		try {
			SharedPreferences pref = context.getSharedPreferences("mango.fusion.privacy.preference", Context.MODE_PRIVATE);
			result = pref.getBoolean(key, false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public static boolean isAgreed(Context context) {
		return getBoolean(context, "agreement_agreed");
	}

	public static boolean isEnablePersonalize(Context context) {
		return getBoolean(context, "personalize");
	}

	public static void setBoolean(Context context, String key, boolean value) {
		try {
			SharedPreferences pref = context.getSharedPreferences("mango.fusion.privacy.preference", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean(key, value);
			// commit writes synchronously, so the value is stored before the method returns;
			// failures are only printed.
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected Activity getActivity() {
		return activity;
	}

	/**
	 * Subclasses may return another AgreementWindowDialogSupport, but showAgreementWindow
	 * configures only AgreementWindowDialog instances.
	 */
	protected AgreementWindowDialogSupport createDialog(Activity activity) {
		return new AgreementWindowDialog(activity, personalizeEnabled);
	}

	protected void onAgreementAccepted(Activity activity, final boolean agreed) {
		setBoolean(activity, "agreement_agreed", agreed);

		if (callback != null) {
			// Captured locally so the post can still dismiss the dialog after destroy clears the
			// field within the 100 ms delay.
			final AgreementWindowDialogSupport currentDialog = dialog;
			MangoMiddleware.getInstance().postDelayed(new Runnable() {
				@Override
				public void run() {
					callback.onResult(agreed);
					if (currentDialog != null) {
						currentDialog.dismiss();
					}
				}
			}, 100L);
		}
	}

	protected void showAgreementWindow(AgreementWindowDialogSupport dialog) {
		if (dialog instanceof AgreementWindowDialog) {
			setupDialog((AgreementWindowDialog) dialog);
		}
	}

	public void destroy() {
		dialog = null;
		activity = null;
	}

	public void initialize() {
		agreementText = MangoMiddleware.getInstance().getMangoParameter("MGFUSION_AGREEMENT");
		retainText = MangoMiddleware.getInstance().getMangoParameter("MGFUSION_AGREEMENT_RETAIN");
		userAgreementUrl = MangoMiddleware.getInstance().getMangoParameter("MGFUSION_USER_AGREEMENT");
		privacyPolicyUrl = MangoMiddleware.getInstance().getMangoParameter("MGFUSION_PRIVACY_POLICY");
		String personalize = MangoMiddleware.getInstance().getMangoParameter("MGFUSION_PERSONALIZE");
		// Any non-empty value other than 0, case ignored, enables it: "1" gives true, while "0",
		// an empty value or null gives false.
		personalizeEnabled = !TextUtils.isEmpty(personalize) && !"0".equalsIgnoreCase(personalize);
	}

	public void showDialog(Callback callback) {
		// An earlier acceptance skips the dialog and does not store the callback.
		if (isAgreed(activity)) {
			callback.onResult(true);
		} else {
			this.callback = callback;
			dialog = createDialog(activity);
			showAgreementWindow(dialog);
		}
	}
}
