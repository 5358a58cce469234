/*
 * Plain holder for one entry's name, image and url, filled through its setters. Each field stays
 * null until it is set, and nothing checks the values.
 */
package com.melvalia.toktik.star.video.clip.model;

/**
 * One entry of the More-apps grid.
 */
public class ClipItem {
    private String name;
    private String image;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
