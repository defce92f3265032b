// Stand-in for Fyber's offer wall requester (outside code not available here): see Requester.
package com.fyber.requesters;

public class OfferWallRequester extends Requester {
    private OfferWallRequester(RequestCallback callback) {
        super(callback);
    }

    public static OfferWallRequester create(RequestCallback callback) {
        return new OfferWallRequester(callback);
    }
}
