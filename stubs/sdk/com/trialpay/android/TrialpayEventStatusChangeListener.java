// Stand-in for TrialPay's event status listener (outside code not available here).
package com.trialpay.android;

public interface TrialpayEventStatusChangeListener {
    void statusChanged(TrialpayEvent event, TPEventStatus status);
}
