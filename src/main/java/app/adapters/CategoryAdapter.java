/*
 * Adapts a list of categories into grid tiles and routes a tapped tile to the screen for its type.
 * getView binds each tile: APP tiles show only a picture that launches or installs an app, while
 * other tiles show a title, a picture and an icon, and open the category through openCategory.
 * Pictures whose URL contains ".gif" are loaded through Glide and all others through the shared
 * ImageLoader, with the display options built once in the constructor. openCategory fills an
 * Intent or a fragment by category type and hands both to the ActivityNavigator. Every image URL
 * starts with mainUrl, which the constructor must set before any tile is bound.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.GifTypeRequest;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pelvorix.sports.R;
import com.pelvorix.sports.allactivities.AudioListingActivity;
import com.pelvorix.sports.allactivities.ImageListingActivity;
import com.pelvorix.sports.allactivities.PdfListingActivity;
import com.pelvorix.sports.allactivities.SearchCategoriesActivity;
import com.pelvorix.sports.allactivities.SoundCloudAudioListingActivity;
import com.pelvorix.sports.allactivities.YouTubeFullPagePlayerActivity;
import com.pelvorix.sports.datamodel.Category;
import com.pelvorix.sports.utilities.ActivityNavigator;
import com.pelvorix.sports.utilities.AppUtils;
import com.pelvorix.sports.utilities.ServiceLocator;

import app.analytics.AnalyticsTracker;
import app.api.ApiService;
import app.constants.AppConstants;
import app.constants.CategoryType;
import app.holders.CategoryViewHolder;
import app.home.VideoListFragment;
import app.home.VideoListingFragment;
import app.home.WebPageFragment;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter {
    /**
     * Static, so it is shared by every adapter instance and each constructor overwrites it with
     * the main_url string resource. Every tile, icon and app image URL is built by appending a
     * path and a file name to it.
     */
    private static String mainUrl = "";
    ApiService dataService;
    Fragment fragment;
    /**
     * Reassigned on every getView call, so it only refers to the tile currently being bound.
     * Asynchronous callbacks must use a captured copy instead.
     */
    CategoryViewHolder holder = null;
    /**
     * Kept by reference, not copied. The positions given to getView and to the click handlers
     * index straight into this list.
     */
    private ArrayList<Category> items;
    private ImageLoader imageLoader;
    private Context context;
    private Activity activity;
    private LayoutInflater inflater;
    private DisplayImageOptions displayOptions;
    Typeface typeface;
    private String imageUrl;
    private ActivityNavigator navigator;

    /**
     * Builds the inflater, navigator, fonts and image display options once, so that each getView
     * call reuses them instead of rebuilding them per tile.
     */
    public CategoryAdapter(ArrayList<Category> itemlist, Context ctx, Activity act, boolean is_category_grid) {

        this.items = itemlist;

        this.context = ctx;
        this.activity = act;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        imageLoader = ImageLoader.getInstance();
        navigator = new ActivityNavigator(activity);
        // Images are cached on disk, decoded to fit the target view exactly, and stored as RGB_565
        // (2 bytes per pixel instead of 4, with no alpha). They fade in over FADE_DURATION_MS and
        // are rotated as their EXIF data says.
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.cacheOnDisk(true);
        optionsBuilder.imageScaleType(ImageScaleType.EXACTLY);
        optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);

        optionsBuilder.displayer(new FadeInBitmapDisplayer(AppConstants.FADE_DURATION_MS));
        optionsBuilder.considerExifParams(true);
        this.displayOptions = optionsBuilder.build();

      Typeface  lightTypeface = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Light.ttf");
        // Only this regular face is applied to tile titles in getView.
        typeface = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Regular.ttf");

        new AnalyticsTracker(context);
        dataService = ServiceLocator.getClient(context).create(ApiService.class);
        // Read through the application context, so the value does not depend on which activity
        // built the adapter.
        mainUrl = context.getApplicationContext().getResources().getString(R.string.main_url);

    }

    /**
     * Chooses the destination by category type. Image, PDF, audio, search and video-id web links
     * set the Intent's target class. Other video and web categories build a fragment instead.
     * Categories of no listed type leave both unchanged.
     */
    private void openCategory(final Category category) {
        Intent intent = new Intent();
        String categoryJson = new Gson().toJson(category);
        if (category.getType() == CategoryType.IMAGE) {
            intent.setClass(context, ImageListingActivity.class);
        } else if (category.getType() == CategoryType.VIDEO) {
            if (!category.isExternalSource()) {
                // Only non-external video categories get VideoListingFragment, and external ones
                // get VideoListFragment. Both receive the category as JSON.
                fragment = new VideoListingFragment(categoryJson, 200);
            } else {
                fragment = new VideoListFragment(categoryJson, 200);
            }

        } else if (category.getType() == CategoryType.PDF) {
            intent.setClass(context, PdfListingActivity.class);
        } else if (category.getType() == CategoryType.AUDIO) {
            // External audio sources open the SoundCloud listing, and all others open the local
            // audio listing.
            if (category.isExternalSource()) {
                intent.setClass(context, SoundCloudAudioListingActivity.class);
            } else {
                intent.setClass(context, AudioListingActivity.class);
            }
        } else if (category.getType() == CategoryType.WEB) {

            // The check is a case-sensitive substring test. A link containing "VideoID" opens the
            // YouTube player, while one containing only "videoid" opens as a web page.
            if (!category.getLink().contains("VideoID")) {
                fragment = new WebPageFragment(category.getLink());

            } else {
                // The extracted id travels under the "videoId" extra, and the whole link is not
                // passed to the player.
                String videoId = AppUtils.getYoutubeVideoId(category.getLink());
                intent.setClass(context, YouTubeFullPagePlayerActivity.class);
                intent.putExtra("videoId", videoId);

            }
        } else if (category.getType() == CategoryType.SEARCH) {
            intent.setClass(context, SearchCategoriesActivity.class);
            // For search categories the link field carries the search keyword, not a URL.
            intent.putExtra("searchKeyword", category.getLink());

        }
        // Every route receives the serialized category under this exact key, so receiving screens
        // must read the same spelling.
        intent.putExtra("CatgeroryObject", categoryJson);
        // Both the Intent and the current fragment field go to the navigator, which decides how to
        // open them.
        navigator.navigate(intent, fragment);
    }

    /**
     * Reached only from APP tiles. An installed package is launched directly, and otherwise
     * openAppOrStore handles it. Every other category type falls through to openCategory.
     */
    private void onItemClicked(int position) {
        Category category = items.get(position);
        if (category.getType() == CategoryType.APP) {
            String packageName = category.getPackageName();
            // handle app category
            if (AppUtils.isPackageInstalled(packageName, activity))
                AppUtils.launchApp(packageName, activity);
            else
                AppUtils.openAppOrStore(packageName, activity);
        } else {
            openCategory(category);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids change whenever the list is reordered.
        return position;
    }

    /**
     * Reuses a recycled tile when one is given, then rebinds every visible part. A reused view
     * keeps whatever its last binding left behind, so each branch must reset visibility, image and
     * click listeners.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.category_item_gv, null);

            // The holder is cached in the view's tag, so recycled tiles skip finding their child
            // views again.
            holder = new CategoryViewHolder(convertView, 505);
            convertView.setTag(holder);
        } else {
            holder = (CategoryViewHolder) convertView.getTag();
        }
        // APP tiles show only the picture. They are fully bound in this branch and return early.
        if (this.items.get(position).getType() == CategoryType.APP) {
            holder.titleText.setVisibility(View.GONE);
            holder.iconImage.setVisibility(View.GONE);
            // Captured because the holder field may already point at another tile when the loader
            // calls back. This keeps each result on the tile that asked for it.
            final CategoryViewHolder categoryHolder = holder;
            // For example, image "chess.png" gives mainUrl + APP_IMAGE_PATH + "chess.png".
            imageUrl = mainUrl + AppConstants.APP_IMAGE_PATH + this.items.get(position).getImage();

            // Any URL containing ".gif" anywhere goes through the second image chain. All others
            // go through imageLoader with displayOptions. Each chain first cancels a load the
            // other may still have pending for this recycled tile.
            if (imageUrl.contains(".gif")) {
                imageLoader.cancelDisplayTask(categoryHolder.categoryImage);
                // Builds the same URL as imageUrl again. The placeholder shows until the GIF is
                // ready, and dontAnimate skips Glide's transition effect.
                GifTypeRequest<String> gifRequest = Glide.with(context).load(mainUrl + AppConstants.APP_IMAGE_PATH + this.items.get(position).getImage()).asGif();
                gifRequest.placeholder(R.mipmap.ic_default_category);
                gifRequest.dontAnimate();
                gifRequest.into(categoryHolder.categoryImage);
            } else {
                Glide.clear(categoryHolder.categoryImage);
                imageLoader.displayImage(imageUrl, categoryHolder.categoryImage,
                        displayOptions, new SimpleImageLoadingListener() {

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                // On cancel, the tile shows the default category image centred. On
                                // completion, the loaded bitmap is shown, stretched with FIT_XY.
                                categoryHolder.categoryImage.setImageResource(R.mipmap.ic_default_category);
                                categoryHolder.categoryImage.setScaleType(ImageView.ScaleType.CENTER);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                                categoryHolder.categoryImage.setImageBitmap(loadedImage);

                                categoryHolder.categoryImage.setScaleType(ImageView.ScaleType.FIT_XY);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                          FailReason failReason) {

                            }

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                        });
            }
            // Only the picture is clickable here, since the title is hidden. The click goes
            // through onItemClicked so that the app launch check runs.
            holder.categoryImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClicked(position);
                }
            });
            // Returning here keeps the titled-tile binding below from running for APP tiles.
            return convertView;
        }

        // A recycled view may come from an APP tile, which hid these two.
        holder.titleText.setVisibility(View.VISIBLE);
        holder.iconImage.setVisibility(View.VISIBLE);
        holder.titleText.setText(this.items.get(position).getTitle());
        holder.titleText.setTextColor(Color.WHITE);
        holder.titleText.setTypeface(typeface);
        if (this.items.get(position).getType() == CategoryType.APP) {
            imageUrl = mainUrl + AppConstants.APP_IMAGE_PATH + this.items.get(position).getImage();

        } else {
            // Non-APP tiles take their picture from CATEGORY_IMAGE_PATH, for example mainUrl +
            // CATEGORY_IMAGE_PATH + "football.jpg".
            imageUrl = mainUrl + AppConstants.CATEGORY_IMAGE_PATH
                    + this.items.get(position).getImage();
        }
        // The icon has its own path and file name, taken from getIcon rather than getImage.
        String iconUrl = mainUrl + AppConstants.CATEGORY_ICON_PATH
                + this.items.get(position).getIcon();
        final CategoryViewHolder categoryHolder = holder;
        // Chooses the loader in the same way as the APP branch, and for the same reason each chain
        // first clears the other's pending request.
        if (this.imageUrl.contains(".gif")) {
            imageLoader.cancelDisplayTask(holder.categoryImage);
            GifTypeRequest<String> gifRequest = Glide.with(context).load(imageUrl).asGif();
            gifRequest.placeholder(R.mipmap.ic_default_category);
            gifRequest.dontAnimate();
            gifRequest.into(holder.categoryImage);
        } else {
            Glide.clear(holder.categoryImage);
            imageLoader.displayImage(imageUrl, holder.categoryImage,
                    displayOptions, new SimpleImageLoadingListener() {

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            categoryHolder.categoryImage.setImageResource(R.mipmap.ic_default_category);
                            categoryHolder.categoryImage.setScaleType(ImageView.ScaleType.CENTER);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
                            categoryHolder.categoryImage.setImageBitmap(loadedImage);

                            categoryHolder.categoryImage.setScaleType(ImageView.ScaleType.FIT_XY);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                      FailReason failReason) {

                        }

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                    });
        }

        // Icons always go through ImageLoader, even when the name contains ".gif". The listener
        // leaves display to the loader's default behaviour.
        imageLoader.displayImage(iconUrl, holder.iconImage,
                displayOptions, new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                  FailReason failReason) {

                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                });

        // Title and picture both call openCategory directly. APP tiles never reach this point, so
        // the app launch path is not needed here.
        holder.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCategory(items.get(position));
            }
        });

        holder.categoryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCategory(items.get(position));
            }
        });

        // The same view is returned whether it was newly inflated or recycled, now bound to this
        // position.
        return convertView;
    }

}
