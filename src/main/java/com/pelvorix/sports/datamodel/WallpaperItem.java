package com.pelvorix.sports.datamodel;

import android.graphics.Bitmap;

/**
 * A wallpaper image of the detail pager and its loaded bitmap.
 */
public class WallpaperItem {
    private String fileName;
    private transient Bitmap bitmap;

    public WallpaperItem(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() { return fileName; }
    public void setBitmap(Bitmap bitmap) { this.bitmap = bitmap; }
}
