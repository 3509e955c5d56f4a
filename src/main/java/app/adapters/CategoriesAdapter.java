/*
 * Renders category tiles in a RecyclerView and turns a tap on a tile into navigation. Each
 * ContentItem binds one of three looks: a "more" tile that opens CategoryMoreFragment through
 * AdManager, an app tile that shows only an image, or a category tile with an image, a banner and
 * a title. Images whose URL contains ".gif" load through Glide, and all others load through the
 * shared Universal Image Loader. Taps on regular tiles go to openItem, which launches or looks up
 * an app, or hands the Category to openCategory. openCategory builds an Intent or a Fragment from
 * the category type and passes both to ActivityNavigator.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.GifTypeRequest;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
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
import com.pelvorix.sports.datamodel.AdSenseAccess;
import com.pelvorix.sports.datamodel.Category;
import com.pelvorix.sports.datamodel.ContentItem;
import com.pelvorix.sports.utilities.ActivityNavigator;
import com.pelvorix.sports.utilities.AdManager;
import com.pelvorix.sports.utilities.AppUtils;
import com.pelvorix.sports.utilities.FontUtils;
import com.pelvorix.sports.utilities.ServiceLocator;

import app.analytics.AnalyticsTracker;
import app.constants.AppConstants;
import app.constants.CategoryType;
import app.holders.CategoryViewHolder;
import app.home.CategoryMoreFragment;
import app.home.VideoListFragment;
import app.home.VideoListingFragment;
import app.home.WebPageFragment;
import app.api.ApiService;

import java.util.ArrayList;

/**
 * The items list is kept by reference, so the caller has to notify the adapter after changing it.
 */
