/*
 * Shows a list of rewarded-video ad networks and, when the user taps one, starts that network's
 * SDK and plays a video; several networks' completion callbacks then send a credit request to the
 * server. The list click handler picks the network by the tapped row's label and stores that label
 * in company_name, which the VideoviewCreditRequest task later posts with the user id and key.
 * AppLovin credit is deferred: showing its ad sets isCreditAppLovin, and the next onResume clears
 * the flag and fires the request once. Home presses and screen-off clear that flag and reset the
 * shared Utils impression state. The server response updates the stored balance and the key arrays
 * that onResume checks to hide the banners.
 */
package com.sytaro.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adscendmedia.sdk.ui.RewardedVideoActivity;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;
import com.appnext.ads.fullscreen.FullScreenVideo;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;
import com.appnext.core.callbacks.OnVideoEnded;
import com.fyber.Fyber;
import com.fyber.ads.AdFormat;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.fyber.requesters.RewardedVideoRequester;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.business.reward.Reward;
import com.nativex.monetization.communication.RedeemRewardData;
import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.listeners.OnAdEventV2;
import com.nativex.monetization.listeners.RewardListener;
import com.nativex.monetization.mraid.AdInfo;
import com.sytaro.DiwaliSpecialApplication;
import com.sytaro.R;
import com.sytaro.adapter.VideoAdsAdapter;
import com.sytaro.utils.Constants;
import com.sytaro.utils.HomeWatcher;
import com.sytaro.utils.Preferences;
import com.sytaro.utils.Utils;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.VideoListener;
import com.supersonic.mediationsdk.integration.IntegrationHelper;
import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.model.Placement;
import com.supersonic.mediationsdk.sdk.RewardedVideoListener;
import com.supersonic.mediationsdk.sdk.Supersonic;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;
import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements RewardListener so onCreate can register the activity for NativeX redemptions through
 * onRedeem; the activity's own onEvent ignores every event, because the NativeX fetch and show
 * calls pass the separate onAdEventListener field instead.
 */
