// Stand-in for NativeX's reward (outside code not available here): none is handed out by this
// stand-in.
package com.nativex.monetization.business.reward;

public interface Reward {
    double getAmount();
}
