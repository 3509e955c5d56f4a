/*
 * Supplies ListView rows for a list of AudioItem objects through the BaseAdapter contract:
 * getCount and getItem read the backing list by position, and getView inflates or reuses a row,
 * fills its title, thumbnail and button from the item, then wires the button. Thumbnail URLs come
 * straight from the item or from the server path plus the item's image name. GIFs go to Glide and
 * other images to the Universal Image Loader, using options built once in the constructor. A
 * button tap rewrites the items' isPlaying flags and AppState.playingIndex, calls AudioNotifier,
 * and calls notifyDataSetChanged so each visible row is redrawn from the new flags.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.GifTypeRequest;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvorix.sports.R;
import com.pelvorix.sports.allactivities.AudioDetailActivity;
import com.pelvorix.sports.datamodel.AudioItem;
import com.pelvorix.sports.utilities.AppState;
import com.pelvorix.sports.utilities.AudioNotifier;
import com.pelvorix.sports.utilities.ServiceLocator;

import app.analytics.AnalyticsTracker;
import app.api.ApiService;
import app.constants.AppConstants;
import app.holders.AudioItemHolder;

import java.util.ArrayList;

/**
 * Adapter for the audio list. Each row shows a title, a thumbnail and a play/pause button. The
 * playing row is tracked twice: by the shared index AppState.playingIndex and by each item's isPlaying
 * flag. Click handling keeps the two in step.
 */
public class AudioListAdapter extends BaseAdapter {

    /**
     * Backing list, held by reference and indexed by position in every member; the click handler
     * changes the isPlaying flags of its items in place.
     */
    private ArrayList<AudioItem> audioItems;

    private Context context;

    private ImageLoader imageLoader;

    private DisplayImageOptions imageOptions;

    private LayoutInflater inflater;

    private ApiService apiService;

    private Typeface typeface;


    public AudioListAdapter(ArrayList<AudioItem> audioItems, Context context, Activity activity) {

        this.audioItems = audioItems;

        this.context = context;

        // Loaded once here and applied to each row's title in getView, so the asset is not read
        // again for every row.
        this.typeface = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Regular.ttf");

        this.imageLoader = ImageLoader.getInstance();

        apiService = ServiceLocator.getClient(context).create(ApiService.class);

        new AnalyticsTracker(context);

        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Shared by every non-GIF thumbnail: disk caching, decoding to the view's exact size,
        // RGB_565 at two bytes per pixel instead of four for ARGB_8888, a fade-in lasting
        // AppConstants.FADE_DURATION_MS, and rotation taken from EXIF data.
        final DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
        b.cacheOnDisk(true);
        b.imageScaleType(ImageScaleType.EXACTLY);
        b.bitmapConfig(Bitmap.Config.RGB_565);
        b.displayer(new FadeInBitmapDisplayer(AppConstants.FADE_DURATION_MS));
        b.considerExifParams(true);

        this.imageOptions = b.build();

    }


    @Override
    public int getCount() {
        return audioItems.size();

    }

    @Override
    public Object getItem(int position) {
        return audioItems.get(position);

    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids change when items are inserted or removed ahead
        // of a row.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final AudioItemHolder holder;

        if (convertView == null) {

            // Inflated without a parent, so the root's layout_ attributes are not resolved against
            // the list; the holder is stored as the row's tag and read back when this row is
            // recycled.
            convertView = inflater.inflate(R.layout.audio_detail_list_item_layout, null);

            holder = new AudioItemHolder(convertView);

            convertView.setTag(holder);

        } else {

            holder = (AudioItemHolder) convertView.getTag();

        }

        holder.title.setTypeface(typeface);

        holder.title.setText(audioItems.get(position).getTitle());

        // The idle look is set first, and the branch below sets both again from the item's flag,
        // so a recycled row never keeps another item's pause icon or highlight.
        holder.playButton.setImageResource(R.mipmap.ic_play);
        holder.container.setBackgroundResource(R.drawable.audio_list_item_bg);


        /**
         * Here we reset UI according change state.
         */

        if (audioItems.get(position).isPlaying()) {

            holder.playButton.setImageResource(R.mipmap.ic_pause);

            holder.container.setBackgroundResource(R.drawable.audio_list_select_item_bg);

        } else {

            holder.playButton.setImageResource(R.mipmap.ic_play);

            holder.container.setBackgroundResource(R.drawable.audio_list_item_bg);
        }


        /**
         * Use the image as a full URL, or prefix it with the server path.
         */
        String imageUrl = "";

        // For example, a relative image name "a.jpg" becomes main_url +
        // AppConstants.AUDIO_IMAGE_PATH + "a.jpg", while an absolute item's URL is used unchanged.
        if (audioItems.get(position).isAbsoluteUrl()) {

            imageUrl = audioItems.get(position).getImageUrl();
        } else {

            imageUrl = context.getApplicationContext().getResources().getString(R.string.main_url) + AppConstants.AUDIO_IMAGE_PATH + audioItems.get(position).getImageUrl();
        }


        // Only the absolute branch can leave this null, since string concatenation in the other
        // branch always yields a non-null string.
        if (imageUrl != null) {

            // GIF images are loaded with Glide, all others with the image loader.
            if (imageUrl.contains(".gif")) {

                // Glide takes the request as a GIF, and dontAnimate drops the transition Glide
                // would otherwise play when the image appears.
                GifTypeRequest<String> requestBuilder = Glide.with(context).load(imageUrl).asGif();

                requestBuilder.dontAnimate();

                requestBuilder.into(holder.thumbnail);

            } else {

                // Only completion is handled; cancelled or failed loads leave the thumbnail
                // untouched.
                imageLoader.displayImage(imageUrl, holder.thumbnail, imageOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                        // FIT_XY stretches the bitmap to the view bounds without keeping its
                        // aspect ratio.
                        holder.thumbnail.setImageBitmap(bitmap);

                        holder.thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }
                });
            }


        }

        // Tapping the current row toggles between pause and resume. Tapping another row clears the
        // old row's flag, flags this one, stores it in AppState.playingIndex and starts playback.
        // AppState.playingIndex is read before it is updated, so it must be a valid index into this
        // list.
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same selection
                if (AppState.playingIndex == position) {

                    // Here AppState.playingIndex equals position, so this toggles the tapped row's
                    // own flag and tells AudioNotifier to pause or resume to match.
                    if (audioItems.get(AppState.playingIndex).isPlaying()) {

                        audioItems.get(AppState.playingIndex).setPlaying(false);

                        AudioNotifier.pause(context);


                    } else {

                        audioItems.get(AppState.playingIndex).setPlaying(true);

                        AudioNotifier.resume(context);

                    }


                } else if (AppState.playingIndex != position) {

                    // first or single time selection.

                    audioItems.get(AppState.playingIndex).isPlaying();
                    audioItems.get(AppState.playingIndex).setPlaying(false);

                    audioItems.get(position).setPlaying(true);

                    AppState.playingIndex = position;

                    // AudioNotifier.play receives only the context; by this point the flags are
                    // updated and the tapped position is already stored in AppState.playingIndex.
                    AudioNotifier.play(context);

                    AppState.playingIndex = position;


                    // The context may be any Context; only an AudioDetailActivity host is told
                    // that the selection changed.
                    if (context instanceof AudioDetailActivity) {

                        ((AudioDetailActivity) context).onAudioSelectionChanged();
                    }
                }

                // Runs after both branches, so getView rebuilds every visible row from the flags:
                // the old row returns to the play icon and the tapped one shows pause.
                notifyDataSetChanged();


            }
        });


        return convertView;
    }


}
