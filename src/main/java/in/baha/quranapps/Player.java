/*
 * Plays one surah at a time on a single long-lived MediaPlayer. playSurah picks a file in
 * app.baseFolder when one exists and otherwise streams from app.base, then prepares
 * asynchronously. The MediaPlayer callbacks come back here: onPrepared starts the sound, and
 * onBufferingUpdate, onInfo and onError keep the buffering fields current. onCompletion chooses
 * what plays next from the repeat and shuffle flags. The constructor also publishes the instance
 * in PLAYER and registers a call-state listener with the TelephonyManager.
 */
package in.baha.quranapps;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.util.Locale;
import java.util.Random;

/**
 * Plays the surahs, one at a time, from the download folder or from the recitation server
 * */
public class Player implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener {

    /**
     * Holds the most recently constructed Player, which myApp.onCreate creates; the tests read it
     * to reach that instance.
     */
    static Player PLAYER;

    MediaPlayer player = new MediaPlayer();
    myApp app;
    /**
     * currentSurah is a zero-based index into app.surashList; bufferPercent holds the last
     * percentage onBufferingUpdate reported, and playSurah resets it to 0 for each new surah.
     */
    int currentSurah = 0, bufferPercent = 0;
    /**
     * insurah turns true on the first playSurah and nothing here clears it; isBuffer is true from
     * playSurah until onPrepared, and again between the buffering start and end infos.
     */
    boolean insurah = false, isBuffer = false;
    private boolean repeat = false, shuffle = false;
    private Random random = new Random();

    Player(myApp app) {
        this.app = app;
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnInfoListener(this);
        player.setOnErrorListener(this);
        // set before the listener is registered: a host may hand it the call state at once
        PLAYER = this;
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        telephony.listen(new MyPhoneStateListener(app), PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Turns the zero-based index into a three-digit, one-based file name: index 2 gives "003.mp3"
     * and index 113 gives "114.mp3". Locale.US keeps the digits ASCII whatever the default locale
     * is.
     */
    String getLink() {
        return String.format(Locale.US, "%03d.mp3", currentSurah + 1);
    }

    String getName(int i) {
        return app.surashList.get(i);
    }

    void playSurah(int i) {
        currentSurah = i;
        File downloaded = new File(app.baseFolder + "/" + getLink());
        try {
            // reset returns the player to the idle state, the only state in which setDataSource is
            // allowed, whatever the previous surah left behind.
            player.reset();
            // A downloaded copy takes precedence over the stream; only the file's existence is
            // checked.
            player.setDataSource(downloaded.exists() ? downloaded.getPath() : app.base + getLink());
            isBuffer = true;
            bufferPercent = 0;
            insurah = true;
            // Returns at once; onPrepared starts playback later. If anything above throws, the
            // error is logged and currentSurah already holds the new index.
            player.prepareAsync();
        } catch (Exception e) {
            Log.e("Player", "can't play " + getLink(), e);
        }
    }

    boolean isPlay() {
        return player.isPlaying();
    }

    void pause() {
        player.pause();
    }

    void continues() {
        player.start();
    }

    void seekTo(int ms) {
        player.seekTo(ms);
    }

    long getTotalTime() {
        return player.getDuration();
    }

    long getCurrentTime() {
        return player.getCurrentPosition();
    }

    void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    boolean isRepeat() {
        return repeat;
    }

    void setShuffle(boolean shuffle) {
        this.shuffle = shuffle;
    }

    boolean isShuffle() {
        return shuffle;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        isBuffer = false;
        mp.start();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferPercent = percent;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START)
            isBuffer = true;
        else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END)
            isBuffer = false;
        return false;
    }

    // a surah that can't be played stops here, instead of ending and starting the next one
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        isBuffer = false;
        return true;
    }

    // the end of a surah: repeat it, a random one, or the next one
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Repeat is checked first, so it wins over shuffle. Shuffle may pick the same surah again.
        // Sequential play wraps around: with 114 names, index 113 goes to (113 + 1) % 114 = 0.
        if (repeat)
            playSurah(currentSurah);
        else if (shuffle)
            playSurah(random.nextInt(app.surashList.size()));
        else
            playSurah((currentSurah + 1) % app.surashList.size());
    }
}
