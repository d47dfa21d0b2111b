package com.calvevik.zoopfeedback;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import android.view.View;
import android.widget.Button;

import com.calvevik.zoopfeedback.activity.MainActivity;
import com.calvevik.zoopfeedback.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Not a test: the README's start command (mvn test -Dtest=Launch). Starts the app from its
 * launcher in Robolectric and prints where it lands. With -Dzoop.username and -Dzoop.pin it then
 * signs in on the login screen, against the server that -Dzoop.service.url names.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    private static String shown(MainActivity main, int id) {
        Button button = (Button) main.findViewById(id);
        return button.getVisibility() == View.VISIBLE ? " " + button.getText() : "";
    }

    @Test
    public void start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Started " + splash.getClass().getSimpleName() + ", landed on " + next.getComponent().getShortClassName());
        String username = System.getProperty("zoop.username");
        if (username != null) {
            Intent home = StandInServer.signIn(username, System.getProperty("zoop.pin"));
            MainActivity main = StandInServer.open(home);
            System.out.println("Signed in as " + username + ", landed on " + home.getComponent().getShortClassName()
                    + " with buttons:" + shown(main, R.id.button_feedback) + shown(main, R.id.button_transactions));
        }
    }
}
