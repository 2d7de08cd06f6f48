package com.tencent.cloud.huiyansdkface.facelight.ui.fragment;

import com.tencent.cloud.huiyansdkface.facelight.process.VerifyStatus;
import com.tencent.cloud.huiyansdkface.facelight.ui.widget.ConfirmDialog;

/**
 * The answer of a flash-resource fetch. A failure is kept and offered to the player to try again
 * or quit.
 */
class FlashResHandler {
    final FaceVerifyFragment fragment;
    int code;
    String description;
    String reason;
    String extra;

    FlashResHandler(FaceVerifyFragment fragment) {
        this.fragment = fragment;
    }

    void onSuccess(String flashRes) {
        fragment.flashRes = flashRes;
        fragment.verifyStatus.setStatus(VerifyStatus.FLASH_RES_READY);
    }

    /**
     * @param code the HTTP status, or -1 where nothing answered
     * @param extra the URL fetched
     */
    void onFailure(int code, String description, String reason, String extra) {
        this.code = code;
        this.description = description;
        this.reason = reason;
        this.extra = extra;
        fragment.confirmDialog = new ConfirmDialog(fragment.getActivity(), "获取资源失败",
                "网络异常，无法获取炫彩资源：" + description, "重试", "退出", new RetryDialogListener(this));
        fragment.confirmDialog.show();
    }
}
