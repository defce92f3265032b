// Stand-in for NativeX's redeemed currency data (outside code not available here): none is handed
// out by this stand-in.
package com.nativex.monetization.communication;

public interface RedeemCurrencyData {
}