class CategoriesAdapter
        extends RecyclerView.Adapter<CategoryViewHolder> {

    @SuppressLint("RestrictedApi")

    private ArrayList<ContentItem> items = new ArrayList<>();
    private Context context;
    private Activity activity;
    /**
     * Set once in the constructor and written into each tile's layout params on every bind.
     */
    private int itemWidth = 0;
    private int itemHeight = 0;
    private String titleColor;
    /**
     * Navigation target for openCategory, assigned only in the VIDEO and WEB branches and passed
     * to the navigator together with the Intent.
     */
    Fragment fragment=null;
    /**
     * Written at the start of each onBindViewHolder call and read in the same call.
     */
    private ContentItem currentItem;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    /**
     * Prefix of every image URL, read from the main_url string resource; it is static, so every
     * instance shares the value last written by a constructor.
     */
    private static String baseUrl = "";
    /**
     * Working values rebuilt on each bind just before they are used.
     */
    private String imageUrl;
    private String bannerUrl;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Built over the activity; openCategory hands it both the Intent and the fragment field.
     */
    private ActivityNavigator navigator;
    private String pageTitle;
    private String pageSubtitle;
   private ApiService apiService;
   /**
    * Passed on to CategoryMoreFragment in the order subsection, then section.
    */
   private String section;
   private String subsection;
    /**
     * Parameter order is height before width. textColor becomes the tile text colour, so it
     * must be null, empty or a string Color.parseColor accepts. The two origin strings are only
     * passed on to CategoryMoreFragment.
     */
    public CategoriesAdapter(Activity activity, Context context, ArrayList<ContentItem> items, int itemHeight, int itemWidth, String pageTitle, String pageSubtitle,
                             String textColor, String sectionOrigin, String subsectionOrigin) {
        this.context = context;
        this.activity = activity;
        this.items = items;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        // Process-wide loader instance shared with the other adapters that use the library.
        imageLoader = ImageLoader.getInstance();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        navigator = new ActivityNavigator(this.activity);
        // Shared by every displayImage call here: disk cache, exact scaling to the view, EXIF
        // orientation and a fade-in. RGB_565 uses 2 bytes per pixel instead of 4, so a 200×200
        // tile takes 80,000 bytes rather than 160,000.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheOnDisk(true);
        builder.imageScaleType(ImageScaleType.EXACTLY);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.displayer(new FadeInBitmapDisplayer(AppConstants.FADE_DURATION_MS));
        builder.considerExifParams(true);
        displayOptions = builder.build();
        new AnalyticsTracker(context);
        Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Light.ttf");
        Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Regular.ttf");
        apiService = ServiceLocator.getClient(context).create(ApiService.class);
        AdSenseAccess adSenseAccess = AppUtils.getObjectPref(context, AppConstants.PREFS_NAME, "adsensaccess", AdSenseAccess.class);
        // Reassigned on every construction, which also updates the value for existing instances.
        baseUrl = this.context.getApplicationContext().getResources().getString(R.string.main_url);
        this.pageTitle = pageTitle;
        this.pageSubtitle = pageSubtitle;
       this.titleColor = textColor;
       this.section = sectionOrigin;
       this.subsection = subsectionOrigin;
    }

    /**
     * Logs a Firebase event named after the trimmed category name, with the name and id as
     * parameters, and then picks the destination by type. IMAGE, PDF and both AUDIO variants get
     * an Intent carrying the category JSON under "CatgeroryObject" with source 200. SEARCH gets
     * the link as its keyword. Any exception, such as one from a null name, is reported through
     * submitForm with the category id and does not propagate.
     */
    private void openCategory(Category category) {
        try {
            Intent intent = new Intent();
            Gson parser = new Gson();
            // Gson serialises the whole Category, so the receiving screen gets every field as one
            // string.
            String categoryJson = parser.toJson(category);

            Bundle bundle = new Bundle();
            String trimmedName =category.getName().trim();
            bundle.putString("category_name", category.getName().trim());
            bundle.putInt("category_id", category.getId());
            mFirebaseAnalytics.logEvent(trimmedName, bundle);
            if (category.getType() == CategoryType.IMAGE) {
                intent.setClass(context, ImageListingActivity.class);
                intent.putExtra("CatgeroryObject", categoryJson);
                intent.putExtra("source", 200);
            } else if (category.getType() == CategoryType.VIDEO) {
             // External-source videos go to VideoListFragment and the others to
             // VideoListingFragment; both receive the JSON and source 200.
             if (category.isExternalSource()) {
                        fragment = new VideoListFragment(categoryJson,200);
                    } else {
                        fragment =new VideoListingFragment(categoryJson,200);
                    }

            } else if (category.getType() == CategoryType.PDF) {
                intent.setClass(context, PdfListingActivity.class);
                intent.putExtra("CatgeroryObject", categoryJson);
                intent.putExtra("source", 200);
            } else if (category.getType() == CategoryType.AUDIO) {
                // External-source audio opens SoundCloudAudioListingActivity and other audio opens
                // AudioListingActivity, with the same extras.
                if (category.isExternalSource()) {
                    intent.setClass(context, SoundCloudAudioListingActivity.class);
                    intent.putExtra("CatgeroryObject", categoryJson);
                    intent.putExtra("source", 200);
                } else {
                    intent.setClass(context, AudioListingActivity.class);
                    intent.putExtra("CatgeroryObject", categoryJson);
                    intent.putExtra("source", 200);
                }

            } else if (category.getType() == CategoryType.WEB) {
                // The web page fragment receives only the category link.
                fragment = new WebPageFragment(category.getLink());
            }
            else if (category.getType() == CategoryType.SEARCH) {
                // The search screen receives the link as the keyword and gets no category JSON.
                intent.setClass(context, SearchCategoriesActivity.class);
                intent.putExtra("searchKeyword", category.getLink());
            }
            // Runs for every type. In the VIDEO and WEB branches the intent has no component set.
            navigator.navigate(intent, fragment);
        } catch (Exception e) {
            // The error report carries the exception message, a fixed context string and the
            // category id.
            AppUtils.submitForm(context, context.getResources().getString(R.string.app_uname),
                    context.getResources().getString(R.string.app_pass), context.getPackageName(),
                    e.getMessage() + " Exception On Click Listner of Categories  PanelCategoriesListAdapter ", String.valueOf(category.getId()));
        }
    }

    /**
     * position is the index captured when the tile was bound. APP categories launch the named
     * package when it is installed and otherwise go to openAppOrStore; every other type goes to
     * openCategory.
     */
    private void openItem(int position) {
        ContentItem item = items.get(position);
        if (item.getCategory().getType() == CategoryType.APP) {
            String pName = item.getCategory().getPackageName();
            if (AppUtils.isPackageInstalled(pName, activity)) {
                AppUtils.launchApp(pName, activity);
            } else {
                AppUtils.openAppOrStore(pName, activity);
            }
        } else {
            openCategory(item.getCategory());

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * onCreateViewHolder inflates category_item only for 505 and the more layout for any other
     * value, so this mapping and that method must change together.
     */
    @Override
    public int getItemViewType(int position) {
        if(items.get(position).isMoreItem())
            return 404;
        else
            return 505;
    }

    /**
     * Sizes the tile and then binds the "more", APP, regular or empty case. The listeners capture
     * the bound position and read items at that index when tapped.
     */
    @Override
    public void onBindViewHolder(CategoryViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        currentItem = items.get(position);
        // Every tile, including the more tiles, is given itemWidth by itemHeight.
        ViewGroup.LayoutParams params = holder.contentLayout.getLayoutParams();
        params.height = itemHeight;
        params.width = itemWidth;
        // "More" tiles only get a click listener. A regular item with a null category is cleared
        // to an empty tile without a listener.
        if (items.get(position).isMoreItem())
        {
            holder.contentLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    try {
                        // The more tile carries its own data list. The page titles and origins are
                        // passed through, and showPendingAd then gets the activity.
                        AdManager.showAdAndOpenFragment(new CategoryMoreFragment(items.get(position).getMoreData(), pageTitle, pageSubtitle, subsection, section));
                        AdManager.showPendingAd(activity);

                    } catch (Exception e) {
                        // A failure is reported with the item's id and is not rethrown, so the tap
                        // simply does nothing visible.
                        AppUtils.submitForm(context, context.getResources().getString(R.string.app_uname),
                                context.getResources().getString(R.string.app_pass), context.getPackageName(),
                                e.getMessage() + " Exception On Click Listner of Go To More Page  PanelCategoriesListAdapter ", String.valueOf(items.get(position).getId()));

                    }

                }
            });
        }
        else
        if (currentItem.getCategory() != null) {


            // APP tiles hide both text views and show only the image from APP_IMAGE_PATH.
            if (currentItem.getCategory().getType() == CategoryType.APP) {
                holder.descriptionView.setVisibility(View.GONE);
                holder.titleView.setVisibility(View.GONE);
                // For an image name "logo.gif" the URL is main_url + APP_IMAGE_PATH + "logo.gif",
                // which contains ".gif" and goes to Glide.
                imageUrl = baseUrl + AppConstants.APP_IMAGE_PATH + items.get(position).getCategory().getImage();
                // This uses contains, not a suffix test, so any URL with ".gif" anywhere takes
                // this branch. All others go through imageLoader with displayOptions. Each first
                // cancels a load the other may still have pending for this recycled tile.
                if (imageUrl.contains(".gif")) {
                    imageLoader.cancelDisplayTask(holder.thumbView);
                    GifTypeRequest<String> glideRequestBuilder = Glide.with(context)
                            .load(imageUrl)
                            .asGif();
                    // The default category icon shows until the GIF arrives.
                    glideRequestBuilder.placeholder(R.mipmap.ic_default_category);
                    glideRequestBuilder.dontAnimate();
                    glideRequestBuilder.into(holder.thumbView);
                }
                else {
                    Glide.clear(holder.thumbView);
                    // On cancel the default icon is shown centred. On success the bitmap is
                    // stretched to the tile with FIT_XY, and the failure callback does nothing.
                    imageLoader.displayImage(imageUrl, holder.thumbView, displayOptions, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            holder.thumbView.setImageResource(R.mipmap.ic_default_category);
                            holder.thumbView.setScaleType(ImageView.ScaleType.CENTER);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            holder.thumbView.setImageBitmap(bitmap);
                            holder.thumbView.setScaleType(ImageView.ScaleType.FIT_XY);
                        }

                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                    });
                }
                // On APP tiles only the image is clickable.
                holder.thumbView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openItem(position);
                    }
                });
            } else {
                // Both text views are made visible again because a recycled holder may have been
                // hidden by an APP bind.
                holder.descriptionView.setVisibility(View.VISIBLE);
                holder.titleView.setVisibility(View.VISIBLE);
                // setText("") on a null or empty name clears any title left from a recycled tile.
                String title = "";
                if (items.get(position).getCategory().getName() != null && !items.get(position).getCategory().getName().isEmpty()) {
                    title = items.get(position).getCategory().getName();
                    holder.descriptionView.setText(title);
                } else {
                    holder.descriptionView.setText("");
                }
                // Parsed on every bind: "#80FFFFFF", for example, gives white at alpha 0x80 = 128,
                // about half opacity.
                if (titleColor != null && !titleColor.isEmpty()) {
                    holder.descriptionView.setTextColor(Color.parseColor(titleColor));
                } else {
                    holder.descriptionView.setTextColor(Color.WHITE);
                }
                holder.descriptionView.setTypeface(FontUtils.getLightFont(context));
                // Tapping the title text opens the same item as tapping the image.
                holder.descriptionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openItem(position);
                    }
                });
                // Regular categories take their image from CATEGORY_IMAGE_PATH, not
                // APP_IMAGE_PATH.
                imageUrl = baseUrl + AppConstants.CATEGORY_IMAGE_PATH + items.get(position).getCategory().getImage();
                // The banner comes from the item's own thumbnail, not the category's image. It is
                // shown in titleView, which this holder treats as an ImageView.
                bannerUrl = baseUrl + AppConstants.CATEGORY_BANNER_PATH + items.get(position).getThumbnail();
                // Same GIF and non-GIF split as the APP branch, each side cancelling the other's
                // pending load.
                if (imageUrl.contains(".gif")) {
                    imageLoader.cancelDisplayTask(holder.thumbView);
                    GifTypeRequest<String> glideRequestBuilder = Glide.with(context)
                            .load(imageUrl)
                            .asGif();
                    glideRequestBuilder.placeholder(R.mipmap.ic_default_category);
                    glideRequestBuilder.dontAnimate();
                    glideRequestBuilder.into(holder.thumbView);
                }
                else {
                    Glide.clear(holder.thumbView);
                    // Same callbacks as the APP tile: a centred default icon on cancel and FIT_XY
                    // on success.
                    imageLoader.displayImage(imageUrl, holder.thumbView, displayOptions, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            holder.thumbView.setImageResource(R.mipmap.ic_default_category);
                            holder.thumbView.setScaleType(ImageView.ScaleType.CENTER);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            holder.thumbView.setImageBitmap(bitmap);
                            holder.thumbView.setScaleType(ImageView.ScaleType.FIT_XY);
                        }

                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                    });
                }
                // The banner always loads through imageLoader, whatever its extension, into
                // titleView.
                imageLoader.displayImage(bannerUrl, holder.titleView, displayOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        holder.titleView.setImageBitmap(bitmap);
                        holder.titleView.setScaleType(ImageView.ScaleType.FIT_XY);
                    }

                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                });
                // The image is clickable as well as the title, and both call openItem with the
                // bound position.
                holder.thumbView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openItem(position);
                    }
                });
            }
        } else {
            // Resets all three views and removes both listeners so that a recycled tile keeps
            // nothing from the item it showed before.
            holder.descriptionView.setText("");
            holder.thumbView.setImageResource(R.mipmap.ic_default_category);
            holder.titleView.setImageDrawable(null);
            holder.descriptionView.setOnClickListener(null);
            holder.thumbView.setOnClickListener(null);
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        if (viewType == 505) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.category_item, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.category_more_item_layout, parent, false);
        }

        return new CategoryViewHolder(itemView, viewType);
    }
}
