/*
 * Binds a list of audio items to a RecyclerView: row 0 is a title and description header, row 1 a
 * play-all button, and every later row a song entry with a thumbnail, play button and add-to-queue
 * button. getItemViewType, onCreateViewHolder, the holder constructor and onBindViewHolder all
 * decide the row kind from the position alone (0, 1 or other), so each holder only has the views
 * for its own kind looked up. Each play action builds an intent for AudioDetailActivity carrying
 * the whole list and sends it through startWithAd, which counts taps in a static counter. The
 * queue button instead feeds the static SystemUtils.songQueue and starts SongService when it is
 * not already running.
 */
package app.adapters;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AnalyticsTracker;
import app.api.ApiService;
import app.constants.AppConstants;

import com.bumptech.glide.GifTypeRequest;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvorix.sports.R;
import com.pelvorix.sports.allactivities.AudioDetailActivity;
import com.pelvorix.sports.backgroundservices.SongService;
import com.pelvorix.sports.datamodel.AudioItem;
import com.pelvorix.sports.utilities.AdManager;
import com.pelvorix.sports.utilities.AppState;
import com.pelvorix.sports.utilities.AppUtils;
import com.pelvorix.sports.utilities.DelayUtils;
import com.pelvorix.sports.utilities.FontUtils;
import com.pelvorix.sports.utilities.NetworkUtils;
import com.pelvorix.sports.utilities.ServiceLocator;
import com.pelvorix.sports.utilities.SystemUtils;

import java.util.ArrayList;

public class AudioListAdapter2 extends RecyclerView.Adapter<AudioListAdapter2.AudioViewHolder> {

    private Context context;
    private Activity activity;
    private ArrayList<AudioItem> songs;
    private Typeface typeface;
    private String title, description;
    /**
     * View-type codes returned by getItemViewType; onCreateViewHolder and the holder constructor
     * compare against these same fields, so the three values must stay distinct.
     */
    private int typeHeader = 101;
    private int typeSong = 102;
    private int typePlayAll = 103;
    private ApiService apiService;
    /**
     * Shared ImageLoader singleton plus options built once in the constructor: disk caching, exact
     * scaling, RGB_565 bitmaps (2 bytes per pixel instead of 4) and a fade-in for non-GIF
     * thumbnails.
     */
    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;

    /**
     * title and description only feed the header row at position 0; songs is kept as the same list
     * object, so later changes to it affect the row count.
     */
    public AudioListAdapter2(ArrayList<AudioItem> songs, Context context, Activity activity, String title, String description) {
        this.songs = songs;
        this.context = context;
        this.activity = activity;
        new ProgressDialog(context);
        this.typeface = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Regular.ttf");
        this.imageLoader = ImageLoader.getInstance();
        apiService = ServiceLocator.getClient(context).create(ApiService.class);
        DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();
        displayOptionsBuilder.cacheOnDisk(true);
        displayOptionsBuilder.imageScaleType(ImageScaleType.EXACTLY);
        displayOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        displayOptionsBuilder.considerExifParams(true);
        displayOptionsBuilder.displayer(new FadeInBitmapDisplayer(AppConstants.FADE_DURATION_MS));
        this.imageOptions = displayOptionsBuilder.build();
        new AnalyticsTracker(context);
        this.title = title;
        this.description = description;
    }

    /**
     * Opens the detail screen at the tapped position with tag 1, whereas play-all sends position 0
     * with tag 3. The index is written to the static AppConstants.selectedSongIndex before
     * startWithAd, so it is set even when the ad path holds back the launch.
     */
    private void playSong(int position) {
        Intent intent = new Intent(context, AudioDetailActivity.class);
        intent.putParcelableArrayListExtra("songsList", songs);
        intent.putExtra("position", position);
        intent.putExtra("tag", 1);
        AppConstants.selectedSongIndex = position;
        startWithAd(intent);
    }

