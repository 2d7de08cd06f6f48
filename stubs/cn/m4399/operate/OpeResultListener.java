/*
 * Stand-in for the 4399 operate SDK (a sign-in and billing platform, not rebuilt here).
 */
package cn.m4399.operate;

public interface OpeResultListener {
    void onResult(int resultCode, String message);
}
