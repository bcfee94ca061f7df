/*
 * Shows or hides an ad in a WebView and keeps its on/off state and URL in the app's private shared
 * preferences. The constructor prepares the WebView. update() first applies the stored state,
 * which defaults to showing the constructor's add_link. It then fetches a JSON settings document
 * from Settings_link in the background; on success it saves the update fields and, when the ad
 * state or link changed, reloads or hides the ad before saving the new values. requestAd needs
 * setAd to have been called first, because isAd is a Boolean with no initial value.
 */
package in.baha.quranapps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
public
class AdManger {
    Context context;
    String adLink,Settings_link,add_link;
    WebView adWebView;
    Boolean isAd;

    @SuppressLint("SetJavaScriptEnabled")
    public AdManger(Context context, WebView webView,String add_link,String Settings_link) {
        this.Settings_link=Settings_link;
        this.add_link=add_link;
        this.context = context;
        this.adWebView = webView;
        adWebView.setBackgroundColor(Color.TRANSPARENT);
        // swallow move events so the ad view cannot be scrolled
        adWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only drags are consumed; down and up events return false so taps still reach the
                // page and links in the ad stay clickable.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }else{
                    return false;
                }
            }
        });
        adWebView.getSettings().setJavaScriptEnabled(true);
        adWebView.setVerticalScrollBarEnabled(false);
        adWebView.setHorizontalScrollBarEnabled(false);

    }
    public void setAdLink(String adLink){
        this.adLink=adLink;
    }
    public void setAd(Boolean isAd){
        this.isAd=isAd;
    }
    // Reads the isAd and adLink fields set just before; GONE rather than INVISIBLE frees the
    // layout space when there is no ad.
    public void requestAd(){
        if (isAd){
            adWebView.setVisibility(View.VISIBLE);
            adWebView.loadUrl(adLink);
        }else{
            adWebView.setVisibility(View.GONE);
        }

    }

    // The cached settings are applied before the request so the view shows the last known ad while
    // the network call is pending.
    public  void update(){
        setAd(getBool("haveAd",true));
        setAdLink(get("adLink",add_link));
        requestAd();
        AsyncHttpClient client = new AsyncHttpClient();
        // timestamp suffix keeps the settings response from being cached
        client.get(Settings_link+ "?tmp"+ System.currentTimeMillis(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decodes the body with the platform default charset.
                String response = new String(responseBody);
                try {
                    JSONObject data = new JSONObject(response);
                    // Each field is read with a cast, so a missing key throws JSONException and
                    // every later field is skipped, while the update values stored before that
                    // point stay saved.
                    int Up = (int) data.get("isUpdate");
                    String upURL = (String) data.get("updateURL");
                    put("Update",Up);
                    put("UpdateURL",upURL);

                    int haveAd=(int)data.get("haveAd");
                    String adLink=data.get("adLink").toString();
                    int success=(int)data.get("success");
                    // Ad state is only changed and stored when the server reports success equal to
                    // 1.
                    if (success==1){
                        if (haveAd==1){
                            // A previously hidden ad is always shown with the new link; an already
                            // shown ad is reloaded only when the link differs, so an unchanged ad
                            // is not reloaded on every update.
                            if(!getBool("haveAd",true)){
                                setAd(true);
                                setAdLink(adLink);
                                requestAd();
                            }else{
                                if (!get("adLink",add_link).equals(adLink)) {
                                    setAd(true);
                                    setAdLink(adLink);
                                    requestAd();
                                }
                            }
                            put("haveAd",true);

                        }else{
                            if (get("adLink",add_link)!=adLink) {
                                if(getBool("haveAd",true)) {
                                    setAd(false);
                                    setAdLink(get("adLink", add_link));
                                    requestAd();
                                }
                            }
                            put("haveAd",false);
                        }
                        // Saved after the comparison above, so the next update compares against
                        // this response's link.
                        put("adLink",adLink);


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });

    }
    // Each helper reopens the preferences file named after the package; commit() writes
    // synchronously on the calling thread.
    void put(String Key,int Value){
        SharedPreferences SP = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SP.edit().putInt(Key, Value).commit();
    }
    void put(String Key,String Value){
        SharedPreferences SP = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SP.edit().putString(Key, Value).commit();
    }
    void put(String Key,boolean Value){
        SharedPreferences SP = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SP.edit().putBoolean(Key, Value).commit();
    }
    String get(String Key,String Default){
        SharedPreferences SP = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return SP.getString(Key,Default);
    }
    boolean getBool(String Key,boolean Default){
        SharedPreferences SP = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return SP.getBoolean(Key,Default);
    }


}
