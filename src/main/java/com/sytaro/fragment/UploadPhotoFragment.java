/*
 * Shows the current user's uploaded photos in a grid and lets the user pick a new image to upload.
 * Loading and uploading both go through the inner PhotosOperation task, which reads two fields set
 * just before it starts. fileName selects the server path: UploadedImageAndroid lists the photos
 * and Upload_Image uploads one. imageData carries the encoded image, or is empty for a plain list
 * request. The reply's data array replaces PhotosObjList, which feeds the grid adapter and, by
 * position, the full-screen viewer. An upload starts with a gallery pick, after which
 * onActivityResult encodes the bitmap and starts the task.
 */
package com.sytaro.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sytaro.R;
import com.sytaro.activity.PhotosFullScreenActivity;
import com.sytaro.adapter.PhotosAdapter;
import com.sytaro.utils.Constants;
import com.sytaro.utils.Preferences;
import com.sytaro.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class implements OnClickListener only for the upload button; the refresh button and the grid
 * use their own anonymous listeners.
 */
public class UploadPhotoFragment extends Fragment implements View.OnClickListener {

    private LinearLayout llytNodata;
    private GridView gridPhotos;
    /**
     * The list is replaced, not cleared, after each successful reply. After a failed or unparsable
     * reply it keeps its previous contents, so the grid goes on showing the last good list.
     */
    private ArrayList<JSONObject> PhotosObjList;
    private ImageButton ibtnRefresh;
    private Button btnUploadPhoto;
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult; results with
     * any other code are ignored there.
     */
    private int PICK_IMAGE_REQUEST = 1;
    private Bitmap bitmap;
    /**
     * imageData and fileName are written on the main thread just before a PhotosOperation starts
     * and are read inside its doInBackground. An empty imageData means no imagedata parameter is
     * sent.
     */
    String imageData;
    /**
     * The initial "" never reaches the task, because each of the three start paths assigns
     * fileName first.
     */
    String fileName = "";
    private ProgressDialog dialog = null;

