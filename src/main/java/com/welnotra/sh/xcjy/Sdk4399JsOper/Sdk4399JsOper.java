/*
 * Exposes game-platform SDK actions to the web layer of a Cordova app. execute maps each action
 * string to a method, and most of those methods delegate to the hosting MainActivity, which
 * pluginInitialize casts from the Cordova activity. Query actions return their strings through the
 * callback context. Login, logout, exit and pay return true without calling the callback.
 * pluginInitialize must run before execute, because the activity references and the login type are
 * set there.
 */
package com.welnotra.sh.xcjy.Sdk4399JsOper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import com.welnotra.sh.xcfy.m4399.MainActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class Sdk4399JsOper extends CordovaPlugin {

    /**
     * Set to "new" in pluginInitialize and assigned nowhere else in this class, so
     * ucSdkGetLoginType returns "new".
     */
    private String mLoginType;
    private String mSid;
    private String mDeviceID;
    private String mUcid;
    private String mDirecturl;

    private MainActivity mGap;
    private Context mContext;

    private static final int MSG_EXIT = 1;

    private Handler mSdkOperHandler;

    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        mContext = cordova.getActivity();
        // The cast requires the hosting activity to be MainActivity; any other activity throws
        // ClassCastException here.
        mGap = (MainActivity) cordova.getActivity();
        mLoginType = "new";
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

        if (action.equals("sdkLogin")) {
            sdkLogin();
            return true;
        }else if (action.equals("sdkLogout")) {
            sdkLogout();
            return true;
        }else if (action.equals("ucSdkExit")) {
            ucSdkExit();
            return true;
        }else if (action.equals("sdkGetId")) {
            callbackContext.success(sdkGetId());
            return true;
        }else if (action.equals("sdkGetAccessToken")) {
            callbackContext.success(sdkGetAccessToken());
            return true;
        }else if (action.equals("sdkGetId")) {
            callbackContext.success(sdkGetId());
            return true;
        }else if (action.equals("ucSdkGetLoginType")) {
            callbackContext.success(ucSdkGetLoginType());
            return true;
        }else if (action.equals("getCurVersionName")) {
            callbackContext.success(getCurVersionName());
            return true;
        }else if (action.equals("getCurVersionCode")) {
            callbackContext.success(getCurVersionCode());
            return true;
        }else if(action.equals("sdkPay")){
            // The pay action needs at least four string arguments; a missing index makes
            // args.getString throw JSONException, which propagates out of execute.
            this.sdkPay(args.getString(0), args.getString(1),args.getString(2),args.getString(3));
            return true;
        }
        return false;
    }
    /**
     * 登录
     */
    public void sdkLogin(){
        mGap.callLogin();
    }

    /**
     * 退出登录
     */
    public void sdkLogout() {
        mGap.callLogout();
        // Records the logout on the activity right after triggering it.
        mGap.setHasLogout(true);
    }

    /**
     * 退出游戏
     */
    public void ucSdkExit(){
        mGap.callSdkExit();
    }

    /**
     * 获取sid
     */
    public String sdkGetId(){
        return mGap.getSid();
    }

    /**
     * 获取accessToken
     */
    public String sdkGetAccessToken(){
        return mGap.getAccessToken();
    }



    public String ucSdkGetLoginType(){
        return mLoginType;
    }


    public String getCurVersionName() {
        // This fallback is returned only when the package lookup throws NameNotFoundException,
        // which is logged and not rethrown.
        String versionName = "1.0.0";
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    mContext.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("update", e.getMessage());
        }
        return versionName;
    }

    public String  getCurVersionCode() {
        // Uses the same "1.0.0" fallback as the version name, though a successful lookup returns
        // the integer versionCode as decimal text, for example 12 becomes "12".
        String versionCode = "1.0.0";
        try {
            PackageManager packageManager =  mContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    mContext.getPackageName(), 0);
            versionCode = packageInfo.versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("update", e.getMessage());
        }
        return versionCode;
    }

    public void sdkPay(String gaFlow, String gamecpOrder, String pointZfb, String gaKey){
        mGap.sdkPay(gaFlow, gamecpOrder, pointZfb);
    }

}
