// Stand-in for Supersonic's factory (outside code not available here): one shared agent.
package com.supersonic.mediationsdk.sdk;

public class SupersonicFactory {
    private static final Supersonic INSTANCE = new Supersonic();

    public static Supersonic getInstance() {
        return INSTANCE;
    }
}
