/*
 * Describes one song and carries its playback state (playing and queued) next to the backend
 * fields. It is filled through setters or the short constructor. It passes between components as a
 * Parcelable whose read order matches writeToParcel field for field.
 */
package com.pelvorix.sports.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A song of an audio list. absoluteUrl: imageUrl/url are full URLs (SoundCloud), not file names.
 */
public class AudioItem implements Parcelable {
    private int id;
    private String title;
    private String description;
    private String imageUrl;
    private String url;
    private String category;
    private String duration;
    private int type;
    private String source;
    private boolean absoluteUrl;
    /**
     * SongService sets this when it loads the song and clears it on failure or completion;
     * onPrepared reads it to decide whether to start playback.
     */
    private boolean playing;
    private boolean queued;

    public AudioItem() {
    }

    /**
     * Leaves imageUrl, category, duration, type, source and the playing and queued flags at their
     * defaults.
     */
    public AudioItem(int id, String title, String description, boolean absoluteUrl, String url) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.absoluteUrl = absoluteUrl;
        this.url = url;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A new field must go in the
     * same position in both methods, or every later value is read into the wrong field.
     */
    protected AudioItem(Parcel in) {
        id = in.readInt();
        title = in.readString();
        description = in.readString();
        imageUrl = in.readString();
        url = in.readString();
        category = in.readString();
        duration = in.readString();
        type = in.readInt();
        source = in.readString();
        // Each boolean travels as one byte, 1 for true and 0 for false, and any non-zero byte
        // reads back as true.
        absoluteUrl = in.readByte() != 0;
        playing = in.readByte() != 0;
        queued = in.readByte() != 0;
    }

    public String getTitle() { return title; }
    public String getImageUrl() { return imageUrl; }
    public String getUrl() { return url; }
    public boolean isAbsoluteUrl() { return absoluteUrl; }
    public boolean isPlaying() { return playing; }

    public void setId(int id) { this.id = id; }
    public void setTitle(String title) { this.title = title; }
    public void setDescription(String description) { this.description = description; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public void setUrl(String url) { this.url = url; }
    public void setCategory(String category) { this.category = category; }
    public void setDuration(String duration) { this.duration = duration; }
    public void setType(int type) { this.type = type; }
    public void setSource(String source) { this.source = source; }
    public void setPlaying(boolean playing) { this.playing = playing; }
    public void setQueued(boolean queued) { this.queued = queued; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(imageUrl);
        dest.writeString(url);
        dest.writeString(category);
        dest.writeString(duration);
        dest.writeInt(type);
        dest.writeString(source);
        dest.writeByte((byte) (absoluteUrl ? 1 : 0));
        dest.writeByte((byte) (playing ? 1 : 0));
        dest.writeByte((byte) (queued ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel in) {
            return new AudioItem(in);
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };
}
