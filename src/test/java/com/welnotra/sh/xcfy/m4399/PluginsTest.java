/*
 * Calls the Sdk4399JsOper and BgSoundPlayer plugins on a signed-in MainActivity, looked up by
 * service name in the plugin manager of the SystemWebView with id 100. The tests check the
 * plugins' answers, the account, the page URL and the MediaPlayers the plugins create. Answers are
 * caught by an Answer callback instead of going to the page, and every exec idles the looper so
 * posted work finishes first. Robolectric's MediaPlayer shadow is set up before the activity
 * starts and each created player is added to a list, so a test can tell whether a play reused the
 * last player or made a new one.
 */
package com.welnotra.sh.xcfy.m4399;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Looper;

import cn.m4399.operate.User;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The two plugins as the game page reaches them: through Cordova's plugin manager and config.xml. */
@RunWith(RobolectricTestRunner.class)
public class PluginsTest {
    /**
     * Filled by the create listener in creation order, so last() is the newest player.
     */
    private final List<MediaPlayer> created = new ArrayList<>();
    private MainActivity activity;

    /** A callback that keeps the plugin's answer instead of sending it to the page. */
    private static class Answer extends CallbackContext {
        PluginResult result;

        Answer() {
            // The callback id is fixed and no web view is given, since sendPluginResult is
            // overridden and does not forward anything.
            super("test", null);
        }

        @Override
        public void sendPluginResult(PluginResult pluginResult) {
            // Only the latest result is kept, overwriting any earlier one.
            result = pluginResult;
        }
    }

    @Before
    public void startSignedIn() {
        // The host's part: Robolectric's MediaPlayer plays any source as one second of sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created.add(player));
        activity = Game.startSignedIn("mia");
    }

    private boolean exec(String service, String action, Answer answer, Object... args) throws JSONException {
        CordovaPlugin plugin = ((SystemWebView) activity.findViewById(100)).getCordovaWebView()
                .getPluginManager().getPlugin(service);
        // The arguments become a JSON array in their given order; execute returns false for an
        // action the plugin does not know.
        boolean known = plugin.execute(action, new JSONArray(args), answer);
        Game.idle();
        return known;
    }

    private String answer(String service, String action, Object... args) throws JSONException {
        Answer answer = new Answer();
        assertTrue(exec(service, action, answer, args));
        // getStatus returns an int, so the expected status is compared by its ordinal.
        assertEquals(PluginResult.Status.OK.ordinal(), answer.result.getStatus());
        return answer.result.getStrMessage();
    }

    private void sound(String action) throws JSONException {
        // The sound actions take no arguments; a fresh Answer gives any answer somewhere to go.
        assertTrue(exec("BgSoundPlayer", action, new Answer()));
    }

    private MediaPlayer last() {
        return created.get(created.size() - 1);
    }

    @Test
    public void sdkLoginSignsInAndLoadsTheGameWithThatAccount() throws JSONException {
        // sdkLogin opens the sign-in dialog that Game.answer then fills in.
        exec("Sdk4399JsOper", "sdkLogin", null);
        Game.answer("nora");

        assertEquals("nora", Game.account().getName());
        assertEquals(Game.pageUrlFor(Game.account()), Game.pageUrl(activity));
    }

    @Test
    public void sdkLogoutOpensTheSwitchAndTheNextLoadIsARelogin() throws JSONException {
        exec("Sdk4399JsOper", "sdkLogout", null);
        // The account is cleared at once, before the switch dialog is answered.
        assertNull(Game.account());
        Game.answer("omar");

        assertEquals(Game.pageUrlFor(Game.account()) + "&relogin=1", Game.pageUrl(activity));
    }

    @Test
    public void ucSdkExitAsksAndOkFinishes() throws JSONException {
        exec("Sdk4399JsOper", "ucSdkExit", null);
        Game.press(BUTTON_POSITIVE);

        assertTrue(activity.isFinishing());
    }

    @Test
    public void idsVersionsAndLoginTypeAnswerThePage() throws JSONException {
        User mia = Game.account();
        assertEquals(mia.getUid(), answer("Sdk4399JsOper", "sdkGetId"));
        assertEquals(mia.getState(), answer("Sdk4399JsOper", "sdkGetAccessToken"));
        assertEquals("new", answer("Sdk4399JsOper", "ucSdkGetLoginType"));
        // Both version answers come back as strings, the code included.
        assertEquals("0.0.7", answer("Sdk4399JsOper", "getCurVersionName"));
        assertEquals("7", answer("Sdk4399JsOper", "getCurVersionCode"));
    }

