/*
 * Hosts the main player screen. It applies the saved UI language or asks for one, loads an ad web
 * view, checks a stored version code for an update prompt, and lists surahs in a RecyclerView
 * beside a transport bar. Playback goes through the shared Player.PLAYER instance returned by
 * getPlayer(). The buttons change that player's state and swap play and stop visibility. A Handler
 * loop (mUpdateTimeTask) polls the player every 100 ms to refresh buffering, the surah name, the
 * times and the seek bar, and it is stopped while pausing or dragging. Downloads of the current
 * surah run in an AsyncTask that mirrors progress into a notification.
 */
package in.baha.quranapps;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification.Builder;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.Resources.NotFoundException;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

public class MainActivity extends Activity {

    DrawerLayout drawer_layout;
    private RecyclerView mRecyclerView;
    myApp app;
    ProgressBar  progressBar;
    /**
     * Created on the main thread, so it posts to the main looper and the update task can touch
     * views directly.
     */
    private Handler mHandler = new Handler();
    TextView total_time,time_now ,surah_name,reciter_name;
    SeekBar seekBar;
    ImageView replay,prev,play,stop,next,random,download_csurah,listopen;
    private NotificationManager mNotifyManager;
    private Builder mBuilder;
    /**
     * Relative path of the surah being downloaded. The download button sets it before starting the
     * task, and doInBackground reads it to name the target file.
     */
    String downloadFile;
    /**
     * Notification id shared by every download. Progress, completion and cancel all address one
     * notification, so a new download replaces the previous one.
     */
    int id = 2456;
    PrefManager pref;

    /**
     * Base ad query; onCreate appends the package name to it once per creation.
     */
    String adsUrl="http://adserver.example/quraan/ads.php?package=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adsUrl += getApplicationContext().getPackageName();
        pref = new PrefManager(this);
        // The locale has to be set before setContentView so the layout inflates with the chosen
        // language's strings. chooseLanguage sets the flag; until it has been set, the user is
        // asked to choose.
        if(pref.getBool("language")){
            Locale myLocale = new Locale(pref.getString("lang"));
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = myLocale;
            res.updateConfiguration(conf, dm);
        }
        else chooseLanguage();

        setContentView(R.layout.activity_main);
        drawer_layout = findViewById(R.id.drawer_layout);



        WebView webView = findViewById(R.id.webView) ;
        AdManger ad = new AdManger (getApplicationContext(), webView,"http://partner.example/",adsUrl);
        ad.update();

