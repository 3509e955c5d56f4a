/*
 * Describes one video together with its UI flags (enabled, live and selected) and passes between
 * components as a Parcelable. Fields are set one at a time through setters after the no-argument
 * constructor. The parcel constructor restores them in exactly the order writeToParcel writes
 * them.
 */
package com.pelvorix.sports.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video of a list or a video panel. type: 101 YouTube, 102 Dailymotion.
 */
public class VideoItem implements Parcelable {
    private String videoId;
    private String title;
    private String description;
    private String thumbnail;
    private int type;
    private boolean enabled;
    private boolean live;
    /**
     * The three flags have setters but no getters here, yet they still survive a trip through a
     * parcel.
     */
    private boolean selected;

    public VideoItem() {
    }

    /**
     * Reads the four strings first, then type, then the three flag bytes. Any change to this order
     * must be made in writeToParcel as well, or values end up in the wrong fields.
     */
    protected VideoItem(Parcel in) {
        videoId = in.readString();
        title = in.readString();
        description = in.readString();
        thumbnail = in.readString();
        type = in.readInt();
        enabled = in.readByte() != 0;
        live = in.readByte() != 0;
        selected = in.readByte() != 0;
    }

    public String getVideoId() { return videoId; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getThumbnail() { return thumbnail; }
    public int getType() { return type; }

    public void setVideoId(String videoId) { this.videoId = videoId; }
    public void setTitle(String title) { this.title = title; }
    public void setDescription(String description) { this.description = description; }
    public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }
    public void setType(int type) { this.type = type; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public void setLive(boolean live) { this.live = live; }
    public void setSelected(boolean selected) { this.selected = selected; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoId);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(thumbnail);
        dest.writeInt(type);
        // Each flag is written as one byte, 1 or 0, and the reader treats any non-zero byte as
        // true.
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeByte((byte) (live ? 1 : 0));
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel in) {
            return new VideoItem(in);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };
}