    @Test
    public void sdkPayOrdersThroughTheBillingStandInThenCallsThePage() throws JSONException {
        // Arguments in order: mark, order id, amount 6 and key; after the billing answer the
        // plugin loads the javascript: URL checked below into the page.
        assertTrue(exec("Sdk4399JsOper", "sdkPay", null, "mark-1", "cp-order", "6", "key"));

        assertEquals("javascript:Xx7.proccessRr7_240()", Game.pageUrl(activity));
    }

    @Test
    public void pluginsRefuseUnknownActionsAndBadArguments() throws JSONException {
        // The amount is parsed as a number, so six fails; a missing fourth sdkPay argument and a
        // missing coolMethod argument fail when read from the array.
        assertThrows(NumberFormatException.class, () -> exec("Sdk4399JsOper", "sdkPay", null, "m", "o", "six", "k"));
        assertThrows(JSONException.class, () -> exec("Sdk4399JsOper", "sdkPay", null, "m", "o", "6"));
        assertThrows(JSONException.class, () -> exec("BgSoundPlayer", "coolMethod", new Answer()));
        // Names the plugins do not handle, such as sdkPay2 or playOpening, return false rather
        // than throw.
        assertFalse(exec("Sdk4399JsOper", "sdkPay2", null));
        assertFalse(exec("BgSoundPlayer", "playOpening", null));
    }

    @Test
    public void coolMethodEchoesANonEmptyStringAndRefusesAnEmptyOne() throws JSONException {
        assertEquals("hello", answer("BgSoundPlayer", "coolMethod", "hello"));

        Answer empty = new Answer();
        // An empty string gets an ERROR result with a fixed message instead of an echo.
        exec("BgSoundPlayer", "coolMethod", empty, "");
        assertEquals(PluginResult.Status.ERROR.ordinal(), empty.result.getStatus());
        assertEquals("Expected one non-empty string argument.", empty.result.getStrMessage());
    }

    @Test
    public void backgroundSoundPlaysOnceAndRestartsAfterPauseOrStop() throws JSONException {
        sound("play");
        MediaPlayer first = last();
        // play starts a player that does not loop, and a second play while it is playing keeps
        // that same player.
        assertTrue(first.isPlaying());
        assertFalse(first.isLooping());
        sound("play");
        assertSame(first, last());

        sound("pause");
        assertFalse(first.isPlaying());
        // After a pause, play makes a new player that starts at position 0, and the old one ends
        // in state END.
        sound("play");
        MediaPlayer second = last();
        assertNotSame(first, second);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(second.isPlaying());
        assertEquals(0, second.getCurrentPosition());

        // Stopping works the same way: the next play replaces the player and ends the old one.
        sound("stop");
        assertFalse(second.isPlaying());
        sound("play");
        assertNotSame(second, last());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
        assertTrue(last().isPlaying());
        // isPlaying is only checked to be a known action.
        sound("isPlaying");
    }

    @Test
    public void battleAndOpeningSoundsLoopAndRestartAfterPauseOrStop() throws JSONException {
        sound("playBattleSound");
        MediaPlayer battle = last();
        assertTrue(battle.isPlaying());
        // Battle and opening sounds loop, unlike the background sound.
        assertTrue(battle.isLooping());
        sound("isPlayingBattleSound");
        sound("pauseBattleSound");
        assertFalse(battle.isPlaying());
        sound("playBattleSound");
        assertNotSame(battle, last());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(battle).getState());
        assertTrue(last().isPlaying());

        sound("playOpeningSound");
        MediaPlayer opening = last();
        assertTrue(opening.isLooping());
        // As with play, a second playOpeningSound while the sound is playing reuses its player.
        sound("playOpeningSound");
        assertSame(opening, last());
        sound("stopOpeningSound");
        assertFalse(opening.isPlaying());
        sound("isPlayingOpening");
        sound("playOpeningSound");
        assertNotSame(opening, last());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(opening).getState());
        // These last two calls only check that the actions are known.
        sound("stopBattleSound");
        sound("pauseOpeningSound");
    }

    @Test
    public void rotateFlipsTheStoredOrientationAndTheNextSignInLoadsInLandscape() throws JSONException {
        // rotate flips isLandscape in the data preferences and requests the matching orientation.
        sound("rotate");
        assertTrue(Game.prefs("data").getBoolean("isLandscape", false));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        String before = Game.pageUrl(activity);
        exec("Sdk4399JsOper", "sdkLogin", null);
        Game.answer("pia");
        // In landscape a sign-in leaves the URL unchanged until the looper runs 100 ms ahead,
        // which loads the page for the new account.
        assertEquals(before, Game.pageUrl(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Game.pageUrlFor(Game.account()), Game.pageUrl(activity));

        // A second rotate flips the flag back and requests portrait.
        sound("rotate");
        assertFalse(Game.prefs("data").getBoolean("isLandscape", true));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }
}
