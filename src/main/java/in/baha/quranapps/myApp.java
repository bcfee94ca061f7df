package in.baha.quranapps;

import android.app.Application;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class myApp extends Application {

    List<String> surashList;
    String reciterName;
    // a surah's file is base + Player.getLink()
    String base = "http://recitations.example/quran/";
    String baseFolder;

    @Override
    public void onCreate() {
        super.onCreate();
        surashList = Arrays.asList(getResources().getStringArray(R.array.surahs));
        reciterName = getResources().getString(R.string.reciter);
        File folder = new File(getFilesDir(), "download");
        // Made at start so downloads have a folder.
        folder.mkdirs();
        baseFolder = folder.getPath();
        // Not kept here: the constructor stores itself in Player.PLAYER.
        new Player(this);
    }

    /**
     * Milliseconds as mm:ss
     * */
    public String milliSecondsToTimer(long milliseconds) {
        long seconds = milliseconds / 1000;
        // 75500 ms gives 01:15; minutes are not capped, so an hour gives 60:00.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Position as a percentage of the total, 0 when the total is unknown
     * */
    public int getProgressPercentage(long currentDuration, long totalDuration) {
        if (totalDuration == 0)
            return 0;
        return (int) (currentDuration * 100 / totalDuration);
    }

    /**
     * Seek bar progress (0..100) as a position in milliseconds
     * */
    public int progressToTimer(int progress, int totalDuration) {
        // The long cast stops progress * totalDuration overflowing int past about six hours; 50 of
        // 60000 gives 30000.
        return (int) ((long) progress * totalDuration / 100);
    }
}
