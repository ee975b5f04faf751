/*
 * Robolectric tests that run the launch chain Splashscreen, then StartActivity, then
 * VideosListActivty over generated video files with faked metadata. They check the rows, the
 * layout type, playback order, the offline retry, ad handling, search, refresh and delete. start
 * writes the files and registers their metadata before building any activity, because
 * VideosListActivty reads the folder and the metadata only once, in onCreate. Helpers then reach
 * rows through the RecyclerView and advance the main looper's clock so that posted and delayed
 * work runs.
 */
package dalverix.hdvideoplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdMgr;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    private File movies;
    private VideosListActivty activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        // Clears both JzvdMgr floors so that a player left from an earlier test is not taken as
        // the current one.
        JzvdMgr.setFirstFloor(null);
        JzvdMgr.setSecondFloor(null);
        // The same folder VideosListActivty scans, so the files written here are the ones it
        // lists.
        movies = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
    }

    /**
     * File i gets 2000*(i+1) bytes and a duration of 65000*(i+1) ms, and every file is 1280x720.
     * The second name passed is therefore 4000 bytes and 130000 ms, shown as 4.00 kB and 02:10.
     * Each activity is built from the intent the previous one started, so the extras travel the
     * real chain.
     */
    private void start(Intent extras, String... names) throws Exception {
        for (int i = 0; i < names.length; i++) {
            Files.write(file(names[i]).toPath(), new byte[2000 * (i + 1)]);
            ShadowMediaMetadataRetriever.addMetadata(file(names[i]).getPath(), METADATA_KEY_VIDEO_WIDTH, "1280");
            ShadowMediaMetadataRetriever.addMetadata(file(names[i]).getPath(), METADATA_KEY_VIDEO_HEIGHT, "720");
            ShadowMediaMetadataRetriever.addMetadata(file(names[i]).getPath(), METADATA_KEY_DURATION, String.valueOf(65000 * (i + 1)));
        }
        Activity splash = Robolectric.buildActivity(Splashscreen.class, extras).setup().get();
        Activity start = Robolectric.buildActivity(StartActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        activity = Robolectric.buildActivity(VideosListActivty.class, shadowOf(start).getNextStartedActivity()).setup().get();
        list = activity.findViewById(R.id.recycler_view);
    }

    private File file(String name) {
        return new File(movies, name);
    }

    private VideoListAdapter.ItemHolder row(int position) {
        return (VideoListAdapter.ItemHolder) list.findViewHolderForAdapterPosition(position);
    }

    private String name(int position) {
        return row(position).videoNameText.getText().toString();
    }

    /**
     * Reads the current player's URL. getCurrentJzvd returns null when nothing plays, so tests
     * check that case with assertNull instead of calling this.
     */
    private File playing() {
        return new File(String.valueOf(JzvdMgr.getCurrentJzvd().jzDataSource.getCurrentUrl()));
    }

    /**
     * Moves the main looper's clock forward by millis, running everything posted up to then.
     */
    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Filter results arrive from a worker thread. The loop polls up to 200 times, sleeping 10 ms
     * and idling 20 ms each time, until both the adapter count and the laid-out children equal
     * count. The final assert reports a timeout as a count mismatch.
     */
    private void awaitRows(int count) throws InterruptedException {
        for (int i = 0; i < 200 && (list.getAdapter().getItemCount() != count || list.getChildCount() != count); i++) {
            Thread.sleep(10);
            idle(20);
        }
        assertEquals(count, list.getChildCount());
    }

    /**
     * Item 1 is Delete, the second item popUpMoreOption adds. Its listener is called directly
     * instead of clicking the shown menu, then a second of looper time runs any work posted after
     * the removal.
     */
    private void delete(VideoListAdapter.ItemHolder row) {
        row.videoMoreBtn.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(1));
        idle(1000);
    }

    @Test
    public void startShowsTheVideosOfTheMoviesFolder() throws Exception {
        Files.write(file("notes.txt").toPath(), new byte[10]);
        start(new Intent().putExtra("color", Color.RED), "b.mkv", "a.mp4");
        assertEquals(2, list.getChildCount());
        assertEquals("a.mp4", name(0));
        assertEquals("b.mkv", name(1));
        assertEquals(Color.RED, row(0).videoNameText.getCurrentTextColor());
        assertEquals("4.00 kB", row(0).fileSizeText.getText().toString());
        assertEquals("1280x720", row(0).videoResolution.getText().toString());
        assertEquals("02:10", row(0).videoDuration.getText().toString());
    }

    @Test
    public void typeZeroShowsGridRows() throws Exception {
        // type 0 must give both the grid layout manager and the grid row layout.
        start(new Intent().putExtra("type", 0), "a.mp4");
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(R.id.video_linear_layout_grid, row(0).itemView.getId());
    }

    @Test
    public void tapPlaysFullscreenThenTheNextVideo() throws Exception {
        start(new Intent(), "a.mp4", "b.mp4");
        // Turns ads off for the tap itself; the launch chain has already read the flag.
        Splashscreen.res_ads = false;
        row(0).videoLinearLayout.performClick();
        assertEquals(Jzvd.SCREEN_WINDOW_FULLSCREEN, JzvdMgr.getCurrentJzvd().currentScreen);
        assertEquals(file("a.mp4"), playing());
        // Calls the end-of-playback hook directly, as if a.mp4 had finished; the same fullscreen
        // player must switch to b.mp4.
        JzvdMgr.getCurrentJzvd().onAutoCompletion();
        assertEquals(file("b.mp4"), playing());
    }

    @Test
    public void singleVideoCheckDoesNotGoOn() throws Exception {
        start(new Intent().putExtra("singleVideoCheck", true), "a.mp4", "b.mp4");
        Splashscreen.res_ads = false;
        row(0).videoLinearLayout.performClick();
        // With singleVideoCheck set, completion must leave the URL at a.mp4 instead of moving on.
        JzvdMgr.getCurrentJzvd().onAutoCompletion();
        assertEquals(file("a.mp4"), playing());
    }

    @Test
    public void offlineAlertRetriesUntilTheNetworkIsBack() throws Exception {
        start(new Intent(), "a.mp4");
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager shadowConnectivity = shadowOf(connectivity);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowConnectivity.setActiveNetworkInfo(null);
        row(0).videoLinearLayout.performClick();
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Please check your internet connection.", shadowOf(alert).getMessage().toString());
        assertNull(JzvdMgr.getCurrentJzvd());
        shadowConnectivity.setActiveNetworkInfo(network);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(file("a.mp4"), playing());
    }

    @Test
    public void loadedAdmobAdOpensTheVideoAndIsShown() throws Exception {
        start(new Intent(), "a.mp4");
        final boolean[] shown = {false};
        // The anonymous subclass records whether show() is called. Loading it makes it count as
        // loaded, so the tap must both open the video and show the ad.
        StartActivity.googleinterstitialAd = new com.google.android.gms.ads.InterstitialAd(activity) {
            @Override
            public void show() {
                shown[0] = true;
            }
        };
        StartActivity.googleinterstitialAd.loadAd(new AdRequest.Builder().build());
        row(0).videoLinearLayout.performClick();
        assertEquals(file("a.mp4"), playing());
        assertTrue(shown[0]);
    }

    @Test
    public void facebookAdNotLoadedYetOpensTheVideoOnceItLoads() throws Exception {
        start(new Intent(), "a.mp4");
        // Switches to the Facebook path with an ad that is not yet loaded. After three seconds of
        // looper time nothing plays; once loadAd marks it loaded, the video must open within
        // another second.
        Splashscreen.adtype = "facebook";
        StartActivity.faceinterstitialAd = new com.facebook.ads.InterstitialAd(activity, "placement");
        row(0).videoLinearLayout.performClick();
        idle(3000);
        assertNull(JzvdMgr.getCurrentJzvd());
        StartActivity.faceinterstitialAd.loadAd();
        idle(1000);
        assertEquals(file("a.mp4"), playing());
    }

    @Test
    public void searchNarrowsAndClearingRestoresWithoutDeletedVideos() throws Exception {
        start(new Intent(), "a.mp4", "b.mp4", "c.mp4");
        EditText search = activity.findViewById(R.id.search_text);
        Filter filter = ((VideoListAdapter) list.getAdapter()).getFilter();
        // Calling performFiltering by reflection only computes matches and publishes nothing, so
        // the row count must stay 3.
        filter.getClass().getMethod("performFiltering", CharSequence.class).invoke(filter, "c.mp4");
        assertEquals(3, list.getAdapter().getItemCount());
        // Upper-case text checks that matching ignores case. After the only match is deleted,
        // clearing the search must bring back a and b but not c.
        search.setText("C.MP4");
        awaitRows(1);
        assertEquals("c.mp4", name(0));
        delete(row(0));
        search.setText("");
        awaitRows(2);
        assertEquals("a.mp4", name(0));
        assertEquals("b.mp4", name(1));
    }

    @Test
    public void swipeRefreshStopsTheSpinnerAfterASecond() throws Exception {
        start(new Intent(), "a.mp4");
        SwipeRefreshLayout swipeRefresh = activity.findViewById(R.id.swipe_refresh);
        // mListener is SwipeRefreshLayout's private listener, read by reflection to fire onRefresh
        // the way a swipe would. The spinner must still spin at 500 ms and be off by 1500 ms.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipeRefresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipeRefresh)).onRefresh();
        idle(500);
        assertTrue(swipeRefresh.isRefreshing());
        idle(1000);
        assertFalse(swipeRefresh.isRefreshing());
    }

    @Test
    public void deleteRemovesThatFileAndOnlyItsRow() throws Exception {
        start(new Intent(), "a.mp4", "b.mp4", "c.mp4");
        // The third row's holder is taken before any delete because positions shift after a
        // removal. Deleting through it must remove c.mp4 and leave b.mp4 as the only row.
        VideoListAdapter.ItemHolder third = row(2);
        delete(row(0));
        assertFalse(file("a.mp4").exists());
        assertEquals(2, list.getAdapter().getItemCount());
        delete(third);
        assertFalse(file("c.mp4").exists());
        assertTrue(file("b.mp4").exists());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("b.mp4", name(0));
    }
}
