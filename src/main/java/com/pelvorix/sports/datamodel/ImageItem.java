/*
 * Wraps a list of image file names so they can pass between components as a Parcelable, written
 * and read as one string list.
 */
package com.pelvorix.sports.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A group of wallpaper image file names.
 */
public class ImageItem implements Parcelable {
    private ArrayList<String> images = new ArrayList<>();

    public ImageItem() {
    }

    protected ImageItem(Parcel in) {
        // Replaces the initial empty list with the list read from the parcel; if a null list was
        // written, this reads back null.
        images = in.createStringArrayList();
    }

    public ArrayList<String> getImages() { return images; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(images);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
