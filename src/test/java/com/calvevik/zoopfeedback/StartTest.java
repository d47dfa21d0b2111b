/*
 * Drives the app's start-up in Robolectric: the splash animation and which screen it hands off to,
 * the check-in screen's two tabs, and the crash reporter's toast and upload. Tests advance the
 * main looper's clock rather than waiting in real time. The crash test runs against a freshly
 * restarted server and reads back the reports it recorded.
 */
package com.calvevik.zoopfeedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.widget.ImageView;

import com.calvevik.zoopfeedback.activity.CheckInActivity;
import com.calvevik.zoopfeedback.activity.LoginActivity;
import com.calvevik.zoopfeedback.activity.MainActivity;
import com.calvevik.zoopfeedback.activity.SplashActivity;
import com.calvevik.zoopfeedback.service.response.LoginResponse;
import com.calvevik.zoopfeedback.session.AppSession;
import com.calvevik.zoopfeedback.stub.FeedbackServer;

import org.acra.ACRA;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Jobs 1, 13 and 14: the launcher, the check-in tabs and crash reporting at start-up. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Checks that the splash logo runs a frame animation of at least two frames. It then advances
     * three seconds, checks the animation rests on its last frame, and returns the class of the
     * activity the splash started.
     */
    private Class<?> splashLandsOn() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AnimationDrawable animation = (AnimationDrawable) ((ImageView) splash.findViewById(R.id.activity_splash_logo)).getBackground();
        assertTrue(animation.getNumberOfFrames() >= 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertSame(animation.getFrame(animation.getNumberOfFrames() - 1), animation.getCurrent());
        return classOf(shadowOf(splash).getNextStartedActivity());
    }

    private static Class<?> classOf(android.content.Intent intent) throws ClassNotFoundException {
        return Class.forName(intent.getComponent().getClassName());
    }

    @Test
    public void splashOpensLoginWithoutSessionAndMainWithOne() throws Exception {
        assertEquals(LoginActivity.class, splashLandsOn());

        // Parses a login reply with the app's own Gson instance, as the session would. Starting a
        // session with it changes the splash's target from login to main.
        LoginResponse response = AppSession.newGsonInstance().fromJson(
                "{\"user\":{\"id\":1,\"business_id\":2,\"location_id\":3,\"device_pin\":\"1234\"},\"token\":\"t\"}",
                LoginResponse.class);
        AppSession.instance().startSession(RuntimeEnvironment.getApplication(), response);
        assertEquals(MainActivity.class, splashLandsOn());
    }

    @Test
    public void aSplashPausedMidAnimationOpensTheNextScreenOnce() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // A pause and resume 300 ms into the wait must not schedule a second hand-off. The first
        // getNextStartedActivity finds one start and the second finds none.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        splash.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotNull(shadowOf(splash.get()).getNextStartedActivity());
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void checkInsShowTodayAndTomorrowTabs() {
        CheckInActivity activity = Robolectric.buildActivity(CheckInActivity.class).setup().get();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals(activity.getString(R.string.tab_today_check_ins), tabs.getTabAt(0).getText().toString());
        assertEquals(activity.getString(R.string.tab_tomorrow_check_ins), tabs.getTabAt(1).getText().toString());
    }

    @Test
    public void aCrashShowsTheToastAndPostsItsReport() throws Exception {
        FeedbackServer server = StandInServer.restart();
        // Points the crash upload at this test's server, so the report lands where crashReports()
        // can see it.
        ACRA.getConfig().setFormUri(server.url() + "error-reporting");
        ACRA.getErrorReporter().handleException(new IllegalStateException("kiosk crashed on purpose"));
        // Waits on both the upload and the toast, because either can arrive first.
        StandInServer.waitFor(() -> !server.crashReports().isEmpty() && ShadowToast.getTextOfLatestToast() != null);
        assertTrue(server.crashReports().get(0).get("STACK_TRACE").contains("kiosk crashed on purpose"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_app_crash), ShadowToast.getTextOfLatestToast());
    }
}
