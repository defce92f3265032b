/*
 * Shows one photo full screen from a JSON object passed in the launching Intent, and lets the user
 * like, unlike, save or share it. onCreate reads the Intent extras, binds the views in findViews,
 * then dataDisplay fills in the counts and vote icons and starts bitmapCreate. bitmapCreate
 * downloads the image into the bitmap field, which saveImage and shareImage reuse. A vote changes
 * the local counts, writes them back into HomeFragment's shared admin or user list at the received
 * position, and posts the status to the server; a save posts status "3" the same way. Lifecycle
 * hooks keep the shared Utils impression and fullscreen flags in step with Home presses,
 * screen-off and destroy.
 */
package com.sytaro.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytaro.DiwaliSpecialApplication;
import com.sytaro.R;
import com.sytaro.fragment.HomeFragment;
import com.sytaro.utils.Constants;
import com.sytaro.utils.HomeWatcher;
import com.sytaro.utils.Preferences;
import com.sytaro.utils.TouchImageView;
import com.sytaro.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the vote state as strings: likeUnlike holds the current vote ("1" like, "2" unlike,
 * anything else none) and statusParams holds the value the next server request will send ("1", "2"
 * or "3" for a download).
 */
public class PhotosFullScreenActivity extends AppCompatActivity implements View.OnClickListener {
    // Create Objects and Initialize of all Views..
    private String title = "", type = "", imageUrl = "", likeCount = "", unLikeCount = "", saveImagePath = "",
            likeUnlike = "", statusParams = "", imageId = "";
    private TextView tvStatus, tvLike, tvUnlike, tvDownload;
    private ImageButton ibtnLike, ibtnUnlike, ibtnSave, ibtnShare;
    private LinearLayout llytCount, llytLike, llytUnlike, llytDownload, banner, banner1;
    public Button button1;
    private HomeWatcher mHomeWatcher;
    private TouchImageView ivPhoto;
    // Objects of Universal Image Loader Jar.
    private DisplayImageOptions options;
    /**
     * Fetched from the singleton in findViews together with options; neither is used elsewhere in
     * this class.
     */
    private ImageLoader imageLoader;
    private DiwaliSpecialApplication application;
    /**
     * Downloaded once and then shared by bitmapCreate, saveImage and shareImage; each of them
     * fetches the image only while this is still null.
     */
    private Bitmap bitmap =null;
    /**
     * Index of this photo in HomeFragment's admin or user list, read from the "position" extra
     * with 0 as the default; changeValueArrayNotifyData replaces the entry at this index.
     */
    private int photosPosition = 0;

    /**
     * The order matters: the layout must be set before findViews looks up views, and findViews
     * must run before the ad loaders and dataDisplay, which use banner, button1 and the other view
     * fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // permitAll turns off StrictMode's thread checks, so saveImage and shareImage can open a
        // network connection on the UI thread when the bitmap has not been downloaded yet.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        setContentView(R.layout.activity_photos_fullscreen);

        title = getIntent().getStringExtra("title");
        setTitle(title);
        homeButtonClick();

        DiwaliSpecialApplication.getInstance().trackScreenView(getIntent().getStringExtra("title"));

        // Set the Home button Enabled..
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Set fins for all view and set listener..
        findViews();


        Utils.FullScreenAdLoad(0, getApplicationContext(), true);
        Utils.BannerAdLoad(0, banner, banner1, button1, getApplicationContext(), true);

        //data Display in views...
        dataDisplay();
    }

    /**
     * If the activity pauses because the screen went off, an active impression run is stopped and
     * its counter reset to 1, the same as on a Home press.
     */
    @Override
    protected void onPause() {
        super.onPause();
        PowerManager powerManager=(PowerManager)getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = powerManager.isScreenOn();
        if (!isScreenOn)
        {
            if(Utils.isImpressionRun)
            {
                Utils.isImpressionRun = false;
                Utils.impressionSecond=1;
            }
        }
    }

