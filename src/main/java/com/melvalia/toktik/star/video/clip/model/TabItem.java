package com.melvalia.toktik.star.video.clip.model;

import java.io.Serializable;

/**
 * One tab of the main pager, handed to its TabFragment in the "tab" argument.
 */
public class TabItem implements Serializable {
    /**
     * Both fields are final, so a copy read back from fragment arguments matches the pager's list.
     */
    private final String name;
    private final String category;

    public TabItem(String name, String category) {
        this.name = name;
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }
}
