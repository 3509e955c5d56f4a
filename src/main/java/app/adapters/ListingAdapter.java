/*
 * Lists PDF items under a header row. Position 0 binds the header title and description given to
 * the constructor, and every later position binds items at the same index. getItemViewType,
 * onCreateViewHolder and ListingViewHolder share two view-type values, so each holder looks up the
 * views of the layout that was inflated for it. Row thumbnails load through Glide when the URL
 * contains ".gif" and through Universal Image Loader otherwise. Tapping a row opens
 * DetailPDFActivityTwo, and on every AD_INTERVAL-th tap an interstitial is shown first if one is
 * loaded.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.pelvorix.sports.R;
import com.pelvorix.sports.allactivities.DetailPDFActivityTwo;
import com.pelvorix.sports.datamodel.PdfItem;
import com.pelvorix.sports.utilities.AdManager;
import com.pelvorix.sports.utilities.AppUtils;
import com.pelvorix.sports.utilities.FontUtils;
import com.pelvorix.sports.utilities.ServiceLocator;

import app.analytics.AnalyticsTracker;
import app.constants.AppConstants;
import app.api.ApiService;

import java.util.ArrayList;

public class ListingAdapter extends RecyclerView.Adapter<ListingAdapter.ListingViewHolder> {
    private ArrayList<PdfItem> items;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private Typeface lightFont;
    private Typeface regularFont;
    /**
     * These view-type values are compared in getItemViewType, onCreateViewHolder and the holder
     * constructor.
     */
    private int headerViewType = 101;
    private int itemViewType = 102;
    private Context context;
    private Activity activity;
    private ApiService apiService;

    /**
     * Shown only in the row at position 0.
     */
    private String headerTitle;
    private String headerDescription;

    /**
     * Both fonts are loaded from assets once per adapter and reused for every row.
     */
    public ListingAdapter(ArrayList<PdfItem> items, Context context, Activity activity, String headerTitle, String headerDescription) {
        this.items = items;
        this.context = context;
        this.activity = activity;
        lightFont = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Light.ttf");
        regularFont = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Regular.ttf");
        imageLoader = ImageLoader.getInstance();
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheOnDisk(true);
        builder.imageScaleType(ImageScaleType.EXACTLY);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.displayer(new FadeInBitmapDisplayer(AppConstants.FADE_DURATION_MS));
        builder.considerExifParams(true);
        displayOptions = builder.build();
        AnalyticsTracker analyticsTracker = new AnalyticsTracker(context);
        apiService = ServiceLocator.getClient(context).create(ApiService.class);
        this.headerTitle = headerTitle;
        this.headerDescription = headerDescription;
    }

    @Override
    public void onBindViewHolder(ListingViewHolder holder, int position) {
        // The header uses the fonts from FontUtils instead of the fields loaded in the
        // constructor.
        if (position == 0) {
            holder.headerTitleView.setText(headerTitle);
            holder.headerDescriptionView.setText(headerDescription);
            holder.headerTitleView.setTypeface(FontUtils.getRegularFont(context));
            holder.headerDescriptionView.setTypeface(FontUtils.getLightFont(context));
        } else {
            // Titles use Lato-Regular (regularFont) and descriptions use Lato-Light
            // (lightFont).
            holder.titleView.setText(items.get(position).getTitle());
            holder.titleView.setTypeface(regularFont);
            holder.descriptionView.setTypeface(lightFont);
            holder.descriptionView.setText(items.get(position).getDescription());
            // The URL is main_url, then PDF_IMAGE_PATH, then the image name. Any URL containing
            // ".gif" takes the first branch. Each branch first cancels a load the other loader may
            // still have pending for this recycled row.
            String url = this.context.getApplicationContext().getResources().getString(R.string.main_url) +
                    AppConstants.PDF_IMAGE_PATH + items.get(position).getImage();
            if (url.contains(".gif")) {
                imageLoader.cancelDisplayTask(holder.thumbView);
                GifTypeRequest<String> glideRequestBuilder = Glide.with(context)
                        .load(url)
                        .asGif();
                // The default banner image shows until the GIF has loaded.
                glideRequestBuilder.placeholder(R.mipmap.ic_defult_banner_image);
                glideRequestBuilder.dontAnimate();
                glideRequestBuilder.into(holder.thumbView);
            }
            else {
                Glide.clear(holder.thumbView);
                // A completed load is stretched to the thumbnail with FIT_XY; the other callbacks
                // do nothing.
                imageLoader.displayImage(url, holder.thumbView, displayOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        holder.thumbView.setImageBitmap(bitmap);
                        holder.thumbView.setScaleType(ImageView.ScaleType.FIT_XY);
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }
                });
            }
            // The listener reads items at the bound position when tapped and passes only the
            // source name to the detail screen.
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, DetailPDFActivityTwo.class);
                    intent.putExtra("sourceName", items.get(position).getSourceName());
                    // every few opens an interstitial is shown first and the detail screen follows it
                    AppUtils.adTapCount++;
                    // If AD_INTERVAL were 3, the first two taps would open the detail screen
                    // directly. The third would show the ad and hand the intent to
                    // AdManager.setPendingIntent instead of starting it. Without a loaded ad the
                    // counter is not reset, so each later tap tries again.
                    if (AppUtils.adTapCount >= AppConstants.AD_INTERVAL) {
                        InterstitialAd interstitialAd = AdManager.getInterstitialAd();
                        if (interstitialAd != null) {
                            AppUtils.adTapCount = 0;
                            interstitialAd.show(activity);
                            AdManager.setPendingIntent(intent);
                        } else {
                            context.startActivity(intent);
                        }
                    } else
                        context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header row, whatever items holds at index 0.
        if (position == 0)
            return headerViewType;
        else
            return itemViewType;
    }

    @Override
    public ListingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        if (viewType == headerViewType) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.video_listing_item_view_header_layout, parent, false);
        } else if (viewType == itemViewType) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.pdf_listing_item_layout, parent, false);
        }
        return new ListingViewHolder(itemView, viewType);
    }

    /**
     * Only the fields for its own view type are looked up, and the others stay null, so binding
     * must touch only the views that match the position.
     */
    class ListingViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbView;
        TextView headerTitleView;
        TextView headerDescriptionView;
        public TextView titleView;
        public TextView descriptionView;
        public LinearLayout contentLayout;

        public ListingViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == headerViewType) {
                headerTitleView = itemView.findViewById(R.id.video_listing_title);
                headerDescriptionView = itemView.findViewById(R.id.video_listing_description);
            } else if (viewType == itemViewType) {
                thumbView = itemView.findViewById(R.id.pdfThumb);
                titleView = itemView.findViewById(R.id.pdfTitle);
                descriptionView = itemView.findViewById(R.id.pdfDiscription);
                contentLayout = itemView.findViewById(R.id.contentLinearlayout);
            }
        }
    }
}