        // Prompt for an update when a newer version code is stored
        int version = 0;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception ignored) {
        }

        // A version of 0 means the package lookup failed, so no comparison is made. get returns
        // the stored "Update" value or, when none is stored, the installed version itself, so the
        // prompt appears only when a larger code has been saved: installed 5 and stored 7 shows
        // the alert, while nothing stored gives 5 > 5, which is false.
        if(version != 0)
            if(get("Update",version) > version)
                alert();

        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        app = (myApp) getApplicationContext();
        // The adapter gets the application-wide surah list, the same list that back() and next()
        // use to wrap positions.
        SurahAdapter surahAdapter = new SurahAdapter(this,app.surashList);
        mRecyclerView.setAdapter(surahAdapter);

        progressBar = findViewById(R.id.progressBar);
        // Stays hidden until the update loop sees the player buffering.
        progressBar.setVisibility(View.GONE);

        reciter_name = findViewById(R.id.reciter_name);
        reciter_name.setText(app.reciterName);

        surah_name = findViewById(R.id.surah_name);
        time_now = findViewById(R.id.time_now);
        total_time = findViewById(R.id.total_time);
        seekBar = findViewById(R.id.seekBar);

        // The bar and both times start empty; the update loop fills them once playback begins.
        seekBar.setSecondaryProgress(0);

        seekBar.setProgress(0);
        total_time.setText("00:00");
        time_now.setText("00:00");


        // Listeners
        replay = findViewById(R.id.replay);
        replay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loop();
            }
        });

        prev = findViewById(R.id.prev);
        prev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getPlayer() != null)
                    back();
            }
        });

        download_csurah  = findViewById(R.id.download_csurah);
        download_csurah.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field has to be set before the task runs, because doInBackground builds the
                // target path from it. The same link appended to app.base gives the download URL.
                downloadFile = getPlayer().getLink();
                File file = new File(app.baseFolder+"/"+downloadFile);
                // download only if the file is not there yet
                if(file.exists())
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.fileExist),Toast.LENGTH_LONG).show();
                else
                new DownloadFileFromURL().execute(app.base+ getPlayer().getLink());
            }
        });
        play= findViewById(R.id.play);
        play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When insurah is set, a surah is loaded and only paused, so playback resumes in
                // place. Otherwise the current surah starts from its beginning.
                if(getPlayer() != null)
                if(getPlayer().insurah)
                    contuino();
                else
                    Play(getPlayer().currentSurah);
            }
        });
        stop = findViewById(R.id.stop);
        stop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pause();
            }
        });

        next = findViewById(R.id.next);
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getPlayer() != null)
                    next();
            }
        });

        random = findViewById(R.id.random);
        random.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Random();
            }
        });
        listopen = findViewById(R.id.listopen);
        listopen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer_layout.openDrawer(Gravity.RIGHT);
            }
        });
        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener()  {
            /**
             * When user starts moving the progress handler
             * */
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // remove message Handler from updating progress bar
                mHandler.removeCallbacks(mUpdateTimeTask);
            }

            /**
             * When user stops moving the progress hanlder
             * */
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The loop stays stopped during the seek so it cannot push the old position back
                // into the bar.
                mHandler.removeCallbacks(mUpdateTimeTask);
                // The total stays 0 unless the player is playing, and that is the duration
                // app.progressToTimer receives.
                int totalDuration = 0;

                if(getPlayer() != null)
                    if(getPlayer().isPlay())
                        totalDuration = getPlayer().player.getDuration();

                int currentPositionm = app.progressToTimer(seekBar.getProgress(), totalDuration);

                // forward or backward to certain seconds
                if(getPlayer() != null)
                    getPlayer().seekTo(currentPositionm);
                // Restarts the update loop that the touch handlers stopped.
                updateProgressBar();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });
        findViewById(R.id.more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                about();
            }
        });

    }

    /**
     * Asks for Arabic or English, saves the choice as "lang" and restarts the app. An RTC alarm
     * fires a PendingIntent for this activity 100 ms later, and System.exit ends the process, so
     * onCreate runs again with the new locale. Both buttons use the same request code with
     * FLAG_CANCEL_CURRENT, so only the latest restart intent stays pending.
     */
    void chooseLanguage(){
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.chooseLanguage))
                .setMessage(getResources().getString(R.string.chooseLanguageText))
                .setPositiveButton(getResources().getString(R.string.arabic), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        pref.puString("lang","ar");
                        Intent mStartActivity = new Intent(getApplicationContext(), MainActivity.class);
                        int mPendingIntentId = 123456;
                        PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(), mPendingIntentId,    mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
                        AlarmManager mgr = (AlarmManager)getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                        System.exit(0);


                    }
                })
                .setNegativeButton(getResources().getString(R.string.english), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        pref.puString("lang","en");
                        Intent mStartActivity = new Intent(getApplicationContext(), MainActivity.class);
                        int mPendingIntentId = 123456;
                        PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(), mPendingIntentId,    mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
                        AlarmManager mgr = (AlarmManager)getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                        System.exit(0);

                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
        // show() does not block, so this flag is stored as soon as the dialog appears, before any
        // button is tapped. The next onCreate then applies the saved "lang" instead of asking
        // again.
        pref.putBool("language",true);
    }
    /**
     * Confirms before closing: Yes finishes the activity and No only dismisses the dialog. A
     * missing resource is reported with a toast instead of crashing.
     */
    public void exit() {

    try {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton(getResources().getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });

        AlertDialog dialog = builder.create();
        dialog.setTitle(getResources().getString(R.string.exit));
        dialog.setIcon(R.drawable.icon);

        dialog.show();
    } catch (NotFoundException e) {
        Toast.makeText(this, "error unknown", Toast.LENGTH_SHORT).show();
        e.printStackTrace();
    }
}
    /**
     * Schedules the periodic seekBar and time update
     * */
    public void updateProgressBar() {
        // Starts the polling loop after 100 ms. The task then reposts itself, so it keeps running
        // until removeCallbacks is called in pause or in the seek handlers.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }
    /**
     * Each tick copies Player state into the UI: the spinner while buffering, the surah name, the
     * elapsed and total times, and the primary and secondary seek bar progress.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            if(getPlayer() != null)
            {
                if(getPlayer().isBuffer)
                    progressBar.setVisibility(View.VISIBLE);
                else
                    progressBar.setVisibility(View.GONE);
                surah_name.setText(getPlayer().getName(getPlayer().currentSurah));
                // Both durations stay 0 unless the player reports it is playing, and those zeros
                // are what the time labels and the progress calculation receive.
                long totalDuration = 0,currentDuration = 0;
                if(getPlayer() != null)
                    if(getPlayer().isPlay())
                        totalDuration = getPlayer().getTotalTime();

                if(getPlayer() != null)
                    if(getPlayer().isPlay())
                        currentDuration = getPlayer().getCurrentTime();



                // Displaying Total Duration time
                total_time.setText(app.milliSecondsToTimer(totalDuration));
                // Displaying time completed playing
                time_now.setText(app.milliSecondsToTimer(currentDuration));

                // Updating progress bar
                int progress =  app.getProgressPercentage(currentDuration, totalDuration);
                seekBar.setProgress(progress);
                // Secondary progress shows how much of the stream is buffered, taken from
                // bufferPercent.
                seekBar.setSecondaryProgress(getPlayer().bufferPercent);

            }
            // Running this task again after 100 milliseconds
            mHandler.postDelayed(this, 100);
        }
    };


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Adds a "more" item with id 0, which onOptionsItemSelected maps to about().
        menu.add(0, 0, 0, getResources().getString(R.string.more)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }
    /**
     * Shows a cancelable dialog whose single button opens a store search for the publisher's apps
     * and then finishes this activity.
     */
    public void about() {
         try {
            AlertDialog alertDialog = new AlertDialog.Builder(
                    MainActivity.this).create();
            alertDialog.setTitle(getResources().getString(R.string.more));
            alertDialog.setButton(getResources().getString(R.string.moreDetails), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://search?q=pub:SamplePublisher"));
                    startActivity(intent);
                    MainActivity.this.finish();
                }
            });
            alertDialog.setIcon(R.drawable.icon);

            alertDialog.setCancelable(true);
            alertDialog.show();
        } catch (NotFoundException e) {
            Toast.makeText(MainActivity.this, "error unknown",
                    Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();





        if(id == 0)
            about();
        // Id 0 shows the dialog and then still falls through to the superclass. The settings item
        // is reported as handled without any further action.
        return id == R.id.action_settings || super.onOptionsItemSelected(item);
    }


    /**
     * Returns the shared Player.PLAYER or null. When PLAYER is null, calling equals on it throws;
     * the catch swallows that and self stays null, so callers only need to compare the result with
     * null.
     */
    public Player getPlayer() {
        Player self = null;
        try {
            if(!Player.PLAYER.equals(null))
                self = Player.PLAYER;
        }
        catch (Exception ex){}
        return self;
    }

    /**
     * Starts the given index, swaps play for stop and restarts the UI loop. Nothing happens when
     * no player exists.
     */
    public void Play(int position){
        if(getPlayer() != null) {
            getPlayer().playSurah(position);
            play.setVisibility(View.GONE);
            stop.setVisibility(View.VISIBLE);
            updateProgressBar();
        }
    }
    public void pause(){
        if(getPlayer() != null)
        {
            // The loop stops first so the bar freezes at the paused position.
            mHandler.removeCallbacks(mUpdateTimeTask);
            getPlayer().pause();
            play.setVisibility(View.VISIBLE);
            stop.setVisibility(View.GONE);
        }
    }
    public void contuino(){
        if(getPlayer() != null)
        {
            getPlayer().continues();
            play.setVisibility(View.GONE);
            stop.setVisibility(View.VISIBLE);
            updateProgressBar();
        }
    }

    // random
    public void Random(){
        if(getPlayer() != null) {
            getPlayer().setRepeat(false);
            replay.setImageDrawable(getDrwable(R.drawable.replay));
            if(!getPlayer().isShuffle())
            {
                Toast.makeText(getApplicationContext(),getResources().getString(R.string.randomOn),Toast.LENGTH_SHORT).show();
                getPlayer().setShuffle(true);
                random.setImageDrawable(getDrwable(R.drawable.ic_shuffle_black_24dp));

            }
            else {
                random.setImageDrawable(getDrwable(R.drawable.random));
                Toast.makeText(getApplicationContext(),getResources().getString(R.string.randomOff),Toast.LENGTH_SHORT).show();

                getPlayer().setShuffle(false);
            }
        }
    }

    // repeat
    public void loop(){
        if(getPlayer() != null) {
            getPlayer().setShuffle(false);
            random.setImageDrawable(getDrwable(R.drawable.random));
            if(!getPlayer().isRepeat())
            {
                getPlayer().setRepeat(true);
                Toast.makeText(getApplicationContext(),getResources().getString(R.string.loopOn),Toast.LENGTH_SHORT).show();
                replay.setImageDrawable(getDrwable(R.drawable.ic_repeat_black_24dp));

            }
            else
            {
                replay.setImageDrawable(getDrwable(R.drawable.replay));

                Toast.makeText(getApplicationContext(),getResources().getString(R.string.loopOff),Toast.LENGTH_SHORT).show();
                getPlayer().setRepeat(false);
            }
        }

    }
    /**
     * Lollipop and later use the theme-aware overload; older versions use the single-argument one.
     */
    public Drawable getDrwable(int id)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            return getResources().getDrawable(id,getApplicationContext().getTheme());
        else
            return getResources().getDrawable(id);

    }


    /**
     * Steps to the previous surah and wraps from the first to the last. With 10 entries, index 0
     * goes to 9 and index 4 goes to 3. The prev button checks getPlayer() for null before calling
     * this.
     */
    void back()
    {
        if(getPlayer().currentSurah > 0)
            Play(getPlayer().currentSurah-1);
        else
            Play(app.surashList.size()-1);

    }
    /**
     * Wraps the other way: with 10 entries, index 9 goes to 0 and index 4 goes to 5.
     */
    public void next(){
        if(getPlayer().currentSurah < app.surashList.size()-1)
            Play(getPlayer().currentSurah+1);
        else
            Play(0);
    }


    /**
     * Both overloads read the preferences file named after the package and return def when the key
     * is absent.
     */
    int get(String key, int def){
        SharedPreferences SP = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        return SP.getInt(key, def);
    }
    String get(String key, String def){
        SharedPreferences SP = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        return SP.getString(key, def);
    }


    /**
     * Back opens the exit confirmation and returns false without calling the superclass. The
     * dialog's Yes button is what finishes the activity.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Not cancelable, so the only way out is the update button. It opens the URL stored under
     * "UpdateURL", or a fixed default, and finishes the activity.
     */
    public void alert() {

       try {
           AlertDialog alertDialog = new AlertDialog.Builder(
                   MainActivity.this).create();
            alertDialog.setTitle(getResources().getString(R.string.update));
            alertDialog.setButton(getResources().getString(R.string.updateNow), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String url = get("UpdateURL","http://facebook.com/");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    MainActivity.this.finish();
                }
            });

           alertDialog.setIcon(R.drawable.icon);
            alertDialog.setCancelable(false);
            alertDialog.show();
       } catch (NotFoundException e) {
            Toast.makeText(this, "error unknown", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    // for  download file
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        /**
         * Before starting the download show a progress notification
         **/
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Toast.makeText(getApplicationContext(),getResources().getString(R.string.download_in_progress), Toast.LENGTH_LONG).show();
            Intent resultIntent = new Intent(MainActivity.this, MainActivity.class);
            resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resultIntent.setAction(Intent.ACTION_MAIN);
            // CLEAR_TOP with SINGLE_TOP brings an existing instance of this activity forward when
            // the notification is tapped instead of stacking a new one. The flags are distinct
            // bits, so adding them equals OR-ing them.
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP + Intent.FLAG_ACTIVITY_SINGLE_TOP);

            PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // These fields are assigned here and used later by onProgressUpdate and onPostExecute,
            // which the framework runs after onPreExecute.
            mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = new Builder(MainActivity.this);
            mBuilder.setContentTitle(getResources().getString(R.string.download)).setContentText(getResources().getString(R.string.download_in_progress)).setContentIntent(contentIntent).setSmallIcon(R.mipmap.ic_launcher);
            // Starts a determinate bar at 0 of 100 until the first publishProgress.
            mBuilder.setProgress(100, 0, false);
            mNotifyManager.notify(id, mBuilder.build());
        }

        /**
         * Downloading file in background thread
         **/
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            // The target path comes from downloadFile, which the button handler set before calling
            // execute.
            File file = new File(app.baseFolder+"/"+downloadFile);
            try {
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                // getting file length
                int lenghtOfFile = conection.getContentLength();

                // input stream to read file - with 8k buffer
                input = new BufferedInputStream(url.openStream(), 8192);
                // Output stream to write file
                output = new FileOutputStream(file);

                // Each pass reads up to 1 KB from the 8 KB buffered stream.
                byte data[] = new byte[1024];

                long total = 0;
                int lastPercentDone = -1, percentDone;
                while ((count = input.read(data)) != -1) {
                    total += count;

                    // calculating percentage (0 when the length is unknown); publish it whenever it changes
                    percentDone = lenghtOfFile > 0 ? (int) ((total * 100) / lenghtOfFile) : 0;
                    // Publishing only on change limits notification updates to about one per
                    // percent. For a 2,000,000-byte file, 500,000 bytes gives 25, which stays 25
                    // until 520,000 bytes. When the length is unknown (-1), the value stays 0 and
                    // is published once.
                    if (lastPercentDone != percentDone) {
                        lastPercentDone = percentDone;
                        publishProgress("" + percentDone);
                    }

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();
                // The returned path is what tells onPostExecute the download succeeded.
                return file.getPath();

            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
                // close what was opened and drop the partial file, so that a later tap downloads it again
                try {
                    if (output != null) output.close();
                    if (input != null) input.close();
                } catch (Exception ignored) {
                }
                file.delete();
            }

            // Null tells onPostExecute that the download failed.
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Progress arrives as a string and is parsed back to 0..100. Reusing id updates the
            // same notification.
            mBuilder.setProgress(100, Integer.parseInt(progress[0]), false);
            mNotifyManager.notify(id, mBuilder.build());
            super.onProgressUpdate(progress);
        }

        /**
         * After the download marks the notification as finished, or removes it when the download failed
         **/
        @Override
        protected void onPostExecute(String file_url) {
            if (file_url == null) {
                mNotifyManager.cancel(id);
                return;
            }

            mBuilder.setContentText(getResources().getString(R.string.finishDownload));
            // A max of 0 removes the progress bar and leaves only the finished text.
            mBuilder.setProgress(0, 0, false);
            mNotifyManager.notify(id, mBuilder.build());
        }

    }




}
