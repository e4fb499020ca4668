/*
 * Holds one page's image URI, title and description. The image is set from a page index rather
 * than being passed in directly.
 */
package com.lorrevan.trains.data;

import android.net.Uri;

public class PageEntry {

    private Uri image;
    private String title;
    private String description;

    public Uri getImage() {
        return image;
    }

    public void loadImage(int index) {
        // Builds an android.resource URI for the drawable named "a" plus the index, under a fixed
        // package name. Index 3 gives drawable a3.
        image = Uri.parse("android.resource://com.example.trains.mod.for.mcpe/drawable/a" + index);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
