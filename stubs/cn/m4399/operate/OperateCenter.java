/*
 * Stand-in for the 4399 operate SDK (a sign-in and billing platform, not rebuilt here).
 * Sign-in is a plain dialog asking a player name; billing always answers unpaid.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import java.util.UUID;

public class OperateCenter {
    private static final int CODE_SUCCESS = 0;
    private static final int CODE_CANCELLED = 1;
    private static final int CODE_UNPAID = 2;
    private static final String VERSION = "stand-in-1.0";

    static OperateCenter instance;
    private OnInitGlobalListener globalListener;
    private User user;
    String server;

    public interface OnInitGlobalListener {
        void onInitFinished(boolean isLogin, User currentLoginAccount);

        void onUserAccountLogout(boolean isExit);

        void onSwitchUserAccountFinished(boolean isLogin, User user);
    }

    public interface OnLoginFinishedListener {
        void onLoginFinished(boolean success, int resultCode, User user);
    }

    public interface OnRechargeFinishedListener {
        void onRechargeFinished(boolean isSuccess, int resultCode, String message);
    }

    public interface OnQuitGameListener {
        void onQuitGame(boolean shouldQuit);
    }

    private interface OnTextEntered {
        /** The trimmed text, or null when cancelled. */
        void onText(String text);
    }

    public static synchronized OperateCenter getInstance() {
        if (instance == null) {
            instance = new OperateCenter();
        }
        return instance;
    }

    public static String getVersion() {
        return VERSION;
    }

    public void setConfig(OperateConfig config) {
    }

    public void init(Activity activity, OnInitGlobalListener listener) {
        globalListener = listener;
        new Handler(Looper.getMainLooper()).post(() -> globalListener.onInitFinished(isLogin(), getCurrentAccount()));
    }

    public boolean isLogin() {
        return user != null;
    }

    public User getCurrentAccount() {
        return user;
    }

    public void login(Activity activity, OnLoginFinishedListener listener) {
        signIn(activity, "4399 登录", listener, false);
    }

    public void switchAccount(Activity activity, OnLoginFinishedListener listener) {
        signIn(activity, "4399 切换账号", listener, true);
    }

    private void signIn(Activity activity, String title, final OnLoginFinishedListener listener, final boolean switching) {
        askText(activity, title, "玩家名", name -> {
            if (name == null || name.isEmpty()) {
                listener.onLoginFinished(false, CODE_CANCELLED, null);
                return;
            }
            user = newUser(name);
            listener.onLoginFinished(true, CODE_SUCCESS, user);
            if (switching) {
                // The stand-in has no user center, so a switch never comes from one.
                globalListener.onSwitchUserAccountFinished(false, user);
            }
        });
    }

    public void logout() {
        user = null;
        globalListener.onUserAccountLogout(false);
    }

    public void recharge(Activity activity, Order order, OnRechargeFinishedListener listener) {
        listener.onRechargeFinished(false, CODE_UNPAID, "未支付：" + order.money + " 元，订单 " + order.mark
                + "，商品 " + order.commodity);
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void bindPhone(Activity activity, final OpeResultListener listener) {
        askText(activity, "绑定手机", "手机号", number -> {
            if (user == null || number == null || number.isEmpty()) {
                listener.onResult(CODE_CANCELLED, "未绑定");
            } else {
                user.phone = number;
                listener.onResult(CODE_SUCCESS, number);
            }
        });
    }

    public void checkBindPhoneState(OpeResultListener listener) {
        if (user == null || user.phone == null) {
            listener.onResult(CODE_CANCELLED, "未绑定");
        } else {
            listener.onResult(CODE_SUCCESS, user.phone);
        }
    }

    /** The upgrade check: the stand-in knows no build newer than the one asking. */
    public void checkUpgrade(int versionCode, OpeResultListener listener) {
        listener.onResult(CODE_SUCCESS, "版本 " + versionCode + " 已是最新版本");
    }

    public void shouldQuitGame(Activity activity, final OnQuitGameListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setPositiveButton(android.R.string.ok, (dialog, which) -> listener.onQuitGame(true))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> listener.onQuitGame(false))
                .show();
    }

    public void showGameCommentArea(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("游戏评论区")
                .setMessage("评论区（平台替身）")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    private static User newUser(String name) {
        String uid = UUID.nameUUIDFromBytes(name.getBytes()).toString().replace("-", "").substring(0, 12);
        return new User(uid, name, UUID.randomUUID().toString().replace("-", ""));
    }

    private static void askText(Activity activity, String title, String hint, final OnTextEntered answer) {
        final EditText field = new EditText(activity);
        field.setId(android.R.id.edit);
        field.setHint(hint);
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(field)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> answer.onText(field.getText().toString().trim()))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> answer.onText(null))
                .show();
    }
}
