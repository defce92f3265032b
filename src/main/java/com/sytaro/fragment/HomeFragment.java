/*
 * Shows two paged photo grids, one for admin photos and one for user photos, with two buttons to
 * switch between them. onCreateView locks the screen to sensor portrait and calls findViews, which
 * resets the static lists, adapters and page counters and wires up the listeners; it then requests
 * the first admin page. Each PhotosOperation posts the user id, type, page number and a limit of
 * 10. On success it appends the rows to that type's static list, then creates or refreshes the
 * grid's adapter, restores the scroll position and advances the page counter. Further pages are
 * loaded by scrolling to the end, by the refresh button, or by switching to a tab whose list is
 * empty. Tapping a photo opens PhotosFullScreenActivity with that photo's JSON.
 */
package com.sytaro.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.sytaro.R;
import com.sytaro.activity.FirstScreenActivity;
import com.sytaro.activity.PhotosFullScreenActivity;
import com.sytaro.adapter.PhotosAdapter;
import com.sytaro.utils.Constants;
import com.sytaro.utils.Preferences;
import com.sytaro.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Static, and replaced with new empty lists in findViews on every view creation, when the
     * adapters and page counters start again too.
     */
    public static ArrayList<JSONObject> AdminPhotosObjList, UserPhotosObjList;
    /**
     * Each adapter stays null until the first successful page of its type arrives; onPostExecute
     * uses that null to decide between creating and refreshing.
     */
    private PhotosAdapter adapterAdmin, adapterUser;
    private ImageButton ibtnRefresh;
    private Button btnByAdmin, btnByUser, btnUploadPhoto;
    private LinearLayout llytNodata;
    private GridView gridPhotosAdmin, gridPhotosUser;
    /**
     * Holds "admin" or "user" and decides which grid is shown and which list and counter a newly
     * created task uses.
     */
    private String type = "";
    /**
     * Each counter is the next page to request for its type. It starts at 1 and rises only after a
     * reply whose flag is "true".
     */
    private int pageCountAdmin = 1, pageCountUser = 1;
    /**
     * adminFlag and userFlag block further scroll-triggered loads. They are set when a load starts
     * or when an empty page arrives, and cleared when a non-empty or failed page arrives.
     */
    private Boolean adminFlag = false, userFlag = false, isScrollChangeAdmin = false, isScrollChangeUser = false;

    public HomeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // onConfigurationChanged asks for the same orientation again whenever it changes.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        findViews(view);

        // This is set after findViews, so the task started below asks for admin page 1.
        type = "admin";

        // The upload button is shown only when Preferences.getIsSkipUser() returns true.
        if (Preferences.getIsSkipUser()) {
            btnUploadPhoto.setVisibility(View.VISIBLE);
        } else {
            btnUploadPhoto.setVisibility(View.GONE);
        }

        if (Utils.isNetworkAvailable(getActivity(), true)) {
            // Tasks run on the thread pool, so several can be in flight at once, and each reads
            // its page counter only when its background step runs.
            new PhotosOperation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape and portrait both lead to the same sensor-portrait request.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        }
    }

    private void findViews(View rootView) {

        // The lists are static, so they are replaced here on every view creation; otherwise pages
        // from an earlier view would be appended to again.
        AdminPhotosObjList = new ArrayList<>();
        UserPhotosObjList = new ArrayList<>();
        adapterAdmin = null;
        adapterUser = null;
        pageCountAdmin = 1;
        pageCountUser = 1;


        llytNodata = (LinearLayout) rootView.findViewById(R.id.llytNodata);


        gridPhotosAdmin = (GridView) rootView.findViewById(R.id.gridPhotosAdmin);
        gridPhotosUser = (GridView) rootView.findViewById(R.id.gridPhotosUser);


        ibtnRefresh = (ImageButton) rootView.findViewById(R.id.ibtnRefresh);
        btnByAdmin = (Button) rootView.findViewById(R.id.btnByAdmin);
        btnByUser = (Button) rootView.findViewById(R.id.btnByUser);

        btnUploadPhoto = (Button) rootView.findViewById(R.id.btnUploadPhoto);

        // Refresh clears no list and resets no counter, so it requests the next page of the
        // current type and appends it.
        ibtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(getActivity(), true)) {
                    new PhotosOperation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });


        btnUploadPhoto.setOnClickListener(this);
        btnByAdmin.setOnClickListener(this);
        btnByUser.setOnClickListener(this);


        gridPhotosAdmin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {

                    Intent i = new Intent(getActivity(), PhotosFullScreenActivity.class);
                    // The position indexes the static admin list directly; the activity receives
                    // the photo as a JSON string, plus the title, type and position.
                    i.putExtra("photosObj", AdminPhotosObjList.get(position).toString());
                    i.putExtra("title", getString(R.string.ByAdmin));
                    i.putExtra("type", type);
                    i.putExtra("position", position);
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        gridPhotosUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {

                    Intent i = new Intent(getActivity(), PhotosFullScreenActivity.class);
                    i.putExtra("photosObj", UserPhotosObjList.get(position).toString());
                    // The title comes from the photo's user_name field. If that field is missing,
                    // getString throws, the catch below prints it, and no activity opens.
                    i.putExtra("title", UserPhotosObjList.get(position).getString(Constants.user_name));
                    i.putExtra("type", type);
                    i.putExtra("position", position);
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Load the next page once the user has scrolled to the end of the grid
        gridPhotosAdmin.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // This is set on the first scroll-state change and never cleared here, so onScroll
                // starts no load until the user has scrolled the grid at least once.
                isScrollChangeAdmin = true;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // The end is reached when the last visible item is the last one. For example,
                // first visible 20 plus 10 visible equals a total of 30. An empty grid, with a
                // total of 0, never triggers a load.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
                    if (isScrollChangeAdmin) {
                        if (!adminFlag) {
                            // Setting the flag before starting keeps repeated onScroll calls at
                            // the end from starting duplicates. If the network check then fails,
                            // the flag stays set, and scrolling loads nothing until a task of this
                            // type finishes.
                            adminFlag = true;
                            if (Utils.isNetworkAvailable(getActivity(), true)) {
                                new PhotosOperation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }
                    }
                }
            }
        });


        gridPhotosUser.setOnScrollListener(new AbsListView.OnScrollListener() {


            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // This works like the admin listener, gating the user grid's end-of-list loads on
                // a prior scroll.
                isScrollChangeUser = true;

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
                    if (isScrollChangeUser) {
                        if (!userFlag) {
                            // As with the admin grid, this flag is cleared only when a user-type
                            // task finishes with a non-empty or unreadable page.
                            userFlag = true;
                            if (Utils.isNetworkAvailable(getActivity(), true)) {
                                new PhotosOperation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Switching tabs shows the pages already loaded; a request is made only when that list is
        // still empty.
        if (v == btnByAdmin) {
            type = "admin";

            btnByAdmin.setBackgroundColor(getResources().getColor(R.color.colorWhite));
            btnByUser.setBackgroundColor(getResources().getColor(R.color.colorAccent));

            btnByAdmin.setTextColor(getResources().getColor(R.color.colorAccent));
            btnByUser.setTextColor(getResources().getColor(R.color.colorWhite));

            gridPhotosAdmin.setVisibility(View.VISIBLE);
            gridPhotosUser.setVisibility(View.GONE);

            if (AdminPhotosObjList.size() == 0) {
                if (Utils.isNetworkAvailable(getActivity(), true)) {
                    new PhotosOperation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }

        } else if (v == btnByUser) {
            type = "user";

            btnByAdmin.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            btnByUser.setBackgroundColor(getResources().getColor(R.color.colorWhite));

            btnByAdmin.setTextColor(getResources().getColor(R.color.colorWhite));
            btnByUser.setTextColor(getResources().getColor(R.color.colorAccent));

            gridPhotosUser.setVisibility(View.VISIBLE);
            gridPhotosAdmin.setVisibility(View.GONE);

            if (UserPhotosObjList.size() == 0) {
                if (Utils.isNetworkAvailable(getActivity(), true)) {
                    new PhotosOperation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }


        } else if (v == btnUploadPhoto) {

            // The intent is passed to Utils.displayAlertFinish along with the login-required
            // texts; this method does not start it itself.
            Intent i = new Intent(getActivity(), FirstScreenActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            Utils.displayAlertFinish(getActivity(), getString(R.string.LoginRegisterRequire), getString(R.string.RegisterUploadPhoto), true, i);

        }
    }

    /**
     * Fetches one page of up to 10 photos for the current type. type is taken when the task is
     * created, so a tab switch while the request runs still files the page under its own tab.
     */
    public class PhotosOperation extends AsyncTask<Void, Void, String> {
        private final String type = HomeFragment.this.type;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each task shows its own dialog, and it is dismissed at the end of onPostExecute.
            Utils.pdialog(getActivity());
        }

        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> KeyParams = new HashMap<>();
            KeyParams.put(Constants.user_unique_id, Preferences.getUserId());
            KeyParams.put(Constants.type, type);

            // The page counter is read here on the background thread, when the task runs, not when
            // the task is created.
            if (type.equals("admin")) {
                KeyParams.put(Constants.page, String.valueOf(pageCountAdmin));
            } else if (type.equals("user")) {
                KeyParams.put(Constants.page, String.valueOf(pageCountUser));
            }

            // The page size is fixed at 10 for both types.
            KeyParams.put(Constants.limit, "10");

            return Utils.ResponsePostMethod(Constants.Images_List, KeyParams);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Cleared first, so after a failed or unreadable page the next scroll loads again.
                if (type.equals("admin")) {
                    adminFlag = false;
                } else if (type.equals("user")) {
                    userFlag = false;
                }

                JSONObject Response;
                try {
                    Response = new JSONObject(result);

                    if (Response.getString(Constants.flag).equals("true")) {
                        JSONArray data = Response.getJSONArray(Constants.data);

                        // An empty page means there is nothing more to load; the flag was
                        // cleared above for any other page.
                        if (type.equals("admin")) {
                            if (data.length() == 0) {
                                adminFlag = true;
                            }
                        } else if (type.equals("user")) {
                            if (data.length() == 0) {
                                userFlag = true;
                            }
                        }

                        // Rows are appended in server order to the static list of this task's type
                        // only.
                        for (int i = 0; i < data.length(); i++) {
                            if (type.equals("admin")) {
                                AdminPhotosObjList.add(data.getJSONObject(i));
                            } else if (type.equals("user")) {
                                UserPhotosObjList.add(data.getJSONObject(i));
                            }
                        }

                        if (type.equals("admin")) {


                            // The first visible position is read before the adapter changes, so
                            // the previous scroll point can be restored afterward.
                            int currentPosition = gridPhotosAdmin.getFirstVisiblePosition();

                            if (adapterAdmin == null) {
                                // The adapter is built over the static list itself, and later
                                // pages are appended to that same list.
                                adapterAdmin = new PhotosAdapter(getActivity(), AdminPhotosObjList, false);
                                gridPhotosAdmin.setAdapter(adapterAdmin);
                            } else {
                                // When an adapter already exists, the whole list is passed to
                                // addAll and the grid is notified of the change.
                                adapterAdmin.addAll(AdminPhotosObjList);
                                adapterAdmin.notifyDataSetChanged();
                            }

                            // The position is restored only after the first page and only if the
                            // grid was scrolled past its first item. For example, a first visible
                            // position of 12 puts item 13 at the top. On platforms where GridView
                            // lacks setSelectionFromTop, the NoSuchMethodError is caught and the
                            // position is left as it is.
                            if (pageCountAdmin != 1) {
                                if (currentPosition > 0) {
                                    try {
                                        gridPhotosAdmin.setSelectionFromTop(currentPosition + 1, 0);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } catch (NoSuchMethodError e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // The counter also advances after an empty page; the flag set above
                            // stops further scroll loads in that case.
                            pageCountAdmin++;

                        } else if (type.equals("user")) {
                            int currentPosition = gridPhotosUser.getFirstVisiblePosition();

                            if (adapterUser == null) {
                                adapterUser = new PhotosAdapter(getActivity(), UserPhotosObjList, false);
                                gridPhotosUser.setAdapter(adapterUser);
                            } else {
                                adapterUser.addAll(UserPhotosObjList);
                                adapterUser.notifyDataSetChanged();
                            }


                            if (pageCountUser != 1) {
                                if (currentPosition > 0) {
                                    try {
                                        gridPhotosUser.setSelectionFromTop(currentPosition + 1, 0);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } catch (NoSuchMethodError e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            pageCountUser++;
                        }


                    } else {
                        // When the flag is not "true", the server's message is shown and neither
                        // the list nor the page counter changes.
                        Utils.ShowToast(getActivity(), Response.getString(Constants.message));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This is reached after a JSONException as well. Any other exception goes to the
                // outer catch, and the dialog stays up.
                Utils.pdialog_dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onDestroy sets the flag back to false.
        Utils.checkFullscreen = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.checkFullscreen = false;
    }
}
