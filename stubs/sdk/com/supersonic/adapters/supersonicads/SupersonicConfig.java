// Stand-in for Supersonic's offer wall settings (outside code not available here): the settings are
// taken and ignored.
package com.supersonic.adapters.supersonicads;

import java.util.Map;

public class SupersonicConfig {
    private static final SupersonicConfig INSTANCE = new SupersonicConfig();

    public static SupersonicConfig getConfigObj() {
        return INSTANCE;
    }

    public void setOfferwallCustomParams(Map<String, String> params) {
    }

    public void setClientSideCallbacks(boolean clientSideCallbacks) {
    }
}
