/*
 * Stores the app's small user and session values in one private SharedPreferences file, opened
 * through the application context on every call, so the class keeps no state of its own. Each
 * setter writes one key with commit, which writes synchronously and blocks the calling thread
 * until the write finishes. Each getter returns a fixed default when its key is missing.
 * UploadPhotoFragment, for example, sends getUserId with each photo request.
 */
package com.sytaro.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sytaro.DiwaliSpecialApplication;
import com.sytaro.R;

import java.io.IOException;

/**
 * All the preferences used in app like boolean, string, integer and long
 */
public class Preferences {
    /**
     * Strings read from this file default to "", so a user id that was never stored reaches
     * callers as an empty string, not null.
     */
    private static final String USERID = "user_id";

    private static final String DATE = "date";
    private static final String RATINGDATE = "RatingdateDialog";
    private static final String RATINGOPENCLOSE = "RatingOpenCloseDialog";
    private static final String USERDETAILS = "userDetails";
    private static final String SKIPUSER = "SkipUser";
    private static final String KEY1 = "key1";
    private static final String KEY2 = "key2";
    private static final String KEY3 = "key3";
    private static final String KEY4 = "key4";
    private static final String KEY5 = "key5";
    private static final String KEY6 = "key6";
    private static final String KEY7 = "key7";
    private static final String KEY8 = "key8";
    private static final String GCM_ID = "gcm_id";
    private static final String MAIN_BALANCE = "main_balance";

    /**
     * Key names are case-sensitive and share one file, so each constant's text must stay unique;
     * two constants with the same text would overwrite each other's value.
     */
    private static final String timer = "timer";

    private static final String CurrentClick = "CurrentClick";
    private static final String MinSecond = "MinSecond";
    private static final String MaxSecond = "MaxSecond";
    private static final String MaxAdClick = "MaxAdClick";

    /**
     * getSharedPreferences returns the same cached instance for a given file name within a
     * process, so repeated lookups share one in-memory copy.
     */
    private static SharedPreferences get()
    {
        return DiwaliSpecialApplication.getAppContext().getSharedPreferences("DiwaliSpecialApplication", Context.MODE_PRIVATE);
    }

    /**
     * This is the only setter that returns commit's result, which is true when the write reached
     * storage. The declared IOException is not raised by the body, but callers must still catch or
     * declare it.
     */
    public static boolean setUserDetails(String userDetails) throws IOException {
        return get().edit().putString(USERDETAILS, userDetails).commit();
    }

    /**
     * Returns "" when nothing is stored; the declared checked exceptions are not raised by the
     * body itself.
     */
    public static String getUserDetails() throws ClassNotFoundException, IOException {
        return get().getString(USERDETAILS, "");
    }

    /**
     * For Rating dialog date
     */
    public static void setRatingDateDialog(String CurrDate) {
        get().edit().putString(RATINGDATE, CurrDate).commit();
    }

    public static String getRatingDateDialog() {
        return get().getString(RATINGDATE, "");
    }

    /**
     * Takes a Boolean object, so passing null fails when the value is unboxed for putBoolean.
     */
    public static void setRatingDialogOpenClose(Boolean isOpenDialog) {
        get().edit().putBoolean(RATINGOPENCLOSE, isOpenDialog).commit();
    }

    public static Boolean getRatingDialogOpenClose() {
        return get().getBoolean(RATINGOPENCLOSE, false);
    }

    public static String getMainBalance() {
        // The default is the R.string.rs text followed by "0", read from resources at call time,
        // so it follows the current resource configuration.
        return get().getString(MAIN_BALANCE, DiwaliSpecialApplication.getAppContext().getString(R.string.rs) + "0");
    }

    public static void setMainBalance(String main_balance) {
        get().edit().putString(MAIN_BALANCE, main_balance).commit();
    }

    /**
     * For GCM ID
     */
    public static String getGCMID() {
        return get().getString(GCM_ID, "");
    }

    public static void setGCMID(String gcm_id) {
        get().edit().putString(GCM_ID, gcm_id).commit();
    }