    public UploadPhotoFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_upload_photo, container, false);
        // Locks the host activity to sensor portrait, so either upright direction is allowed,
        // while this fragment's view is created.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        findViews(view);
        // The first list load runs only when Utils.isNetworkAvailable returns true; otherwise
        // nothing is fetched until the refresh button is pressed.
        if (Utils.isNetworkAvailable(getActivity(), true)) {
            fileName = Constants.UploadedImageAndroid;
            imageData = "";
            // THREAD_POOL_EXECUTOR lets tasks run side by side instead of queuing on AsyncTask's
            // default serial executor. Each task reads the shared fields when its doInBackground
            // runs.
            new PhotosOperation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both branches request the same sensor-portrait lock, so any reported rotation re-applies
        // the lock set in onCreateView.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    private void findViews(View rootView) {

        // The list is created here so it is non-null before any task finishes, since onPostExecute
        // reads its size even when parsing fails.
        PhotosObjList = new ArrayList<>();

        llytNodata = (LinearLayout) rootView.findViewById(R.id.llytNodata);
        gridPhotos = (GridView) rootView.findViewById(R.id.gridPhotos);
        ibtnRefresh = (ImageButton) rootView.findViewById(R.id.ibtnRefresh);
        btnUploadPhoto = (Button) rootView.findViewById(R.id.btnUploadPhoto);

        ibtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(getActivity(), true)) {
                    fileName = Constants.UploadedImageAndroid;
                    // Clearing imageData makes the refresh a plain list request, so a previously
                    // picked image is not sent again.
                    imageData = "";
                    new PhotosOperation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });
        btnUploadPhoto.setOnClickListener(this);
        gridPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Intent i = new Intent(getActivity(), PhotosFullScreenActivity.class);
                    // The position indexes PhotosObjList, the same list the current adapter was
                    // built over, so the tapped cell and the JSON sent to the viewer match. The
                    // object travels as its JSON text.
                    i.putExtra("photosObj", PhotosObjList.get(position).toString());
                    i.putExtra("title", getString(R.string.YourPhoto));
                    i.putExtra("type", getString(R.string.YourPhoto));
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // This static flag on Utils is set on every resume and cleared only in onDestroy, so it
        // stays true while the fragment is paused.
        Utils.checkFullscreen = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.checkFullscreen = false;
    }

    @Override
    public void onClick(View v) {
        // Compared by identity, because this listener is registered only on btnUploadPhoto.
        if (v == btnUploadPhoto) {
            ChoosePhotoThenUpload();
        }
    }

    private void ChoosePhotoThenUpload() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Proceeds only for this request code, RESULT_OK and a returned Uri. Cancelling the picker
        // gives RESULT_CANCELED, so nothing happens.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Uri filePath = data.getData();
            try {
                // getBitmap decodes the full-size image on the main thread and throws IOException
                // if the Uri can't be read; in that case the catch below runs and no upload
                // starts.
                bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), filePath);
                getPath(filePath);
                // The image is encoded before the network check, so if the check fails imageData
                // stays filled until the next refresh clears it.
                imageData = getStringImage(bitmap);
                if (Utils.isNetworkAvailable(getActivity(), true)) {
                    // With fileName set to Upload_Image, doInBackground includes imagedata, and
                    // onPostExecute clears imageData after a successful reply.
                    fileName = Constants.Upload_Image;
                    new PhotosOperation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Compresses at JPEG quality 100, then Base64-encodes with DEFAULT flags, which breaks lines
     * every 76 characters. The returned string has a JPEG data-URI prefix in front of the Base64
     * payload.
     */
    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // Every 3 input bytes become 4 characters, so a 30,000-byte JPEG yields 40,000 Base64
        // characters before line breaks are added.
        String encodedImage = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        return "data:image/jpeg;base64," + encodedImage;
    }

    /**
     * Reads the DATA column of the first row, or gives null when the provider has no cursor or no
     * such column. managedQuery leaves closing the cursor to the activity.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().managedQuery(uri, projection, null, null, null);
        int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        if (column_index < 0) {
            return null;
        }
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * An AsyncTask instance can execute only once, so every load or upload builds a new
     * PhotosOperation.
     */
    public class PhotosOperation extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Called on the UI thread before the background work starts; it is matched by
            // Utils.pdialog_dismiss at the end of onPostExecute.
            Utils.pdialog(getActivity());
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> KeyParams = new HashMap<>();
            // Preferences.getUserId returns "" when no id has been stored, so the key is always
            // present, possibly with an empty value.
            KeyParams.put(Constants.user_unique_id, Preferences.getUserId());
            // A list request sends one parameter; an upload sends two, the second being the
            // data-URI string built by getStringImage.
            if (!imageData.isEmpty()) {
                KeyParams.put(Constants.imagedata, imageData);
            }
            // The path and the parameter map go to Utils.ResponsePostMethod, whose returned string
            // becomes the result passed to onPostExecute.
            return Utils.ResponsePostMethod(fileName, KeyParams);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                try {
                    JSONObject Response = new JSONObject(result);
                    // getString turns the flag into text, so only a value whose text is "true"
                    // counts as success; anything else shows the reply's message in a long toast.
                    if (Response.getString(Constants.flag).equals("true")) {
                        if (fileName.equals(Constants.Upload_Image)) {
                            // Only a successful upload clears imageData; after a list request it
                            // is already empty.
                            imageData = "";
                        }

                        JSONArray data = Response.getJSONArray(Constants.data);
                        // A fresh list is built, so an empty data array leaves zero photos and the
                        // no-data layout is shown.
                        PhotosObjList = new ArrayList<>();
                        for (int i = 0; i < data.length(); i++) {
                            PhotosObjList.add(data.getJSONObject(i));
                        }
                    } else {
                        Toast.makeText(getActivity(), Response.getString(Constants.message), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // For example, 0 objects shows llytNodata and hides the grid, while 4 objects sets
                // a new PhotosAdapter over the list and hides llytNodata.
                if (PhotosObjList.size() == 0) {
                    llytNodata.setVisibility(View.VISIBLE);
                    gridPhotos.setVisibility(View.GONE);
                } else {
                    gridPhotos.setVisibility(View.VISIBLE);
                    PhotosAdapter adapter = new PhotosAdapter(getActivity(), PhotosObjList, true);
                    gridPhotos.setAdapter(adapter);
                    llytNodata.setVisibility(View.GONE);
                }
                Utils.pdialog_dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
