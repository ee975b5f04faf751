/*
 * Binds local video files into a RecyclerView as grid or list rows, each showing name, size,
 * resolution, duration, a Glide thumbnail and an embedded VideoStanderd player. Tapping a row
 * either opens the video full screen at once or, when res_ads is set, first goes through
 * refresh_ads, which checks connectivity and waits on a Facebook or AdMob interstitial held by
 * StartActivity before calling openVideo. Two lists are kept: videoList is the full set the filter
 * searches, and modelVideoList is what rows and the item count read, replaced by each filter
 * result and trimmed by removeItem. setActivity supplies videosListActivty, which the more button
 * calls into and openVideo passes on to the player.
 */
package dalverix.hdvideoplayer;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;

import dalverix.hdvideoplayer.newDemoVideo.player.VideoStanderd;

import static java.lang.String.valueOf;
import static dalverix.hdvideoplayer.Splashscreen.adtype;
import static dalverix.hdvideoplayer.Splashscreen.res_ads;
import static dalverix.hdvideoplayer.StartActivity.ads;
import static dalverix.hdvideoplayer.StartActivity.faceinterstitialAd;
import static dalverix.hdvideoplayer.StartActivity.googleinterstitialAd;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.ItemHolder>implements Filterable {
    /**
     * View-type codes returned by getItemViewType and tested in onCreateViewHolder; ItemHolder
     * keeps its own copies with the same values, so changing one pair without the other makes the
     * holder look up ids from the wrong layout.
     */
    int GRID = 0;
    int LIST =1;
    Context context;
    /**
     * Unfiltered source list: the filter searches it and removeItem prunes it.
     */
    public ArrayList<VideosClass> videoList;
    /**
     * The list rows actually show; getItemCount and onBindViewHolder read it, and publishResults
     * swaps in a new reference.
     */
    public  ArrayList<VideosClass> modelVideoList;
    public SwipeRefreshLayout swipeRefresh;
    private int type;
    private int color;
    /**
     * A single dialog field replaced on every bind; the click listener and refresh_ads both read
     * the field when they run, so show and dismiss act on the same instance.
     */
    ProgressDialog pdialog;

    public VideosListActivty videosListActivty;

    public boolean singleVideoCheck;
    /**
     * Both lists start from modelVideo.getVideosClassArrayList(); type fixes the layout for every
     * row and color is applied to each name text.
     */
    public VideoListAdapter(Context context, ModelVideo modelVideo, SwipeRefreshLayout swipeRefresh, int type,int color,boolean singleVideoCheck) {
        this.context = context;
        this.modelVideoList = modelVideo.getVideosClassArrayList();
        videoList = modelVideo.getVideosClassArrayList();

        this.swipeRefresh = swipeRefresh;
        this.type = type;
        this.color = color;
        this.singleVideoCheck =singleVideoCheck;
    }
    @Override
    public VideoListAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View itemView;
        // viewType comes from getItemViewType, so every row gets the same layout: 0 inflates the
        // grid cell, anything else the list cell.
        if (viewType  == GRID) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_name_grid_cell_item, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_name_cell_item, parent, false);
        }
        return new ItemHolder(itemView ,viewType);
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {
        // Rebuilt per bind, so the dialog a tap shows is whichever one the most recent bind
        // created.
        pdialog = new ProgressDialog(context, R.style.AppCompatAlertDialogStyle);
        pdialog.setMessage("please wait ");
        // Reads modelVideoList, not videoList, so positions line up with the filtered rows the
        // user sees.
        final VideosClass videoClass = modelVideoList.get(position);
        final File file = new File(videoClass.getPath());
        getFileSize(file);
        holder.videoNameText.setText(file.getName());
        holder.videoNameText.setTextColor(color);
        Glide.with(context)
                .load(videoClass.getPath())
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(holder.videoImageView);

        holder.fileSizeText.setText(videoClass.getVideoSize());
        holder.videoResolution.setText(videoClass.getResolution());
        // The player is prepared here with 1; openVideo calls setUp again with 2 before starting
        // playback.
        holder.videoStanderd.setUp(
                videoClass.getPath(), file.getName(), 1);
        Glide.with(context)
                .load(videoClass.getPath())
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(holder.videoStanderd.thumbImageView);

        holder.videoLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // res_ads picks between the ad path, which shows the blocking dialog first, and
                // opening the video directly.
                if (res_ads){
                    pdialog.setCancelable(false);
                    pdialog.show();
                    // The adapter position is captured once at tap time, so every retry of
                    // refresh_ads reuses that same index.
                    refresh_ads(holder,videoClass,file,holder.getAdapterPosition());
                }else {
                    openVideo(holder, videoClass, file, modelVideoList, holder.getAdapterPosition(), singleVideoCheck);
                }
            }
        });

        holder.videoMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videosListActivty.popUpMoreOption(v, file, videoClass,holder.getAdapterPosition(), holder, modelVideoList, singleVideoCheck);
            }
        });
        holder.videoDuration.setText(videoClass.getDuration());
        // Installed on each bind, replacing the previous listener with an identical one that calls
        // refresh.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }
    /**
     * Ends in openVideo on every path except the no-network dialog and the retry loop, which
     * re-enter this method with the same arguments. Example: with adtype "admob", a non-null ad
     * that is not yet loaded and ads true, this reschedules itself every 1000 ms until isLoaded
     * turns true, then dismisses the dialog, opens the video and shows the ad.
     */
    public void refresh_ads(final ItemHolder holder,final VideosClass videoClass,final File file,final int position){

        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
        // A null active network means no connection; the dialog's Retry button re-runs the whole
        // check, and the progress dialog stays up meanwhile.
        if (activeInfo == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("Please check your internet connection.");
            builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                public void onClick(
                        DialogInterface dialogInterface,
                        int i) {
                    refresh_ads(holder,videoClass,file,position);
                }
            });
            builder.show().setCancelable(false);


        } else {
            if (adtype.equals("facebook")) {
                // No Facebook interstitial object at all: skip the ad and open the video.
                if (faceinterstitialAd == null) {
                    if (pdialog.isShowing()) {
                        pdialog.dismiss();
                    }
                    openVideo(holder, videoClass, file, modelVideoList, position, singleVideoCheck);
                } else if (faceinterstitialAd.isAdLoaded()) {
                    if (pdialog.isShowing()) {
                        pdialog.dismiss();
                    }
                    // The video is started before the ad is shown, so the ad appears over the
                    // full-screen player.
                    openVideo(holder, videoClass, file, modelVideoList, position, singleVideoCheck);
                    faceinterstitialAd.show();
                } else {
                    // While ads is true an unloaded ad is waited on; once it is false the video
                    // opens without an ad.
                    if (ads) {
                        // ad still loading: check again shortly
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                refresh_ads(holder,videoClass,file,position);
                            }
                        }, 1000);

                    }else {
                        if (pdialog.isShowing()) {
                            pdialog.dismiss();
                        }
                        openVideo(holder, videoClass, file, modelVideoList, position, singleVideoCheck);
                    }
                }
            } else if (adtype.equals("admob")) {
                // Same decision tree as the Facebook branch, using the AdMob interstitial and its
                // isLoaded check.
                if (googleinterstitialAd == null) {
                    if (pdialog.isShowing()) {
                        pdialog.dismiss();
                    }
                    openVideo(holder, videoClass, file, modelVideoList, position, singleVideoCheck);
                } else if (googleinterstitialAd.isLoaded()) {
                    if (pdialog.isShowing()) {
                        pdialog.dismiss();
                    }
                    openVideo(holder, videoClass, file, modelVideoList, position, singleVideoCheck);
                    googleinterstitialAd.show();
                } else {
                    if (ads) {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                refresh_ads(holder,videoClass,file,position);
                            }
                        }, 1000);
                    }else {
                        if (pdialog.isShowing()) {
                            pdialog.dismiss();
                        }
                        openVideo(holder, videoClass, file, modelVideoList, position, singleVideoCheck);
                    }

                }

            }
        }
    }
    /**
     * Gives the player the whole list and position so it can move between videos, then sets up,
     * starts and enters full screen in that order on the tapped row's player.
     */
    public void openVideo(ItemHolder holder, VideosClass videoClass, File file, ArrayList<VideosClass> video_List, int position,boolean singleVideoCheck){
        holder.videoStanderd.sendNextVideoLink(videoClass,video_List,position,singleVideoCheck,file,position,context,videosListActivty);
        holder.videoStanderd.setUp(videoClass.getPath(), file.getName(), 2);
        holder.videoStanderd.startVideo();
        holder.videoStanderd.startWindowFullscreen();


    }

    /**
     * Waits one second, rebinds every row and stops the swipe spinner; no list is reloaded here.
     */
    public void refresh(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
                swipeRefresh.setRefreshing(false);
            }
        },1000);
    }

    /**
     * Holds the views of one row; which ids are looked up depends on the type passed from
     * onCreateViewHolder.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        final int GRID = 0;
        final int LIST = 1;
        public ImageView videoMoreBtn;
        public TextView videoNameText;
        public TextView fileSizeText;
        public LinearLayout videoLinearLayout;
        public ImageView videoImageView;
        public TextView videoDuration;
        public TextView videoResolution;
        private ImageView videoFullScreen;
        public VideoStanderd videoStanderd;



        public ItemHolder(View itemView, int type) {
            super(itemView);
            // Only the list layout binds videoFullScreen; in grid rows it stays null.
            if (type == LIST) {
                videoMoreBtn = itemView.findViewById(R.id.video_name_more);
                videoLinearLayout = itemView.findViewById(R.id.video_linear_layout);
                videoImageView = itemView.findViewById(R.id.video_image_view);
                videoNameText = itemView.findViewById(R.id.video_name_text);
                fileSizeText = itemView.findViewById(R.id.file_size_text);
                videoResolution = itemView.findViewById(R.id.video_reso_text);
                videoDuration = itemView.findViewById(R.id.video_duration);
                videoFullScreen = itemView.findViewById(R.id.video_full_screen);
                videoStanderd = itemView.findViewById(R.id.videoplayer);
            } else {
                videoMoreBtn = itemView.findViewById(R.id.video_more);
                videoLinearLayout = itemView.findViewById(R.id.video_linear_layout_grid);
                videoImageView = itemView.findViewById(R.id.video_image_view_grid);
                videoNameText = itemView.findViewById(R.id.video_name_text_grid);
                fileSizeText = itemView.findViewById(R.id.video_file_size_grid);
                videoDuration = itemView.findViewById(R.id.video_duration_grid);
                videoStanderd = itemView.findViewById(R.id.videoplayer_grid);
                videoResolution = itemView.findViewById(R.id.video_reso_text_grid);
            }
        }
    }

    /**
     * Formats a byte count with two-decimal rounding. For example, 2048 bytes becomes "2.0KB", and
     * 5,000,000 bytes becomes "4.77MB". A path that is not a regular file
     * gives "Unknown".
     */
    private String getFileSize(File file) {
        String size;
        if (file.isFile()) {
            // file.length() is widened to double, so even small sizes print a decimal: 500 bytes
            // becomes "500.0B".
            double fileSize = file.length();
            if (fileSize < 1024) {
                size = valueOf(fileSize) ;
                size = size.concat("B");
            } else if (fileSize < (1024 * 1024)) {
                // Rounds to two decimals by scaling by 100, rounding, then dividing by 100.0: 1536
                // bytes gives 1.5 then "1.5KB".
                fileSize = (Math.round((fileSize / 1024) * 100)) / 100.0;
                size = valueOf(fileSize);
                size = size.concat("KB");
            } else {
                fileSize = (Math.round((fileSize / (1024 * 1024)) * 100) / 100.0);
                size = valueOf(fileSize);
                size = size.concat("MB");

            }
        } else {
            size = "Unknown";
        }
        return size;
    }

    @Override
    public int getItemCount() {
        // Counts the shown list, so the row count follows the current filter.
        return modelVideoList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any type other than GRID, not only LIST, selects the list layout.
        if (type == GRID) {
            return GRID;
        } else {
            return LIST;
        }
    }
    /**
     * Must be called before a row's more button is tapped, since that listener calls
     * popUpMoreOption on this field.
     */
    public void setActivity(VideosListActivty activity) {
        this.videosListActivty = activity;

    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            // This runs on a worker thread; only publishResults swaps modelVideoList, on the UI thread.
            @Override
            public FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                ArrayList<VideosClass> shownList;
                if (charString.isEmpty()) {
                    // An empty query returns the videoList reference itself, restoring the full
                    // set.
                    shownList = videoList;
                } else {
                    ArrayList<VideosClass> filteredList = new ArrayList<>();
                    // Case-insensitive substring test: the query "Cam" matches
                    // "/sdcard/DCIM/camera/a.mp4" because both sides are lowercased first.
                    for (VideosClass row : videoList) {

                        // match the query against the video path
                        if (row.getPath().toLowerCase().contains(charString.toLowerCase()) ) {
                            filteredList.add(row);
                        }
                    }

                    shownList = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = shownList;
                return filterResults;
            }

            @Override
            public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replaces the shown list with the filter's result and rebinds every row.
                modelVideoList = (ArrayList<VideosClass>) filterResults.values;
                notifyDataSetChanged();


            }
        };
    }
    /**
     * Removes the row at position from the shown list and from videoList.
     */
    public void removeItem(int position) {
        // Removes from modelVideoList by index, then removes that same element object from
        // videoList, so the row also stays gone after the filter is cleared.
        notifyItemRemoved(position);
        videoList.remove(modelVideoList.remove(position));

    }
}
