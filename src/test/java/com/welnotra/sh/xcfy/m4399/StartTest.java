package com.welnotra.sh.xcfy.m4399;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.m4399.operate.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void signingInAtTheStartLoadsTheGamePageAndStartsTheNoticeService() {
        MainActivity activity = Game.startSignedIn("alice");

        User user = Game.account();
        assertEquals("alice", user.getName());
        assertEquals(Game.pageUrlFor(user), Game.pageUrl(activity));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FyyqNoticeService.class.getName(), service.getComponent().getClassName());
    }
}
