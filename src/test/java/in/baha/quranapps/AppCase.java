package in.baha.quranapps;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** What the tests share: the app as Robolectric starts it, the clock, and the servers' stand-in. */
abstract class AppCase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    StandInServer server;
    myApp app = (myApp) RuntimeEnvironment.getApplication();

    /** Starts MainActivity with the language the dialog stored, or none (a first start). */
    MainActivity start(String lang) {
        if (lang != null) {
            PrefManager pref = new PrefManager(app);
            // Both keys as the language dialog leaves them.
            pref.putBool("language", true);
            pref.puString("lang", lang);
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    void run(long ms) {
        // Moves the paused main looper's clock ms forward and runs what falls due; media timing
        // follows this clock, not real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the main looper and the network run until done holds, 10 seconds at most. */
    void runUntil(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 50 ms give the 10 seconds; the real sleep lets network threads work.
        // Running out is silent, so callers assert afterwards.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Serves a file of its own on the stand-in. */
    void serve(String path, byte[] body) throws Exception {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body);
        // One server per test; it reads files per request, so files written later are served too.
        if (server == null)
            server = new StandInServer(folder.getRoot());
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        run(0);
    }

    String title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    @After
    public void stopServer() {
        // Frees port 80 for the next test.
        if (server != null)
            server.stop();
    }
}
