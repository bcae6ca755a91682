// Stand-in for the Facebook SDK, a sign-in service that is not rebuilt here.
package com.facebook;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class AccessToken {
    private static AccessToken currentAccessToken;
    private final Set<String> permissions;
    /**
     * Holds a profile, whereas the SDK's token holds the token string, app id and user id.
     */
    final JSONObject profile;

    public AccessToken(Collection<String> permissions, JSONObject profile) {
        this.permissions = new HashSet<>(permissions);
        this.profile = profile;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public Set<String> getPermissions() {
        return permissions;
    }
}
