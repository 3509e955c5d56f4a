/*
 * Shows a swipeable page for each gallery image. instantiateItem inflates a page, builds the image
 * URL from main_url, GALLERY_IMAGE_PATH and the image's folder and file name, and loads it with
 * Glide for ".gif" URLs and with ImageLoader otherwise. A finished ImageLoader load stores its
 * bitmap back on the GalleryImage at that position. destroyItem removes the page's view, and
 * getItemPosition forces every page to be rebuilt when the data changes.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.GifTypeRequest;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.pelvorix.sports.R;
import com.pelvorix.sports.datamodel.GalleryImage;

import app.constants.AppConstants;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {

    /**
     * Kept by reference. Pages index into it by position, and completed loads write bitmaps back
     * into its items.
     */
    private ArrayList<GalleryImage> images;
    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    /**
     * Options are built once and reused for every page. resetViewBeforeLoading clears the
     * ImageView before each load starts.
     */
    public ImagePagerAdapter(ArrayList<GalleryImage> images, Context ctx) {

        this.images = images;
        this.context = ctx;
        imageLoader = ImageLoader.getInstance();
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.cacheOnDisk(true);
        optionsBuilder.imageScaleType(ImageScaleType.EXACTLY);
        optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        optionsBuilder.considerExifParams(true);
        optionsBuilder.resetViewBeforeLoading(true);
        optionsBuilder.displayer(new FadeInBitmapDisplayer(AppConstants.BITMAP_DISPLAYER_PARAM));
        this.displayOptions = optionsBuilder.build();

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view returned by instantiateItem, so removing it undoes that
        // call's addView.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // no fixed position: pages are recreated on every data change
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated with attachToRoot false, so the page is added by hand below and the same view
        // can be returned.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(
                R.layout.image_detail_wallpaper_viewpager_item, container, false);
        ImageView detailImageView = (ImageView) view
                .findViewById(R.id.detailImageView);

        // For example, folder "team" and file "a.jpg" give main_url + GALLERY_IMAGE_PATH +
        // "team/a.jpg".
        String imageUrl = context.getApplicationContext().getResources()
                .getString(R.string.main_url)
                + AppConstants.GALLERY_IMAGE_PATH + images.get(position).getFolder() + "/" + images.get(position).getFileName();
        // A ".gif" anywhere in the URL sends the page to Glide. Such pages never get a bitmap
        // stored on their GalleryImage.
        if (imageUrl.contains(".gif")) {
            GifTypeRequest<String> gifRequest = Glide.with(context).load(imageUrl).asGif();
            gifRequest.dontAnimate();
            gifRequest.into(detailImageView);
        } else {
            imageLoader.displayImage(imageUrl, detailImageView, displayOptions,
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
                            // Only a successful ImageLoader load stores the bitmap, so after a
                            // failure or a cancel the item keeps whatever it held before.
                            images.get(position).setBitmap(loadedImage);

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                      FailReason failReason) {

                        }

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                    }, new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri, View view,
                                      int current, int total) {


                        }
                    });
        }
        ((ViewPager) container).addView(view);
        // Returned as the page's key, which isViewFromObject matches by identity.
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity match, so instantiateItem must return the same view it adds to the container.
        return view == object;
    }

}
