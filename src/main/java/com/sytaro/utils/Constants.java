/*
 * Holds the string values shared across the app: two base addresses, server paths written as
 * Group/Action, and the keys used for request parameters and response fields. UploadPhotoFragment,
 * for instance, passes Upload_Image or UploadedImageAndroid as the path. It sends user_unique_id
 * and imagedata as parameter keys and reads flag, message and data from the JSON reply. Nothing
 * here computes anything; changing a value changes what every caller sends or looks up.
 */
package com.sytaro.utils;

public class Constants {
    /**
     * MainUrl and ImageMainUrl are separate fields, and neither is final, so any class can
     * reassign either one at run time.
     */
    public static String MainUrl = "https://api.service.example/";
    public static String ImageMainUrl = "http://api.service.example/";

    /**
     * The block from here to One_Day_User_Block is final. As compile-time constants, these
     * literals are copied into each class that uses them, so changing one means recompiling those
     * callers. The fields after the block are plain statics, read at run time.
     */
    public static final String History = "Debit/History";
    public static final String Offer_Application_Download = "ExtraEarn/Offer_Application_Download";
    public static final String AdsDownloadApplication = "Application/AdsDownloadApplication";
    public static final String AppDownloadListAndroid = "Application/AppDownloadListAndroid";
    public static final String advertise_view = "Credit/advertise_view";
    public static final String advertise_fack_view = "Credit/advertise_fack_view";
    public static final String Video_view = "ExtraEarn/Video_view";
    /**
     * Earned_history holds the same path text as Earned_Histry further down; only the value, not
     * the field name, reaches the caller.
     */
    public static final String Earned_history = "Credit/Earned_Histry";
    public static final String impression_view = "Impression/impression_view";
    public static final String One_Day_User_Block = "Registration/One_Day_User_Block";

    /**
     * These are response keys: UploadPhotoFragment reads flag as text and treats only "true" as
     * success. It then reads data as an array, or reads message for a toast.
     */
    public static String message = "message";
    public static String flag = "flag";
    public static String version = "version";
    public static String data = "data";

    /**
     * Values with a slash are paths and values without one are keys, and the two are mixed
     * throughout, so the value shows which kind a field is.
     */
    public static String generate_otp = "Registration/generate_otp";
    public static String refrell_code = "refrell_code";
    public static String mobile_no = "mobile_no";
    public static String mob_imei = "mob_imei";
    public static String mob_imei2 = "mob_imei2";
    public static String check_login = "Registration/check_login";
    public static String Skip_registration = "Registration/Skip_registration";
    /**
     * key1 to key8 hold the same text as the KEY1 to KEY8 names in Preferences.
     */
    public static String key1 = "key1";
    public static String key2 = "key2";
    public static String key3 = "key3";
    public static String key4 = "key4";
    public static String key5 = "key5";
    public static String key6 = "key6";
    public static String key7 = "key7";
    public static String key8 = "key8";
    public static String gcm_id = "gcm_id";
    public static String Forgot_Psw_generate_otp = "Forgot/Forgot_Psw_generate_otp";
    public static String Forgot_Password = "Forgot/Forgot_Password";

    public static String country_List = "Country/country_List";
    public static String user_registration = "Registration/user_registration";
    public static String country = "country";
    public static String otp = "otp";
    public static String user_name = "user_name";
    public static String user_password = "user_password";
    public static String name = "name";
    public static String HARDWARE = "HARDWARE";
    public static String SERIAL = "SERIAL";
    public static String ID = "ID";
    public static String code = "code";
    public static String from_id = "from_id";
    public static String unique_id = "unique_id";
    public static String get_detail = "Registration/get_detail";

    public static String Maximum_Fake_Click = "Maximum_Fake_Click";
    public static String version_code = "version_code";
    public static String is_hard_update = "is_hard_update";
    public static String download_status = "download_status";

    /**
     * The Preferences setters with matching names, setMinSecond and setMaxSecond, take a count of
     * seconds and store it multiplied by 1000.
     */
    public static String min_ad_second = "min_ad_second";
    public static String max_ad_second = "max_ad_second";
    public static String package_Name = "package_Name";

    /**
     * get_main_balance is a path, while main_balance is a key with the same text as the balance
     * name in Preferences.
     */
    public static String get_main_balance = "Registration/get_main_balance";
    public static String main_balance = "main_balance";
    public static String size = "size";
    public static String playPauseStatus = "playPauseStatus";

