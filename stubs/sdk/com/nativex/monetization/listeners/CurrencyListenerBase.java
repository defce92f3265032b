// Stand-in for NativeX's currency listener base type (outside code not available here).
package com.nativex.monetization.listeners;

public interface CurrencyListenerBase {
}
