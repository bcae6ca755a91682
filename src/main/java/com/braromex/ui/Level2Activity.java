/*
 * Shows the current time as four digit images, lets the user sign in with Facebook by tapping the
 * avatar, and marks an event complete when the start area is tapped. onCreate sets up preferences,
 * the image loader, the Facebook SDK and the views, and shows the cached avatar URL if a login
 * flag was stored earlier. A login goes through initFacebook and loginWithFacebook: a Graph
 * request fetches the profile, and a background task parses it, caches the name, avatar and URL,
 * then shows the avatar on the main thread. onActivityResult hands login results to
 * callbackManager, so that manager must exist before any result arrives.
 */
package com.braromex.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import anir.sou.cleaner.R;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.ads.InterstitialAd;
import com.braromex.utils.BitmapUtils;
import com.braromex.utils.EventUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONObject;

public class Level2Activity extends Activity implements
        View.OnClickListener {
    private ImageView mClose;
    private LinearLayout ruleLayout;
    private RelativeLayout eventDoneLayout;
    private CircleImageView mAvatar;
    private TextView loginText;
    private ImageView mNumber1;
    private ImageView mNumber2;
    private ImageView mNumber3;
    private ImageView mNumber4;
    private Calendar calendar;
    private SimpleDateFormat df;
    private String formattedDate;
    private InterstitialAd mInterstitialAd;
    private RelativeLayout startLayout;
    /**
     * Replaced on every avatar tap by initFacebook; onActivityResult forwards to whichever
     * instance is current, and onCreate creates one first so it is never null there.
     */
    CallbackManager callbackManager;
    private TextView fanpageEvent;
    private RelativeLayout loginLayout;
    private SharedPreferences sharedPref;
    /**
     * Shared with the background task, which commits synchronously from the worker thread.
     */
    private SharedPreferences.Editor editor;

    /**
     * A new manager is created on each call and passed on, so the callback registered in
     * loginWithFacebook belongs to the same manager that onActivityResult now forwards to.
     */
    private void initFacebook() {
        callbackManager = CallbackManager.Factory.create();
        loginWithFacebook(this, callbackManager);
        
    }

    /**
     * Counts as logged in only with a current token that grants public_profile; a token lacking
     * that permission leads to a fresh login request.
     */
    private boolean isLoggedIn() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && accessToken.getPermissions().contains("public_profile");
    }

    public void loginWithFacebook(final Activity activity, final CallbackManager callbackManager) {

        FacebookSdk.sdkInitialize(activity);
        if (isLoggedIn()) {
            // Restores the avatar from the string that the background task stored with
            // BitmapUtils.bitmapToString, without any network call.
            mAvatar.setImageBitmap(BitmapUtils.stringToBitmap(sharedPref.getString("fb_avatar_bitmap", "")));
            final String name = sharedPref.getString("fb_name", "");
            boolean logged = sharedPref.getBoolean("login_fb", false);
            if (logged) {

            }
        } else {
            // The login screen is launched before the callback is registered, which still works
            // because its outcome is only delivered later through onActivityResult.
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                public void onSuccess(LoginResult loginResult) {
                    AccessToken accessToken = AccessToken.getCurrentAccessToken();
                    Bundle params = new Bundle();
                    // Asks for a 160 by 160 picture; its URL is read later from the nested
                    // picture, data, url objects of the reply.
                    params.putString("fields", "id,email,name,picture.width(160).height(160),locale,gender");

                    new GraphRequest(accessToken, "/me", params, HttpMethod.GET, new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse response) {

                            // With no raw response nothing further happens and no message is
                            // shown.
                            if (response.getRawResponse() != null) {
                                // loadImageSync blocks on the network, so parsing, image loading
                                // and saving run off the main thread, and only onPostExecute
                                // touches the views.
                                new AsyncTask<Void, Void, String>() {
                                    String name;
                                    Bitmap avatarBitmap;

                                    @Override
                                    protected String doInBackground(Void... voids) {
                                        String url = null;
                                        // Any failure in parsing, loading the image or saving
                                        // turns the result into null, which onPostExecute reports
                                        // as an "Error" toast.
                                        try {
                                            JSONObject facebookData = new JSONObject(response.getRawResponse());
                                            url = facebookData.getJSONObject("picture").getJSONObject("data").getString("url");
                                            name = facebookData.getString("name");
                                            avatarBitmap = ImageLoader.getInstance().loadImageSync(url);
                                            editor.putString("fb_avatar_bitmap", BitmapUtils.bitmapToString(avatarBitmap));
                                            editor.putString("fb_url_avatar", url);
                                            editor.putString("fb_name", name);
                                            editor.putBoolean("login_fb", true);
                                            // commit writes synchronously, so the cached values
                                            // are saved before onPostExecute runs.
                                            editor.commit();
                                        } catch (Exception e) {
                                            url = null;
                                        }
                                        return url;
                                    }

                                    @Override
                                    protected void onPostExecute(String url) {
                                        if (url != null) {
                                            showAvatar(url);
                                        } else {
                                            Toast.makeText(activity, "Error", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    // The url argument is not used; the bitmap already loaded in
                                    // doInBackground is shown and the login prompt text is hidden.
                                    protected void showAvatar(String url) {
                                        mAvatar.setImageBitmap(avatarBitmap);
                                        loginText.setVisibility(View.GONE);
                                    }
                                }.execute();
                            }

                        }

                    }).executeAsync();
                }

                @Override
                public void onCancel() {
                    Toast.makeText(activity, "Cancel", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(FacebookException e) {
                    Toast.makeText(activity, "Error" + e.toString(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the Facebook SDK match the login result to the callback registered on this manager.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back shows a loaded interstitial instead of leaving; without one the default back
        // handling finishes the activity.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            super.onBackPressed();
        }

    }


    @Override
    public void onClick(View v) {
        // Only the close button and the start area have cases here; clicks on any other view with
        // this listener fall to default and change nothing.
        switch (v.getId()) {
            case R.id.button_close:
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    finish();
                }
                break;

            case R.id.relative:
                // The event is completed first, then the rules are hidden with INVISIBLE, which
                // keeps their space in the layout, and the done layout is shown.
                EventUtils.completeEvent(this);
                ruleLayout.setVisibility(View.INVISIBLE);
                eventDoneLayout.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level2);
        // The loader must be initialised before displayImage below and before loadImageSync in the
        // login task.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sharedPref.edit();
        // The SDK is initialised before the callback manager is created and before any login
        // starts.
        FacebookSdk.sdkInitialize(this);
        callbackManager = CallbackManager.Factory.create();
        mClose = findViewById(R.id.button_close);
        mClose.setOnClickListener(this);
        ruleLayout = findViewById(R.id.linear_rule);
        eventDoneLayout = findViewById(R.id.relativeEventDone);
        loginLayout = findViewById(R.id.linear_login);
        loginLayout.setOnClickListener(this);
        mNumber1 = findViewById(R.id.number1);
        mNumber2 = findViewById(R.id.number2);
        mNumber3 = findViewById(R.id.number3);
        mNumber4 = findViewById(R.id.number4);
        mAvatar = findViewById(R.id.avatar);
        loginText = findViewById(R.id.tvLogin);
        mAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initFacebook();
            }
        });
        calendar = Calendar.getInstance();
        // HHmm gives a 24-hour, four-character string, so 2:05 PM becomes "1405", one character
        // per digit image.
        df = new SimpleDateFormat("HHmm");
        formattedDate = df.format(calendar.getTime());
        // Shows the current hour and minute as four digit images
        EventUtils.showTimeDigits(formattedDate, mNumber1, mNumber2, mNumber3, mNumber4);
        // A stored login flag alone decides this; the avatar is loaded from the cached URL without
        // checking the current access token.
        if (sharedPref.getBoolean("login_fb", false)) {
            loginText.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(sharedPref.getString("fb_url_avatar", ""), mAvatar);
        }
        
        startLayout = findViewById(R.id.relative);
        startLayout.setOnClickListener(this);
        fanpageEvent = findViewById(R.id.fanpage);
        // Without LinkMovementMethod, links inside this text would be drawn but not respond to
        // taps.
        fanpageEvent.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
