/*
 * A mutable holder for one video: id, title, thumbnail, type, URL and a separate videoId. All are
 * strings that stay null until set.
 */
package app.model;

/** A video of the get_videos answer. */
public class Video {

    private String id;
    private String title;
    private String thumbnail;
    private String type;
    private String url;
    /**
     * Stored apart from url. NetworkUtils.getYoutubeId can derive such an id from a YouTube link,
     * and it returns the link itself when no id is found.
     */
    private String videoId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
