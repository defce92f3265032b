/*
 * Shows a list of offer-wall providers read from a string array, and a tap on a row opens that
 * provider's offer wall. onCreate builds the list, starts the home-key watcher, looks up the
 * advertising id on a background thread and loads the banner and full-screen ads through Utils.
 * The advertising id lands in userId, which only the Supersonic path reads, so a tap made before
 * that thread finishes passes the initial empty string. Pausing with the screen off, home presses,
 * resume and destroy each update static flags kept in Utils: isImpressionRun, impressionSecond,
 * checkFullscreen and isOfferwallAppInstall.
 */
package com.sytaro.activity;

import android.content.Intent;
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

import com.adscendmedia.sdk.ui.AdscendMediaWrapper;
import com.adscendmedia.sdk.ui.OffersActivity;
import com.adscendmedia.sdk.util.CompletedOfferRequestListener;
import com.fyber.ads.AdFormat;
import com.fyber.requesters.OfferWallRequester;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.communication.RedeemCurrencyData;
import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.listeners.CurrencyListenerBase;
import com.nativex.monetization.listeners.CurrencyListenerV2;
import com.nativex.monetization.listeners.OnAdEventV2;
import com.nativex.monetization.mraid.AdInfo;
import com.sytaro.DiwaliSpecialApplication;
import com.sytaro.R;
import com.sytaro.adapter.VideoAdsAdapter;
import com.sytaro.utils.HomeWatcher;
import com.sytaro.utils.Preferences;
import com.sytaro.utils.Utils;
import com.supersonic.adapters.supersonicads.SupersonicConfig;
import com.supersonic.mediationsdk.integration.IntegrationHelper;
import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.sdk.OfferwallListener;
import com.supersonic.mediationsdk.sdk.Supersonic;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;
import com.trialpay.android.TPEventStatus;
import com.trialpay.android.Trialpay;
import com.trialpay.android.TrialpayEvent;
import com.trialpay.android.TrialpayEventStatusChangeListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class OfferwallAdsActivity extends AppCompatActivity
{
    private ListView lvVideoAds;
    private String[] offerwallAdsList;
    private LinearLayout banner,banner1;
    /**
     * Request code for the AdscendMedia offer wall; onActivityResult acts only on results that
     * carry this code.
     */
    static final int PLAY_REWARDED_VIDEO = 1;
    /**
     * Empty until the thread in getAdvertiserId stores the advertising id, and it stays empty if
     * that lookup throws; supersonicOfferwallAds reads it as the Supersonic user id.
     */
    private String userId = "";
    public Button button1;
    private HomeWatcher mHomeWatcher;
    private final String APP_ID = "YOUR_TRIALPAY_APP_ID";
    /**
     * Sent to Trialpay as its sid; it is separate from userId and never takes the advertising id.
     */
    private String user_id = "demo_android";
    private TrialpayEvent tpButtonOfferWall;

    /**
     * NativeX ad listener shared by all four fetch and show calls in nativeXOfferwall; its only
     * effect is to set Utils.isOfferwallAppInstall.
     */
    private OnAdEventV2 onAdEventListener = new OnAdEventV2() {
        @Override
        public void onEvent(AdEvent adEvent, AdInfo adInfo, String error) {
            Log.e("Placement: ", ":==" + adInfo.getPlacement());

            // Events are matched by their enum name string, so leaving the app from an ad sets the
            // flag and a dismissed ad clears it; every other event leaves it unchanged.
            if (adEvent.toString().equals("USER_NAVIGATES_OUT_OF_APP")) {
                Utils.isOfferwallAppInstall = true;
            }
            if (adEvent.toString().equals("DISMISSED")) {
                Utils.isOfferwallAppInstall = false;
            }
            switch (adEvent)
            {
                case USER_NAVIGATES_OUT_OF_APP:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offerwall_ads);
        setTitle(getString(R.string.AppDownload));
        // The analytics screen name is the title string followed by " Company".
        DiwaliSpecialApplication.getInstance().trackScreenView(getString(R.string.AppDownload) + " Company");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // findViews must run before BannerAdLoad below, because it assigns banner, banner1 and
        // button1, which are passed there.
        findViews();
        homeButtonClick();
        getAdvertiserId();
        Utils.FullScreenAdLoad(0, getApplicationContext(), true);
        Utils.BannerAdLoad(0, banner, banner1, button1, getApplicationContext(), true);
    }

    // Reads the advertising id on a background thread and stores it as the user id.
    private void getAdvertiserId()
    {
        // The advertising id lookup blocks, so it runs off the main thread and its result is
        // written straight into the field; no callback tells the UI when it is done.
        new Thread(new Runnable() {
            @Override
            public void run()
            {
                try
                {
                    // If any of the three caught exceptions is thrown, the assignment is skipped
                    // and userId keeps its previous value.
                    userId = AdvertisingIdClient.getAdvertisingIdInfo(OfferwallAdsActivity.this).getId();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    private void findViews()
    {
        // The same array feeds the adapter and the click handler, so a row's position indexes the
        // name shown in that row.
        offerwallAdsList = getResources().getStringArray(R.array.arrOfferwall);
        banner = (LinearLayout) findViewById(R.id.banner);
        banner1 = (LinearLayout) findViewById(R.id.banner1);
        button1 = (Button) findViewById(R.id.button1);
        lvVideoAds = (ListView) findViewById(R.id.lvVideoAds);
        lvVideoAds.setAdapter(new VideoAdsAdapter(getApplicationContext(), offerwallAdsList, getString(R.string.Offerwall)));
        lvVideoAds.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dispatch compares the tapped row's text with each provider's name string; a row
                // that matches none of the five names does nothing.
                String name = offerwallAdsList[position];
                if (name.equals(getString(R.string.TrialPay))) {
                    TrialPayOfferwall();
                } else if (name.equals(getString(R.string.AdscendMedia))) {
                    AdscendMediaOfferwall();
                } else if (name.equals(getString(R.string.Supersonic))) {
                    supersonicOfferwallAds();
                } else if (name.equals(getString(R.string.NativeX))) {
                    nativeXOfferwall();
                } else if (name.equals(getString(R.string.Fyber))) {
                    fyberOfferwall();
                }
            }
        });
    }

// Set Callback Listener
private OfferwallListener mOfferwallListener = new OfferwallListener()
{
    // 1. Called when the Offerwall initializes successfully.
    @Override
    public void onOfferwallInitSuccess() {}

    // 2. Called when the Offerwall fails to initialize.
    @Override
    public void onOfferwallInitFail(SupersonicError error) {}

    // 3. Called each time the Offerwall is opened.
    @Override
    public void onOfferwallOpened() {}

    // 4. Called when the Offerwall fails to show.
    @Override
    public void onOfferwallShowFail(SupersonicError supersonicError) {}

    // 5. Called each time the Offerwall is closed.
    @Override
    public void onOfferwallClosed() { }

    // 6. Called each time the user is credited for an offer completion.
    @Override
    public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag)
    {
        // Returns true to the SDK for every credit, whatever the amounts.
        return true;
    }

    // 7. Called when getting the Offerwall credits fails.
    @Override
    public void onGetOfferwallCreditsFail(SupersonicError supersonicError) { }

};

    private void TrialPayOfferwall()
    {
        // Trialpay is initialised again on every tap, and each tap creates a new event that
        // replaces tpButtonOfferWall.
        Trialpay.setVerbosity(true) ;

        // Initialize Trialpay
        Trialpay.initApp(this, APP_ID);

        Trialpay.setSid(user_id);

        // Create and fire the OfferWall event with a status change listener
        tpButtonOfferWall = Trialpay.createEvent("OfferWall", null);
        tpButtonOfferWall.setOnStatusChange(new TrialpayEventStatusChangeListener() {
            @Override
            public void statusChanged(TrialpayEvent event, TPEventStatus status) {

                Log.d("main", "OfferWall " + status.toString());

                // Both branches log the same offer count, so every status change is logged the
                // same way.
                if(TPEventStatus.HAS_OFFERS.equals(status))
                {
                    Log.e("Offer Count", "Event" + event.getOfferCount());
                }
                else
                {
                    Log.e("Offer Count", "Event" + event.getOfferCount());
                }
            }
        });

        // Fired only after the status listener is attached, so status changes from this firing
        // reach the listener.
        tpButtonOfferWall.fire();
    }

    private void AdscendMediaOfferwall()
    {
        String publisherId = "YOUR_ADSCEND_PUBLISHER_ID";
        String adwallId = "YOUR_ADSCEND_ADWALL_ID";
        String subId1 = "YOUR_ADSCEND_SUB_ID";

        // Set before the offer wall starts, marking that the user is leaving this screen for
        // offers.
        Utils.isOfferwallAppInstall = true;
        Intent intent = OffersActivity.getIntentForOfferWall(OfferwallAdsActivity.this, publisherId, adwallId, subId1);
        // The wall's result comes back through onActivityResult with PLAY_REWARDED_VIDEO as the
        // request code.
        startActivityForResult(intent,PLAY_REWARDED_VIDEO);

        // The completed-transactions query is sent right after the wall is launched, not after it
        // closes; failures are ignored.
        CompletedOfferRequestListener callback = new CompletedOfferRequestListener() {
            @Override
            public void onSuccess(ArrayList<Map<String,String>> listOfMaps) {

                // A null list is skipped. For each map only the iterator object is logged, not the
                // entries themselves.
                if(listOfMaps!=null)
                {
                    Iterator it;
                    for(Map<String,String> map: listOfMaps)
                    {
                        it = map.entrySet().iterator();
                        Log.e("Iterator",":-"+it.toString());
                    }
                }
            }

            @Override
            public void onFailure(Object o) {
            }
        };

        AdscendMediaWrapper.getCompletedTransactions(getApplicationContext(), publisherId, adwallId, subId1, callback);
    }

    /**
     * Log tag shared by the Fyber callback and onActivityResult.
     */
    String TAG = "OfferWallFyber";
    RequestCallback requestCallback = new RequestCallback()
    {
        @Override
        public void onRequestError(RequestError requestError)
        {
            Log.d(TAG, "Something went wrong with the request: " + requestError.getDescription());
        }

        @Override
        public void onAdAvailable(Intent intent)
        {
            Log.d(TAG, "Offers are available");
            // Fyber supplies the intent that opens its offer wall, so the wall appears as soon as
            // offers are reported.
            startActivity(intent);
        }

        @Override
        public void onAdNotAvailable(AdFormat adFormat)
        {
            Log.d(TAG, "No ad available");
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only OK and cancelled results for the Adscend request code are logged; any other code or
        // result is ignored.
        if(requestCode == PLAY_REWARDED_VIDEO && resultCode == RESULT_OK)
        {
            Log.d(TAG, "User was credited");
        }
        else if(requestCode == PLAY_REWARDED_VIDEO && resultCode == RESULT_CANCELED)
        {
            Log.d(TAG, "User was not credited");
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // A pause with the screen off counts like leaving the app. A running impression is stopped
        // and its counter goes back to 1, the same reset the home-key listener does.
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        boolean isScreenOn = powerManager.isScreenOn();
        if(isScreenOn==false)
        {
            if(Utils.isImpressionRun)
            {
                Utils.isImpressionRun = false;
                Utils.impressionSecond = 1;
            }
        }
    }

    // This method is used to manage Home Button Event.
    private void homeButtonClick()
    {
        // Built with the application context, started at the end of this method and stopped in
        // onDestroy.
        mHomeWatcher = new HomeWatcher(getApplicationContext());
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                if(Utils.isImpressionRun)
                {
                    Utils.isImpressionRun = false;
                    Utils.impressionSecond = 1;
                }
            }
            @Override
            public void onHomeLongPressed()
            {
                // A long press on home gets the same reset as a short press.
                if(Utils.isImpressionRun)
                {
                    Utils.isImpressionRun = false;
                    Utils.impressionSecond = 1;
                }
            }
        });
        mHomeWatcher.startWatch();
    }
    @Override
    public void onResume()
    {
        super.onResume();
        // banner1 is hidden only when key1 and key2 are both empty, and banner only when key5 and
        // key6 are both empty; if one key of a pair is set, that banner stays visible.
        if (Preferences.getKey1().isEmpty() && Preferences.getKey2().isEmpty()==true)
        {
            banner1.setVisibility(View.GONE);
        }
        if (Preferences.getKey5().isEmpty() && Preferences.getKey6().isEmpty()==true)
        {
            banner.setVisibility(View.GONE);
        }
        // checkFullscreen stays true from each resume until onDestroy sets it false.
        Utils.checkFullscreen = true;
        Utils.onCloseMethod();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Stops the watcher started in homeButtonClick so its listener no longer fires after the
        // activity is gone.
        mHomeWatcher.stopWatch();
        Utils.checkFullscreen = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The up arrow enabled in onCreate simply finishes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // Supersonic

    private Supersonic mMediationAgent;

    private void supersonicOfferwallAds()
    {
        // The listener is attached before initOfferwall so that init and show callbacks reach
        // mOfferwallListener, whose handlers do nothing.
        mMediationAgent = SupersonicFactory.getInstance();

        //Assign Offerwall Listener mOfferwallListener:
        mMediationAgent.setOfferwallListener(mOfferwallListener);

        String mAppKey = "YOUR_SUPERSONIC_APP_KEY";
        Map<String, String> owParams = new HashMap<>();
        owParams.put("userType", "app");
        // The custom parameters and client-side callbacks go into the shared config object before
        // initOfferwall, so the init call below already sees them.
        SupersonicConfig.getConfigObj().setOfferwallCustomParams(owParams);
        SupersonicConfig.getConfigObj().setClientSideCallbacks(true);

        // Initialize the Supersonic Offerwall with the advertising id as user id.
        mMediationAgent.initOfferwall(this, mAppKey, userId);

        // Runs the SDK's integration check on this activity before the wall is shown.
        IntegrationHelper.validateIntegration(this);

        // showOfferwall is called right after init without waiting for onOfferwallInitSuccess.
        mMediationAgent.showOfferwall();

    }

    private void nativeXOfferwall()
    {
        String appID = "YOUR_NATIVEX_APP_ID";
        // Both placements use the same name, so the stateless pair (with appID) and the stateful
        // pair fetch and show the same placement, all through onAdEventListener.
        String placement1 = "Only Offerwall";
        String placement2 = "Only Offerwall";

        // Fetch an ad.
        MonetizationManager.fetchAdStateless(this,appID,placement1,onAdEventListener);

        // Show the ad if it is ready.
        MonetizationManager.showReadyAdStateless(this,placement1,onAdEventListener);

        // Fetch an ad.
        MonetizationManager.fetchAd(this, placement2, onAdEventListener);

        // Show the ad if it is ready.
        MonetizationManager.showReadyAd(this, placement2, onAdEventListener);

        // The currency listener is registered only after the fetch and show calls and only logs
        // each redemption.
        CurrencyListenerBase callback = new CurrencyListenerV2()
        {
            @Override
            public void onRedeem(RedeemCurrencyData info)
            {
                Log.e("Redeem","getAll Redeem");
            }

        };

        MonetizationManager.setCurrencyListener(callback);
    }

    private void fyberOfferwall()
    {
        // The request result arrives in requestCallback, which opens the offer wall or logs why not.
        OfferWallRequester.create(requestCallback).request(getApplicationContext());
    }
}
