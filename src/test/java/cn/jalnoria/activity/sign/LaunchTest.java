package cn.jalnoria.activity.sign;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

import cn.jalnoria.AppTestBase;

public class LaunchTest extends AppTestBase {
    @Test
    public void firstLaunchShowsTheWelcomePages() {
        SplashActivity splash = launch(SplashActivity.class);
        final Intent[] started = {null};
        await(() -> (started[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(WelcomeActivity.class.getName(), started[0].getComponent().getClassName());
    }
}
