/*
 * Lists the video files in the app's external Movies folder, reads each one's metadata into a
 * VideosClass row and shows the rows through VideoListAdapter as a grid or a list. Launch extras
 * choose the layout, the name color and whether playback stops after one video. The search field
 * feeds the adapter's filter. popUpMoreOption offers Play and Delete for a row and hands both back
 * to the same adapter. Back presses go to the player first.
 */
package dalverix.hdvideoplayer;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import cn.jzvd.Jzvd;

public class VideosListActivty extends Activity {
    VideoListAdapter videoListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos_list);
        // Defaults to 1. Only 0 selects the two-column grid below; any other value gives a linear
        // list.
        int type = getIntent().getIntExtra("type", 1);
        ModelVideo modelVideo = new ModelVideo();
        File[] files = getExternalFilesDir(Environment.DIRECTORY_MOVIES).listFiles();
        // Sorting first makes the rows follow path order: with b.mkv and a.mp4 in the folder,
        // a.mp4 becomes row 0.
        Arrays.sort(files);
        for (File file : files) {
            // Lower-casing makes the extension test case-blind, so clip.MP4 counts. matches needs
            // the whole name to fit, so notes.txt and a.mp4.bak are skipped.
            if (file.getName().toLowerCase().matches(".*\\.(mp4|mkv|3gp|webm|avi)")) {
                modelVideo.getVideosClassArrayList().add(readVideo(file));
            }
        }
        SwipeRefreshLayout swipeRefresh = findViewById(R.id.swipe_refresh);
        // color defaults to black and singleVideoCheck to false when the launch intent lacks them.
        videoListAdapter = new VideoListAdapter(this, modelVideo, swipeRefresh, type,
                getIntent().getIntExtra("color", Color.BLACK), getIntent().getBooleanExtra("singleVideoCheck", false));
        videoListAdapter.setActivity(this);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(type == 0 ? new GridLayoutManager(this, 2) : new LinearLayoutManager(this));
        recyclerView.setAdapter(videoListAdapter);
        ((EditText) findViewById(R.id.search_text)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Every edit, including clearing the field, is passed to the adapter's Filter as
                // the new query.
                videoListAdapter.getFilter().filter(s);
            }
        });
    }

    /**
     * Builds one row from the file's metadata. A missing width or height becomes the text null in
     * the resolution. The duration must parse as a long, or NumberFormatException ends onCreate.
     */
    private VideosClass readVideo(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(file.getPath());
        String resolution = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH) + "x"
                + retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        long duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        // Minutes are not wrapped at 60; seconds are the remainder. 130000 ms gives 130000/60000 =
        // 2 and 130000/1000 % 60 = 10, so 02:10, while a two-hour clip shows 120:00.
        return new VideosClass(file.getPath(), Formatter.formatFileSize(this, file.length()), resolution,
                String.format("%02d:%02d", duration / 60000, duration / 1000 % 60));
    }

    /**
     * Shows a two-item menu for one row and passes all its arguments back to the adapter, so the
     * adapter's position and list stay in step with the row.
     */
    public void popUpMoreOption(View v, final File file, final VideosClass videoClass, final int position, final VideoListAdapter.ItemHolder holder, final ArrayList<VideosClass> modelVideoList, final boolean singleVideoCheck) {
        PopupMenu popupMenu = new PopupMenu(this, v);
        popupMenu.getMenu().add("Play");
        popupMenu.getMenu().add("Delete");
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The items have no ids, so they are told apart by title; renaming Play above
                // needs the same change here. Any other item counts as Delete. The row is removed
                // only when the file delete succeeds, so a failed delete leaves the list as it
                // was.
                if (item.getTitle().equals("Play")) {
                    videoListAdapter.openVideo(holder, videoClass, file, modelVideoList, position, singleVideoCheck);
                } else if (file.delete()) {
                    videoListAdapter.removeItem(position);
                }
                return true;
            }
        });
        popupMenu.show();
    }

    @Override
    public void onBackPressed() {
        // Lets the player consume the press first. The activity closes only when backPress returns
        // false.
        if (!Jzvd.backPress()) {
            super.onBackPressed();
        }
    }
}
