package com.calvevik.zoopfeedback;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calvevik.zoopfeedback.activity.LoginActivity;
import com.calvevik.zoopfeedback.stub.FeedbackServer;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

/**
 * Test helper: runs the stand-in server in this JVM, fresh for each test, on one port that the
 * app's setting zoop.service.url points at before any app class reads it.
 */
public final class StandInServer {

    private static final int PORT = freePort();
    private static FeedbackServer server;

    static {
        if (System.getProperty("zoop.service.url") == null) {
            System.setProperty("zoop.service.url", "http://127.0.0.1:" + PORT + "/");
        }
    }

    private StandInServer() {
    }

    /** Starts a server with the seed data, stopping the one before. */
    public static FeedbackServer restart() throws IOException {
        if (server != null) {
            server.stop();
        }
        server = new FeedbackServer(PORT, new File("stubs/server/seed.json")).start();
        return server;
    }

    /** Runs the main looper until the condition holds; the app's calls run on worker threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the activity to start another one, and returns its intent. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Signs in on the login screen as the app does and returns the intent that opens home. */
    public static Intent signIn(String username, String pin) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(username);
        ((EditText) login.findViewById(R.id.password)).setText(pin);
        login.findViewById(R.id.email_sign_in_button).performClick();
        return nextStarted(login);
    }

    /** Starts the activity that the intent names, as the app would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether a view showing this text is on the activity's screen, e.g. in a snackbar. */
    public static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static int freePort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