    public static void setTimer(long time) {
        get().edit().putLong(timer, time).commit();
    }

    public static long getTimer() {
        // Returns 0 when no time has been stored.
        return get().getLong(timer, 0);
    }

    public static void setCurrentClick(int CurrClick) {
        get().edit().putInt(CurrentClick, CurrClick).commit();
    }

    public static int getCurrentClick() {
        // Returns 0 when nothing has been stored.
        return get().getInt(CurrentClick, 0);
    }

    /**
     * Default value 30 second(In milliseconds)
     */
    public static void setMinSecond(long minSecond) {
        get().edit().putLong(MinSecond, (1000 * minSecond)).commit();
    }

    /**
     * setMinSecond multiplies by 1000 before storing, so this returns milliseconds:
     * setMinSecond(45) is read back here as 45000.
     */
    public static long getMinSecond() {
        return get().getLong(MinSecond, 30000);
    }

    /**
     * Default value 8 Min(In milliseconds)
     */
    public static void setMaxSecond(long maxSecond) {
        get().edit().putLong(MaxSecond, (1000 * maxSecond)).commit();
    }

    /**
     * The maximum uses the same scaling as the minimum: setMaxSecond(600) is read back here as
     * 600000.
     */
    public static long getMaxSecond() {
        return get().getLong(MaxSecond, 480000);
    }

    public static void setMaxAdClick(int maxAdClick) {
        get().edit().putInt(MaxAdClick, maxAdClick).commit();
    }

    public static int getMaxAdClick() {
        // Returns 7 when no value has been set.
        return get().getInt(MaxAdClick, 7);
    }

    /**
     * Stores the text as given; no date format is checked or parsed here.
     */
    public static void setDate(String CurrDate) {
        get().edit().putString(DATE, CurrDate).commit();
    }

    public static String getDate() {
        return get().getString(DATE, "");
    }

    /**
     * KEY1 to KEY8 all follow one pattern: the setter stores a string as given, and the getter
     * reads it back with "" as the default.
     */
    public static String getKey1() {
        return get().getString(KEY1, "");
    }

    public static void setKey1(String key1) {
        get().edit().putString(KEY1, key1).commit();
    }

    public static String getKey2() {
        return get().getString(KEY2, "");
    }

    public static void setKey2(String key2) {
        get().edit().putString(KEY2, key2).commit();
    }

    public static String getKey3() {
        return get().getString(KEY3, "");
    }

    public static void setKey3(String key3) {
        get().edit().putString(KEY3, key3).commit();
    }

    public static String getKey4() {
        return get().getString(KEY4, "");
    }

    public static void setKey4(String key4) {
        get().edit().putString(KEY4, key4).commit();
    }

    public static String getKey5() {
        return get().getString(KEY5, "");
    }

    public static void setKey5(String key5) {
        get().edit().putString(KEY5, key5).commit();
    }

    public static String getKey6() {
        return get().getString(KEY6, "");
    }

    public static void setKey6(String key6) {
        get().edit().putString(KEY6, key6).commit();
    }

    public static String getKey7() {
        return get().getString(KEY7, "");
    }

    public static void setKey7(String key7) {
        get().edit().putString(KEY7, key7).commit();
    }

    public static String getKey8() {
        return get().getString(KEY8, "");
    }

    public static void setKey8(String key8) {
        get().edit().putString(KEY8, key8).commit();
    }

    public static String getUserId() {
        return get().getString(USERID, "");
    }

    public static void setUserId(String user_id) {
        get().edit().putString(USERID, user_id).commit();
    }

    public static void setIsSkipUser(Boolean isSkip) {
        get().edit().putBoolean(SKIPUSER, isSkip).commit();
    }

    /**
     * Returns false until setIsSkipUser(true) has been committed; like the rating flag, its setter
     * fails on a null Boolean.
     */
    public static Boolean getIsSkipUser() {
        return get().getBoolean(SKIPUSER, false);
    }

}
