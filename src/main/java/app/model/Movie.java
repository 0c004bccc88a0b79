/*
 * A mutable holder for one channel: its id, title, image and stream URL, plus the user agent and
 * player name to play it with and a flag for live URLs. Every field is set separately with no
 * checks, so unset strings stay null.
 */
package app.model;

/** A channel as the channel lists fill it. */
public class Movie {

    private String movieId;
    private String title;
    private String imageUrl;
    private String videoUrl;
    private String userAgent;
    private String player;
    /**
     * A primitive, so an entry that was never given a value reads as not live rather than null.
     */
    private boolean liveUrl;

    public String getMovieId() {
        return movieId;
    }

    public void setMovieId(String movieId) {
        this.movieId = movieId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getPlayer() {
        return player;
    }

    public void setPlayer(String player) {
        this.player = player;
    }

    public boolean isLiveUrl() {
        return liveUrl;
    }

    public void setLiveUrl(boolean liveUrl) {
        this.liveUrl = liveUrl;
    }
}
