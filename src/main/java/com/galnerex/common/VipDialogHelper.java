/*
 * Shows a two-button VIP offer dialog from a single instance that is created eagerly and holds no
 * state. The cancel button and back only close the dialog. The open button closes it and then asks
 * ModuleRouter to navigate from the same activity with the caller's callback.
 */
package com.galnerex.common;

import android.app.Activity;

import com.example.ui.R;
import com.example.ui.widget.dialog.MessageDialog;
import com.galnerex.module.ModuleRouter;
import com.galnerex.module.callback.RouteLostCallback;

/**
 * Offers VIP for content that needs it; the offer leads to the pay page through ModuleRouter.
 */
public class VipDialogHelper {

    private static final VipDialogHelper INSTANCE = new VipDialogHelper();

    private VipDialogHelper() {
    }

    public static VipDialogHelper getInstance() {
        return INSTANCE;
    }

    public void showVipDialog(final Activity activity, final RouteLostCallback callback) {
        MessageDialog.twoButtonBuilder(activity)
                .setCancelable(true)
                .setTitle("开通VIP")
                .setContent("该内容为VIP专享，开通VIP后即可使用")
                .setNegativeText(R.string.txt_vip_dialog_cancel)
                .setNegativeListener((dialog, which) -> dialog.dismiss())
                .setPositiveText(R.string.txt_vip_dialog_open)
                .setPositiveListener((dialog, which) -> {
                    // The dialog is dismissed before navigating so it does not stay open over the
                    // activity.
                    dialog.dismiss();
                    ModuleRouter.getInstance().navigate(activity, callback);
                })
                .create()
                .show();
    }
}
