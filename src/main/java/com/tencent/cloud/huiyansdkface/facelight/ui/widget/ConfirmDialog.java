/*
 * Wraps an AlertDialog that back or an outside touch can't dismiss, and forwards its positive and
 * negative buttons to one OnButtonClickListener.
 */
package com.tencent.cloud.huiyansdkface.facelight.ui.widget;

import android.app.AlertDialog;
import android.content.Context;

/** A plain dialog with a title, a message and two buttons. */
public class ConfirmDialog {
    private final AlertDialog dialog;

    public interface OnButtonClickListener {
        void onConfirm();

        void onCancel();
    }

    public ConfirmDialog(Context context, String title, String message, String confirmText, String cancelText,
                         final OnButtonClickListener listener) {
        // With setCancelable(false) the two buttons are the only way out, so one of the listener's
        // methods runs unless dismiss is called.
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(confirmText, (d, which) -> listener.onConfirm())
                .setNegativeButton(cancelText, (d, which) -> listener.onCancel())
                .create();
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
