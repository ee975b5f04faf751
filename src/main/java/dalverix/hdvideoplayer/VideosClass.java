/*
 * Immutable value for one list row: the file path, plus size, resolution and duration already
 * turned into display text by VideosListActivty.readVideo.
 */
package dalverix.hdvideoplayer;

public class VideosClass {
    private String path;
    private String videoSize;
    private String resolution;
    private String duration;

    /**
     * Values are stored as given, with no checks.
     */
    public VideosClass(String path, String videoSize, String resolution, String duration) {
        this.path = path;
        this.videoSize = videoSize;
        this.resolution = resolution;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public String getVideoSize() {
        return videoSize;
    }

    public String getResolution() {
        return resolution;
    }

    public String getDuration() {
        return duration;
    }
}