    /**
     * Asks for every running service (Integer.MAX_VALUE lifts the count limit) and compares fully
     * qualified class names; returns false when nothing matches, including when the list is empty.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        // The row count equals the list size; rows 0 and 1 are the header and play-all rows, and
        // song rows read songs.get(position) with that same index.
        return songs.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The kind depends only on the position, never on the item: with five items, rows 0 and 1
        // are header and play-all, and rows 2 to 4 are songs.
        if (position == 0) return typeHeader;
        else if (position == 1) return typePlayAll;
        else return typeSong;
    }

    /**
     * Each play tap increments the static AppUtils.adTapCount. Once the count reaches AD_INTERVAL
     * and an interstitial is loaded, the counter resets, a loading dialog shows, the intent goes
     * to AdManager as pending, and after AD_DELAY the dialog closes and the ad shows; this method
     * does not start the activity on that path. With no ad loaded the counter stays high, so the
     * next tap checks again. For example, with an interval of 3, taps one and two launch directly
     * and tap three shows an ad if one is ready.
     */
    public void startWithAd(Intent intent) {
        AppUtils.adTapCount++;
        if (AppUtils.adTapCount >= AppConstants.AD_INTERVAL) {
            InterstitialAd ad = AdManager.getInterstitialAd();
            if (ad != null) {
                AppUtils.adTapCount = 0;
                final AlertDialog dialog = AppUtils.createLoadingDialog(activity);
                dialog.show();
                AdManager.setPendingIntent(intent);
                DelayUtils.runAfterDelay(AppConstants.AD_DELAY, new DelayUtils.DelayedTask() {
                    @Override
                    public void execute() {
                        dialog.dismiss();
                        ad.show(activity);
                    }
                });
                return;
            }
        }
        context.startActivity(intent);
    }

