/*
 * Exercises MainActivity end to end through Game's helpers. Every test starts the activity, either
 * cancelling the start's sign-in to reach the game screen with its buttons or signing in. It then
 * clicks views, answers dialogs and checks toasts, view visibility, the "data" and "userdata"
 * preferences and the URL loaded into the game WebView. Agreement state lives in the "data"
 * preferences under privacyStatus and setPrivacyStatus, and some tests seed or change those keys
 * directly before or between steps.
 */
package com.welnotra.sh.xcfy.m4399;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.m4399.operate.StandIn;
import cn.m4399.operate.User;

import com.welnotra.sh.xcfy.m4399.fragment.PrivacyDialogFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Prefix the activity puts on its toasts; several expected texts below are built from it.
     */
    private static final String TAG = MainActivity.TAG;

    /** Starts the app and cancels the start's sign-in, which leaves the game screen with its buttons. */
    private static MainActivity startSignedOut() {
        MainActivity activity = Game.start();
        // Cancelling the start's sign-in dialog counts as a failed sign-in, which is what leaves
        // the login and agreement controls visible.
        Game.press(BUTTON_NEGATIVE);
        return activity;
    }

    private static int image(MainActivity activity) {
        ImageButton check = activity.findViewById(R.id.channel_privacy_check);
        // Compares the resource id the check's drawable was created from, so the tests check which
        // image is shown rather than its pixels.
        return shadowOf(check.getDrawable()).getCreatedFromResId();
    }

    private static boolean agreed() {
        // A missing key reads as not agreed.
        return Game.prefs("data").getBoolean("privacyStatus", false);
    }

    private static void agree() {
        // Seeds both keys as a first agreement leaves them; commit writes synchronously, so the
        // values are stored before the activity reads them.
        Game.prefs("data").edit().putBoolean("setPrivacyStatus", true).putBoolean("privacyStatus", true).commit();
    }

    private static int visibility(MainActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void firstAgreementClickStoresAgreedAndShowsTheCheckedImage() {
        MainActivity activity = startSignedOut();
        // Before any click the unchecked image shows.
        assertEquals(R.mipmap.ic_ck, image(activity));

        // The first click both records that a choice was made, through setPrivacyStatus, and
        // stores agreement.
        activity.findViewById(R.id.channel_privacy_check).performClick();

        assertTrue(Game.prefs("data").getBoolean("setPrivacyStatus", false));
        assertTrue(agreed());
        assertEquals(R.mipmap.ic_ck_checked, image(activity));
    }

    @Test
    public void laterAgreementClicksFlipTheStateAndTheImage() {
        MainActivity activity = startSignedOut();
        View check = activity.findViewById(R.id.channel_privacy_check);
        // This first click agrees; the next two show that every later click toggles, first off and
        // then on again.
        check.performClick();

        check.performClick();
        assertFalse(agreed());
        assertEquals(R.mipmap.ic_ck, image(activity));

        check.performClick();
        assertTrue(agreed());
        assertEquals(R.mipmap.ic_ck_checked, image(activity));
    }

    private static PrivacyDialogFragment openAgreement(MainActivity activity) {
        activity.findViewById(R.id.channel_privacy_link).performClick();
        // The link's click adds the dialog fragment in a transaction; executing pending
        // transactions makes it findable under the tag Customer at once.
        activity.getFragmentManager().executePendingTransactions();
        PrivacyDialogFragment dialog = (PrivacyDialogFragment) activity.getFragmentManager().findFragmentByTag("Customer");
        assertTrue(dialog.getDialog().isShowing());
        return dialog;
    }

    @Test
    public void agreeingInTheDialogStoresAgreedShowsTheCheckedImageAndCloses() {
        MainActivity activity = startSignedOut();
        PrivacyDialogFragment dialog = openAgreement(activity);
        // The dialog is held before the click so that its isShowing can still be checked after the
        // fragment closes.
        Dialog shown = dialog.getDialog();

        // mRootView is the fragment's layout; tv_sure is the view that agrees and tv_cancel the
        // one that refuses.
        dialog.mRootView.findViewById(R.id.tv_sure).performClick();
        Game.idle();

        assertTrue(agreed());
        assertEquals(R.mipmap.ic_ck_checked, image(activity));
        assertFalse(shown.isShowing());
    }

    @Test
    public void refusingInTheDialogStoresNotAgreedShowsTheUncheckedImageAndCloses() {
        MainActivity activity = startSignedOut();
        // Agreeing first shows that refusing in the dialog turns an existing agreement back off
        // while setPrivacyStatus stays true.
        activity.findViewById(R.id.channel_privacy_check).performClick();
        PrivacyDialogFragment dialog = openAgreement(activity);
        Dialog shown = dialog.getDialog();

        dialog.mRootView.findViewById(R.id.tv_cancel).performClick();
        Game.idle();

        assertTrue(Game.prefs("data").getBoolean("setPrivacyStatus", false));
        assertFalse(agreed());
        assertEquals(R.mipmap.ic_ck, image(activity));
        assertFalse(shown.isShowing());
    }

    @Test
    public void loginButtonBeforeAgreeingOnlyToasts() {
        MainActivity activity = startSignedOut();
        // The cancelled sign-in dialog is still the latest one, so checking that it stays the
        // latest shows the login click opened no new dialog.
        AlertDialog cancelled = Game.dialog();

        activity.findViewById(R.id.channel_login).performClick();

        assertEquals("请查看用户协议及隐私协议，并勾选协议或者同意后再进行登录", ShadowToast.getTextOfLatestToast());
        assertSame(cancelled, Game.dialog());
    }

    @Test
    public void loginButtonAfterAgreeingSignsInHidesTheControlsAndLoadsTheGame() {
        MainActivity activity = startSignedOut();
        View login = activity.findViewById(R.id.channel_login);
        View check = activity.findViewById(R.id.channel_privacy_check);
        // Agreeing first lets the login button go on to the sign-in dialog instead of only
        // toasting.
        check.performClick();

        login.performClick();
        Game.answer("carol");

        // INVISIBLE keeps the login button's space in the layout, while GONE removes the check
        // from it.
        assertEquals(View.INVISIBLE, login.getVisibility());
        assertEquals(View.GONE, check.getVisibility());
        assertEquals(Game.pageUrlFor(Game.account()), Game.pageUrl(activity));
    }

    @Test
    public void failedSignInShowsTheLoginAndAgreementControls() {
        MainActivity activity = startSignedOut();

        assertEquals(View.VISIBLE, visibility(activity, R.id.channel_login));
        assertEquals(View.VISIBLE, visibility(activity, R.id.channel_privacy_check));
        assertEquals(View.VISIBLE, visibility(activity, R.id.channel_privacy_link));
    }

    @Test
    public void failedSignInKeepsTheAgreementHiddenOnceAgreed() {
        // Agreement is stored before start, so the activity hides the check and link from the
        // outset.
        agree();
        MainActivity activity = startSignedOut();
        assertEquals(View.GONE, visibility(activity, R.id.channel_privacy_check));

        activity.findViewById(R.id.channel_login).performClick();
        // A name of only spaces makes the sign-in fail, leaving no current account.
        Game.answer("   ");

        assertNull(Game.account());
        assertEquals(View.VISIBLE, visibility(activity, R.id.channel_login));
        assertEquals(View.GONE, visibility(activity, R.id.channel_privacy_check));
        assertEquals(View.GONE, visibility(activity, R.id.channel_privacy_link));
    }

    @Test
    public void failedSwitchAfterTheAgreementWasWithdrawnShowsItAgain() {
        agree();
        MainActivity activity = Game.start();
        View check = activity.findViewById(R.id.channel_privacy_check);
        Game.answer("lena");
        // Agreement is withdrawn after sign-in, outside the activity; the check reappearing below
        // shows that the failed switch reads the stored value rather than the state from start.
        Game.prefs("data").edit().putBoolean("privacyStatus", false).commit();

        // callLogout opens the account switch dialog; cancelling it makes the switch fail.
        activity.callLogout();
        Game.press(BUTTON_NEGATIVE);

        assertEquals(View.VISIBLE, check.getVisibility());
    }

    @Test
    public void landscapeSignInRequestsLandscapeAndLoadsTheGameLater() {
        // The orientation flag is stored before start, so the first sign-in takes the landscape
        // path.
        Game.prefs("data").edit().putBoolean("isLandscape", true).commit();
        MainActivity activity = Game.startSignedIn("dave");

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // In landscape the game WebView is not there right after sign-in, because its load waits
        // on a delayed task.
        assertNull(activity.findViewById(100));
        // Moving the looper 100 ms ahead runs that delayed task, after which the page is loaded
        // for the account.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Game.pageUrlFor(Game.account()), Game.pageUrl(activity));
    }

    @Test
    public void platformLogoutOpensTheSwitchAndReloadsTheGameWithTheNewAccount() {
        MainActivity activity = startSignedOut();
        Game.click(activity, R.string.login);
        Game.answer("erin");
        // A stray key put into userdata; its absence after the switch shows that the switch clears
        // the file before writing the new account.
        Game.prefs("userdata").edit().putString("stale", "x").commit();

        Game.click(activity, R.string.logout);
        Game.answer("frank");

        User frank = Game.account();
        assertEquals("frank", frank.getName());
        assertFalse(Game.prefs("userdata").contains("stale"));
        // userdata now holds the new account's uid, name and state under the keys uid, username
        // and access_token.
        assertEquals(frank.getUid(), Game.prefs("userdata").getString("uid", null));
        assertEquals("frank", Game.prefs("userdata").getString("username", null));
        assertEquals(frank.getState(), Game.prefs("userdata").getString("access_token", null));
        // startsWith rather than equals, because a load after a logout can carry further
        // parameters, as relogin=1 does in the switch test.
        assertTrue(Game.pageUrl(activity).startsWith(Game.pageUrlFor(frank)));
    }

    @Test
    public void accountSwitchReloadsTheGameAsARelogin() {
        MainActivity activity = startSignedOut();

        Game.click(activity, R.string.switch_account);
        Game.answer("gina");

        User gina = Game.account();
        // The toast ends with the User's own string form after the result code.
        assertEquals(TAG + "登录成功，结果码：0，用户：" + gina, ShadowToast.getTextOfLatestToast());
        assertEquals(Game.pageUrlFor(gina) + "&relogin=1", Game.pageUrl(activity));
        // A later plain login still loads with relogin=1, so the flag set by the switch carries
        // over to the next load.
        activity.callLogin();
        Game.answer("gina");
        assertEquals(Game.pageUrlFor(Game.account()) + "&relogin=1", Game.pageUrl(activity));
    }

    @Test
    public void loginButtonSignsInThenAnswersAlreadySignedIn() {
        MainActivity activity = startSignedOut();
        View button = Game.button(activity, R.string.login);

        button.performClick();
        // The button is unclickable while its sign-in dialog is open and clickable again once the
        // answer has come back.
        assertFalse(button.isClickable());
        Game.answer("hank");

        assertEquals(TAG + "登录成功，结果码：0，用户：" + Game.account(), ShadowToast.getTextOfLatestToast());
        assertTrue(button.isClickable());
        // The second click, made while signed in, gets a different toast from the first.
        Game.click(activity, R.string.login);
        assertEquals(TAG + "已登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rechargeOrdersSixWithAFreshMarkAndToastsTheUnpaidAnswer() {
        MainActivity activity = startSignedOut();

        Game.click(activity, R.string.recharge);
        String first = ShadowToast.getTextOfLatestToast();
        Game.click(activity, R.string.recharge);
        String second = ShadowToast.getTextOfLatestToast();

        // \\w+ stands for the order mark, which differs between the two clicks as assertNotEquals
        // checks; the first toast is passed as the failure message so a mismatch shows the text.
        assertTrue(first, first.matches(TAG + "2: 未支付：6 元，订单 \\w+，商品 元宝"));
        assertNotEquals(first, second);
    }

    @Test
    public void checkLoginAndShowUserToastTheAccount() {
        MainActivity activity = startSignedOut();
        Game.click(activity, R.string.check_login);
        assertEquals(TAG + "未登录", ShadowToast.getTextOfLatestToast());

        Game.click(activity, R.string.login);
        Game.answer("ivy");
        Game.click(activity, R.string.check_login);
        assertEquals(TAG + "已登录", ShadowToast.getTextOfLatestToast());
        Game.click(activity, R.string.show_user);
        assertEquals(TAG + Game.account(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverButtonSetsAServerIdFrom0To99() {
        MainActivity activity = startSignedOut();

        Game.click(activity, R.string.server);

        // StandIn.server() holds the id the button set, as a decimal string.
        int server = Integer.parseInt(StandIn.server());
        assertTrue(server >= 0 && server < 100);
    }

    @Test
    public void bindPhoneThenCheckToastsTheNumberBound() {
        MainActivity activity = startSignedOut();
        Game.click(activity, R.string.login);
        Game.answer("jack");

        Game.click(activity, R.string.bind_phone);
        // The number typed into the bind dialog is the one reported both right after binding and
        // by the later check.
        Game.answer("13800000000");
        assertEquals(TAG + "结果码：0，绑定手机：13800000000", ShadowToast.getTextOfLatestToast());
        Game.click(activity, R.string.check_bind_phone);
        assertEquals(TAG + "结果码：0，绑定手机：13800000000", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void upgradeToastsThePlatformsAnswerAndEnablesTheButtonAgain() {
        MainActivity activity = startSignedOut();

        Game.click(activity, R.string.upgrade);

        // The button is looked up again by its label to check that it is enabled once the answer
        // has come back.
        assertEquals("版本 7 已是最新版本", ShadowToast.getTextOfLatestToast());
        assertTrue(Game.button(activity, R.string.upgrade).isEnabled());
    }

    @Test
    public void commentShowsThePlatformsCommentArea() {
        MainActivity activity = startSignedOut();

        Game.click(activity, R.string.comment);

        assertTrue(Game.dialog().isShowing());
        assertEquals("评论区（平台替身）", ((TextView) Game.dialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void quitConfirmedFinishesAndKillsTheProcess() {
        MainActivity activity = startSignedOut();

        Game.click(activity, R.string.quit_game);
        // Confirming the quit dialog both finishes the activity and kills the process, which
        // ShadowProcess records.
        Game.press(BUTTON_POSITIVE);

        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void backKeyAndSdkExitAskAndCancelKeepsTheGameRunning() {
        MainActivity activity = Game.startSignedIn("kate");

        // Back is sent as a down and an up event, as a real key press is, and idling then lets the
        // exit dialog show.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Game.idle();
        assertTrue(Game.dialog().isShowing());
        Game.press(BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());

        // callSdkExit asks the same way; cancelling leaves the activity unfinished and the process
        // alive.
        activity.callSdkExit();
        Game.press(BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