    /**
     * Fields sit next to the path they seem to go with, but that grouping is only by position in
     * the file; the class links nothing to anything.
     */
    public static String withdrawal = "Bank/withdrawal";
    public static String bank = "bank";
    public static String account = "account";
    public static String ifsc_code = "ifsc_code";
    public static String date = "date";
    public static String status = "status";

    public static String App_List = "Application/App_List";
    public static String DownloadApplication = "Application/DownloadApplication";
    public static String app_id = "app_id";
    public static String logo_url = "logo_url";
    public static String app_name = "app_name";
    public static String package_name = "package_name";
    public static String url = "url";
    public static String ads_type = "ads_type";

    public static String withdrawal_History = "Bank/withdrawal_History";
    public static String transaction_amount = "transaction_amount";

    public static String wallet_request = "Wallet/wallet_request";
    public static String wallet_name = "wallet_name";

    public static String Pending_History_Wallet = "Wallet/Pending_History_Wallet";
    public static String transaction_mobile = "transaction_mobile";

    public static String Wallet_Name_List = "Wallet/Wallet_Name_List";
    public static String NApp = "NApp";

    /**
     * These are the two request keys UploadPhotoFragment sends; imagedata is added only when
     * imageData is non-empty.
     */
    public static String user_unique_id = "user_unique_id";
    public static String imagedata = "imagedata";
    public static String id = "id";
    public static String title = "title";

    public static String Images_List = "Images/Images_List";
    public static String image_url = "image_url";
    public static String Update_Likes = "Images/Update_Likes";
    public static String page = "page";
    public static String limit = "limit";
    public static String likes_count = "likes_count";
    public static String unlikes_count = "unlikes_count";
    public static String download_count = "download_count";
    public static String likes = "likes";
    public static String image_id = "image_id";
    /**
     * UploadPhotoFragment switches between these two paths through its fileName field:
     * Upload_Image sends an image, and UploadedImageAndroid only lists photos.
     */
    public static String Upload_Image = "Images/Upload_Image";
    public static String UploadedImageAndroid = "Images/UploadedImageAndroid";

    public static String Recharge = "Debit/Recharge";
    public static String amount = "amount";
    public static String operator_name = "operator_name";
    public static String recharge_type = "recharge_type";
    /**
     * UploadPhotoFragment's "type" intent extra is its own literal and does not read this field.
     */
    public static String type = "type";
    public static String balance = "balance";
    public static String mobile_number = "mobile_number";

    public static String description = "description";
    public static String key = "key";
    public static String second = "second";
    public static String compony_name = "compony_name";

    public static String info = "info";
    public static String add = "Help_Support/add";

    public static String ApplicationShareMsg = "Registration/ApplicationShareMsg";
    public static String application_name = "application_name";

    /**
     * This field has the same text as Earned_history near the top, but it is not final, so this
     * copy alone can be reassigned.
     */
    public static String Earned_Histry = "Credit/Earned_Histry";
    public static String BalanceSheetReport = "Credit/BalanceSheetReport";
    public static String Redeem_Report = "Credit/Redeem_Report";
    public static String income = "income";
    public static String referral = "referral";
    public static String offer_download_app = "offer_download_app";
    public static String recharge = "recharge";
    public static String bank_withdrawal = "bank_withdrawal";
    public static String wallet_withdrawal = "wallet_withdrawal";

    /**
     * The group shows only in the value: select and selectPersonalMsg are under News, while add
     * and report are under Help_Support.
     */
    public static String select = "News/select";
    public static String selectPersonalMsg = "News/selectPersonalMsg";

    public static String report = "Help_Support/report";
    public static String help = "help";
    public static String help_Q = "help_Q";
    public static String help_A = "help_A";

    public static String check_network = "Registration/check_network";
    public static String check_advance_network = "Registration/check_advance_network";

    public static String Today_Task = "Registration/Today_Task";

    public static String Today_Earned_Report = "Credit/Today_Earned_Report";
    public static String click = "click";
    public static String impression = "impression";
    public static String download_app = "download_app";
    public static String download = "download";
    public static String offer_download = "offer_download";
    public static String video = "video";
    public static String diff_days = "diff_days";
    public static String join_date = "join_date";
}
