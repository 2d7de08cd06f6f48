/*
 * Holds the shared helpers for the Robolectric tests. A test begins with start, which resets
 * StandIn, builds MainActivity and runs it through setup, then runs the main looper until idle.
 * The test then acts through answer, press and click, each of which ends by idling again, so
 * posted work and any new dialog are in place before the next assertion. The dialog helpers always
 * act on the latest AlertDialog Robolectric has recorded, so a dialog must be opened before it is
 * answered. The other helpers read what the tests check: shared preferences, the current
 * OperateCenter account and the URL last loaded into the game WebView.
 */
package com.welnotra.sh.xcfy.m4399;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.StandIn;
import cn.m4399.operate.User;

import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Drives the app as a player does: starts MainActivity and answers the stand-in's dialogs. */
final class Game {
    /**
     * Asset URL of the game page; pageUrlFor appends the account's query string to it.
     */
    static final String PAGE = "file:///android_asset/www/index.html";

    private Game() {
    }

    static MainActivity start() {
        StandIn.reset();
        // StandIn is reset before the activity is built, so whatever the activity asks of it
        // during create, start and resume sees the reset state.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs what the activity posted to the main looper during setup before the caller looks at
        // the screen or the dialog.
        idle();
        return activity;
    }

    /** Starts the app and signs in as the player at the start's dialog. */
    static MainActivity startSignedIn(String player) {
        MainActivity activity = start();
        answer(player);
        return activity;
    }

    static void idle() {
        // Runs only the tasks already due on the main looper; delayed tasks stay queued, which is
        // why the landscape tests call idleFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog dialog() {
        // This is Robolectric's record of the most recently created AlertDialog, so the caller
        // still has to check isShowing when that matters.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Types the text into the open dialog's field and presses OK. */
    static void answer(String text) {
        // A dialog with no view of id android.R.id.edit makes the next line fail with a
        // NullPointerException.
        AlertDialog dialog = dialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(text);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    static void press(int button) {
        dialog().getButton(button).performClick();
        // Idling after the click lets the dialog's listener and the work it posts, such as a
        // sign-in callback, finish before the caller asserts.
        idle();
    }

    /** Clicks the on-screen button that shows the string. */
    static void click(Activity activity, int textRes) {
        button(activity, textRes).performClick();
        idle();
    }

    /**
     * findViewsWithText matches text contained anywhere in a view, ignoring case, so the
     * contentEquals check keeps only a Button whose whole label equals the string.
     */
    static View button(Activity activity, int textRes) {
        String text = activity.getString(textRes);
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
                return view;
            }
        }
        // Fails the test when no Button on screen has exactly this label.
        throw new AssertionError("no button " + text);
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    static User account() {
        return OperateCenter.getInstance().getCurrentAccount();
    }

    static String pageUrl(MainActivity activity) {
        // The game WebView carries the id 100; before it exists, as in a landscape start before
        // its delay runs, this lookup yields null and the call fails.
        return shadowOf((WebView) activity.findViewById(100)).getLastLoadedUrl();
    }

    static String pageUrlFor(User user) {
        // Example: a user with uid 12 and state abc gives PAGE +
        // "?channel=4399m&uid=12&access_token=abc", so the account's state is what is sent as
        // access_token.
        return PAGE + "?channel=4399m&uid=" + user.getUid() + "&access_token=" + user.getState();
    }
}
