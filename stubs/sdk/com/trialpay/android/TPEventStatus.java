// Stand-in for TrialPay's event status (outside code not available here).
package com.trialpay.android;

public enum TPEventStatus {
    HAS_OFFERS
}
