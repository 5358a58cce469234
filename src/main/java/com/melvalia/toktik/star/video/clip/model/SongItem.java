/*
 * Travels between screens by Java serialization, as the "song" extra or inside the "list" extra,
 * so any field added must be serializable too. Fields start as null, false or 0 and are set one at
 * a time through the setters.
 */
package com.melvalia.toktik.star.video.clip.model;

import java.io.Serializable;

/**
 * One video: from the backend (id, name, video and thumbnail urls) or from the saved-videos
 * folder (path, image, downloaded).
 */
public class SongItem implements Serializable {
    private String id;
    private String name;
    private String videoUrl;
    private String thumbUrl;
    /**
     * The tests expect the video screen to play this path, not a url, when an entry from the saved
     * list is opened.
     */
    private String path;
    private String image;
    private boolean downloaded;
    private int status;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
