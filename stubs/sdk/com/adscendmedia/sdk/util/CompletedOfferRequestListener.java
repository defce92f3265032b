// Stand-in for AdscendMedia's completed-offers callback (outside code not available here).
package com.adscendmedia.sdk.util;

import java.util.ArrayList;
import java.util.Map;

public interface CompletedOfferRequestListener {
    void onSuccess(ArrayList<Map<String, String>> listOfMaps);

    void onFailure(Object error);
}
