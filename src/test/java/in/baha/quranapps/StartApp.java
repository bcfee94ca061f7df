/*
 * Runs the app once against the files under stubs/www and dumps what it shows. Thirty rounds of
 * 100 ms looper time plus 100 ms of real sleep give the network about three seconds. Then print
 * walks the view tree, and a bitmap of the window, with any showing dialog drawn over it, is
 * written out.
 */
package in.baha.quranapps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.StandInServer;

/**
 * The README's start, not one of the tests: Robolectric, the host, creates myApp and MainActivity as Android
 * does, with the servers' stand-in serving stubs/www; after a few seconds it prints what the screen shows
 * and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server starts before the activity so its first requests find it; finally stops it,
        // freeing port 80 even if the activity fails.
        StandInServer server = new StandInServer(new File("stubs/www"));
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            for (int i = 0; i < 30; i++) {
                // Two clocks are involved: idleFor advances the looper's virtual time, and the
                // sleep gives real time to the network threads.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
            }
            View screen = activity.getWindow().getDecorView();
            print(screen);
            // The bitmap matches the laid-out size of the decor view; the NATIVE graphics mode
            // makes draw produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            screen.draw(canvas);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                View window = dialog.getWindow().getDecorView();
                print(window);
                canvas.drawColor(0x99000000); // the dim that Android puts behind a dialog
                // Centres the dialog on the screen: a 1080 px screen and a 900 px dialog give an
                // offset of (1080 - 900) / 2 = 90 px.
                canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
            }
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("saved target/screen.png");
        } finally {
            server.stop();
        }
    }

    private static void print(View view) {
        // Skipping a GONE view also skips all of its children.
        if (view.getVisibility() == View.GONE)
            return;
        // Only non-empty texts are printed, labelled with the view's id name, or "text" when the
        // view has no id.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println((view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "text")
                    + ": " + ((TextView) view).getText());
        if (view instanceof WebView)
            System.out.println("ad banner: " + shadowOf((WebView) view).getLastLoadedUrl());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
