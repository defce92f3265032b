// Stand-in for NativeX's ad events (outside code not available here): those the app names, and
// FETCHED, which a filled fetch reports.
package com.nativex.monetization.enums;

public enum AdEvent {
    FETCHED, DISPLAYED, VIDEO_STARTED, VIDEO_COMPLETED, CLICKED, ACTION_REDIRECT,
    USER_NAVIGATES_OUT_OF_APP, APP_RESUMED, DISMISSED, NO_ADS, ERROR
}
