/*
 * Supplies a ViewPager with one image page per Banner in the list passed to the constructor.
 * instantiateItem inflates a page, builds the image URL from the server base URL, the banner path
 * and the banner's image name, loads that image and attaches a tap handler. destroyItem removes
 * the page again. isViewFromObject can match pages by identity because each page view is its own
 * key object. URLs containing ".gif" go to Glide; every other URL goes to the shared Universal
 * Image Loader with the options built once in the constructor.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.pelvorix.sports.R;
import com.pelvorix.sports.allactivities.SearchCategoriesActivity;
import com.pelvorix.sports.datamodel.Banner;
import com.pelvorix.sports.utilities.AppUtils;

import com.bumptech.glide.GifTypeRequest;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import app.constants.AppConstants;

import java.util.ArrayList;

public class BannerPagerAdapter extends PagerAdapter {

    //declare and initialize basic components;
    private Activity activity;
    private Context context;
    /**
     * Scratch fields that each instantiateItem call overwrites. The pager builds neighbouring
     * pages ahead of time, so afterwards these fields only describe the last page built. That is
     * why the tap handler reads the banner again by position instead of using these fields.
     */
    private Banner currentBanner;
    private ArrayList<Banner> banners = new ArrayList<>();
    private String bannerUrl;

    //ImageLoader component;
    private ImageLoader imageLoader;

    //DisplayOptions imageOptions;
    private DisplayImageOptions imageOptions;

    /**
     * The list is kept by reference, not copied, so getCount always reads its current size; the
     * pager only picks up changes after notifyDataSetChanged.
     */
    public BannerPagerAdapter(Activity activity, Context context, ArrayList<Banner> banners) {
        //initialize the basic components;
        this.context = context;
        this.activity = activity;
        this.banners = banners;

        //initialize Image Loader with default values;
        imageLoader = ImageLoader.getInstance();
        DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();
        // Images are disk-cached and scaled to the target view size. They are decoded as RGB_565,
        // which uses two bytes per pixel instead of four, turned to match their EXIF orientation,
        // and faded in over FADE_DURATION_MS.
        displayOptionsBuilder.cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(AppConstants.FADE_DURATION_MS));
        imageOptions = displayOptionsBuilder.build();
    }

    /**
     * object is the page view that instantiateItem returned, so it can be removed from the pager
     * directly.
     */
    @Override
    public void destroyItem(View container, final int position, Object object) {
        ((ViewPager)container).removeView((View)object);
    }

    @Override
    public void finishUpdate(View container) {

    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                inflate(R.layout.top_banner_item, container, false);
        final ImageView bannerImage = view.findViewById(R.id.bannerImg);

        currentBanner = banners.get(position);
        // For example, image "promo.jpg" gives main_url + BANNER_IMAGE_PATH + "promo.jpg". The URL
        // is also built when the name is empty, but it is then never loaded.
        bannerUrl = context.getApplicationContext().getResources().getString(R.string.main_url)
                + AppConstants.BANNER_IMAGE_PATH + currentBanner.getImage();

        // An empty image name shows the bundled default banner stretched with FIT_XY, and no
        // network load starts.
        if (currentBanner.getImage().isEmpty()) {
            bannerImage.setImageResource(R.mipmap.ic_defult_banner_image);
            bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            // The ".gif" test matches anywhere in the full URL, not only at its end. Glide shows
            // the default banner as a placeholder, and dontAnimate drops its load transition.
            if (bannerUrl.contains(".gif")) {
                GifTypeRequest<String> gifUrlRequest = Glide.with(context)
                        .load(bannerUrl)
                        .asGif();
                gifUrlRequest.placeholder(R.mipmap.ic_defult_banner_image);
                gifUrlRequest.dontAnimate();
                gifUrlRequest.into(bannerImage);
            } else {

                // Only a completed load changes the view: it sets the bitmap and stretches it with
                // FIT_XY. Cancelled, failed and starting loads leave the view as it was.
                imageLoader.displayImage(bannerUrl, bannerImage, imageOptions, new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        bannerImage.setImageBitmap(loadedImage);
                        bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                });

            }
        }

        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read at tap time. A search banner opens the search screen with its
                // link as keyword. Otherwise a link containing "http" opens as a link, any other
                // non-empty link opens that app or its store page, and an empty link does nothing.
                if (banners.get(position).isSearchBanner()) {
                    Intent intent = new Intent();
                    intent.setClass(context, SearchCategoriesActivity.class);
                    intent.putExtra("searchKeyword", banners.get(position).getLink());
                    activity.startActivity(intent);
                } else if (!banners.get(position).getLink().isEmpty()) {
                    if (banners.get(position).getLink().contains("http")) {
                        AppUtils.openInBrowser(banners.get(position).getLink(), activity);
                    } else {
                        AppUtils.openAppOrStore(banners.get(position).getLink(), activity);
                    }
                }

            }
        });

        ((ViewPager)container).addView(view);
        // The inflated view is both the added child and the key object, which destroyItem and
        // isViewFromObject depend on.
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((View)object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        // Returning null means the adapter contributes no state when the pager saves, so
        // restoreState always has nothing to apply.
        return null;
    }

    @Override
    public void startUpdate(View container) {

    }
}
