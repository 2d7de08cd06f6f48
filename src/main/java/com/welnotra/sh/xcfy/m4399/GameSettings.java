/*
 * Holds two helpers: one lets a window draw into the short-edge display cutout, the other makes a
 * 32-character hex order mark.
 */
package com.welnotra.sh.xcfy.m4399;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

import java.util.UUID;

/**
 * 游戏窗口与订单的公共设置
 */
public class GameSettings {

    /**
     * 适配刘海屏：窗口内容可以延伸到短边的刘海区域
     */
    @TargetApi(Build.VERSION_CODES.P)
    public static void compactNotch(Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // The field needs API 28 (P), so callers on older levels must not call this.
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        activity.getWindow().setAttributes(params);
    }

    /**
     * 生成订单号，每次调用都得到一个新的值
     */
    public static String createUniqueMark() {
        // A random UUID without its four hyphens: 36 characters become 32 hex digits.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
