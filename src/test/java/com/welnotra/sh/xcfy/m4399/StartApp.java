package com.welnotra.sh.xcfy.m4399;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs MainActivity in Robolectric, signs in at the stand-in's dialog as the player that
 * -Dplayer names, and prints where the app got to. Not a test; the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        String player = System.getProperty("player", "player");
        MainActivity activity = Game.start();
        System.out.println("screen: " + screen(activity) + ", dialog: " + Game.dialog().isShowing());
        Game.answer(player);
        System.out.println("signed in as " + player + ": " + Game.account());
        System.out.println("screen: " + screen(activity));
        System.out.println("game page: " + Game.pageUrl(activity));
    }

    private static String screen(MainActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(0).getClass().getSimpleName();
    }
}
