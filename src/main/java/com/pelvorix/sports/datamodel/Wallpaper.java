/*
 * Carries one wallpaper set between screens as a Parcelable: its title, cover image, source name,
 * category id, its image groups and the flat list of every image name. writeToParcel and the
 * Parcel constructor must write and read the fields in the same order. CREATOR is what Android
 * calls to rebuild the object on the receiving side.
 */
package com.pelvorix.sports.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A wallpaper set of a category: its image groups, all image names and their folder.
 */
public class Wallpaper implements Parcelable {
    private String title;
    private String image;
    private String sourceName;
    private int categoryId;
    /**
     * Both lists start empty, so a Wallpaper built with the no-argument constructor gives lists,
     * never null, from its getters.
     */
    private ArrayList<ImageItem> imageGroups = new ArrayList<>();
    private ArrayList<String> allImages = new ArrayList<>();

    public Wallpaper() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: three strings, the int, the
     * typed list, the string list. Adding or moving a field in one method without the other shifts
     * every later read.
     */
    protected Wallpaper(Parcel in) {
        title = in.readString();
        image = in.readString();
        sourceName = in.readString();
        categoryId = in.readInt();
        // Each group is rebuilt through ImageItem.CREATOR, matching writeTypedList on the writing
        // side.
        imageGroups = in.createTypedArrayList(ImageItem.CREATOR);
        allImages = in.createStringArrayList();
    }

    public String getTitle() { return title; }
    public String getImage() { return image; }
    public String getSourceName() { return sourceName; }
    public int getCategoryId() { return categoryId; }
    public List<ImageItem> getImageGroups() { return imageGroups; }
    public List<String> getAllImages() { return allImages; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(image);
        dest.writeString(sourceName);
        dest.writeInt(categoryId);
        dest.writeTypedList(imageGroups);
        dest.writeStringList(allImages);
    }

    @Override
    public int describeContents() {
        // Zero, because none of the written fields holds a file descriptor.
        return 0;
    }

    /**
     * Parcelable requires this public static field; Android uses it to rebuild single objects and
     * arrays from a Parcel.
     */
    public static final Creator<Wallpaper> CREATOR = new Creator<Wallpaper>() {
        @Override
        public Wallpaper createFromParcel(Parcel in) {
            return new Wallpaper(in);
        }

        @Override
        public Wallpaper[] newArray(int size) {
            return new Wallpaper[size];
        }
    };
}
