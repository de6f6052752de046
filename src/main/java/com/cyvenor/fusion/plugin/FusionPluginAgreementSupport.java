package com.cyvenor.fusion.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.cyvenor.fusion.FusionSettings;
import com.cyvenor.fusion.MangoMiddleware;
import com.cyvenor.fusion.common.annotation.KeepIt;
import com.cyvenor.fusion.utils.PreferenceStore;
import com.cyvenor.fusion.widget.AgreementWindowDialogSupport;

/**
 * Base for agreement plugins. It holds the host activity, the pending callback and the current
 * dialog; subclasses create and populate the dialog.
 */
@KeepIt
public abstract class FusionPluginAgreementSupport
		implements IPluginAgreement {

	private static final String TAG = FusionPluginAgreement.class.getSimpleName();

	private Activity activity;
	private AgreementCallback callback;
	private AgreementWindowDialogSupport agreementDialog;

	/**
	 * Exposing personalize configuration.
	 * 
	 * @param activity the activity.
	 * @param personalize whether personalize is enabled.
	 */
	@KeepIt
	public static void setPersonalize(Activity activity, boolean personalize) {
		// Stores the choice both in PreferenceStore and in the private
		// "mango.fusion.privacy.preference" file, so the two hold the same value.
		PreferenceStore.putBoolean(activity, "mango_fusion_plugin_agreement_personalize", personalize);
		PrivacyPreferences.savePersonalize(activity, personalize);
	}

	/**
	 * Interactivity for specific implementations, binding data, setting listeners, etc
	 * 
	 * @param dialog Specific dialog.
	 */
	@KeepIt
	protected abstract void setDialogAsAgreementAlert(AgreementWindowDialogSupport dialog);

	/**
	 * Instantiate the parent class of the AgreementDialog, implemented by the specific class, corresponding to the implementation plug-in.
	 * 
	 * @param host the activity container.
	 * @return new AgreementDialog.
	 */
	@KeepIt
	protected abstract AgreementWindowDialogSupport newAgreementWindowDialogInstance(Activity host);

	/**
	 * setAgreement.
	 * 
	 * @param activity the activity container.
	 * @param agreed agreement.
	 */
	@KeepIt
	protected void setAgreed(final Activity activity, final boolean agreed) {
		// Saved before the callback, so a later showDialog skips the dialog once true is stored.
		PreferenceStore.putBoolean(activity, "mango_fusion_plugin_agreement_agreed", agreed);
		// Captured now so the delayed task dismisses this dialog even if destroy clears the field
		// in the meantime.
		final AgreementWindowDialogSupport dialog = this.agreementDialog;
		// With no pending callback, only the flag is saved and the dialog stays open.
		if (null != callback) {
			MangoMiddleware.getInstance().postDelayed(new Runnable() {
				@Override
				public void run() {
					callback.onResult(agreed);
					if (null != dialog) {
						dialog.dismiss();
					}
				}
			}, 100);
		}
	}

	/**
	 * Get the container activity.
	 * 
	 * @return activity The activity container, same as the container of plugin.
	 */
	@KeepIt
	protected Activity getHostActivity() {
		return this.activity;
	}

	/**
	 * Public constructor; the argument {@link Activity} is the host container of the plugin.
	 */
	@KeepIt
	public FusionPluginAgreementSupport(Activity activity) {
		this.activity = activity;
	}

	@KeepIt
	public final void init(final FusionSettings settings) {
		this.initialize(new ConfigureSupport() {
			@Override
			public String getString(String key) {
				return settings.getConfigValue(key);
			}
		});
	}

	@KeepIt
	protected abstract void initialize(ConfigureSupport settings);

	@Override
	public boolean isSupportMethod(String method) {
		return true;
	}

	@Override
	public void showDialog(AgreementCallback callback) {
		// Once agreement is stored, the callback gets true synchronously and no dialog is created.
		if (PreferenceStore.getBoolean(this.activity, "mango_fusion_plugin_agreement_agreed")) {
			callback.onResult(true);
		} else {
			// Kept for setAgreed; a second call replaces both the callback and the dialog.
			this.callback = callback;
			this.agreementDialog = newAgreementWindowDialogInstance(this.activity);
			setDialogAsAgreementAlert(this.agreementDialog);
		}
	}

	@Override
	public void destroy() {
		this.agreementDialog = null;
		this.activity = null;
	}

	@KeepIt
	public interface ConfigureSupport {
		@KeepIt
		String getString(String key);
	}

	private static class PrivacyPreferences {

		private static void savePersonalize(Context context, boolean personalize) {
			try {
				// commit writes synchronously; any failure is printed and ignored.
				SharedPreferences sp = context.getSharedPreferences("mango.fusion.privacy.preference", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("personalize", personalize);
				editor.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
