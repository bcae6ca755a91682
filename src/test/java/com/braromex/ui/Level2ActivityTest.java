/*
 * Robolectric tests for Level2Activity: each test builds a fresh activity with open(), acts on its
 * views, and checks views, preferences, toasts and started Intents. Sign-in runs through the
 * Facebook stubs, with the test handing the login result back through receiveResult. waitFor lets
 * background picture loading finish before the assertions run.
 */
package com.braromex.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import anir.sou.cleaner.R;

import com.braromex.utils.BitmapUtils;
import com.facebook.AccessToken;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Level2ActivityTest {
    /**
     * These are the default preferences that the activity and EventUtils use. Robolectric gives
     * each test a new application, so stored values do not carry over.
     */
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private static final File RED = new File("src/test/resources/red.png");
    private static final String RED_URL = "file://" + RED.getAbsolutePath();
    private Level2Activity activity;

    @After
    public void signOut() {
        // The current token is static, so without clearing it a sign-in from one test would still
        // count in the next.
        AccessToken.setCurrentAccessToken(null);
    }

    private void open() {
        activity = Robolectric.buildActivity(Level2Activity.class).setup().get();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    // Runs the main looper while the image loader and AsyncTask work on their threads.
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs at most 1000 rounds of 10 ms, about ten seconds. Each idle runs the tasks posted to
        // the main looper, such as the GraphRequest stub's callback.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private int avatarPixel() {
        return ((BitmapDrawable) ((ImageView) view(R.id.avatar)).getDrawable()).getBitmap().getPixel(1, 1);
    }

    private Intent tapAvatar() {
        view(R.id.avatar).performClick();
        // Returns the Intent that the tap started, or null when it started none.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsCurrentHourAndMinuteAsDigitImages() {
        SimpleDateFormat df = new SimpleDateFormat("HHmm");
        // The time is read before and after open() so that a minute change during setup still
        // passes: with 0959 before and 1000 after, either string is accepted.
        String before = df.format(new Date());
        open();
        String after = df.format(new Date());
        String shown = "";
        for (int id : new int[] {R.id.number1, R.id.number2, R.id.number3, R.id.number4}) {
            // This is the resource id the digit was loaded from; its entry name, for example
            // number_7, gives the digit 7.
            int digit = shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
            shown += activity.getResources().getResourceEntryName(digit).replace("number_", "");
        }
        assertTrue(shown + " is not " + before, shown.equals(before) || shown.equals(after));
    }

    @Test
    public void startPanelCompletesEventAndSwapsPanels() {
        open();
        view(R.id.relative).performClick();
        assertTrue(prefs.getBoolean("event_completed", false));
        assertEquals(View.INVISIBLE, view(R.id.linear_rule).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.relativeEventDone).getVisibility());
    }

    @Test
    public void closeButtonFinishes() {
        open();
        view(R.id.button_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backFinishes() {
        open();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fanPageLinkIsClickable() {
        open();
        TextView fanpage = (TextView) view(R.id.fanpage);
        assertTrue(fanpage.getMovementMethod() instanceof LinkMovementMethod);
        assertEquals(1, fanpage.getUrls().length);
    }

    @Test
    public void returningUserSeesAvatarFromStoredUrl() throws Exception {
        // Stored before open() so that the activity finds a returning user when it is created.
        prefs.edit().putBoolean("login_fb", true).putString("fb_url_avatar", RED_URL).commit();
        open();
        assertEquals(View.GONE, view(R.id.tvLogin).getVisibility());
        waitFor(() -> avatarPixel() == Color.RED);
    }

    @Test
    public void signInStoresAccountAndShowsPicture() throws Exception {
        open();
        Intent login = tapAvatar();
        // Shaped like a Graph API profile. The LoginManager stub stores it in the new token, and
        // the GraphRequest stub answers the picture field from it.
        String profile = "{\"name\":\"Ann\",\"picture\":{\"data\":{\"url\":\"" + RED_URL + "\"}}}";
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("profile", profile));
        // Waits because the profile answer is posted to the main looper, and the picture then
        // loads in the background.
        waitFor(() -> view(R.id.tvLogin).getVisibility() == View.GONE);
        assertTrue(prefs.getBoolean("login_fb", false));
        assertEquals("Ann", prefs.getString("fb_name", null));
        assertEquals(RED_URL, prefs.getString("fb_url_avatar", null));
        assertEquals(Color.RED, BitmapUtils.stringToBitmap(prefs.getString("fb_avatar_bitmap", "")).getPixel(1, 1));
        assertEquals(Color.RED, avatarPixel());
    }

    @Test
    public void cancelledOrFailedSignInToastsAndStoresNothing() {
        open();
        Intent login = tapAvatar();
        // The stub turns null data into an empty Intent; with no error extra and no OK result, it
        // reports a cancel.
        shadowOf(activity).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertEquals("Cancel", ShadowToast.getTextOfLatestToast());
        // The stub checks the error extra first, so even RESULT_OK ends in onError here.
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("error", "denied"));
        assertTrue(ShadowToast.getTextOfLatestToast().matches("Error.*denied"));
        assertFalse(prefs.contains("login_fb"));
    }

    @Test
    public void signedInAvatarTapShowsStoredPicture() throws Exception {
        // The file's PNG bytes as Base64, which is the form stringToBitmap reads.
        prefs.edit().putString("fb_avatar_bitmap", Base64.encodeToString(Files.readAllBytes(RED.toPath()), Base64.DEFAULT)).commit();
        AccessToken.setCurrentAccessToken(new AccessToken(Arrays.asList("public_profile"), new JSONObject()));
        open();
        // With a current token present, the tap starts no login Intent.
        assertNull(tapAvatar());
        assertEquals(Color.RED, avatarPixel());
    }
}
