/*
 * Shows a privacy-confirmation dialog and records the user's choice in the "data"
 * SharedPreferences file. Each button dismisses the dialog, then stores "setPrivacyStatus" as true
 * to mark the choice as made, and stores acceptance in "privacyStatus": false for Cancel, true for
 * Sure. Each button then swaps the host activity's channel_privacy_check image to unchecked or
 * checked to match.
 */
package com.welnotra.sh.xcfy.m4399.fragment;

import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welnotra.sh.xcfy.m4399.R;

public class PrivacyDialogFragment extends DialogFragment {
    public View mRootView;
    private TextView tvTitle, tvContent, tvSure, tvCancel;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in mRootView and reused if onCreateView runs again. The view
        // lookups and listeners below are redone each time.
        if (mRootView == null) {
            //将自己的布局文件映射到这个View中
            mRootView = inflater.inflate(R.layout.layout_privacy_confirm, container, false);
        }
        tvTitle = mRootView.findViewById(R.id.tv_title);
        tvContent = mRootView.findViewById(R.id.tv_content);
        tvCancel = mRootView.findViewById(R.id.tv_cancel);
        tvSure = mRootView.findViewById(R.id.tv_sure);
        // Lets long privacy text scroll inside its TextView.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host activity must contain an ImageButton with id channel_privacy_check for
                // the image swap below.
                PrivacyDialogFragment.this.dismiss();
                setIsSetPrivacyStatus(true);
                setPrivacyStatus(false);
                ((ImageButton)getActivity().findViewById(R.id.channel_privacy_check)).setImageResource(R.mipmap.ic_ck);
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyDialogFragment.this.dismiss();
                setIsSetPrivacyStatus(true);
                setPrivacyStatus(true);
                ((ImageButton)getActivity().findViewById(R.id.channel_privacy_check)).setImageResource(R.mipmap.ic_ck_checked);
            }
        });
        return mRootView;
    }

    /**
     * commit() writes synchronously on the calling thread.
     */
    private void setIsSetPrivacyStatus(boolean status){
        SharedPreferences.Editor editor = getActivity().getApplicationContext().getSharedPreferences("data", Context.MODE_PRIVATE).edit();
        editor.putBoolean("setPrivacyStatus",status);
        editor.commit();
    }

    /**
     * Uses the same file and synchronous commit as the helper above.
     */
    private void setPrivacyStatus(boolean status){
        SharedPreferences.Editor editor = getActivity().getApplicationContext().getSharedPreferences("data", Context.MODE_PRIVATE).edit();
        editor.putBoolean("privacyStatus",status);
        editor.commit();
    }

}
