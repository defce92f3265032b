// Stand-in for the Fyber SDK's start-up (outside code not available here): the settings are taken
// and ignored; requests work without them.
package com.fyber;

import android.app.Activity;

public class Fyber {
    public static Fyber with(String appId, Activity activity) {
        return new Fyber();
    }

    public Fyber withUserId(String userId) {
        return this;
    }

    public Fyber withSecurityToken(String securityToken) {
        return this;
    }

    public void start() {
    }
}