    /**
     * Registers a HomeWatcher whose short and long press callbacks both stop an active impression
     * run; onDestroy stops the watcher again.
     */
    private void homeButtonClick()
    {
        mHomeWatcher=new HomeWatcher(getApplicationContext());
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {

            @Override
            public void onHomePressed() {
                //home button pressed
                if(Utils.isImpressionRun)
                {
                    Utils.isImpressionRun = false;
                    Utils.impressionSecond=1;
                }
            }

            @Override
            public void onHomeLongPressed() {
                //home button pressed and held
                if(Utils.isImpressionRun)
                {
                    Utils.isImpressionRun = false;
                    Utils.impressionSecond=1;
                }
            }
        });
        mHomeWatcher.startWatch();
    }

    /**
     * Hides banner1 when both Key1 and Key2 are empty and banner when both Key5 and Key6 are
     * empty, then marks the fullscreen flag as set before calling Utils.onCloseMethod.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if(Preferences.getKey1().isEmpty() && Preferences.getKey2().isEmpty())
        {
            banner1.setVisibility(View.GONE);
        }
        if(Preferences.getKey5().isEmpty() && Preferences.getKey6().isEmpty())
        {
            banner.setVisibility(View.GONE);
        }
        Utils.checkFullscreen = true;
        Utils.onCloseMethod();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Stops the watcher started in homeButtonClick and clears the fullscreen flag that
        // onResume set.
        mHomeWatcher.stopWatch();
        Utils.checkFullscreen = false;
    }

    // Method of Set finds for all view and set listener..
    private void findViews() {
        // Reads the "type" and "position" extras, builds the save folder as a directory named
        // after the app on external storage, binds all views and wires the four buttons to
        // onClick.
        type = getIntent().getStringExtra("type");
        photosPosition = getIntent().getIntExtra("position",0);

        imageLoader = ImageLoader.getInstance();
        application = (DiwaliSpecialApplication) getApplicationContext();
        options = application.getAdapterImageOptions(R.drawable.icon_nofound);
        saveImagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name) + "/";

        llytCount = (LinearLayout) findViewById(R.id.llytCount);
        tvStatus = (TextView) findViewById(R.id.tvStatus);
        tvLike = (TextView) findViewById(R.id.tvLike);
        tvUnlike = (TextView) findViewById(R.id.tvUnlike);
        tvDownload = (TextView) findViewById(R.id.tvDownload);
        banner = (LinearLayout) findViewById(R.id.banner);
        banner1 = (LinearLayout) findViewById(R.id.banner1);
        button1 = (Button)findViewById(R.id.button1);
        llytLike = (LinearLayout) findViewById(R.id.llytLike);
        llytUnlike = (LinearLayout) findViewById(R.id.llytUnlike);
        llytDownload = (LinearLayout) findViewById(R.id.llytDownload);
        ibtnLike = (ImageButton) findViewById(R.id.ibtnLike);
        ibtnUnlike = (ImageButton) findViewById(R.id.ibtnUnlike);
        ibtnSave = (ImageButton) findViewById(R.id.ibtnSave);
        ibtnShare = (ImageButton) findViewById(R.id.ibtnShare);
        ivPhoto = (TouchImageView) findViewById(R.id.ivPhoto);

        ibtnLike.setOnClickListener(this);
        ibtnUnlike.setOnClickListener(this);
        ibtnSave.setOnClickListener(this);
        ibtnShare.setOnClickListener(this);

        // Hide & show UI according to user type..
        if (Preferences.getIsSkipUser() || type.equals(getString(R.string.YourPhoto))) {
            tvStatus.setVisibility(View.GONE);
            ibtnShare.setVisibility(View.GONE);
        }

        if (type.equals(getString(R.string.YourPhoto))) {
            tvStatus.setVisibility(View.VISIBLE);
            llytCount.setVisibility(View.GONE);
        }
    }

    //Method of Display data in all views..
    private void dataDisplay() {
        // Parses the "photosObj" extra; if it can't be read, the fields keep their earlier values
        // and the views keep their layout defaults.
        try {
            JSONObject jObjPhotos = new JSONObject(getIntent().getStringExtra("photosObj"));
            imageUrl = Constants.ImageMainUrl+jObjPhotos.getString(Constants.image_url);

            if (jObjPhotos.has(Constants.status)) {
                tvStatus.setText(jObjPhotos.getString(Constants.status));
            }
            likeCount = jObjPhotos.getString(Constants.likes_count);
            unLikeCount = jObjPhotos.getString(Constants.unlikes_count);
            tvLike.setText(likeCount);
            tvUnlike.setText(unLikeCount);
            tvDownload.setText(jObjPhotos.getString(Constants.download_count));
            imageId = jObjPhotos.getString(Constants.id);

            // The vote is kept as a string; "1" shows the liked icon pair and "2" the unliked
            // pair, and any other value leaves the default icons.
            likeUnlike = jObjPhotos.getString(Constants.likes);
            if (likeUnlike.equals("1")) {
                ibtnLike.setImageResource(R.drawable.icon_like);
                ibtnUnlike.setImageResource(R.drawable.icon_unlike1);
            } else if (likeUnlike.equals("2")) {
                ibtnLike.setImageResource(R.drawable.icon_like1);
                ibtnUnlike.setImageResource(R.drawable.icon_unlike);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The image is loaded on the thread pool, so it does not queue behind
        // LikeUnLikeDownloadOperation, which runs on the default executor.
        if(Utils.isNetworkAvailable(this, true)) {
            new bitmapCreate().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    //Click event for actionBar click..
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {

        // Skip users cannot vote. Tapping the vote that is already active does nothing, so
        // repeated taps never change the counts twice.
        if (v == ibtnLike) {
            if (!Preferences.getIsSkipUser()) {
                if (!likeUnlike.equals("1")) {
                    likeUnlike("1");
                }
            }
        }

        if (v == ibtnUnlike) {
            if (!Preferences.getIsSkipUser()) {
                if (!likeUnlike.equals("2")) {
                    likeUnlike("2");
                }
            }
        } else if (v == ibtnSave) {
            saveImage();
        } else if (v == ibtnShare) {
            shareImage();
        }
    }

    //Like unlike for After like and plus count change and request to server..
    private void likeUnlike(String status) {
        // The count changes depend on the old vote, so likeUnlike is only overwritten after them.
        // Example: with likeUnlike "2", 5 likes and 3 unlikes, liking gives 6 likes and 2 unlikes;
        // with likeUnlike "0", only the likes rise, to 6.
        if (status.equals("1")) {
            statusParams = "1";
            ibtnLike.setImageResource(R.drawable.icon_like);
            ibtnUnlike.setImageResource(R.drawable.icon_unlike1);


            if (likeUnlike.equals("0")) {
                likeCountChange(likeCount, true);
            } else {
                likeCountChange(likeCount, true);
                unLikeCountChange(unLikeCount, false);
            }

            // Passes the new counts, because likeCountChange and unLikeCountChange have already
            // updated the likeCount and unLikeCount fields.
            changeValueArrayNotifyData(status, likeCount, unLikeCount);

        } else {
            statusParams = "2";
            ibtnLike.setImageResource(R.drawable.icon_like1);
            ibtnUnlike.setImageResource(R.drawable.icon_unlike);

            if (likeUnlike.equals("0")) {
                unLikeCountChange(unLikeCount, true);
            } else {
                likeCountChange(likeCount, false);
                unLikeCountChange(unLikeCount, true);
            }

            changeValueArrayNotifyData(status, likeCount, unLikeCount);
        }

        likeUnlike = status;
        // statusParams must be set before the task is built, because the task copies it at
        // construction.
        if (Utils.isNetworkAvailable(this, true)) {
            new LikeUnLikeDownloadOperation().execute();
        }
    }

    // Change value and notify data...
    private void changeValueArrayNotifyData(String status, String likeCount, String unLikeCount) {

        // The parameters shadow the fields of the same names. Only the types "admin" and "user"
        // select a list in HomeFragment; the entry is updated in place and then removed and
        // reinserted at the same index, so the list screen sees the new vote and counts.
        JSONObject jObj = null;
        if(type.equals("admin")){
            jObj = HomeFragment.AdminPhotosObjList.get(photosPosition);
        }else if(type.equals("user")){
            jObj = HomeFragment.UserPhotosObjList.get(photosPosition);
        }

        try
        {
            jObj.put(Constants.likes,status);
            jObj.put(Constants.likes_count,likeCount);
            jObj.put(Constants.unlikes_count,unLikeCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(type.equals("admin")){
            HomeFragment.AdminPhotosObjList.remove(photosPosition);
            HomeFragment.AdminPhotosObjList.add(photosPosition,jObj);
        }else if(type.equals("user")){
            HomeFragment.UserPhotosObjList.remove(photosPosition);
            HomeFragment.UserPhotosObjList.add(photosPosition,jObj);
        }

    }

    //Like count change value and text..
    private void likeCountChange(String likeCountTemp, boolean isPlus) {
        // Parses the given count, adds or subtracts 1, and stores the result in the likeCount
        // field and the label; Integer.valueOf throws NumberFormatException if the text is not a
        // number.
        int liCount;
        if (isPlus) {
            liCount = Integer.valueOf(likeCountTemp) + 1;
        } else {
            liCount = Integer.valueOf(likeCountTemp) - 1;
        }
        likeCount = String.valueOf(liCount);
        tvLike.setText(likeCount);
    }

    //UnLike count change value and text..
    private void unLikeCountChange(String unLikeCountTemp, boolean isPlus) {
        // Same as likeCountChange, but for the unLikeCount field and its label.
        int unCount;
        if (isPlus) {
            unCount = Integer.valueOf(unLikeCountTemp) + 1;
        } else {
            unCount = Integer.valueOf(unLikeCountTemp) - 1;
        }
        unLikeCount = String.valueOf(unCount);
        tvUnlike.setText(unLikeCount);
    }


    /**
     * Downloads the bitmap on the calling UI thread if bitmapCreate has not filled it yet, then
     * writes it as a JPEG at quality 90 into the save folder.
     */
    private void saveImage() {
        try {
            URL url = new URL(imageUrl);
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeStream(url.openConnection().getInputStream());
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        File newDir = new File(saveImagePath);
        if (!newDir.exists()) {
            // mkdirs creates any missing parent folders as well, so the nested app folder can be
            // made in one call.
            newDir.mkdirs();
        }
        Random gen = new Random();
        // The name is a random number from 0 to 9999 plus ".jpg", for example 4821.jpg;
        // FileOutputStream replaces a file that already has that name.
        int n = gen.nextInt(10000);
        String fotoname = "" + n + ".jpg";
        File file = new File(newDir, fotoname);
        String s = file.getAbsolutePath();
        System.err.print("Path of saved image." + s);

        try (FileOutputStream out = new FileOutputStream(file)) {
            // If no bitmap could be fetched this throws, and the catch below skips the toast and
            // the download report; the stream is still closed.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            Utils.ShowToast(getApplicationContext(), "save image to " + s);

            if (!Preferences.getIsSkipUser()) {
                if (Utils.isNetworkAvailable(this, true)) {
                    // Status "3" reports the download; its response updates the download count
                    // label. It is sent only for signed-in users with a network connection.
                    statusParams = "3";
                    new LikeUnLikeDownloadOperation().execute();

                }
            }

            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches or reuses the bitmap, writes it at quality 100 under a random name in the save
     * folder, and offers that file to other apps through a share chooser.
     */
    private void shareImage() {

        try {
            URL url = new URL(imageUrl);
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeStream(url.openConnection().getInputStream());
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        File newDir = new File(saveImagePath);
        newDir.mkdirs();
        Random gen = new Random();
        int n = gen.nextInt(10000);
        String fotoname = "" + n + ".jpg";
        File file = new File(newDir, fotoname);
        String s = file.getAbsolutePath();
        System.err.print("Path of saved image." + s);

        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // FLAG_ACTIVITY_NEW_DOCUMENT lets the chosen app open as a separate entry in the recents
        // list instead of inside this task.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        startActivity(Intent.createChooser(shareIntent, "Share Image"));
    }


    //============================================================================================//
    //=========================AsyncTask For Likeunlike and Downladcount==========================//
    //============================================================================================//

    public class LikeUnLikeDownloadOperation extends AsyncTask<Void, Void, String> {
        /**
         * Posts the user id, image id and statusParams to Constants.Update_Likes. statusParams is
         * taken when the task is created, so a later tap does not change what this one sends.
         */
        private final String statusParams = PhotosFullScreenActivity.this.statusParams;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Runs off the UI thread and returns the raw response text from Utils.ResponsePostMethod
         * for onPostExecute to parse.
         */
        @Override
        protected String doInBackground(Void... params) {

            HashMap<String, String> KeyParams = new HashMap<String, String>();

            KeyParams.put(Constants.user_unique_id, Preferences.getUserId());
            KeyParams.put(Constants.status, statusParams);
            KeyParams.put(Constants.image_id, imageId);

            return Utils.ResponsePostMethod(Constants.Update_Likes, KeyParams);
        }

        /**
         * Any flag other than "true" shows the server's message as a toast. Only a download report
         * ("3") updates the download label, and only when the response carries a download count.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                try {

                    JSONObject Response = new JSONObject(result);

                    if (!Response.getString(Constants.flag).equals("true")) {
                        Toast.makeText(getApplicationContext(), Response.getString(Constants.message), Toast.LENGTH_LONG).show();
                    }

                    if (statusParams.equals("3")) {
                        if (Response.has(Constants.download_count)) {
                            tvDownload.setText(Response.getString(Constants.download_count));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Shows a progress dialog, downloads the image into the shared bitmap field if it is still
     * null, and on success shows it in the zoomable photo view.
     */
    private class bitmapCreate extends AsyncTask<Void, Void, String>
    {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
           Utils.pdialog(PhotosFullScreenActivity.this);
        }

        @Override
        protected String doInBackground(Void... params) {

            String result="";
            try {
                URL url = new URL(imageUrl);
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeStream(url.openConnection().getInputStream());
                }
                // Set only when no exception was thrown; decodeStream can still return null, which
                // is why onPostExecute also checks bitmap.
                result="true";

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }catch (IllegalStateException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try
            {
                // The dialog is dismissed before the result check, so it closes whether or not the
                // download succeeded.
                Utils.pdialog_dismiss();

                if(!result.isEmpty() && bitmap!=null)
                {

                    ivPhoto.setImageBitmap(bitmap);

                }

            }
            catch (Exception e)
            {
                e.printStackTrace();

            }
        }
    }
}
