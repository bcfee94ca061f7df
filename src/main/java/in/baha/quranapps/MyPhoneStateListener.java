/*
 * Pauses the shared Player when a call rings or is answered, and resumes it once the line is idle
 * again. The static wasPlaying flag records that a call interrupted playback, so idle resumes
 * playback only after such an interruption.
 */
package in.baha.quranapps;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

public class MyPhoneStateListener extends PhoneStateListener {
    public static Boolean phoneRinging = false;
    private static Context context=null;
    public static boolean wasPlaying = false;

    MyPhoneStateListener(Context context){
        setContext(context);
    }
    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        MyPhoneStateListener.context = context;
    }



    /**
     * Idle resumes playback only when an earlier ringing or off-hook state paused it. The flag is
     * then cleared, so a later idle does nothing.
     */
    public void onCallStateChanged(int state,String incomingNumber){

        switch(state){

            case TelephonyManager.CALL_STATE_IDLE:

                Log.d("DEBUG", "IDLE");
                if(wasPlaying)
                {
                    getPlayer().continues();
                    wasPlaying=false;
                }
                break;

            case TelephonyManager.CALL_STATE_OFFHOOK:

                Log.d("DEBUG", "OFFHOOK");
                if (getPlayer().isPlay()) {
                    getPlayer().pause();
                    wasPlaying = true;
                }
                break;

            case TelephonyManager.CALL_STATE_RINGING:
                // Start Silence
                if (getPlayer().isPlay()) {
                    getPlayer().pause();
                    wasPlaying = true;
                }
                break;

        }
    }
    public Player getPlayer() {
        Player self = null;
        try {
            if(!Player.PLAYER.equals(null))
                self = Player.PLAYER;
        }
        catch (Exception ex){}
        return self;
    }
}
