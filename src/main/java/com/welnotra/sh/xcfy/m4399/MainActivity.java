/*
 * Hosts the game's web view and drives the platform SDK login flow around it. onCreate sets up a
 * fullscreen portrait window and shows the splash layout, then initSDK configures OperateCenter.
 * When init finishes, the game layout replaces the splash and loginOrStartGame either loads the
 * game directly or opens the SDK login. Every successful path ends in loginGame, which starts
 * FyyqNoticeService if needed, stores uid and access_token in the "userdata" preferences, and
 * loads launchUrl with them as query parameters. Agreement and orientation flags live in a
 * separate "data" store. The public call and sdkPay methods expose login, logout, exit and
 * recharge as plain method calls.
 */
package com.welnotra.sh.xcfy.m4399;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.m4399.operate.OpeResultListener;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateConfig;
import cn.m4399.operate.Order;
import cn.m4399.operate.User;

import com.welnotra.sh.xcfy.m4399.fragment.PrivacyDialogFragment;

import java.util.List;
import java.util.Random;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity {
    /**
     * Passed to the SDK config in initSDK and shown in text_version by showSDKVersion.
     */
    private static final String GAME_KEY = "YOUR_GAME_KEY";
    //具体项目和开发时进行修改

    public final static String TAG = "青石工坊";
    /**
     * Set by initSDK during onCreate, and every login, pay and quit method dereferences it.
     * destroySDK sets it to null, and that happens just before the process is killed.
     */
    private OperateCenter mOpeCenter;
    /**
     * Holds the last non-empty uid that loginGame saw, and is only read back through getSid.
     */
    private String sid = "";
    /**
     * Becomes true after a platform account switch and is not reset in this class, so every later
     * loginGame appends relogin=1.
     */
    private boolean hasLogout = false;
    private ImageButton channel_login;
    private ImageButton channel_privacy_check;
    private TextView channel_privacy_link;
    /**
     * The "userdata" store for uid, username and access_token. saveUserAndLoginGame clears it
     * entirely, while the privacy and orientation flags sit in the separate "data" store and
     * survive that clear.
     */
    private  SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_FORCE_NOT_FULLSCREEN overrides FLAG_FULLSCREEN, so it is cleared before the
        // fullscreen flag is set below.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        //定义全屏参数
        int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        //设置当前窗体为全屏显示
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(flag, flag);
        //隐藏状态栏和系统导航栏，导航栏出现后自动隐藏
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        //强制竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //适配刘海屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            // The SDK-version guard limits the notch adjustment to Android 9 (P) and later, where
            // display cutouts exist.
            GameSettings.compactNotch(this);
        }
        //用来保存登陆状态信息
        preferences = getSharedPreferences("userdata", Context.MODE_PRIVATE);
        setContentView(R.layout.splashscreen);
        // Init completes asynchronously. The game layout and the login flow begin only in
        // onInitFinished, so the splash stays on screen until then.
        initSDK();
    }

    /**
     * 登录游戏，用户未同意协议时进行提示
     *
     * @param v 触发事件的view
     */
    public void login(View v) {
        // Login is refused until the privacyStatus flag in the "data" store is true, and
        // privacyCheckClicked is the only code here that sets that flag.
        if (!getPrivacyStatus()) {
            Toast.makeText(this, "请查看用户协议及隐私协议，并勾选协议或者同意后再进行登录", Toast.LENGTH_LONG).show();
            return;
        }
        // When the SDK already reports a logged-in account, this method does nothing.
        if (!mOpeCenter.isLogin()) {
            mOpeCenter.login(MainActivity.this, new OperateCenter.OnLoginFinishedListener() {
                @Override
                public void onLoginFinished(boolean success, int resultCode, User user) {
                    if (success) {
                        channel_login.setVisibility(View.INVISIBLE);
                        channel_privacy_check.setVisibility(View.GONE);
                        channel_privacy_link.setVisibility(View.GONE);
                        // On success the login controls disappear, and the account's uid and token
                        // replace all stored user data before the game URL loads.
                        saveUserAndLoginGame(user);
                    } else {
                        channel_login.setVisibility(View.VISIBLE);
                        // After a failed login, the agreement checkbox and link reappear only if
                        // the user never touched the checkbox or last left it unticked.
                        if (!isSetPrivacyStatus() || !getPrivacyStatus()) {
                            channel_privacy_check.setVisibility(View.VISIBLE);
                            channel_privacy_link.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    /**
     * 调用SDK提供的登录窗口，游戏启动入口。
     */
    private void loginOrStartGame() {
        // These views belong to online_game_activity, which onInitFinished sets just before
        // calling this method. That is why they are looked up here and not in onCreate. Every
        // login callback below relies on these fields.
        channel_login = findViewById(R.id.channel_login);
        channel_privacy_check = findViewById(R.id.channel_privacy_check);
        channel_privacy_link = findViewById(R.id.channel_privacy_link);
        // A user who has already ticked the agreement does not see the checkbox or link again.
        if (isSetPrivacyStatus() && getPrivacyStatus()) {
            channel_privacy_check.setVisibility(View.GONE);
            channel_privacy_link.setVisibility(View.GONE);
        }
        // When init restored a session, the game loads at once. Otherwise the SDK login dialog
        // opens right away.
        if (mOpeCenter.isLogin()) {
            loginGame();
        } else {
            mOpeCenter.login(MainActivity.this, new OperateCenter.OnLoginFinishedListener() {
                @Override
                public void onLoginFinished(boolean success, int resultCode, User user) {
                    if (success) {
                        channel_login.setVisibility(View.INVISIBLE);
                        channel_privacy_check.setVisibility(View.GONE);
                        channel_privacy_link.setVisibility(View.GONE);
                        // Unlike the path in login(), this success path does not rewrite the
                        // stored user data. loginGame reads the account back from the SDK itself.
                        loginGame();
                    } else {
                        channel_login.setVisibility(View.VISIBLE);
                        if (!isSetPrivacyStatus() || !getPrivacyStatus()) {
                            channel_privacy_check.setVisibility(View.VISIBLE);
                            channel_privacy_link.setVisibility(View.VISIBLE);
                        }
                    }

                }
            });
        }
    }

    /**
     * 检查指定服务是否运行
     */
    private boolean isServiceRunning(Context context, String serviceClassName) {
        // getRunningServices returns at most 30 entries here. On Android 8 and later, the system
        // only reports the caller's own services.
        final ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningServiceInfo> services = activityManager
                .getRunningServices(30);
        boolean isRunning = false;
        if (services.size() <= 0) {
            return false;
        }
        for (int i = 0; i < services.size(); i++) {
            // Matching is by fully qualified class name, the same form that loginGame passes in
            // via Class.getName().
            if (services.get(i).service.getClassName().equals(serviceClassName)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * 切换指定Activity的屏幕旋转方向
     */
    private void setOrientation(Activity activity, boolean isLandscape) {
        if (isLandscape){
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 获取指定activity的屏幕旋转方向启动值
     */
    private boolean isLandscape(Activity activity) {
        // Reads isLandscape from the "data" store and defaults to portrait when the key has never
        // been written.
        SharedPreferences pref = activity.getSharedPreferences("data", Context.MODE_PRIVATE);
        return pref.getBoolean("isLandscape", false);
    }

    /**
     * 用来进行游戏登陆，将游戏所必须的信息发送给游戏服务器，真正登陆到游戏中
     */
    private void loginGame() {
        // The check keeps repeated logins from starting another notice thread, since every start
        // command spawns one.
        if (!isServiceRunning(getApplicationContext(), FyyqNoticeService.class.getName())) {
            
			//如果通知服务未启动则开始启动
            startService(new Intent(getBaseContext(), FyyqNoticeService.class));
        }
        // The current account is dereferenced without a null check, so this method expects the SDK
        // to hold a logged-in account.
        User user = mOpeCenter.getCurrentAccount();
        String uid = user.getUid();
        String access_token = user.getState();
        // A null or empty uid or token leaves the previously stored value in place, so the URL
        // below can carry values from an earlier session.
        if(uid != null && !uid.equals("")){
            setSid(uid);
            preferences.edit().putString("uid",uid).commit();
        }
        if(access_token != null && !access_token.equals("")){
            preferences.edit().putString("access_token",access_token).commit();
        }
        
        // Example: uid 123 and token abc give ?channel=4399m&uid=123&access_token=abc, with
        // &relogin=1 added after an account switch.
        String params ="?channel=4399m&uid="+preferences.getString("uid","");
        params += "&access_token="+getAccessToken();
        if(gethasLogout()){
            params += "&relogin=1";
        }
        boolean isLandscape = isLandscape(this);
        // Only the landscape case needs a call here, because portrait was already requested in
        // onCreate.
        if (isLandscape) {
            setOrientation(this, isLandscape);
        }
        if(isLandscape){
            final String finalParams = params;
            // In landscape, the URL load is posted 100 ms later on the calling thread's Looper
            // instead of running straight after the orientation request.
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    loadUrl(launchUrl+ finalParams);
                }
            }, 100);
        } else {
            loadUrl(launchUrl+params);
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void showSDKVersion() {
        TextView versionText = findViewById(R.id.text_version);
        // text_version must exist in whichever layout is current when this runs.
        versionText.setText(getString(R.string.demo_and_sdk_info, OperateCenter.getVersion(), GAME_KEY));
    }

    /**
     * 启用SDK
     */
    private void initSDK() {
        mOpeCenter = OperateCenter.getInstance();
        OperateConfig.Builder builder = new OperateConfig.Builder(MainActivity.this);
        // The SDK is configured for portrait, matching onCreate. The landscape switch in loginGame
        // does not change this config.
        OperateConfig config = builder.setDebugEnabled(BuildConfig.DEBUG)   // 开启debug可看到SDK的日志
                .setGameKey(GAME_KEY)                                       // 游戏标识
                .setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) // 设置屏幕方向
                .setPopLogoStyle(OperateConfig.PopLogoStyle.POPLOGOSTYLE_FOUR)
                .setPopWinPosition(OperateConfig.PopWinPosition.POS_LEFT)   // 设置浮标显示位置
                .setSupportExcess(true)                                     // 接入方支持少金额模式
                .compatNotch(true)
                .build();
        mOpeCenter.setConfig(config);
        mOpeCenter.init(MainActivity.this, new OperateCenter.OnInitGlobalListener() {

            @Override
            public void onInitFinished(boolean isLogin, User currentLoginAccount) {
                //SDK初始化完成后切换到游戏界面并登录
                setContentView(R.layout.online_game_activity);
                getString(isLogin ? R.string.login_already : R.string.login_not_yet);
                loginOrStartGame();
            }

            @Override
            public void onUserAccountLogout(boolean isExit) {
                // When the platform logs the account out, the switch-account dialog opens
                // immediately. Success reloads the game for the new user, and failure shows the
                // login controls again.
                mOpeCenter.switchAccount(MainActivity.this, new OperateCenter.OnLoginFinishedListener() {
                    @Override
                    public void onLoginFinished(boolean success, int resultCode, User user) {
                        if (success) {
                            channel_login.setVisibility(View.INVISIBLE);
                            channel_privacy_check.setVisibility(View.GONE);
                            channel_privacy_link.setVisibility(View.GONE);
                            saveUserAndLoginGame(user);
                        } else {
                            channel_login.setVisibility(View.VISIBLE);
                            if (!isSetPrivacyStatus() || !getPrivacyStatus()) {
                                channel_privacy_check.setVisibility(View.VISIBLE);
                                channel_privacy_link.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });

            }

            @Override
            public void onSwitchUserAccountFinished(boolean isLogin, User user) {
                if (isLogin) {
                    getString(R.string.switch_account_from_user_center, user);
                } else {
                    getString(R.string.switch_account_not_from_user_center, user);
                }
                // Marking the logout makes the next URL carry relogin=1. The reload then happens
                // whatever value isLogin has.
                setHasLogout(true);
                saveUserAndLoginGame(user);

            }
        });
    }

    private void saveUserAndLoginGame(User user){


        String uid = user.getUid();
        String access_token = user.getState();
        String username = user.getName();
        String nickname = user.getNick();
        //清空库中所有数据；存入uid;存入用户名;存入access_token
        preferences.edit().clear().commit();
        preferences.edit().putString("uid", uid).commit();
        preferences.edit().putString("username", username).commit();
        preferences.edit().putString("access_token", access_token).commit();
        loginGame();
    }

    private void destroySDK() {
        // Only drops this activity's reference to the SDK singleton. The quit paths call it just
        // before finish() and the process kill.
        if (mOpeCenter != null) {
            mOpeCenter = null;
        }
    }

    public void onLoginBtnClicked(View view) {
        // The view stays unclickable until the SDK returns a result, which keeps repeated taps
        // from opening several dialogs. This handler only reports the outcome and does not load
        // the game.
        view.setClickable(false);
        if (!mOpeCenter.isLogin()) {
            mOpeCenter.login(MainActivity.this, new OperateCenter.OnLoginFinishedListener() {
                @Override
                public void onLoginFinished(boolean success, int resultCode, User info) {
                    String loginState = getString(success ? R.string.demo_success : R.string.demo_failed);
                    toastAndLog(getString(R.string.login_result, loginState, resultCode, info));
                    view.setClickable(true);
                }
            });
        } else {
            toastAndLog(getString(R.string.login_already));
            view.setClickable(true);
        }
    }

    public void onRechargeBtnClicked(View view) {
        // The order is built from the constant 6 and a fresh mark from
        // GameSettings.createUniqueMark. That mark becomes the order's second argument.
        String orderMark = GameSettings.createUniqueMark();
        Order order = new Order(6, orderMark)
                .supportExcess(false) // 是否支持少金额模式
                .commodity(getString(R.string.recharge_commodity_name));
        mOpeCenter.recharge(MainActivity.this, order, new OperateCenter.OnRechargeFinishedListener() {
            @Override
            public void onRechargeFinished(boolean isSuccess, int resultCode, String message) {
                toastAndLog(resultCode + ": " + message);
            }
        });
    }

    public void onSwitchAccountBtnClicked(View view) {
        view.setClickable(false);
        mOpeCenter.switchAccount(MainActivity.this, new OperateCenter.OnLoginFinishedListener() {
            @Override
            public void onLoginFinished(boolean success, int resultCode, User info) {
                String loginState = getString(success ? R.string.demo_success : R.string.demo_failed);
                toastAndLog(getString(R.string.login_result, loginState, resultCode, info));
                view.setClickable(true);
            }
        });
    }

    public void onLogoutBtnClicked(View view) {
        mOpeCenter.logout();
    }

    public void onCheckLoginBtnClicked(View view) {
        String loginState = getString(mOpeCenter.isLogin() ? R.string.login_already : R.string.login_not_yet);
        toastAndLog(loginState);
    }

    public void onShowUserBtnClicked(View view) {
        User user = mOpeCenter.getCurrentAccount();
        toastAndLog(String.valueOf(user));
    }

    public void onServerBtnClicked(View view) {
        // Reports a random server id from 0 to 99 to the SDK.
        mOpeCenter.setServer(String.valueOf(new Random().nextInt(100)));
    }

    public void onBindPhoneBtnClicked(View view) {
        mOpeCenter.bindPhone(MainActivity.this, new OpeResultListener() {
            @Override
            public void onResult(int resultCode, String message) {
                toastAndLog(getString(R.string.check_bind_phone_result, resultCode, message));
            }
        });
    }

    public void onCheckBindPhoneBtnClicked(View view) {
        mOpeCenter.checkBindPhoneState(new OpeResultListener() {
            @Override
            public void onResult(int resultCode, String message) {
                toastAndLog(getString(R.string.check_bind_phone_result, resultCode, message));
            }
        });
    }

    public void onUpgradeBtnClicked(View v) {
        new UpgradeController().doUpgrade(MainActivity.this,v);
    }

    public void onQuitGameBtnClicked(View view) {
        mOpeCenter.shouldQuitGame(MainActivity.this, new OperateCenter.OnQuitGameListener() {
            @Override
            public void onQuitGame(boolean shouldQuit) {
                // Nothing happens unless the SDK confirms. In that case the activity finishes and
                // then the app's own process is killed.
                if (shouldQuit) {
                    destroySDK();
                    finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
    }

    public void onGoCommentClicked(View view) {
        mOpeCenter.showGameCommentArea(MainActivity.this);
    }

    @Override
    public void onBackPressed() {
        // Back always goes through the SDK quit dialog. Passing null works because the quit
        // handler never reads its view.
        onQuitGameBtnClicked(null);
    }

    private void toastAndLog(String info) {
        // The toast text starts with TAG, while the log entry uses TAG only as its tag.
        Toast.makeText(MainActivity.this, TAG + info, Toast.LENGTH_SHORT).show();
        Log.d(TAG, info);
    }

    /**
     * 保存sid
     * @param sid
     */
    public void setSid(String sid){
        this.sid=sid;
    }
    /**
     * 用来获取sid值
     */
    public String getSid(){return  this.sid;}

    /**
     * 用来保存游戏在平台中登出的状态
     * @param hasLogouted
     */
    public void setHasLogout(boolean hasLogouted){
        this.hasLogout=hasLogouted;
    }

    /**
     * 获取平台登出状态
     */
    public boolean gethasLogout(){
        return  this.hasLogout;
    }
    /**
     * 隐私协议及用户协议相关代码
     * */
    /**
     * 切换协议的勾选状态
     * */
    public void privacyCheckClicked(View v){
        // The first tap records that the user made a choice and ticks the box, and later taps
        // toggle privacyStatus. Example: first tap gives setPrivacyStatus true and privacyStatus
        // true. A second tap keeps setPrivacyStatus true but sets privacyStatus false, so login()
        // is refused again.
        if(!isSetPrivacyStatus()){

            setIsSetPrivacyStatus(true);
            setPrivacyStatus(true);
            channel_privacy_check.setImageResource(R.mipmap.ic_ck_checked);
        }
        else{
            if(getPrivacyStatus()){

                setPrivacyStatus(false);
                channel_privacy_check.setImageResource(R.mipmap.ic_ck);
            } else {

                setPrivacyStatus(true);
                channel_privacy_check.setImageResource(R.mipmap.ic_ck_checked);
            }
        }
    }
    /**
     * 调出协议框
     * */
    public void privacyLinkClicked(View v){
        PrivacyDialogFragment privacyDialogFragment = new PrivacyDialogFragment();
        // Shown through the platform FragmentManager under the tag Customer.
        privacyDialogFragment.show(getFragmentManager(),"Customer");
    }

    /**
     * 获取用户隐私协议及用户协议的状态，在本地同意隐私协议后将记录状态并存储在缓存中
     *
     */
    private boolean getPrivacyStatus() {
        SharedPreferences preferences = getApplicationContext().getSharedPreferences(
                "data", Context.MODE_PRIVATE);
        // Defaults to false, so a fresh install counts as not agreed.
        return preferences.getBoolean("privacyStatus", false);
    }
    /**
     * 设置用户隐私协议及用户协议的状态，在用户未同意时为false
     * @param status
     */
    private void setPrivacyStatus(boolean status) {
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences(
                "data", Context.MODE_PRIVATE).edit();
        editor.putBoolean("privacyStatus", status);
        // commit writes synchronously, so the new flag is stored before the click handler returns.
        editor.commit();
    }
    /**
     * 获取用户是否对隐私协议做过操作的状态，
     *
     */
    private boolean isSetPrivacyStatus() {
        SharedPreferences preferences = getApplicationContext().getSharedPreferences(
                "data", Context.MODE_PRIVATE);
        return preferences.getBoolean("setPrivacyStatus", false);
    }
    /**
     * 设置用户是否同意协议处理过的状态，默认为false，用户执行点击同意或者取消时，此项被置为true
     * @param status
     */
    private void setIsSetPrivacyStatus(boolean status) {
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences(
                "data", Context.MODE_PRIVATE).edit();
        editor.putBoolean("setPrivacyStatus", status);
        editor.commit();
    }

    /**
     * Both getters return an empty string, not null, when nothing is stored.
     */
    public String getUid(){
        return preferences.getString("uid","");
    }
    public String getAccessToken(){
        return preferences.getString("access_token","");
    }

    /**
     * 唤起平台登陆窗，登录成功后进入游戏
     */
    public  void callLogin(){
        // Opens the SDK login dialog on every call, even if an account is already logged in.
        // loginOrStartGame must have run first, because the callback uses the controls it looks
        // up.
        mOpeCenter.login(MainActivity.this, new OperateCenter.OnLoginFinishedListener() {
            @Override
            public void onLoginFinished(boolean success, int resultCode, User user) {
                if (success) {
                    channel_login.setVisibility(View.INVISIBLE);
                    channel_privacy_check.setVisibility(View.GONE);
                    channel_privacy_link.setVisibility(View.GONE);
                    loginGame();
                } else {
                    channel_login.setVisibility(View.VISIBLE);
                    if (!isSetPrivacyStatus() || !getPrivacyStatus()) {
                        channel_privacy_check.setVisibility(View.VISIBLE);
                        channel_privacy_link.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * 退出平台账号
     */
    public  void  callLogout(){
        // Ends the SDK session. Stored user data in "userdata" is not cleared here.
        mOpeCenter.logout();
    }

    /**
     * 调用平台的退出窗，确认退出后结束游戏进程
     */
    public  void callSdkExit(){
        // Same flow as the quit button: after confirmation the activity finishes and the process
        // is killed.
        mOpeCenter.shouldQuitGame(MainActivity.this, new OperateCenter.OnQuitGameListener() {
            @Override
            public void onQuitGame(boolean shouldQuit) {
                if (shouldQuit) {
                    destroySDK();
                    finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }

            }
        });
    }

    public void sdkPay(String appUid,String money,String type){
        GameSettings.createUniqueMark();
        // type is parsed with Integer.parseInt, so a non-numeric value throws
        // NumberFormatException before any order exists. appUid becomes the order's second
        // argument.
        Order order = new Order(Integer.parseInt(type), appUid)
                .supportExcess(false) // 是否支持少金额模式
                .commodity(getString(R.string.recharge_commodity_name));
        mOpeCenter.recharge(MainActivity.this, order, new OperateCenter.OnRechargeFinishedListener() {
            @Override
            public void onRechargeFinished(boolean isSuccess, int resultCode, String message) {
                // Every outcome triggers the same JavaScript call, and the page receives no result
                // values.
                loadUrl("javascript:Xx7.proccessRr7_240()");
            }
        });

    }

}
