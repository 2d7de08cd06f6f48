/*
 * Handles the two buttons of the dialog: confirm dismisses it, reports a retry event and restarts
 * verification at the flash-resource step, while cancel reports a quit and ends verification with
 * the handler's failure details.
 */
package com.tencent.cloud.huiyansdkface.facelight.ui.fragment;

import com.tencent.cloud.huiyansdkface.facelight.process.VerifyStatus;
import com.tencent.cloud.huiyansdkface.facelight.report.EventReporter;
import com.tencent.cloud.huiyansdkface.facelight.ui.widget.ConfirmDialog;
import com.tencent.cloud.huiyansdkface.normal.tools.WLogger;

/**
 * Handles the buttons of the dialog shown when fetching the flash resource fails.
 */
class RetryDialogListener implements ConfirmDialog.OnButtonClickListener {
    /**
     * Gives access to the fragment and to the code, description, reason and extra of the failure
     * that opened the dialog.
     */
    final FlashResHandler handler;

    RetryDialogListener(FlashResHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onConfirm() {
        WLogger.d(FaceVerifyFragment.TAG, "click try again");
        if (handler.fragment.confirmDialog != null) {
            handler.fragment.confirmDialog.dismiss();
        }
        EventReporter.getInstance().reportEvent(handler.fragment.getActivity(), "facepage_get_flash_res_retry", null, null);
        // The retry flag and status are set before restartVerify is called, so both are already in
        // place when it runs.
        handler.fragment.isRetry = true;
        handler.fragment.verifyStatus.setStatus(VerifyStatus.GET_FLASH_RES);
        handler.fragment.restartVerify();
    }

    @Override
    public void onCancel() {
        EventReporter.getInstance().reportEvent(handler.fragment.getActivity(), "facepage_get_flash_res_quit", null, null);
        handler.fragment.quitVerify(handler.code, handler.description, handler.reason, handler.extra);
    }
}
