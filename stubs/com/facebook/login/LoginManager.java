// Stand-in for the Facebook SDK, a sign-in service that is not rebuilt here.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {
    private static final int REQUEST_CODE = 0xFB;
    private static final LoginManager instance = new LoginManager();
    private ArrayList<String> permissions = new ArrayList<>();

    public static LoginManager getInstance() {
        return instance;
    }

    // Only the host answers this Intent, as the README says.
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        this.permissions = new ArrayList<>(permissions);
        // Starts a plain Intent with this action, whereas the SDK opens its own login screen or a
        // browser.
        activity.startActivityForResult(
                new Intent("com.facebook.LOGIN").putStringArrayListExtra("permissions", this.permissions), REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback((requestCode, resultCode, data) -> {
            Intent answer = data == null ? new Intent() : data;
            if (requestCode != REQUEST_CODE) {
                return false;
            } else if (answer.hasExtra("error")) {
                callback.onError(new FacebookException(answer.getStringExtra("error")));
            } else if (resultCode != Activity.RESULT_OK || !answer.hasExtra("profile")) {
                callback.onCancel();
            } else {
                try {
                    JSONObject profile = new JSONObject(answer.getStringExtra("profile"));
                    // The token is built from the returned profile, whereas the SDK's token comes
                    // from Facebook's server with a token string.
                    AccessToken.setCurrentAccessToken(new AccessToken(permissions, profile));
                    callback.onSuccess(new LoginResult());
                } catch (JSONException e) {
                    callback.onError(new FacebookException(e.getMessage()));
                }
            }
            return true;
        });
    }
}
