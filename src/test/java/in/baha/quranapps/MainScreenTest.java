package in.baha.quranapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void startShowsTheMainScreenAndTheListOpens() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("The Reciter", ((TextView) activity.findViewById(R.id.reciter_name)).getText().toString());
        assertEquals("00:00", ((TextView) activity.findViewById(R.id.time_now)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(114, list.getAdapter().getItemCount());
        activity.findViewById(R.id.listopen).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.computeScroll(); // the frame a device draws at the animation's end
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
    }
}
