/*
 * Binds a RecyclerView of category rows from a list of ContentItems, where each row shows its
 * category's image, title and icon and opens the category on tap. getItemViewType returns the
 * category's type, or 505 when there is no category, and onCreateViewHolder uses it to pick an
 * AdMob, Facebook or standard row layout. onBindViewHolder builds image URLs from the static base
 * URL set in the constructor, loading GIFs with Glide and other images with Universal Image
 * Loader. A tap runs handleItemClick, which launches or finds an app for APP categories and
 * otherwise calls openCategory to log an analytics event and hand an intent and a fragment to the
 * ActivityNavigator.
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

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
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
import com.pelvorix.sports.utilities.AdManager2;
import com.pelvorix.sports.utilities.AppUtils;
import com.pelvorix.sports.utilities.FontUtils;
import com.pelvorix.sports.utilities.ServiceLocator;

import com.bumptech.glide.GifTypeRequest;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import app.analytics.AnalyticsTracker;
import app.api.ApiService;
import app.constants.AppConstants;
import app.constants.CategoryType;
import app.holders.CategoryViewHolder;
import app.home.VideoListFragment;
import app.home.VideoListingFragment;
import app.home.WebPageFragment;

import java.util.ArrayList;

class VerticalCategoryAdapter extends RecyclerView.Adapter<CategoryViewHolder> {
    //declare and initialize basic components;
    private Context context;
    private Activity activity;
    /**
     * Set by openCategory and kept between taps. Only the VIDEO and WEB branches assign it.
     */
    Fragment fragment;
    /**
     * Height in pixels written into the container of each standard or APP row on every bind, so
     * recycled holders end up the same height.
     */
    private int itemHeight;
    private ContentItem currentItem;
    private ArrayList<ContentItem> items = new ArrayList<>();
    /**
     * Static, so all instances share it, and each constructor call overwrites it with the main_url
     * string resource. Every image and icon URL is this value plus a path constant plus a file
     * name.
     */
    private static String baseUrl = "";

    //paths for categories thumbs;
    private String imageUrl, thumbUrl;

    /**
     * Title color string from the constructor; a null or empty value makes titles white.
     */
    private String textColor;

    //for analytics;
    private FirebaseAnalytics analytics;
    /**
     * openCategory replaces this with a fresh Intent on each call, so class and extras never carry
     * over from an earlier tap.
     */
    Intent intent;

    //ImageLoader component;
    private ImageLoader imageLoader;

    //imageOptions;
    private DisplayImageOptions imageOptions;

    //for navigation;
    private ActivityNavigator navigator;

    //for api service;
    private ApiService apiService;

    /**
     * items is kept by reference; getItemCount, getItemViewType and every bind read it live, so
     * changes must be followed by a notify call.
     */
    public VerticalCategoryAdapter(Activity activity, Context context, ArrayList<ContentItem> items,
                                   int itemHeight, int itemWidth, String pageTitle,
                                   String pageSubtitle, String textcolor,
                                   String sectionOrigin, String subsectionOrigin) {
        //initialize the basic components;
        this.context = context;
        this.activity = activity;
        this.items = items;
        this.itemHeight = itemHeight;

        //initialize Image Loader with default values;
        imageLoader = ImageLoader.getInstance();

        //initialize the analytics;
        analytics = FirebaseAnalytics.getInstance(context);

        //initialize fragment & activity navigation;
        navigator = new ActivityNavigator(activity);

        //initialize Disaly Image options;
        DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();
        // One options object serves every image and icon this adapter loads. Images are
        // disk-cached, scaled to the target view, decoded as RGB_565, turned by EXIF orientation
        // and faded in over FADE_DURATION_MS.
        displayOptionsBuilder.cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(AppConstants.FADE_DURATION_MS))
                .considerExifParams(true);
        imageOptions = displayOptionsBuilder.build();

        //for analytics initialize
        new AnalyticsTracker(context);

        ///for Fonts;
        Typeface lightFont = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Light.ttf");
        Typeface regularFont = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Regular.ttf");

        //initialize ApiService;
        apiService = ServiceLocator.getClient(context).create(ApiService.class);

        //initialize Admob Deatils;
        AdSenseAccess adSenseAccess = AppUtils.getObjectPref(context,
                AppConstants.PREFS_NAME,
                "adsensaccess",
                AdSenseAccess.class);

        // Read once here rather than on every bind; both the APP and standard branches append
        // their path and file name to it.
        baseUrl = context.getApplicationContext().getResources().getString(R.string.main_url);

        this.textColor = textcolor;

    }

    //method to open selected category;
    private void openCategory(Category category) {
        // Any exception thrown while building or navigating is caught and passed to
        // AppUtils.submitForm, together with its message, a fixed label and the category id,
        // instead of propagating out of the tap.
        try {
            // The whole Category is serialized to JSON and passed on as a string, either as an
            // intent extra or as a fragment constructor argument.
            String categoryData = new Gson().toJson(category);

            Bundle firebaseBundle = new Bundle();
            // The analytics event is named after the trimmed category name, so a null name throws
            // here and goes to the catch before anything opens.
            firebaseBundle.putString("category_name", category.getName().trim());
            firebaseBundle.putInt("category_id", category.getId());
            analytics.logEvent(category.getName().trim(), firebaseBundle);

            intent = new Intent();

            // IMAGE, PDF and AUDIO fill the intent with a listing activity, the JSON under
            // "CatgeroryObject" and source 200. VIDEO and WEB build a fragment instead. SEARCH
            // opens search with the link as keyword. APP categories never arrive here because
            // handleItemClick handles them.
            if (category.getType() == CategoryType.IMAGE) {
                intent.setClass(context, ImageListingActivity.class);
                intent.putExtra("CatgeroryObject", categoryData);
                intent.putExtra("source", 200);
            } else if (category.getType() == CategoryType.VIDEO) {
                // isExternalSource chooses between the two video fragments; both receive the same
                // JSON and source 200.
                if (!category.isExternalSource()) {
                    fragment = new VideoListingFragment(categoryData, 200);
                } else {
                    fragment = new VideoListFragment(categoryData, 200);
                }
            } else if (category.getType() == CategoryType.PDF) {
                intent.setClass(context, PdfListingActivity.class);
                intent.putExtra("CatgeroryObject", categoryData);
                intent.putExtra("source", 200);
            } else if (category.getType() == CategoryType.AUDIO) {
                // An external source opens the SoundCloud listing, otherwise the in-app audio
                // listing; the extras are the same for both.
                if (!category.isExternalSource()) {
                    intent.setClass(context, AudioListingActivity.class);
                } else {
                    intent.setClass(context, SoundCloudAudioListingActivity.class);
                }
                intent.putExtra("CatgeroryObject", categoryData);
                intent.putExtra("source", 200);
            } else if (category.getType() == CategoryType.WEB) {
                // For WEB the link is a page address for the fragment, while for SEARCH below it
                // is the search text.
                fragment = new WebPageFragment(category.getLink());
            } else if (category.getType() == CategoryType.SEARCH) {
                intent.setClass(context, SearchCategoriesActivity.class);
                intent.putExtra("searchKeyword", category.getLink());
            }
            // The intent and the fragment field are passed together on every path, and
            // ActivityNavigator decides which of them it acts on.
            navigator.navigate(intent, fragment);

        } catch (Exception exception) {
            AppUtils.submitForm(context, context.getResources().getString(R.string.app_uname), context.getResources().getString(R.string.app_pass),
                    context.getPackageName(), exception.getMessage() +
                            " Exception On Click Listner of Categories  PanelCategoriesListAdapter ", String.valueOf(category.getId()));
        }
    }

    //method to listen the click event;
    private void handleItemClick(int position) {
        // position was captured when the row was bound. Click listeners are only attached to rows
        // whose category is non-null, so getCategory is non-null here as long as the list has not
        // changed since that bind.
        ContentItem item = items.get(position);
        // APP items open the app with that package name, or its store page when the check
        // fails. Every other type goes through openCategory.
        if (item.getCategory().getType() == CategoryType.APP) {
            Category category = item.getCategory();
            String packageName = category.getPackageName();
            if (AppUtils.isPackageInstalled(packageName, activity)) {
                AppUtils.launchApp(packageName, activity);
            } else {
                AppUtils.openAppOrStore(packageName, activity);
            }
        } else {
            Category category = item.getCategory();
            openCategory(category);
        }
    }

    @Override
    public void onBindViewHolder(final CategoryViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Scratch field overwritten by every bind; the listeners use the captured position, not
        // this field.
        currentItem = items.get(position);

        // Rows with no category, and FACEBOOK_AD rows, get no binding at all. AdMob rows only
        // trigger AdManager2.loadAd, and they also use their own layouts from onCreateViewHolder.
        if (currentItem.getCategory() != null) {
            if (currentItem.getCategory().getType() == CategoryType.ADMOB_AD) {
                AdManager2.loadAd();
            } else if (currentItem.getCategory().getType() != CategoryType.FACEBOOK_AD) {
                holder.container.getLayoutParams().height = itemHeight;

                //check for app link category, shown as image only;
                if (currentItem.getCategory().getType() == CategoryType.APP) {
                    // App link rows show only the image, loaded from APP_IMAGE_PATH.
                    holder.title.setVisibility(View.GONE);
                    holder.icon.setVisibility(View.GONE);

                    // For example, image "app1.png" gives baseUrl + APP_IMAGE_PATH + "app1.png".
                    // Standard rows use CATEGORY_IMAGE_PATH instead.
                    imageUrl = baseUrl + AppConstants.APP_IMAGE_PATH + items.get(position).getCategory().getImage();

                    // Glide takes any URL containing ".gif" and shows the default category image
                    // as its placeholder while loading.
                    if (imageUrl.contains(".gif")) {
                        GifTypeRequest<String> gifUrlRequest = Glide.with(context).load(imageUrl).asGif();
                        gifUrlRequest.placeholder(R.mipmap.ic_default_category);
                        gifUrlRequest.dontAnimate();
                        gifUrlRequest.into(holder.image);
                    } else {
                        //load image using universal image loader;
                        imageLoader.displayImage(imageUrl, holder.image, imageOptions, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                // A cancelled load shows the default category image centered;
                                // onLoadingComplete shows the bitmap stretched by
                                // FIT_XY.
                                holder.image.setImageResource(R.mipmap.ic_default_category);
                                holder.image.setScaleType(ImageView.ScaleType.CENTER);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                holder.image.setImageBitmap(loadedImage);
                                holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }
                        });


                    }

                    //handle for click;
                    holder.image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // APP rows take taps on the image only, because their title is hidden.
                            handleItemClick(position);
                        }
                    });

                } else {
                    // Visibility is reset because a recycled holder may come from an APP row that
                    // hid the title and icon.
                    holder.title.setVisibility(View.VISIBLE);
                    holder.icon.setVisibility(View.VISIBLE);

                    //for adding the title;
                    if (items.get(position).getCategory().getName() != null && !items.get(position).getCategory().getName().isEmpty())
                        holder.title.setText(items.get(position).getCategory().getName());
                    else
                        holder.title.setText("");

                    //set text color;
                    if (textColor != null && !textColor.isEmpty()) {
                        // Color.parseColor accepts strings such as "#RRGGBB" or "#AARRGGBB" and
                        // throws IllegalArgumentException for a string it cannot read.
                        holder.title.setTextColor(Color.parseColor(textColor));
                    } else {
                        holder.title.setTextColor(Color.WHITE);
                    }

                    //for adding the font style;
                    holder.title.setTypeface(FontUtils.getRegularFont(context));

                    //handle for click;
                    holder.title.setOnClickListener(new View.OnClickListener() {
                        // Both the title and, further down, the image open the item through
                        // handleItemClick with the position captured at bind time.
                        @Override
                        public void onClick(View v) {
                            handleItemClick(position);
                        }
                    });


                    // The large image comes from the category, but the icon uses the ContentItem's
                    // own thumbnail under CATEGORY_ICON_PATH. For example, thumbnail "t.png" gives
                    // baseUrl + CATEGORY_ICON_PATH + "t.png".
                    imageUrl = baseUrl + AppConstants.CATEGORY_IMAGE_PATH + items.get(position).getCategory().getImage();
                    thumbUrl = baseUrl + AppConstants.CATEGORY_ICON_PATH + items.get(position).getThumbnail();

                    if (imageUrl.contains(".gif")) {
                        GifTypeRequest<String> gifUrlRequest = Glide.with(context).load(imageUrl).asGif();
                        gifUrlRequest.placeholder(R.mipmap.ic_default_category);
                        gifUrlRequest.dontAnimate();
                        gifUrlRequest.into(holder.image);
                    } else {
                        //load image using universal image loader;
                        imageLoader.displayImage(imageUrl, holder.image, imageOptions, new SimpleImageLoadingListener() {
                            // A cancelled load shows the default category image centered; a
                            // completed one shows the bitmap stretched with FIT_XY.
                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                holder.image.setImageResource(R.mipmap.ic_default_category);
                                holder.image.setScaleType(ImageView.ScaleType.CENTER);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                holder.image.setImageBitmap(loadedImage);
                                holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }
                        });


                    }

                    // The icon always goes through Universal Image Loader, even when its name
                    // contains ".gif". Only a completed load changes it.
                    imageLoader.displayImage(thumbUrl, holder.icon, imageOptions, new SimpleImageLoadingListener() {

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            holder.icon.setImageBitmap(loadedImage);
                            holder.icon.setScaleType(ImageView.ScaleType.FIT_XY);
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                    });

                    //handle for click;
                    holder.image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleItemClick(position);
                        }
                    });

                }

            }
        }
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // viewType is the value from getItemViewType, which is the category type;
        // CategoryViewHolder receives it as well. Types other than the two ad types use the
        // standard row layout.
        if (viewType == CategoryType.ADMOB_AD) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.admob_vertical_category_item, parent, false);
        } else if (viewType == CategoryType.FACEBOOK_AD) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fb_vertical_category, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.vertical_category_item, parent, false);
        }
        return new CategoryViewHolder(view, viewType);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Items without a category get view type 505. Every other item uses its category's own
        // type code, so each type gets its own pool of recycled holders.
        if (items.get(position).getCategory() == null) {
            return 505;
        } else {
            return items.get(position).getCategory().getType();
        }
    }
}
