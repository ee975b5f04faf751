/*
 * Holds one list of VideosClass rows; the getter returns that same list, so callers fill it in
 * place.
 */
package dalverix.hdvideoplayer;

import java.util.ArrayList;

public class ModelVideo {
    private ArrayList<VideosClass> videosClassArrayList = new ArrayList<>();

    public ArrayList<VideosClass> getVideosClassArrayList() {
        return videosClassArrayList;
    }
}
