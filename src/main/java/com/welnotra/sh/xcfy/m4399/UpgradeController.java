/*
 * Asks OperateCenter about an upgrade for this build's version code, keeps the button disabled
 * until the result arrives, then shows its message.
 */
package com.welnotra.sh.xcfy.m4399;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import cn.m4399.operate.OpeResultListener;
import cn.m4399.operate.OperateCenter;

/**
 * 检查更新：向平台询问是否有比当前versionCode更新的版本
 */
public class UpgradeController {

    public void doUpgrade(final Activity activity, final View view) {
        // The button stays disabled until the platform answers.
        view.setEnabled(false);
        OperateCenter.getInstance().checkUpgrade(BuildConfig.VERSION_CODE, new OpeResultListener() {
            @Override
            public void onResult(int resultCode, String message) {
                // Every result, whatever its code, shows the message and re-enables the view.
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                view.setEnabled(true);
            }
        });
    }
}
