/*
 * Binds AudioItem objects to RecyclerView rows that reuse the audio list's row layout, showing
 * each item's title, thumbnail and an idle play icon. onCreateViewHolder inflates a row into a
 * DetailItemHolder, onBindViewHolder fills it for a position, and getItemCount reports the list
 * size. Thumbnail URLs are formed as in the audio list adapter. GIFs are loaded by Glide and other
 * images by the Universal Image Loader, using options built once in the constructor, and no tap
 * handling is attached to the rows.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.GifTypeRequest;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvorix.sports.R;
import com.pelvorix.sports.datamodel.AudioItem;
import com.pelvorix.sports.utilities.FontUtils;

import app.constants.AppConstants;
import app.holders.DetailItemHolder;

import java.util.ArrayList;

public class DetailImageAdapter extends RecyclerView.Adapter<DetailItemHolder> {

    private Context context;

    private DisplayImageOptions imageOptions;

    private ArrayList<AudioItem> items;

    private ImageLoader imageLoader;


    public DetailImageAdapter(ArrayList<AudioItem> items, Context context) {

        this.items = items;

        this.context = context;

        // get imageLoader singleton object
        this.imageLoader = ImageLoader.getInstance();

        // Same display settings as the audio list: disk cache, exact scaling, RGB_565, fade-in and
        // EXIF rotation, built once for all binds.
        final DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
        b.cacheOnDisk(true);
        b.imageScaleType(ImageScaleType.EXACTLY);
        b.bitmapConfig(Bitmap.Config.RGB_565);
        b.displayer(new FadeInBitmapDisplayer(AppConstants.FADE_DURATION_MS));
        b.considerExifParams(true);

        this.imageOptions = b.build();

    }


    @Override
    public void onBindViewHolder(final DetailItemHolder holder, final int position) {

        // The font is fetched through FontUtils on every bind rather than kept in a field.
        holder.titleView.setTypeface(FontUtils.getRegularFont(context));

        holder.titleView.setText(items.get(position).getTitle());

        // Always the play icon; this adapter keeps no playing state.
        holder.playButton.setImageResource(R.mipmap.ic_play);


        /**
         * Use the image as a full URL, or prefix it with the server path.
         */
        String imageUrl = "";

        if (items.get(position).isAbsoluteUrl()) {

            imageUrl = items.get(position).getImageUrl();
        } else {

            // Relative names get main_url and AppConstants.AUDIO_IMAGE_PATH in front, so "a.jpg"
            // becomes main_url + AUDIO_IMAGE_PATH + "a.jpg".
            imageUrl = context.getApplicationContext().getResources().getString(R.string.main_url) + AppConstants.AUDIO_IMAGE_PATH + items.get(position).getImageUrl();
        }

        // GIF images are loaded with Glide, all others with the image loader.
        if (imageUrl.contains(".gif")) {

            GifTypeRequest<String> requestBuilder = Glide.with(context).load(imageUrl).asGif();

            requestBuilder.dontAnimate();

            requestBuilder.into(holder.thumbnail);

        } else {

            imageLoader.displayImage(imageUrl, holder.thumbnail, imageOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingCancelled(String s, View view) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                    holder.thumbnail.setImageBitmap(bitmap);

                    // CENTER_CROP fills the view and trims the overflow while keeping the aspect
                    // ratio, unlike the stretching FIT_XY of the audio list rows.
                    holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);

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

    @Override
    public DetailItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with the parent but attachToRoot false gives the root proper layout params
        // while leaving it to RecyclerView to add the view.
        final View rowView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.audio_detail_list_item_layout, parent, false); // Generate view

        return new DetailItemHolder(rowView); // return the holder
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


}
