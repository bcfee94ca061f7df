/*
 * Tests of MainActivity's network use against files that AppCase.serve writes to a temporary
 * folder for a local HTTP server. quraan/ads.php answers with settings JSON that decides whether
 * the ad WebView shows and what update fields are stored. quran/NNN.mp3 is what the download
 * button saves into app.baseFolder, with a notification showing its progress. The network runs off
 * the main thread, so each check first polls with runUntil. That helper returns quietly on
 * timeout, so each poll is followed by a real assertion.
 */
package in.baha.quranapps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class ServersTest extends AppCase {

    private void answer(int haveAd, String adLink, int isUpdate, String updateURL) throws Exception {
        // The %s values go into the JSON unescaped, so they must not contain quotes or
        // backslashes.
        serve("quraan/ads.php", String.format("{\"success\": 1, \"haveAd\": %d, \"adLink\": \"%s\", \"isUpdate\": %d, \"updateURL\": \"%s\"}",
                haveAd, adLink, isUpdate, updateURL).getBytes());
    }

    @Test
    public void theSettingsAnswerShowsOrHidesTheAdAndIsStored() throws Exception {
        answer(1, "http://partner.example/ad-1.html", 1, "http://partner.example/new");
        MainActivity activity = start("en");
        WebView ad = activity.findViewById(R.id.webView);
        runUntil(() -> "http://partner.example/ad-1.html".equals(shadowOf(ad).getLastLoadedUrl()));
        assertEquals("http://partner.example/ad-1.html", shadowOf(ad).getLastLoadedUrl());
        assertEquals(View.VISIBLE, ad.getVisibility());
        // The stored values are read back through MainActivity.get, with 0 and "" as defaults.
        assertEquals(1, activity.get("Update", 0));
        assertEquals("http://partner.example/new", activity.get("UpdateURL", ""));

        answer(0, "http://partner.example/ad-2.html", 1, "http://partner.example/new");
        // A fresh start fetches the answer again, and haveAd 0 hides the ad view.
        WebView hidden = start("en").findViewById(R.id.webView);
        runUntil(() -> hidden.getVisibility() == View.GONE);
        assertEquals(View.GONE, hidden.getVisibility());
    }

    @Test
    public void aNewerVersionOpensTheUpdatePromptAtTheNextStart() throws Exception {
        answer(1, "http://partner.example/ad.html", 2, "http://partner.example/new");
        MainActivity first = start("en");
        // The start that fetches isUpdate 2 only stores it; the prompt appears at the following
        // start, which reads the stored value.
        runUntil(() -> first.get("Update", 0) == 2);
        MainActivity activity = start("en");
        assertEquals("A new version is available", title(dialog()));
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        Intent update = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://partner.example/new", update.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadSavesTheSurahOnceWithANotification() throws Exception {
        // The fixed seed gives the same 100000 bytes on every run, so the saved file can be
        // compared byte for byte.
        byte[] mp3 = new byte[100000];
        new Random(1).nextBytes(mp3);
        serve("quran/001.mp3", mp3);
        MainActivity activity = start("en");
        activity.findViewById(R.id.download_csurah).performClick();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        runUntil(() -> "Download finished".equals(text(shadowOf(notifications).getNotification(activity.id))));
        assertEquals("Download finished", text(shadowOf(notifications).getNotification(activity.id)));
        assertArrayEquals(mp3, Files.readAllBytes(new File(app.baseFolder, "001.mp3").toPath()));

        // The file now exists in baseFolder, so the second tap only shows a toast.
        activity.findViewById(R.id.download_csurah).performClick();
        assertEquals("This surah is already downloaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedDownloadIsNotShownAsFinished() throws Exception {
        // The current surah is 0 at start, but only 002.mp3 is served, so the request for 001.mp3
        // gets a 404. The notification must be removed, and no 001.mp3 may be left behind.
        serve("quran/002.mp3", new byte[1000]);
        MainActivity activity = start("en");
        activity.findViewById(R.id.download_csurah).performClick();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        runUntil(() -> shadowOf(notifications).getNotification(activity.id) == null);
        assertNull(shadowOf(notifications).getNotification(activity.id));
        assertFalse(new File(app.baseFolder, "001.mp3").exists());
    }

    /**
     * Returns null when no notification is posted, so the polling lambdas can compare without a
     * null check.
     */
    private static String text(Notification notification) {
        return notification == null ? null : String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}
