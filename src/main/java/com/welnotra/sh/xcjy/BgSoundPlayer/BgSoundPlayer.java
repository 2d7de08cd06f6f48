/*
 * Holds three MediaPlayer instances created in pluginInitialize, one per sound resource. execute
 * maps JavaScript action names onto play, stop, pause and query methods for each sound. Each play
 * method does nothing while its sound is playing; otherwise it releases the old player and creates
 * a fresh one, since a stopped MediaPlayer cannot start again without being prepared. Orientation
 * is kept as "isLandscape" in the "data" SharedPreferences file, and rotate flips that value and
 * applies it to the activity.
 */
package com.welnotra.sh.xcjy.BgSoundPlayer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;

import com.welnotra.sh.xcfy.m4399.R;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Cordova plugin that plays the background, battle and opening sounds and toggles the screen orientation.
 */
public class BgSoundPlayer extends CordovaPlugin {

    private MediaPlayer mPlayer;
    private MediaPlayer mBattleSound;
    private MediaPlayer mOpeningSound;
    private Activity mContext;

    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        // The activity is both the context for MediaPlayer.create and the target of
        // setRequestedOrientation.
        mContext = cordova.getActivity();
        // Each player is built in its own try, so a failure for one sound does not stop the others
        // from being created. If create returns null, setLooping throws, the exception is caught,
        // and that field stays null.
        try{
            mPlayer = MediaPlayer.create(mContext, R.raw.back2);   //You should 'create', not 'new'.
            mPlayer.setLooping(false);   //single play.
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            mBattleSound = MediaPlayer.create(mContext, R.raw.battleback);
            mBattleSound.setLooping(true);   //loop play.
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            mOpeningSound = MediaPlayer.create(mContext, R.raw.opening);
            mOpeningSound.setLooping(true);   //loop play.
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Action names must match exactly. An unknown name returns false, which Cordova treats as an
     * invalid action. coolMethod and the isPlaying queries answer callbackContext; the others return
     * true without a result.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Echoes the first argument back through coolMethod.
        if (action.equals("coolMethod")) {
            String message = args.getString(0);
            this.coolMethod(message, callbackContext);
            return true;
        }
        if (action.equals("play")) {   //单次播放背景。
            this.play();
            return true;
        }
        if (action.equals("stop")) {
            this.stop();
            return true;
        }
        if (action.equals("pause")) {
            this.pause();
            return true;
        }
        if (action.equals("isPlaying")) {
            // The playing state is returned to JavaScript as a boolean OK result.
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, this.isPlaying()));
            return true;
        }
        if (action.equals("playBattleSound")) {
            this.playBattleSound();
            return true;
        }
        if (action.equals("stopBattleSound")) {
            this.stopBattleSound();
            return true;
        }
        if (action.equals("pauseBattleSound")) {
            this.pauseBattleSound();
            return true;
        }
        if (action.equals("isPlayingBattleSound")) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, this.isPlayingBattleSound()));
            return true;
        }
        if (action.equals("playOpeningSound")) {
            this.playOpeningSound();
            return true;
        }
        if (action.equals("stopOpeningSound")) {
            this.stopOpeningSound();
            return true;
        }
        if (action.equals("pauseOpeningSound")) {
            this.pauseOpeningSound();
            return true;
        }
        if (action.equals("isPlayingOpening")) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, this.isPlayingOpening()));
            return true;
        }
        if (action.equals("rotate")) {
            this.rotate();
            return true;
        }
        return false;
    }

    /**
     * Success sends the message back unchanged; a null or empty message sends the error text.
     */
    private void coolMethod(String message, CallbackContext callbackContext) {
        if (message != null && message.length() > 0) {
            callbackContext.success(message);
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }

    /**
     * A paused player is also released and recreated, so play after pause starts the track from
     * the beginning instead of resuming.
     */
    private void play(){
        if(isPlaying()){
            return;
        }else{
            try{
                mPlayer.release();
                mPlayer = MediaPlayer.create(mContext, R.raw.back2);
                mPlayer.setLooping(false);   //single play.
            }catch (Exception e){
                e.printStackTrace();
            }
            // Called after the try, on the freshly created player.
            mPlayer.start();
        }
    }

    /**
     * Acts only while the sound is playing, so a paused player is left paused rather than stopped.
     */
    private void stop(){   //For background only.
        if(isPlaying()){
            mPlayer.stop();
        }
    }

    private void pause(){
        if(isPlaying()){
            mPlayer.pause();
        }
    }

    private boolean isPlaying(){
        return mPlayer.isPlaying();
    }

    /**
     * Same restart pattern as play, but this player loops, so it keeps sounding until it is
     * stopped or paused.
     */
    private void playBattleSound(){
        if(isPlayingBattleSound()){
            return;
        }else{
            try{
                mBattleSound.release();
                mBattleSound = MediaPlayer.create(mContext, R.raw.battleback);
                mBattleSound.setLooping(true);   //loop play.
            }catch (Exception e){
                e.printStackTrace();
            }
            mBattleSound.start();
        }
    }

    private void stopBattleSound(){
        if(isPlayingBattleSound()){
            mBattleSound.stop();
        }
    }

    private void pauseBattleSound(){
        if(isPlayingBattleSound()){
            mBattleSound.pause();
        }
    }

    private boolean isPlayingBattleSound(){
        return mBattleSound.isPlaying();
    }

    /**
     * Same restart pattern for the looping opening sound.
     */
    private void playOpeningSound(){
        if(isPlayingOpening()){
            return;
        }else{
            try {
                mOpeningSound.release();
                mOpeningSound = MediaPlayer.create(mContext, R.raw.opening);
                mOpeningSound.setLooping(true);   //loop play.
            }catch (Exception e){
                e.printStackTrace();
            }
            mOpeningSound.start();
        }
    }

    private void stopOpeningSound(){
        if(isPlayingOpening()){
            mOpeningSound.stop();
        }
    }

    private void pauseOpeningSound(){
        if(isPlayingOpening()){
            mOpeningSound.pause();
        }
    }

    private boolean isPlayingOpening(){
        return mOpeningSound.isPlaying();
    }

    /**
     * Reads the stored flag, requests the opposite orientation, then saves it. Example: on the
     * first call nothing is stored, so the flag is false and landscape is requested and saved as
     * true; the next call requests portrait.
     */
    private void rotate(){
        boolean landscape = isLandscape();
        setOrientation(!landscape);
        SharedPreferences.Editor editor = mContext.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
        editor.putBoolean("isLandscape",!landscape);
        editor.commit();
    }

    /**
     * True requests fixed landscape and false requests fixed portrait. Only rotate saves the
     * value.
     */
    public void setOrientation(boolean landscape){
        if (landscape) {
            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else{
            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);}
    }

    /**
     * Returns the saved flag, not the screen's actual orientation, and false until rotate first
     * stores a value.
     */
    public boolean isLandscape() {
        return mContext.getSharedPreferences("data", Context.MODE_PRIVATE).getBoolean("isLandscape", false);
    }

}
