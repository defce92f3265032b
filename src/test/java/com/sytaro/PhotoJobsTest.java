/*
 * Robolectric tests cover the photo screens: the Home photo grid with its admin and user tabs,
 * paging and refresh, the full-screen view with like, unlike, save and share, and photo upload.
 * grid waits for a grid's adapter and laid-out children, tap clicks a cell and returns the intent
 * it started, and the full-screen activity is built from that intent. votes compares three copies
 * of a photo's counts: what the screen shows, HomeFragment's static AdminPhotosObjList, and a
 * fresh Images_List request to the server.
 */
package com.sytaro;

import static com.sytaro.ApiStandIn.nav;
import static com.sytaro.ApiStandIn.signIn;
import static com.sytaro.ApiStandIn.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.sytaro.activity.HomeActivity;
import com.sytaro.activity.PhotosFullScreenActivity;
import com.sytaro.fragment.HomeFragment;
import com.sytaro.utils.Constants;
import com.sytaro.utils.Preferences;
import com.sytaro.utils.Utils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class PhotoJobsTest {
    private ApiServer server;
    private HomeActivity home;
    /**
     * Set by openPhoto or by the test itself, and read by votes.
     */
    private PhotosFullScreenActivity full;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        signIn("U1001");
        home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("isFromNotification", "")).setup().get();
    }

    @After
    public void tearDown() {
        ApiStandIn.stop();
    }

    private View open(int item) {
        nav(home, item);
        return home.getSupportFragmentManager().findFragmentById(R.id.nav_contentframe).getView();
    }

    private GridView grid(View v, int id, int count) throws InterruptedException {
        GridView g = v.findViewById(id);
        // At least one child must be laid out as well, otherwise getChildAt in tap would return
        // null.
        until(() -> g.getAdapter() != null && g.getAdapter().getCount() == count && g.getChildCount() > 0);
        return g;
    }

    private void scrollTo(GridView g, int position) {
        // A smooth scroll plays out over time on the main looper, so the clock is advanced two
        // seconds to finish it and let the grid react to the new position.
        g.smoothScrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Returns null when the click starts no activity.
     */
    private Intent tap(GridView g, int position) {
        g.performItemClick(g.getChildAt(position), position, 0);
        return shadowOf(home).getNextStartedActivity();
    }

    /** Opens admin photo `position` full screen from the Home grid. */
    private void openPhoto(int position) throws InterruptedException {
        GridView admin = grid(open(R.id.nav_Home), R.id.gridPhotosAdmin, 10);
        full = Robolectric.buildActivity(PhotosFullScreenActivity.class, tap(admin, position)).setup().get();
    }

    /** Likes/unlikes on screen; with `position` >= 0 also the photo's "likes/unlikes vote" in HomeFragment's list and on the stand-in. */
    private String votes(int position) throws Exception {
        String s = ((TextView) full.findViewById(R.id.tvLike)).getText() + "/" + ((TextView) full.findViewById(R.id.tvUnlike)).getText();
        if (position < 0) {
            return s;
        }
        // Asks for page 1 with limit 10, the same first page the grid shows, so position must lie
        // within 0 to 9.
        HashMap<String, String> p = new HashMap<>();
        p.put(Constants.user_unique_id, "U1001");
        p.put(Constants.type, "admin");
        p.put(Constants.page, "1");
        p.put(Constants.limit, "10");
        JSONObject[] o = {HomeFragment.AdminPhotosObjList.get(position),
                new JSONObject(Utils.ResponsePostMethod(Constants.Images_List, p)).getJSONArray(Constants.data).getJSONObject(position)};
        for (JSONObject j : o) {
            // The likes field is 1 after a like and 2 after an unlike in the expectations below.
            s += " " + j.getString(Constants.likes_count) + "/" + j.getString(Constants.unlikes_count) + " " + j.getString(Constants.likes);
        }
        return s;
    }

    @Test
    public void photoGridTabsPagingRefreshAndOpen() throws Exception {
        View v = open(R.id.nav_Home);
        GridView admin = grid(v, R.id.gridPhotosAdmin, 10);
        // After the refresh the grid holds 12 items; the initial load and the refresh count as two
        // Images_List requests.
        v.findViewById(R.id.ibtnRefresh).performClick();
        until(() -> admin.getAdapter().getCount() == 12);
        scrollTo(admin, 11);
        // Scrolling to the last cell loads one more page, which is the third request.
        until(() -> server.served(Constants.Images_List) == 3);
        scrollTo(admin, 0);
        scrollTo(admin, 11);
        // Scrolling away and back again, then idling for the full 300, must not add a fourth
        // request, so once the last page is reached no more pages are loaded.
        ApiStandIn.idleUntil(() -> false, 300);
        assertEquals(3, server.served(Constants.Images_List));
        assertEquals(12, admin.getAdapter().getCount());
        v.findViewById(R.id.btnByUser).performClick();
        GridView user = grid(v, R.id.gridPhotosUser, 1);
        Intent open = tap(user, 0);
        assertEquals(PhotosFullScreenActivity.class.getName(), open.getComponent().getClassName());
        full = Robolectric.buildActivity(PhotosFullScreenActivity.class, open).setup().get();
        // The full-screen title is the uploader's name, taken from the photo that was tapped.
        assertEquals("Ravi Kumar", full.getTitle());
        assertEquals("1", ((TextView) full.findViewById(R.id.tvLike)).getText().toString());
    }

    @Test
    public void photoGridStartsAtPageOneOnANewView() throws Exception {
        grid(open(R.id.nav_Home), R.id.gridPhotosAdmin, 10);
        Fragment f = home.getSupportFragmentManager().findFragmentById(R.id.nav_contentframe);
        // Detaching and attaching rebuilds the view, and the grid must again show exactly the 10
        // items of page 1.
        home.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
        grid(f.getView(), R.id.gridPhotosAdmin, 10);
    }

    @Test
    public void fullScreenLikeUnlikeSaveAndShare() throws Exception {
        openPhoto(0);
        assertEquals("1/0", votes(-1));
        full.findViewById(R.id.ibtnLike).performClick();
        until(() -> server.served(Constants.Update_Likes) == 1);
        // The like raises 1/0 to 2/0 and sets likes to 1, both in the fragment's list and on the
        // server.
        assertEquals("2/0 2/0 1 2/0 1", votes(0));
        full.findViewById(R.id.ibtnUnlike).performClick();
        until(() -> server.served(Constants.Update_Likes) == 2);
        // Unliking after a like moves the vote, so the counts become 1/1 and likes becomes 2.
        assertEquals("1/1 1/1 2 1/1 2", votes(0));

        full.findViewById(R.id.ibtnSave).performClick();
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Sytaro").listFiles();
        assertEquals(1, saved.length);
        byte[] jpeg = Files.readAllBytes(saved[0].toPath());
        // A JPEG stream always begins with the bytes 0xFF 0xD8, so these checks show the file
        // holds JPEG data.
        assertTrue(saved[0].getName().endsWith(".jpg") && jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);
        TextView downloads = full.findViewById(R.id.tvDownload);
        until(() -> downloads.getText().toString().equals("1"));

        full.findViewById(R.id.ibtnShare).performClick();
        // Share starts a chooser, and the send intent sits inside it as EXTRA_INTENT.
        Intent share = shadowOf(full).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        int watchers = ApiStandIn.homeWatchers();
        // A second full-screen activity runs its whole lifecycle; homeWatchers must return to the
        // count it had before.
        Robolectric.buildActivity(PhotosFullScreenActivity.class, full.getIntent()).setup().pause().stop().destroy();
        assertEquals(watchers, ApiStandIn.homeWatchers());
    }

    @Test
    public void voteCountsFromEachPreviousVoteAndSkipUser() throws Exception {
        openPhoto(1);
        assertEquals("0/1", votes(-1));
        full.findViewById(R.id.ibtnUnlike).performClick();
        // A repeated unlike tap still raises the unlike count on screen.
        assertEquals("0/2", votes(-1));
        full.findViewById(R.id.ibtnLike).performClick();
        full.findViewById(R.id.ibtnLike).performClick();
        Preferences.setIsSkipUser(true);
        full.findViewById(R.id.ibtnUnlike).performClick();
        // Four taps are made, but after idling only two Update_Likes requests have reached the
        // server, and the stored counts end at 1/1 with likes 1.
        ApiStandIn.idleUntil(() -> false, 500);
        assertEquals(2, server.served(Constants.Update_Likes));
        assertEquals("1/1 1/1 1 1/1 1", votes(1));
    }

    @Test
    public void uploadPhotoListsOwnPhotosAndUploadsPicked() throws Exception {
        View v = open(R.id.nav_UploadPhoto);
        // No photos have been uploaded yet, so the no-data panel shows first.
        until(() -> v.findViewById(R.id.llytNodata).getVisibility() == View.VISIBLE);
        v.findViewById(R.id.btnUploadPhoto).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        // The cursor maps this document URI to a file path through the DATA column, so the picked
        // image can be resolved to a file.
        Uri uri = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
        RoboCursor c = new RoboCursor();
        c.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
        c.setResults(new Object[][]{{"/sdcard/DCIM/7.jpg"}});
        shadowOf(home.getContentResolver()).setCursor(uri, c);
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        GridView g = grid(v, R.id.gridPhotos, 1);
        assertEquals(View.GONE, v.findViewById(R.id.llytNodata).getVisibility());
        assertEquals("Pending", ((TextView) g.getChildAt(0).findViewById(R.id.tvStatus)).getText().toString());
        v.findViewById(R.id.btnUploadPhoto).performClick();
        // This URI has no cursor set for it, and it is still uploaded as a second photo.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.example.photos/8")));
        grid(v, R.id.gridPhotos, 2);
    }
}
