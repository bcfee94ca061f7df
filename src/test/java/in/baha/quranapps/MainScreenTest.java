/*
 * Robolectric tests of MainActivity's screen apart from playback. They cover the starting texts
 * and the surah list, the first-start language prompt, the More dialog reached from the menu and
 * from the button, and the exit confirmation on Back. AppCase.start stores a language choice
 * before launching; passing null leaves it unset, as on a first start.
 */
package in.baha.quranapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppCase {

    @Test
    public void startShowsTheMainScreenAndTheListOpens() {
        MainActivity activity = start("en");
        assertEquals("The Reciter", text(activity, R.id.reciter_name));
        assertEquals("00:00", text(activity, R.id.time_now));
        assertEquals("00:00", text(activity, R.id.total_time));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // One row for each of the 114 surah names.
        assertEquals(114, list.getAdapter().getItemCount());
        activity.findViewById(R.id.listopen).performClick();
        // Gives the drawer's opening animation a second of looper time.
        run(1000);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.computeScroll(); // the frame a device draws at the animation's end
        run(0);
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
    }

    @Test
    public void firstStartAsksForTheLanguageAndAStoredOneIsShown() {
        start(null);
        assertEquals("Language", title(dialog()));
        // Only showing the dialog stores the flag; no button has been clicked at this point.
        assertTrue(new PrefManager(app).getBool("language"));

        MainActivity activity = start("ar");
        // The second start has "ar" stored, so the label comes from the Arabic resources.
        assertEquals("المزيد", text(activity, R.id.more));
    }

    @Test
    public void moreButtonAndMenuItemOpenTheStorePage() {
        MainActivity activity = start("en");
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // The activity adds its More item with id 0.
        assertEquals("More", menu.findItem(0).getTitle().toString());
        activity.onOptionsItemSelected(menu.findItem(0));
        assertEquals("More", title(dialog()));

        activity.findViewById(R.id.more).performClick();
        // The positive button launches a VIEW intent for the store search and also finishes the
        // activity.
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://search?q=pub:SamplePublisher", store.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAsksBeforeExit() {
        MainActivity activity = start("en");
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = dialog();
        assertEquals("Exit the app?", title(exit));
        // The negative button only dismisses the dialog; the second Back shows it again, and the
        // positive button then finishes the activity.
        click(exit, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
