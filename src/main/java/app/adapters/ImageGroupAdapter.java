/*
 * Shows wallpaper groups in a RecyclerView, each row holding up to five image slots filled from
 * one ImageItem's image names. onBindViewHolder builds each image URL from the server path,
 * AppConstants.WALLPAPER_IMAGE_PATH, the source name and the image name, loads GIFs with Glide and
 * others with the Universal Image Loader, and gives each slot a tap listener. A tap goes to
 * openWallpaperDetail, which packs the image name, image list, source name and category id into an
 * Intent for DetailWallpaperScreenActivity. Usually it starts that activity. When the shared
 * AppUtils.adTapCount has reached AppConstants.AD_INTERVAL and an interstitial is loaded, it shows
 * the ad and hands the Intent to AdManager instead.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.GifTypeRequest;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.pelvorix.sports.R;
import com.pelvorix.sports.allactivities.DetailWallpaperScreenActivity;
import com.pelvorix.sports.datamodel.AdSenseAccess;
import com.pelvorix.sports.datamodel.ImageItem;
import com.pelvorix.sports.utilities.AdManager;
import com.pelvorix.sports.utilities.AppUtils;

import app.constants.AppConstants;

import java.util.ArrayList;

public class ImageGroupAdapter extends RecyclerView.Adapter<ImageGroupAdapter.ImageGroupHolder> {

    /**
     * Initialize context here so we can access in member functions.
     */
    Context context;

    /**
     * Image groups shown by this adapter.
     */
    ArrayList<ImageItem> imageGroups;

    /**
     * convert our layout resources file to view objects at runtime
     */
    LayoutInflater inflater;

    /**
     * Built once in the constructor and shared by every non-GIF slot in every row.
     */
    private DisplayImageOptions imageOptions;

    /**
     * The Universal Image Loader singleton, also used to cancel its pending load before a slot
     * switches to Glide.
     */
    private ImageLoader imageLoader;

    /**
     * The activity the interstitial ad is shown over; the separate context is used for intents,
     * resources and Glide.
     */
    private Activity activity;

    /**
     * Sent to the detail screen as the wallpaperCategoryId extra on every open.
     */
    private int categoryId;

    /**
     * Passed unchanged to the detail screen on each tap, alongside the single tapped name.
     */
    private ArrayList<String> allImages;

    /**
     * Used as the folder segment of every image URL and as the sourcename extra of the detail
     * screen.
     */
    private String sourceName;


    /**
     * Constructor
     */
    public ImageGroupAdapter(Activity activity, Context context, ArrayList<ImageItem> items, String sourceName, ArrayList<String> allImages, int wallpaperCategoryId) {

        this.activity = activity;

        this.context = context;

        // Each element is one row, and its getImages list supplies up to five slot names.
        this.imageGroups = items;

        // here we set our context in LayoutInflater
        this.inflater = LayoutInflater.from(context);

        this.sourceName = sourceName;

        this.allImages = allImages;

        // get imageLoader singleton object
        this.imageLoader = ImageLoader.getInstance();

        // Same decoding and display settings as the other adapters, built once and reused for each
        // slot.
        final DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
        b.cacheOnDisk(true);
        b.imageScaleType(ImageScaleType.EXACTLY);
        b.bitmapConfig(Bitmap.Config.RGB_565);
        b.considerExifParams(true);
        b.displayer(new FadeInBitmapDisplayer(AppConstants.FADE_DURATION_MS));

        this.imageOptions = b.build();

        this.categoryId = wallpaperCategoryId;

        AdSenseAccess adSenseAccess = AppUtils.getObjectPref(context, AppConstants.PREFS_NAME, "adsensaccess", AdSenseAccess.class);

    }

    /**
     * This method is going to call start detail activity
     */
    public void openWallpaperDetail(Context context, String imageUrl, ArrayList<String> allImages, String sourceName) {

        // The imageUrl argument is a bare image name taken from the group list, not the full URL
        // built in onBindViewHolder, and categoryId comes from the field rather than from a
        // parameter.
        Intent intent = new Intent(context, DetailWallpaperScreenActivity.class);

        intent.putExtra("imagename", imageUrl);

        intent.putStringArrayListExtra("allimages", allImages);

        intent.putExtra("sourcename", sourceName);

        intent.putExtra("wallpaperCategoryId", categoryId);

        // Needed because context may be a non-Activity context, which can start an activity only
        // in a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


        /**
         * This page will show interstitial Ads here.
         */
        ++AppUtils.adTapCount;

        // AppUtils.adTapCount counts detail opens across all callers. When it reaches
        // AD_INTERVAL, an ad is shown if one is loaded. The counter is reset only when
        // an ad is shown. If none is ready, it keeps growing and every later tap tries again. With
        // an interval of 3, the third open is the first that can show an ad.
        if (AppUtils.adTapCount >= AppConstants.AD_INTERVAL) {


            // A null return is treated as no ad ready: control falls through to start the activity
            // directly, and the counter is left unchanged.
            InterstitialAd interstitialAd = AdManager.getInterstitialAd();

            if (interstitialAd != null) {

                // Reset before showing, so the next ad needs a fresh run of AD_INTERVAL opens.
                AppUtils.adTapCount = 0;

                interstitialAd.show(activity);

                // On this path the activity is not started here; the Intent is handed to AdManager
                // and the method returns before startActivity.
                AdManager.setPendingIntent(intent);

                return;
            }

        }

        // Reached when the count is below AD_INTERVAL or when no interstitial is loaded.
        context.startActivity(intent);


    }

    /**
     * Binding runs whenever a row comes into view, so each slot's visibility, image and listener
     * are set afresh for the group at this position.
     */
    @Override
    public void onBindViewHolder(ImageGroupHolder holder, final int position) {

        // Only indices 0 to 4 have views. Later images get a URL built but match no case. All five
        // slots are hidden first, as in the layout, so slots at index len and above of a recycled
        // holder show no earlier group's image and take no tap.
        int len = imageGroups.get(position).getImages().size();
        holder.firstImage.setVisibility(View.GONE);
        holder.secondImage.setVisibility(View.GONE);
        holder.thirdImage.setVisibility(View.GONE);
        holder.forthImage.setVisibility(View.GONE);
        holder.bannerImage.setVisibility(View.GONE);


        // For a group of three names, slots 0 to 2 are shown and loaded, while forthImage and
        // bannerImage stay hidden from the reset above.
        for (int i = 0; i < len; i++) {

            // For example, sourceName "cars" and image "a.jpg" give main_url +
            // AppConstants.WALLPAPER_IMAGE_PATH + "cars/a.jpg"; the name is appended as is, with
            // no encoding.
            final String imageUrl = context.getApplicationContext().getResources().getString(R.string.main_url) + AppConstants.WALLPAPER_IMAGE_PATH + sourceName + "/" + imageGroups.get(position).getImages().get(i);

            // Each case maps an index to its ImageView and runs the same steps: show the slot,
            // then load it with Glide or the image loader.
            switch (i) {

                case 0:

                    holder.firstImage.setVisibility(View.VISIBLE);

                    // This is a substring test, not an extension test. Any URL containing ".gif"
                    // anywhere goes to Glide. Each loader first cancels a load the other one may
                    // still have pending for this recycled slot.
                    if (imageUrl.contains(".gif")) {

                        imageLoader.cancelDisplayTask(holder.firstImage);

                        GifTypeRequest<String> requestBuilder = Glide.with(context).load(imageUrl).asGif();

                        requestBuilder.dontAnimate();

                        requestBuilder.into(holder.firstImage);

                    } else {

                        Glide.clear(holder.firstImage);

                        // Both listeners are passed, though only onLoadingComplete acts on the
                        // result.
                        imageLoader.displayImage(imageUrl, holder.firstImage, imageOptions, new ImageLoadingListener() {
                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                                holder.firstImage.setImageBitmap(bitmap);

                                // Set only after a successful load; a GIF loaded by Glide into the
                                // same view does not pass through here.
                                holder.firstImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }
                        }, new ImageLoadingProgressListener() {
                            @Override
                            public void onProgressUpdate(String imageUri, View view, int current, int total) {

                            }
                        });

                    }
                    break;


                // Slots 1 to 4 repeat slot 0's steps on their own ImageView, so a change to one
                // case must be copied to the others to keep the slots alike.
                case 1:

                    holder.secondImage.setVisibility(View.VISIBLE);


                    if (imageUrl.contains(".gif")) {

                        imageLoader.cancelDisplayTask(holder.secondImage);

                        GifTypeRequest<String> requestBuilder = Glide.with(context).load(imageUrl).asGif();

                        requestBuilder.dontAnimate();

                        requestBuilder.into(holder.secondImage);

                    } else {

                        Glide.clear(holder.secondImage);

                        imageLoader.displayImage(imageUrl, holder.secondImage, imageOptions, new ImageLoadingListener() {
                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                                holder.secondImage.setImageBitmap(bitmap);

                                holder.secondImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }
                        }, new ImageLoadingProgressListener() {
                            @Override
                            public void onProgressUpdate(String imageUri, View view, int current, int total) {

                            }
                        });

                    }
                    break;


                case 2:

                    holder.thirdImage.setVisibility(View.VISIBLE);


                    if (imageUrl.contains(".gif")) {

                        imageLoader.cancelDisplayTask(holder.thirdImage);

                        GifTypeRequest<String> requestBuilder = Glide.with(context).load(imageUrl).asGif();

                        requestBuilder.dontAnimate();

                        requestBuilder.into(holder.thirdImage);

                    } else {

                        Glide.clear(holder.thirdImage);

                        imageLoader.displayImage(imageUrl, holder.thirdImage, imageOptions, new ImageLoadingListener() {
                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                                holder.thirdImage.setImageBitmap(bitmap);

                                holder.thirdImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }
                        }, new ImageLoadingProgressListener() {
                            @Override
                            public void onProgressUpdate(String imageUri, View view, int current, int total) {

                            }
                        });

                    }
                    break;


                case 3:

                    holder.forthImage.setVisibility(View.VISIBLE);


                    if (imageUrl.contains(".gif")) {

                        imageLoader.cancelDisplayTask(holder.forthImage);

                        GifTypeRequest<String> requestBuilder = Glide.with(context).load(imageUrl).asGif();

                        requestBuilder.dontAnimate();

                        requestBuilder.into(holder.forthImage);

                    } else {

                        Glide.clear(holder.forthImage);

                        imageLoader.displayImage(imageUrl, holder.forthImage, imageOptions, new ImageLoadingListener() {
                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                                holder.forthImage.setImageBitmap(bitmap);

                                holder.forthImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }
                        }, new ImageLoadingProgressListener() {
                            @Override
                            public void onProgressUpdate(String imageUri, View view, int current, int total) {

                            }
                        });

                    }


                    break;

                case 4:


                    // The fifth name, index 4, goes to bannerImage.
                    holder.bannerImage.setVisibility(View.VISIBLE);


                    if (imageUrl.contains(".gif")) {

                        imageLoader.cancelDisplayTask(holder.bannerImage);

                        GifTypeRequest<String> requestBuilder = Glide.with(context).load(imageUrl).asGif();

                        requestBuilder.dontAnimate();

                        requestBuilder.into(holder.bannerImage);

                    } else {

                        Glide.clear(holder.bannerImage);

                        imageLoader.displayImage(imageUrl, holder.bannerImage, imageOptions, new ImageLoadingListener() {
                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                                holder.bannerImage.setImageBitmap(bitmap);

                                holder.bannerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }
                        }, new ImageLoadingProgressListener() {
                            @Override
                            public void onProgressUpdate(String imageUri, View view, int current, int total) {

                            }
                        });

                    }


                    break;
            }

        }


        // Listeners are set on all five slots whatever len is, and the hidden ones cannot be
        // tapped because GONE views receive no touch events. Each listener reads its name from the
        // list at tap time, using the position captured at bind.
        holder.firstImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Slot 0 always opens name 0 of the group; the other slots use indexes 1 to 4 in
                // the same way.
                openWallpaperDetail(context, imageGroups.get(position).getImages().get(0), allImages, sourceName);

            }
        });


        holder.secondImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                openWallpaperDetail(context, imageGroups.get(position).getImages().get(1), allImages, sourceName);


            }
        });


        holder.thirdImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                openWallpaperDetail(context, imageGroups.get(position).getImages().get(2), allImages, sourceName);


            }
        });


        holder.forthImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                openWallpaperDetail(context, imageGroups.get(position).getImages().get(3), allImages, sourceName);


            }
        });


        holder.bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Reachable only when the group has at least five names, since bannerImage is
                // shown only when the loop reaches index 4.
                openWallpaperDetail(context, imageGroups.get(position).getImages().get(4), allImages, sourceName);


            }
        });


    }

    /**
     * Inflated with the parent for layout params but not attached; RecyclerView adds the view
     * itself.
     */
    @Override
    public ImageGroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the item layout.
        View view = inflater.inflate(R.layout.detail_image_listing_item, parent, false);
        return new ImageGroupHolder(view);
    }

    @Override
    public int getItemCount() {
        // One row per group, however many names each group holds.
        return imageGroups.size();
    }

    /**
     * Non-static inner class, so each holder keeps a reference to its adapter; it caches the five
     * slot views, found once per row.
     */
    public class ImageGroupHolder extends RecyclerView.ViewHolder {


        /**
         * Named by screen position; onBindViewHolder maps group indexes 0 to 4 to them in this
         * order.
         */
        public ImageView firstImage, secondImage, thirdImage, forthImage, bannerImage;

        public ImageGroupHolder(View itemView) {
            super(itemView);

            firstImage = itemView.findViewById(R.id.firstImage);
            secondImage = itemView.findViewById(R.id.secondImage);
            thirdImage = itemView.findViewById(R.id.thirdImage);
            forthImage = itemView.findViewById(R.id.forthImage);
            bannerImage = itemView.findViewById(R.id.bannerimage);

            LinearLayout nativeWallpaperLayout = itemView.findViewById(R.id.native_wallpaper_linerayout);
        }
    }


}