public class VideoAdsActivity extends AppCompatActivity implements RewardListener,OnAdEventV2 {
    private ListView lvVideoAds;
    /**
     * Rows come from R.array.arrVideo; dispatch compares each row's displayed text with string
     * resources rather than using its position, so rows can be reordered as long as the labels
     * match those resources.
     */
    private String[] videoAdsList;
    private StartAppAd startAppAd;
    /**
     * Label of the last tapped row, read by VideoviewCreditRequest when it runs in the background;
     * it starts empty until a row is tapped.
     */
    private String company_name="";
    private LinearLayout banner;
    private LinearLayout banner1;
    public Button button1;
    private HomeWatcher mHomeWatcher;
    /**
     * Request code passed with the AdscendMedia intent; onActivityResult only reacts to
     * REWARDED_VIDEO_REQUEST_CODE.
     */
    static final int PLAY_REWARDED_VIDEO = 1;
    // Set when an AppLovin ad is shown; the credit is requested once the activity resumes
    private Boolean isCreditAppLovin = false;
    /**
     * Set to true by the Vungle listener's onAdUnavailable and to false by onAdStart;
     * vungleRewardVideo reads it right after playAd, so it sees whatever those callbacks last
     * stored.
     */
    Boolean isVideoNotLoad = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViews, which looks up the banner containers and button
        // in it.
        setContentView(R.layout.activity_video_ads);
        setTitle(getString(R.string.Video));
        DiwaliSpecialApplication.getInstance().trackScreenView(getString(R.string.Video) + " Company");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // findViews has to run before BannerAdLoad below, which is handed banner, banner1 and
        // button1; before that they are null.
        findViews();
        // Registers this activity so onRedeem receives NativeX reward redemptions.
        MonetizationManager.setRewardListener(this);
        homeButtonClick();
        Utils.FullScreenAdLoad(0,getApplicationContext(),true);
        Utils.BannerAdLoad(0,banner,banner1,button1,getApplicationContext(),true);
    }

    private void findViews() {
        // Created here because onSaveInstanceState forwards to startAppAd and needs it to be
        // non-null.
        startAppAd = new StartAppAd(this);
        videoAdsList = getResources().getStringArray(R.array.arrVideo);
        banner=(LinearLayout)findViewById(R.id.banner);
        banner1=(LinearLayout)findViewById(R.id.banner1);
        button1=(Button) findViewById(R.id.button1);
        lvVideoAds = (ListView) findViewById(R.id.lvVideoAds);
        lvVideoAds.setAdapter(new VideoAdsAdapter(getApplicationContext(), videoAdsList, getString(R.string.Video)));
        lvVideoAds.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label is read from the clicked row view itself, so dispatch depends on
                // VideoAdsAdapter putting the company name in tvVideoCompany.
                TextView tvCompanyName = (TextView) view.findViewById(R.id.tvVideoCompany);
                // A label that matches none of the resources starts no video, but company_name is
                // still overwritten below.
                if (tvCompanyName.getText().toString().equals(getString(R.string.Vungle))) {
                    vungleRewardVideo();
                } else if (tvCompanyName.getText().toString().equals(getString(R.string.AdColony))) {
                    adcolonyRewardVideo();
                } else if (tvCompanyName.getText().toString().equals(getString(R.string.NativeX))) {
                    nativeXRewardVideo();
                } else if (tvCompanyName.getText().toString().equals(getString(R.string.Fyber))) {
                    fyberRewardVideo();
                } else if (tvCompanyName.getText().toString().equals(getString(R.string.AdscendMedia))) {
                    AdscendMediaRewardVideo();
                } else if (tvCompanyName.getText().toString().equals(getString(R.string.Tapjoy))) {
                    tapjoyRewardVideo();
                } else if (tvCompanyName.getText().toString().equals(getString(R.string.Appnext))) {
                    appnextRewardVideo();
                }else if (tvCompanyName.getText().toString().equals(getString(R.string.AppLovin))) {
                    appLovinRewardVideo();
                }  else if (tvCompanyName.getText().toString().equals(getString(R.string.StartApp))) {
                    startAppRewardVideo();
                } else if (tvCompanyName.getText().toString().equals(getString(R.string.Supersonic))) {
                    supersonicRewardVideo();
                }
                // Stored after dispatch; credit requests only start from later ad callbacks or
                // onResume, so by then this holds the tapped label.
                company_name = tvCompanyName.getText().toString();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // StartApp state is saved together with the activity's own state.
        startAppAd.onSaveInstanceState(outState);
    }
    private void startAppRewardVideo() {
        // The SDK is initialized again on every tap of the StartApp row, with fixed age and gender
        // ad preferences.
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", new SDKAdPreferences()
                .setAge(35)
                .setGender(SDKAdPreferences.Gender.FEMALE));

        startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO);
        startAppAd.showAd();
        startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO);
        // Message StartApp shows when it has no video to play.
        startAppAd.setErrorMessage(getString(R.string.NoFoundVideo));
        // Only completion is handled; a finished video posts a credit request if the network check
        // passes.
        startAppAd.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {
                Log.e("FinishVideoStartApp","Ok");
                if (Utils.isNetworkAvailable(VideoAdsActivity.this, true)) {
                    new VideoviewCreditRequest().execute();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a pause with the screen off is treated as leaving; an ordinary pause, such as when
        // a full-screen ad covers this activity, keeps isCreditAppLovin so onResume can still
        // credit.
        PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = powerManager.isScreenOn();
        if (!isScreenOn) {
            // Clears the shared impression run and sets its counter back to 1, the same reset the
            // home-button handlers do.
            if (Utils.isImpressionRun == true) {
                Utils.isImpressionRun = false;
                Utils.impressionSecond = 1;
            }
            Utils.goHomeScreen();
            // Dropping the flag means an AppLovin ad left by turning the screen off earns no
            // credit on return.
            isCreditAppLovin=false;
        }
    }

    private void homeButtonClick() {
        // Built with the application context and stopped in onDestroy, which pairs with startWatch
        // below.
        mHomeWatcher = new HomeWatcher(getApplicationContext());
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                // Short and long home presses run the same reset as screen-off in onPause.
                if (Utils.isImpressionRun == true) {
                    Utils.isImpressionRun = false;
                    Utils.impressionSecond = 1;
                }
                Utils.goHomeScreen();
                isCreditAppLovin=false;
            }

            @Override
            public void onHomeLongPressed() {
                if (Utils.isImpressionRun == true) {
                    Utils.isImpressionRun = false;
                    Utils.impressionSecond = 1;
                }
                Utils.goHomeScreen();
                isCreditAppLovin=false;
            }
        });
        mHomeWatcher.startWatch();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from a full-screen video ad.
        Utils.onCloseMethod();
        // banner1 is hidden only when both key1 and key2 are stored empty; these values are
        // refreshed by the credit response, so a later response can change them.
        if (Preferences.getKey1().isEmpty() && Preferences.getKey2().isEmpty()) {
            banner1.setVisibility(View.GONE);
        }
        // Same rule for banner, keyed on key5 and key6.
        if (Preferences.getKey5().isEmpty() && Preferences.getKey6().isEmpty()) {
            banner.setVisibility(View.GONE);
        }
        // Shared flag set true while this activity is showing and set false in onDestroy.
        Utils.checkFullscreen=true;
        if (isCreditAppLovin == true) {
            // The flag is cleared before the request starts, so a second resume without a new
            // AppLovin ad sends nothing.
            isCreditAppLovin=false;
            if (Utils.isNetworkAvailable(VideoAdsActivity.this, true)) {
                new VideoviewCreditRequest().execute();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the watcher started in homeButtonClick.
        mHomeWatcher.stopWatch();
        Utils.checkFullscreen=false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish(); // close this activity and return to preview activity (if there is any)
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    private void vungleRewardVideo() {
        // Vungle is initialized and given vungleListener before playAd; crediting and the no-video
        // toast come from that listener's callbacks.
        final VunglePub vunglePub = VunglePub.getInstance();
        vunglePub.init(this, "YOUR_VUNGLE_APP_ID");
        vunglePub.setEventListeners(vungleListener);
        vunglePub.playAd();
        if (isVideoNotLoad) {
            Utils.ShowToast(DiwaliSpecialApplication.getAppContext(),getString(R.string.NoFoundVideo));
        }
    }

    private void AdscendMediaRewardVideo() {
        // publisherId, profileId and subid1 are instance fields declared further down; field
        // initializers run at construction, so they are set before any tap.
        Intent intent = RewardedVideoActivity.getIntentForRewardedVideo(this, publisherId, profileId, subid1);
        startActivityForResult(intent, PLAY_REWARDED_VIDEO);
    }

    private void fyberRewardVideo() {
        //start the SDK
        Fyber.with("YOUR_FYBER_APP_ID", this)
                .withUserId("123")
                .withSecurityToken("YOUR_FYBER_SECURITY_TOKEN")
                .start();
        // The request result arrives in requestCallback, which launches the video itself.
        RewardedVideoRequester.create(requestCallback).request(getApplicationContext());
    }

    /**
     * Code that requestCallback launches the Fyber video with and that onActivityResult matches.
     */
    int REWARDED_VIDEO_REQUEST_CODE = 5678;
    String TAG = "RewardVideoFyber";
    /**
     * onAdAvailable launches the supplied intent for a result, onAdNotAvailable shows the no-video
     * toast, and onRequestError only logs.
     */
    RequestCallback requestCallback = new RequestCallback() {
        @Override
        public void onAdAvailable(Intent intent) {
            Log.d(TAG, "Offers are available");
            startActivityForResult(intent, REWARDED_VIDEO_REQUEST_CODE);
        }

        @Override
        public void onAdNotAvailable(AdFormat adFormat) {
            Log.d(TAG, "No ad available");
            Utils.ShowToast(getApplicationContext(), getString(R.string.NoFoundVideo));
        }

        @Override
        public void onRequestError(RequestError requestError) {
            Log.d(TAG, "Something went wrong with the request: " + requestError.getDescription());
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return from the Fyber video is examined; its ENGAGEMENT_STATUS extra is
        // logged and no credit request is sent from here.
        if (resultCode == Activity.RESULT_OK && requestCode == REWARDED_VIDEO_REQUEST_CODE) {
            String engagementResult = data.getStringExtra("ENGAGEMENT_STATUS");

            switch (engagementResult) {
                case "CLOSE_FINISHED":
                    Log.d(TAG, "The video ad was dismissed because the user completed it");
                    break;
                case "CLOSE_ABORTED":
                    Log.d(TAG, "The video ad was dismissed because the user explicitly closed it");
                    break;
                case "ERROR":
                    Log.d(TAG, "The video ad was dismissed error during playing");
                    break;
            }
        }
    }

    String publisherId = "YOUR_ADSCEND_PUBLISHER_ID";
    String profileId = "YOUR_ADSCEND_PROFILE_ID";
    String subid1 = "demo_subid1";
    private void tapjoyRewardVideo() {
        Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
        // Passed as a connect flag to turn on Tapjoy logging.
        connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");
        // Both connect callbacks are empty, so a failed connection gives no feedback.
        Tapjoy.connect(getApplicationContext(), "YOUR_TAPJOY_SDK_KEY", connectFlags, new TJConnectListener() {
            // If the connection is successful, this method is called
            public void onConnectSuccess() {
            }

            // If the connection fails, this method is called
            public void onConnectFailure() {
            }
        });
        IntegrationHelper.validateIntegration(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Tapjoy is told about activity start and stop to follow the lifecycle.
        Tapjoy.onActivityStart(this);
    }

    @Override
    protected void onStop() {

        // Tapjoy is notified before super.onStop.
        Tapjoy.onActivityStop(this);

        super.onStop();
    }

    /**
     * Written by the background thread in supersonicRewardVideo and read when initRewardedVideo is
     * called.
     */
    private String userId = "";

    private void supersonicRewardVideo() {
        // The advertising id lookup runs on its own thread because
        // AdvertisingIdClient.getAdvertisingIdInfo blocks and is not allowed on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdvertisingIdClient.Info adInfo = null;
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(VideoAdsActivity.this);
                    userId = adInfo.getId();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                }
           }
        }).start();
       // The shared Supersonic instance is given the listener before initRewardedVideo so no
       // callback from init is missed.
       mMediationAgent = SupersonicFactory.getInstance();
        mMediationAgent.setRewardedVideoListener(mRewardedVideoListener);
        String mAppKey = "YOUR_SUPERSONIC_APP_KEY";
        mMediationAgent.initRewardedVideo(this, mAppKey, userId);
        IntegrationHelper.validateIntegration(this);
    }

    private Supersonic mMediationAgent;
    /**
     * Of these callbacks, only init failure shows a toast with the SDK's error message; an
     * availability change is logged, and the rest do nothing.
     */
    RewardedVideoListener mRewardedVideoListener = new RewardedVideoListener() {
        @Override
        public void onRewardedVideoInitSuccess() {
        }

        @Override
        public void onRewardedVideoInitFail(SupersonicError se) {
            int errorCode = se.getErrorCode();
            String reason = se.getErrorMessage();
            Toast toast = Toast.makeText(getApplicationContext(), reason, Toast.LENGTH_LONG);
            toast.show();
        }

        @Override
        public void onRewardedVideoShowFail(SupersonicError supersonicError) {
        }

        @Override
        public void onRewardedVideoAdOpened() {
        }

        @Override
        public void onRewardedVideoAdClosed() {
        }

        @Override
        public void onVideoAvailabilityChanged(boolean available) {
            Log.e("SuperSonic","Availability:-"+available);
        }

        @Override
        public void onVideoStart() {
        }

        @Override
        public void onVideoEnd() {
        }

        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            String rewardName = placement.getRewardName();
            int rewardAmount = placement.getRewardAmount();
        }
    };

    /**
     * Listener passed to both NativeX calls: a VIDEO_COMPLETED event posts a credit request, an
     * ERROR shows the no-video toast, and every other event is ignored.
     */
    private OnAdEventV2 onAdEventListener = new OnAdEventV2() {
        @Override
        public void onEvent(AdEvent event, AdInfo info, String message) {
            // Logs the placement from the event's AdInfo for each event.
            System.out.println("Placement: " + info.getPlacement());
            // Compares the enum's name as text, which matches the same events as the
            // VIDEO_COMPLETED case below.
            if(event.toString().equals("VIDEO_COMPLETED")){
                if (Utils.isNetworkAvailable(VideoAdsActivity.this, true)) {
                    new VideoviewCreditRequest().execute();
                }
            }
            switch (event) {
                case ERROR:
                    Utils.ShowToast(getApplicationContext(),getString(R.string.NoFoundVideo));
                    break;
                case ACTION_REDIRECT:
                    break;
                case CLICKED:
                    break;
                case DISMISSED:

                    break;
                case NO_ADS:
                    break;
                case VIDEO_COMPLETED:
                    break;
                case VIDEO_STARTED:
                    break;
                case DISPLAYED:
                    break;
                case APP_RESUMED:

                    break;
            }
        }
    };

    private void nativeXRewardVideo() {
        // Fetch and show use the same placement name and listener; showReadyAdStateless is called
        // right after the fetch.
        MonetizationManager.fetchAdStateless(this, "YOUR_NATIVEX_APP_ID", "Main Menu Screen", onAdEventListener);
        MonetizationManager.showReadyAdStateless(this, "Main Menu Screen", onAdEventListener);
    }

    @Override
    public void onRedeem(RedeemRewardData redeemRewardData) {
        int totalRewardAmount = 0;
        for (Reward reward : redeemRewardData.getRewards()) {
            totalRewardAmount += reward.getAmount();
          }
        // Shows the SDK's own alert for the redeemed rewards, with this activity as the host.
        redeemRewardData.showAlert(this);
    }

    @Override
    public void onEvent(AdEvent event, AdInfo info, String message) {
        switch (event) {
            case ERROR:
                break;
            case ACTION_REDIRECT:
                break;
            case CLICKED:
                break;
            case DISMISSED:
                break;
            case NO_ADS:
                break;
            case VIDEO_COMPLETED:
                break;
            case VIDEO_STARTED:
                break;
            case DISPLAYED:
                break;
            case APP_RESUMED:
                break;
        }

    }

    private void adcolonyRewardVideo() {
        // The reward listener is set before the interstitial request so the reward for this video
        // is delivered to it.
        AdColony.configure(this, "YOUR_ADCOLONY_APP_ID", "YOUR_ADCOLONY_ZONE_ID");
        AdColony.setRewardListener(new AdColonyRewardListener() {
            @Override
            public void onReward(AdColonyReward reward) {
                // Credit is requested only when AdColony reports a successful reward and the
                // network check passes.
                if (reward.success() && Utils.isNetworkAvailable(VideoAdsActivity.this, true)) {
                    new VideoviewCreditRequest().execute();
                }
            }
        });
        AdColony.requestInterstitial("YOUR_ADCOLONY_ZONE_ID", new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                // The ad is shown as soon as the request is filled.
                ad.show();
            }
        });
    }

    private void appnextRewardVideo() {
        // A new FullScreenVideo is created on each tap; only the error and video-ended callbacks
        // do anything.
        FullScreenVideo fullscreen = new FullScreenVideo(this, "YOUR_APPNEXT_PLACEMENT_ID");
        fullscreen.loadAd();
        if(fullscreen.isAdLoaded()) {
            fullscreen.showAd();
        }
        fullscreen.setOnAdLoadedCallback(new OnAdLoaded() {
            @Override
            public void adLoaded() {
            }
        });
        fullscreen.setOnAdOpenedCallback(new OnAdOpened() {
            @Override
            public void adOpened() {
            }
        });
        fullscreen.setOnAdClickedCallback(new OnAdClicked() {
            @Override
            public void adClicked() {
            }
        });
        fullscreen.setOnAdClosedCallback(new OnAdClosed() {
            @Override
            public void onAdClosed() {
            }
        });
        fullscreen.setOnAdErrorCallback(new OnAdError() {
            @Override
            public void adError(String errMsg) {
                // Any load or play error shows the same no-video toast.
                Utils.ShowToast(getApplicationContext(),getString(R.string.NoFoundVideo));
            }
        });
        fullscreen.setOnVideoEndedCallback(new OnVideoEnded() {
            @Override
            public void videoEnded() {
                Log.e("AppNext","VideoEnd");
                if (Utils.isNetworkAvailable(VideoAdsActivity.this, true)) {
                    // A finished Appnext video posts a credit request.
                    new VideoviewCreditRequest().execute();
                }
            }
        });
    }
    private void appLovinRewardVideo() {
        AppLovinSdk.initializeSdk(getApplicationContext());
        AppLovinInterstitialAd.isAdReadyToDisplay( this );
        AppLovinIncentivizedInterstitial myIncent = AppLovinIncentivizedInterstitial.create(getApplicationContext());
        myIncent.isAdReadyToDisplay();
        // If an interstitial is ready it is shown and the flag is set, so crediting waits for
        // onResume after the ad closes; otherwise the flag is cleared and a toast is shown.
        if (AppLovinInterstitialAd.isAdReadyToDisplay(this)) {
            AppLovinInterstitialAd.show(this);
            isCreditAppLovin = true;
        } else {
            isCreditAppLovin = false;
            Toast.makeText(getApplicationContext(), getString(R.string.NoFoundVideo), Toast.LENGTH_SHORT).show();
        }
        // The incentivized interstitial is preloaded with listeners that only log, so preloading
        // never triggers crediting.
        myIncent = AppLovinIncentivizedInterstitial.create(this);
        myIncent.preload(null);
        myIncent.preload(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                Log.e("VideoFinish1","Complete1");
            }

            @Override
            public void failedToReceiveAd(int errorCode) {

            }
        });
        myIncent.preload(appLovinListener);
    }
    /**
     * Logs when an ad is received and ignores load failures.
     */
    AppLovinAdLoadListener appLovinListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            Log.e("VideoFinish","Complete");
        }
        @Override
        public void failedToReceiveAd(int i) {
        }
    };
    /**
     * onAdEnd posts a credit request when the view was successful, without the network check the
     * other networks use; onAdUnavailable sets isVideoNotLoad and shows the toast, and onAdStart
     * clears it.
     */
    private final EventListener vungleListener = new EventListener() {
        @Deprecated
        @Override
        public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
            Log.e("Video", "onVideoView");

        }

        @Override
        public void onAdStart() {
            isVideoNotLoad=false;
            Log.e("Video", "onAdStart");
        }

        @Override
        public void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked) {
            Log.e("Video", "onAdEnd" + wasSuccessfulView);
            if (wasSuccessfulView) {
                new VideoviewCreditRequest().execute();
            }
        }

        @Override
        public void onAdPlayableChanged(boolean isAdPlayable) {
            Log.e("Video", "onAdPlayableChanged");
        }

        @Override
        public void onAdUnavailable(String reason) {
            Log.e("Video", "onAdUnavailable");
            isVideoNotLoad=true;
            Utils.ShowToast(DiwaliSpecialApplication.getAppContext(),getString(R.string.NoFoundVideo));
        }
    };

    /**
     * Posts a video-view credit: doInBackground sends the user id, key and company name to
     * Constants.Video_view through Utils.ResponsePostMethod, and onPostExecute parses the reply on
     * the main thread.
     */
    public class VideoviewCreditRequest extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // The parameters are built when the task runs, so company_name is read as it stands at
            // that moment.
            HashMap<String, String> KeyParams = new HashMap<>();
            KeyParams.put(Constants.user_unique_id, Preferences.getUserId());
            KeyParams.put(Constants.key, Utils.getKey(getApplicationContext()));
            KeyParams.put(Constants.compony_name, company_name);
            return Utils.ResponsePostMethod(Constants.Video_view, KeyParams);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                try {
                    // Called before parsing, so it runs even when the reply fails to parse.
                    Utils.FullScreenAdLoad(1,getApplicationContext(),true);
                    JSONObject Response = new JSONObject(s);
                    // Whether the flag is "true" or not, the server's message is shown the same
                    // way.
                    if (Response.getString(Constants.flag).equals("true")) {
                        Toast.makeText(getApplicationContext(), Response.getString(Constants.message), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), Response.getString(Constants.message), Toast.LENGTH_SHORT).show();
                    }
                    if (Response.has(Constants.balance)) {
                        // The balance is stored with the R.string.rs prefix; a balance of "12.50"
                        // is saved as that prefix followed by "12.50".
                        Preferences.setMainBalance(getApplicationContext().getString(R.string.rs).concat(Response.getString(Constants.balance)));
                    }
                    // When key1 is present, key2 to key4 are also read with getJSONArray; if one
                    // is missing, a JSONException is thrown after the earlier keys are saved, and
                    // those saved keys stay stored.
                    if (Response.has(Constants.key1)) {
                        Preferences.setKey1(Response.getJSONArray(Constants.key1).toString());
                        Preferences.setKey2(Response.getJSONArray(Constants.key2).toString());
                        Preferences.setKey3(Response.getJSONArray(Constants.key3).toString());
                        Preferences.setKey4(Response.getJSONArray(Constants.key4).toString());
                    }
                    // key5 and key6 are saved only when both are present.
                    if (Response.has(Constants.key5) && Response.has(Constants.key6)) {
                        Preferences.setKey5(Response.getJSONArray(Constants.key5).toString());
                        Preferences.setKey6(Response.getJSONArray(Constants.key6).toString());
                    }
                    // Presence of key7 alone decides this block; a missing key8 throws after key7
                    // is saved.
                    if (Response.has(Constants.key7)) {
                        Preferences.setKey7(Response.getJSONArray(Constants.key7).toString());
                        Preferences.setKey8(Response.getJSONArray(Constants.key8).toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), getString(R.string.scr_try_again), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
