// Stand-in for Supersonic's integration check (outside code not available here): there is nothing
// to check, so it does nothing.
package com.supersonic.mediationsdk.integration;

import android.app.Activity;

public class IntegrationHelper {
    public static void validateIntegration(Activity activity) {
    }
}
