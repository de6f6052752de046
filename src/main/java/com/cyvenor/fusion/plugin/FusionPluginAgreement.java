/*
 * Concrete agreement plugin that reads its texts and a personalize flag from configuration, then
 * runs one AgreementDialog through two screens: the agreement, with links and accept/decline
 * buttons, and an exit confirmation. The base class calls initialize during init, then
 * newAgreementWindowDialogInstance and setDialogAsAgreementAlert during showDialog. Switching
 * screens rebuilds the same dialog object in place by resetting its title, message and buttons.
 * Accepting hands off to setAgreed in the base class, and confirming exit finishes the host
 * activity and kills the app processes.
 */
package com.cyvenor.fusion.plugin;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.android.helix.activity.ScaleActivity;
import com.cyvenor.fusion.common.ProcessHelper;
import com.cyvenor.fusion.utils.ResourceHelper;
import com.cyvenor.fusion.widget.AgreementDialog;
import com.cyvenor.fusion.widget.AgreementTextView;
import com.cyvenor.fusion.widget.AgreementWindowDialogSupport;

public class FusionPluginAgreement extends FusionPluginAgreementSupport {

    private boolean personalizeEnabled;
    private String agreementText;
    private String retainText;

    /**
     * A null host is passed here, so getHostActivity returns null for instances made this way.
     */
    protected FusionPluginAgreement() {
        super(null);
    }

    /**
     * Made by PluginFactory.createPlugin(type, activity) with the activity that hosts the dialog.
     */
    public FusionPluginAgreement(Activity activity) {
        super(activity);
    }

    private String getAgreementText() {
        return agreementText;
    }

    /**
     * Fills the dialog with the agreement screen. A link tapped in the message opens ScaleActivity
     * with the clicked URL.
     */
    private void buildAgreementDialog(final AgreementDialog dialog) {
        final Activity activity = getHostActivity();
        dialog.setTitle(ResourceHelper.getString(activity, "R.string.mango_fusion_agreement_title"))
                .setMessage(getAgreementText(),
                        new AgreementTextView.LinkClickListener() {
                            @Override
                            public void onLinkClick(String url) {
                                ScaleActivity.startActivity(activity, "", url);
                            }
                        });
        dialog.setPositiveButton("同意", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the accept button for a loading label with no listener before recording
                // agreement. The base class delivers the callback and dismisses the dialog 100 ms
                // later.
                dialog.setPositiveButton("加载中...", null);
                setAgreed(activity, true);
            }
        });
        dialog.setNegativeButton("不同意", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining records nothing; it only turns the same dialog into the exit
                // confirmation.
                showExitDialog(dialog);
            }
        });
    }

    private String getRetainText() {
        // A null or empty configured retain text falls back to the built-in message. agreementText
        // has no such fallback.
        return TextUtils.isEmpty(retainText) ? "　　为支撑应用和服务的正常运行，如您不同意《用户协议》和《隐私政策》，将无法进行游戏。请确认是否退出游戏？" : retainText;
    }

    private void showExitDialog(final AgreementDialog dialog) {
        final Activity activity = getHostActivity();
        dialog.setTitle("退出确认")
                .setMessage(getRetainText(), null);
        dialog.setPositiveButton("继续游戏", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the agreement screen on the same dialog, so the user can move between
                // the two screens any number of times.
                buildAgreementDialog(dialog);
            }
        });
        dialog.setNegativeButton("退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is finished only when present and not already finishing, but the
                // process kill runs in every case.
                if ((null != activity) && !activity.isFinishing()) {
                    activity.finish();
                }
                ProcessHelper.killAppProcesses();
            }
        });
    }

    @Override
    protected AgreementWindowDialogSupport newAgreementWindowDialogInstance(
            Activity activity) {
        // The personalize flag is read when the dialog is created, so initialize, run through the
        // base init, must happen before showDialog.
        return new AgreementDialog(activity, personalizeEnabled);
    }

    @Override
    protected void setDialogAsAgreementAlert(
            AgreementWindowDialogSupport dialog) {
        // Any other dialog type is left without content or buttons.
        if (dialog instanceof AgreementDialog) {
            buildAgreementDialog((AgreementDialog) dialog);
        }
    }

    @Override
    protected void initialize(ConfigureSupport settings) {
        // Each value is read once per init call through the ConfigureSupport adapter, which maps
        // keys to FusionSettings.getConfigValue.
        agreementText = settings.getString("MGFUSION_AGREEMENT");
        retainText = settings.getString("MGFUSION_AGREEMENT_RETAIN");
        String personalize = settings.getString("MGFUSION_PERSONALIZE");
        // 配置项存在且内容不为 0 时，开启个性化
        personalizeEnabled = !TextUtils.isEmpty(personalize) && !"0".equalsIgnoreCase(personalize);
    }
}
