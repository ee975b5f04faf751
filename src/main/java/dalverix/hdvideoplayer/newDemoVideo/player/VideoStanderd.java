package dalverix.hdvideoplayer.newDemoVideo.player;

import android.content.Context;
import android.util.AttributeSet;

import java.io.File;
import java.util.ArrayList;

import cn.jzvd.JzvdStd;
import dalverix.hdvideoplayer.VideosClass;
import dalverix.hdvideoplayer.VideosListActivty;

/**
 * Player that goes on to the next video of the list when one ends. The list is kept statically
 * because startWindowFullscreen plays in a new instance made through the (Context) constructor.
 */
public class VideoStanderd extends JzvdStd {
    static ArrayList<VideosClass> videoList;
    static int position;
    static boolean singleVideoCheck;

    public VideoStanderd(Context context) {
        super(context);
    }

    public VideoStanderd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Kept statically so that the fullscreen instance sees the same list and starting position.
     */
    public void sendNextVideoLink(VideosClass videoClass, ArrayList<VideosClass> videoList, int position, boolean singleVideoCheck, File file, int index, Context context, VideosListActivty videosListActivty) {
        VideoStanderd.videoList = videoList;
        VideoStanderd.position = position;
        VideoStanderd.singleVideoCheck = singleVideoCheck;
    }

    @Override
    public void onAutoCompletion() {
        // Stops on the last item or when singleVideoCheck is set. Otherwise it advances the shared
        // position and plays the next path from the start, titled by its file name.
        if (singleVideoCheck || position + 1 >= videoList.size()) {
            super.onAutoCompletion();
            return;
        }
        String path = videoList.get(++position).getPath();
        changeUrl(path, new File(path).getName(), 0);
    }
}
