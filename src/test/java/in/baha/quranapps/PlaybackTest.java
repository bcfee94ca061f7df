/*
 * Robolectric tests of Player, driven through MainActivity's controls. Every data source reports a
 * 60000 ms clip with a 100 ms preparation delay, and playback position advances only as the tests
 * run the main looper's clock. That makes times, seek positions and the end of a surah exact to
 * the millisecond.
 */
package in.baha.quranapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest extends AppCase {
    private MainActivity activity;
    private Player player;

    @Before
    public void startApp() {
        // the host's part: what a device would read from each surah's file, a minute of sound
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 100));
        activity = start("en");
        player = Player.PLAYER;
    }

    private String source() {
        return shadowOf(player.player).getDataSource().toString();
    }

    private boolean playing(int surah) {
        // Checks the player and the controls together: while a surah plays, the stop button is
        // visible and the play button is gone.
        return player.currentSurah == surah && player.isPlay()
                && activity.findViewById(R.id.stop).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.play).getVisibility() == View.GONE;
    }

    @Test
    public void aRowOfTheListPlaysItsSurahStreamedOrDownloaded() throws Exception {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // 500 ms is enough to cover the 100 ms preparation delay.
        run(500);
        assertTrue(playing(2));
        assertEquals("Aal-Imran", text(activity, R.id.surah_name));
        // Row 2 plays "003.mp3" from app.base, because no copy of it exists in baseFolder.
        assertEquals(DataSource.toDataSource(app.base + "003.mp3").toString(), source());

        File downloaded = new File(app.baseFolder, "005.mp3");
        // An empty file is enough, because Player only tests whether the file exists; row 4 then
        // plays from the local path.
        assertTrue(downloaded.createNewFile());
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        run(500);
        assertTrue(playing(4));
        assertEquals(DataSource.toDataSource(downloaded.getPath()).toString(), source());
    }

    @Test
    public void stopPausesAndPlayContinuesWhereItStopped() {
        activity.Play(0);
        run(5000);
        activity.findViewById(R.id.stop).performClick();
        long stoppedAt = player.getCurrentTime();
        assertFalse(player.isPlay());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.play).getVisibility());
        run(5000);
        // While paused, looper time passes but the position stays where it stopped.
        assertEquals(stoppedAt, player.getCurrentTime());
        activity.findViewById(R.id.play).performClick();
        run(1000);
        assertTrue(playing(0));
        // After resuming, 1000 ms of looper time adds about 1000 ms to the position, within 50 ms.
        assertEquals(stoppedAt + 1000, player.getCurrentTime(), 50);
    }

    @Test
    public void nextAndPreviousWrapRound() {
        // Surah 113 is the last one: next wraps around to 0, and previous wraps back to 113.
        activity.Play(113);
        activity.findViewById(R.id.next).performClick();
        run(500);
        assertTrue(playing(0));
        assertEquals(DataSource.toDataSource(app.base + "001.mp3").toString(), source());
        activity.findViewById(R.id.prev).performClick();
        run(500);
        assertTrue(playing(113));
        assertEquals(DataSource.toDataSource(app.base + "114.mp3").toString(), source());
    }

    @Test
    public void timesAndSeekBarFollowPlaybackAndTheSeekBarSeeks() {
        activity.Play(0);
        // 100 ms of preparation leaves about 15200 ms played, which shows as "00:15". Of 60000 ms,
        // that is 25.3 percent, and the test expects the truncated 25.
        run(15300);
        assertEquals("00:15", text(activity, R.id.time_now));
        assertEquals("01:00", text(activity, R.id.total_time));
        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        assertEquals(25, seekBar.getProgress());

        seekBar.setProgress(50);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        run(0);
        // 50 percent of 60000 ms is 50 * 60000 / 100 = 30000 ms.
        assertEquals(30000, player.getCurrentTime(), 50);
    }

    @Test
    public void repeatShuffleAndTheEndOfASurah() {
        activity.Play(6);
        activity.findViewById(R.id.replay).performClick();
        assertEquals("Repeat on", ShadowToast.getTextOfLatestToast());
        // 100 ms of preparation plus the 60000 ms clip reaches the end. Repeat then restarts surah
        // 6, and the extra 500 ms cover its new preparation.
        run(60100 + 500);
        assertTrue(playing(6));
        assertTrue(player.getCurrentTime() < 1000);

        activity.findViewById(R.id.random).performClick();
        assertEquals("Shuffle on", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isShuffle());
        // One click turned shuffle on and repeat off together.
        assertFalse(player.isRepeat());

        activity.findViewById(R.id.random).performClick();
        assertEquals("Shuffle off", ShadowToast.getTextOfLatestToast());
        // Both modes are off now, so when the restarted surah 6 ends within this minute,
        // completion moves on to surah 7.
        run(60000);
        assertTrue(playing(7));
    }

    @Test
    public void aCallPausesAndIdleContinues() {
        activity.Play(0);
        run(1000);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The call state reaches the registered listener without running the looper: ringing
        // pauses and idle resumes.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(player.isPlay());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(player.isPlay());
    }
}
