// Stand-in for Fyber's rewarded video requester (outside code not available here): see Requester.
package com.fyber.requesters;

public class RewardedVideoRequester extends Requester {
    private RewardedVideoRequester(RequestCallback callback) {
        super(callback);
    }

    public static RewardedVideoRequester create(RequestCallback callback) {
        return new RewardedVideoRequester(callback);
    }
}