    @Override
    public void onBindViewHolder(final AudioViewHolder holder, final int position) {
        if (position == 0) {
            holder.title.setText(title);
            // A null or empty description hides the view so the header shows just the title; the
            // else branch sets VISIBLE again so a reused holder shows it.
            if (description == null || description.isEmpty()) {
                holder.description.setVisibility(View.GONE);
            } else {
                holder.description.setVisibility(View.VISIBLE);
                holder.description.setText(description);
            }
            holder.title.setTypeface(FontUtils.getRegularFont(context));
            holder.description.setTypeface(FontUtils.getRegularFont(context));
        } else if (position == 1) {
            holder.playAllButton.setTypeface(FontUtils.getRegularFont(context));
            holder.playAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AudioDetailActivity.class);
                    intent.putParcelableArrayListExtra("songsList", songs);
                    intent.putExtra("position", 0);
                    intent.putExtra("tag", 3);
                    AppConstants.selectedSongIndex = 0;
                    startWithAd(intent);
                }
            });
        } else {
            // The item layout, the title text, the thumbnail and the play button all call playSong
            // with the position captured when the row was bound.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playSong(position);
                }
            });
            holder.text.setTypeface(typeface);
            holder.text.setText(songs.get(position).getTitle());
            holder.text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playSong(position);
                }
            });
            holder.playButton.setImageResource(R.mipmap.ic_new_play);
            String imagePath;
            // An absolute URL is used as given. Otherwise main_url, AUDIO_IMAGE_PATH and the item's path
            // are concatenated with no separator added, so "a.jpg" becomes main_url + AUDIO_IMAGE_PATH +
            // "a.jpg".
            if (songs.get(position).isAbsoluteUrl()) {
                imagePath = songs.get(position).getImageUrl();
            } else {
                imagePath = context.getApplicationContext().getResources().getString(R.string.main_url) + AppConstants.AUDIO_IMAGE_PATH
                        + songs.get(position).getImageUrl();
            }
            // Only the absolute-URL branch can give null here, when getImageUrl returns null; in
            // the other branch, Java string concatenation turns a null path into the text "null"
            // rather than a null reference.
            if (imagePath != null) {
                // A URL containing .gif is loaded by Glide as an animated GIF, with the default
                // music icon as placeholder and no crossfade; other URLs go through the
                // ImageLoader with the options built in the constructor.
                if (imagePath.contains(".gif")) {
                    GifTypeRequest<String> requestBuilder = Glide.with(context)
                            .load(imagePath)
                            .asGif();
                    requestBuilder.placeholder(R.mipmap.ic_default_music);
                    requestBuilder.dontAnimate();
                    requestBuilder.into(holder.thumb);
                } else {
                    imageLoader.displayImage(imagePath,
                            holder.thumb, imageOptions, new ImageLoadingListener() {

                                @Override
                                public void onLoadingCancelled(String imageUri, View targetView) {
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View targetView,
                                              Bitmap loadedImage) {
                                    // On success the bitmap is set and cropped to fill the
                                    // thumbnail; the failed and cancelled callbacks do nothing
                                    // further.
                                    holder.thumb.setImageBitmap(loadedImage);
                                    holder.thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View targetView,
                                              FailReason failReason) {
                                }

                                @Override
                                public void onLoadingStarted(String imageUri, View targetView) {
                                }

                            });
                }
            } else {
                // The default icon uses CENTER_INSIDE, so it is shown whole rather than cropped.
                holder.thumb.setImageResource(R.mipmap.ic_default_music);
                holder.thumb.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
            holder.thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playSong(position);
                }
            });
            holder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playSong(position);
                }
            });
            holder.addToQueueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Requires a network connection. If SongService is not running, the shared
                    // queue is reset to just this song, the song is flagged as queued and the
                    // service is started, with no toast. If the service is running, the song is
                    // appended unless the queue already contains it, and a toast reports which
                    // case happened.
                    String message = null;
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        if (!isServiceRunning(SongService.class)) {
                            AppState.isLoaded = true;
                            // Clearing the queue before adding and setting playingIndex to 0 makes
                            // this song both the only entry and the current one when the service
                            // starts.
                            SystemUtils.songQueue.clear();
                            AppState.playingIndex = 0;
                            songs.get(position).setQueued(true);
                            SystemUtils.songQueue.add(songs.get(position));
                            Intent intent = new Intent(context, SongService.class);
                            context.startService(intent);
                        } else {
                            // Duplicate detection uses the list's contains and therefore
                            // AudioItem's equals; setQueued is only called in the not-running
                            // branch above.
                            if (!SystemUtils.songQueue.contains(songs.get(position))) {
                                SystemUtils.songQueue.add(songs.get(position));
                                message = "Song Added in List";
                            } else {
                                message = "Song Already in List";
                            }
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        message = "Please Check Your Internet Connection!";
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    public AudioViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = null;
        // getItemViewType only returns these three codes, so one branch always inflates. Each
        // layout is inflated against the parent for its layout params but not attached, as
        // RecyclerView requires.
        if (type == typeHeader) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_listing_item_view_header_layout, parent, false);
        } else if (type == typePlayAll) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_item_play_all_layout, parent, false);
        } else if (type == typeSong) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_lisitng_item, parent, false);
        }
        return new AudioViewHolder(view, type);
    }

    /**
     * An inner (non-static) class, so it can read the adapter's type codes. Only the fields for
     * its own row kind are looked up and the rest stay null, which is why binding must choose the
     * same branch for the same position.
     */
    public class AudioViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView description;
        Button playAllButton;

        LinearLayout itemLayout;
        ImageView thumb, playButton, addToQueueButton;
        TextView text;

        public AudioViewHolder(View v, int type) {
            super(v);
            if (type == typeHeader) {
                title = v.findViewById(R.id.video_listing_title);
                description = v.findViewById(R.id.video_listing_description);
            } else if (type == typePlayAll) {
                playAllButton = v.findViewById(R.id.audio_list_item_play_all);
            } else if (type == typeSong) {
                itemLayout = v.findViewById(R.id.audioItemLayout);
                thumb = v.findViewById(R.id.audioThumb);
                playButton = v.findViewById(R.id.audio_List_Item_play);
                text = v.findViewById(R.id.audioText);
                addToQueueButton = v.findViewById(R.id.audio_List_Item_addtoqueue);
            }
        }
    }
}
