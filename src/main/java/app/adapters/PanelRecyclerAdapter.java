/*
 * Binds a home-screen list of Panel rows, each drawn by a layout picked from its category's layout
 * type: horizontal category strips (1), a three-column grid (7), an album list (4), one video
 * thumbnail (3), up to five wallpaper thumbnails (5), two news styles (2 and 6), tabs (8) and two
 * native-ad slots (10 and 11). A panel with no category gets the loading row. getItemViewType,
 * onCreateViewHolder and onBindViewHolder use the same numbers, so the branch that binds a holder
 * finds the views its layout inflated. Taps leave through openCategory, openWallpaperDetail, the
 * more-text listeners or the video thumbnail, which start activities through ActivityNavigator or
 * hand fragments to the ad helpers. State shared across binds and instances includes the static
 * size fields and mainUrl, the fragment field read by openWallpaperDetail, and the static
 * AppUtils.adTapCount counter.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pelvorix.sports.R;
import com.pelvorix.sports.allactivities.AudioListingActivity;
import com.pelvorix.sports.allactivities.DetailWallpaperScreenActivity;
import com.pelvorix.sports.allactivities.ImageListingActivity;
import com.pelvorix.sports.allactivities.NewsDetailActivity;
import com.pelvorix.sports.allactivities.PdfListingActivity;
import com.pelvorix.sports.allactivities.SearchCategoriesActivity;
import com.pelvorix.sports.allactivities.SoundCloudAudioListingActivity;
import com.pelvorix.sports.allactivities.YouTubeFullPagePlayerActivity;
import com.pelvorix.sports.allactivities.YouTubePlayerWebviewActivity;
import com.pelvorix.sports.datamodel.AdSenseAccess;
import com.pelvorix.sports.datamodel.Album;
import com.pelvorix.sports.datamodel.Category;
import com.pelvorix.sports.datamodel.ContentItem;
import com.pelvorix.sports.datamodel.ImageItem;
import com.pelvorix.sports.datamodel.NewsItem;
import com.pelvorix.sports.datamodel.Panel;
import com.pelvorix.sports.utilities.ActivityNavigator;
import com.pelvorix.sports.utilities.AdManager;
import com.pelvorix.sports.utilities.AdManager2;
import com.pelvorix.sports.utilities.ApiConfig;
import com.pelvorix.sports.utilities.AppUtils;
import com.pelvorix.sports.utilities.DelayUtils;
import com.pelvorix.sports.utilities.FontUtils;
import com.pelvorix.sports.utilities.MaxAdHelper;
import com.pelvorix.sports.utilities.RecyclerTouchListener;
import com.pelvorix.sports.utilities.SystemUtils;

import app.constants.AppConstants;
import app.constants.CategoryType;
import app.home.CategoryMoreFragment;
import app.home.HomePageFragment;
import app.home.VideoListFragment;
import app.home.VideoListingFragment;
import app.home.WebPageFragment;
import app.holders.PanelViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnTouchListener so the list-style panels (types 2, 4 and 6) can register the
 * adapter itself on their inner RecyclerView; onTouch never consumes the event.
 */
public class PanelRecyclerAdapter extends RecyclerView.Adapter<PanelViewHolder> implements View.OnTouchListener {
    /**
     * Rows in adapter order; every position handed in by RecyclerView indexes straight into this
     * list, and getItemCount treats null as empty.
     */
    private ArrayList<Panel> panels;
    private Context context;
    private Activity activity;
    private ActivityNavigator intentLauncher;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    /**
     * These four sizes are static, so all adapter instances share them. The 125 and 115 defaults
     * hold only until the first bind, which overwrites them from dimension resources; type 7
     * panels write their vertical sizes into the top pair as well.
     */
    static int topCatWidth = 125;
    static int topCatHeight = 125;
    static int otherCatWidth = 115;
    static int otherCatHeight = 115;
    /**
     * Static and rewritten by every constructor from the main_url string resource, then used as
     * the prefix of the top-panel background and video thumbnail URLs.
     */
    private static String mainUrl = "";
    /**
     * Used only by openCategory, which logs one event per category tap, named after the trimmed
     * category name.
     */
    FirebaseAnalytics analytics;
    /**
     * One instance each per adapter. hasPanelDecoration compares by identity, so binds must reuse
     * these objects; a new decoration per bind would never match and would be stripped and
     * re-added each time.
     */
    private SpacingDecoration topDecoration;
    private SpacingDecoration otherDecoration;
    private SpacingDecoration newsDecoration;
    /**
     * Set by openCategory for VIDEO and WEB categories and cleared after its navigate call.
     * openWallpaperDetail reads it, and while it is non-null the fragment goes to an ad helper
     * instead of the detail intent starting.
     */
    Fragment fragment;

    /**
     * Bound to the activity and used only by type 11 panels to load a native ad into the holder's
     * containers.
     */
    AdManager2 adManager;

    /**
     * Builds what every bind reuses: a navigator and AdManager2 tied to the activity, one
     * DisplayImageOptions for all image loads, and the three spacing decorations. The context
     * supplies resources and analytics and starts the detail screen; the activity drives ads and
     * navigation.
     */
    public PanelRecyclerAdapter(final Context context, Activity activity, ArrayList<Panel> panels, androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout) {
        this.panels = new ArrayList<>();
        this.context = context;
        this.activity = activity;
        // Replaces the empty list made two lines up. The caller's list is held by reference, so
        // later changes to it reach this adapter without a copy.
        this.panels = panels;
        this.intentLauncher = new ActivityNavigator(activity);
        adManager = new AdManager2((activity));

        // The shared ImageLoader singleton. The options built below apply to every load and
        // display call made by this adapter.
        imageLoader = ImageLoader.getInstance();
        // Options: cache on disk, scale exactly to the target view, decode as RGB_565, fade in
        // over FADE_DURATION_MS, and honor EXIF orientation so rotated photos display upright.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheOnDisk(true);
        builder.imageScaleType(ImageScaleType.EXACTLY);
        // RGB_565 takes 2 bytes per pixel with no alpha, against 4 for ARGB_8888. A 1080 by 200
        // bitmap then needs 432,000 bytes instead of 864,000.
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(AppConstants.FADE_DURATION_MS));
        builder.considerExifParams(true);
        displayOptions = builder.build();
        AdSenseAccess adSenseAccess = AppUtils.getObjectPref(context, AppConstants.PREFS_NAME, "adsensaccess", AdSenseAccess.class);

        analytics = FirebaseAnalytics.getInstance(context);
        // getDimension returns pixels as a float and the cast truncates, so 10.75px becomes 10.
        // Each decoration's value is its right-hand gap between items.
        topDecoration = new SpacingDecoration((int) (context.getResources().getDimension(R.dimen.top_panel_cat_left_space)));
        otherDecoration = new SpacingDecoration((int) (context.getResources().getDimension(R.dimen.other_panel_cat_left_space)));
        newsDecoration = new SpacingDecoration((int) (context.getResources().getDimension(R.dimen.news_panel_cat_left_space)));


        // Read through the application context; the result is the same resource string,
        // independent of the activity.
        mainUrl = context.getApplicationContext().getResources().getString(R.string.main_url);
    }

    /**
     * Drops the earlier bind's listener, kept in the list's tag, and adds this one, so a tap on a
     * rebound holder opens only its panel's item, once.
     */
    private static void replaceItemTouchListener(RecyclerView list, RecyclerView.OnItemTouchListener listener) {
        // The tag on these inner lists holds only the listener stored below, so the cast assumes
        // no other code puts anything else in that tag.
        list.removeOnItemTouchListener((RecyclerView.OnItemTouchListener) list.getTag());
        list.setTag(listener);
        list.addOnItemTouchListener(listener);
    }

    /**
     * Whether the list carries just its position's spacing, read from the list itself, as a new or
     * reused RecyclerView may carry none or another position's.
     */
    private boolean hasPanelDecoration(RecyclerView list, int position) {
        // Example: at position 0, a list holding exactly [topDecoration] returns true and is left
        // alone. A list reused from position 3 holds [otherDecoration] and returns false, and so
        // does a list with zero or two decorations; the caller then strips both and adds the right
        // one.
        return list.getItemDecorationCount() == 1 && list.getItemDecorationAt(0) == (position == 0 ? topDecoration : otherDecoration);
    }

    /**
     * Serializes the category, logs an analytics event with its trimmed name and id, and picks a
     * target by category type. Image, PDF and both audio sources get a listing activity with the
     * JSON; search gets a keyword; video and web build a fragment instead. Any exception in these
     * steps is reported through AppUtils.submitForm and the tap then ends with nothing opened.
     */
    private void openCategory(Category category) {
        Fragment fr;
        try {
            // Serialized once up front because the image, PDF and both audio branches pass the
            // same JSON string under the "CatgeroryObject" extra.
            String data = new Gson().toJson(category);
            Bundle bundle = new Bundle();
            // A null name throws here, before any navigation, and the catch block reports it with
            // the category id.
            bundle.putString("category_name", category.getName().trim());
            bundle.putInt("category_id", category.getId());
            analytics.logEvent(category.getName().trim(), bundle);
            Intent intent = new Intent();
            if (category.getType() == CategoryType.IMAGE) {
                intent.setClass(context, ImageListingActivity.class);
                intent.putExtra("CatgeroryObject", data);
                // The same source value, 200, goes with every listing intent and into both video
                // fragment constructors.
                intent.putExtra("source", 200);
            } else if (category.getType() == CategoryType.VIDEO) {
                // Internal sources get VideoListingFragment and external ones VideoListFragment.
                // Both receive the JSON and 200.
                if (!category.isExternalSource()) {
                    fr = new VideoListingFragment(data, 200);
                } else {
                    fr = new VideoListFragment(data, 200);
                }
                // The fragment is kept in a field, not a local, and is set back to null once
                // navigate has run, so a later openWallpaperDetail opens its own wallpaper intent.
                fragment = fr;
            } else if (category.getType() == CategoryType.PDF) {
                intent.setClass(context, PdfListingActivity.class);
                intent.putExtra("CatgeroryObject", data);
                intent.putExtra("source", 200);
            } else {
                // Any type other than IMAGE, VIDEO, PDF, AUDIO, WEB or SEARCH sets neither an
                // intent class nor a fragment before navigate runs.
                if (category.getType() != CategoryType.AUDIO) {
                    if (category.getType() == CategoryType.WEB) {
                        fragment = new WebPageFragment(category.getLink());
                    } else if (category.getType() == CategoryType.SEARCH) {
                        intent.setClass(context, SearchCategoriesActivity.class);
                        // The search keyword is the category's link field, not its name.
                        intent.putExtra("searchKeyword", category.getLink());
                    }
                } else if (category.isExternalSource()) {
                    // AUDIO splits on isExternalSource: external categories go to
                    // SoundCloudAudioListingActivity and the rest to AudioListingActivity, both
                    // with the JSON and source 200.
                    intent.setClass(context, SoundCloudAudioListingActivity.class);
                    intent.putExtra("CatgeroryObject", data);
                    intent.putExtra("source", 200);
                } else {
                    intent.setClass(context, AudioListingActivity.class);
                    intent.putExtra("CatgeroryObject", data);
                    intent.putExtra("source", 200);
                }
            }
            // The same intent object reaches navigate in every branch, including the video and web
            // branches, where only the fragment field was set. The field is cleared only after
            // this call returns normally.
            intentLauncher.navigate(intent, null);
            fragment = null;
        } catch (Exception e) {
            // The report carries the app_uname and app_pass strings, the package name, the
            // exception message with a fixed tag, and the category id. Nothing is rethrown.
            AppUtils.submitForm(context, context.getResources().getString(R.string.app_uname), context.getResources().getString(R.string.app_pass), context.getPackageName(), e.getMessage() + " Exception On Click Listner of Categories  PanelCategoriesListAdapter ", String.valueOf(category.getId()));
        }
    }


    /**
     * Zero rows when no list was given, so RecyclerView never calls getItemViewType on a null
     * list.
     */
    public int getItemCount() {
        if (this.panels == null) {
            return 0;
        }
        return this.panels.size();
    }

    /**
     * A panel with no category maps to 0, the loading row. Otherwise the category's layout type is
     * the view type. A number onCreateViewHolder does not know, such as 9, still gets the video
     * row layout, and onBindViewHolder binds nothing for it.
     */
    public int getItemViewType(int position) {
        return this.panels.get(position).getCategory() == null ? 0 : this.panels.get(position).getCategory().getLayoutType();
    }

    /**
     * Opens the wallpaper detail screen, possibly behind an interstitial. Every call advances the
     * shared AppUtils.adTapCount counter. At the interval, a Google Mobile Ads interstitial
     * is preferred, then an AppLovin MAX one that reports isReady. Either is shown after a loading
     * dialog held for AD_DELAY. The counter is then reset to 0 and the target is handed to the ad
     * helper rather than started here. When no ad can be shown the counter is left as it is, so
     * every later open tries again.
     */
    public void openWallpaperDetail(Context context, String imageName, ArrayList<String> allImages, String sourceName, int wallpaperCategoryId) {
        // The intent is built with the caller's context, but the last line starts it with the
        // adapter's own context. FLAG_ACTIVITY_NEW_TASK lets that start succeed when the context
        // is not an Activity.
        Intent intent = new Intent(context, DetailWallpaperScreenActivity.class);
        intent.putExtra("imagename", imageName);
        intent.putStringArrayListExtra("allimages", allImages);
        intent.putExtra("sourcename", sourceName);
        intent.putExtra("wallpaperCategoryId", wallpaperCategoryId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // An interstitial is shown once the open counter reaches the interval
        if (++AppUtils.adTapCount >= AppConstants.AD_INTERVAL) {
            // Both ad objects are fetched once here. Example: if AD_INTERVAL were 3, the first two
            // opens skip this block and the third enters it. When no ad shows, the count stays at
            // 3 or more, so the fourth open enters again.
            InterstitialAd googleInterstitial = AdManager.getInterstitialAd();
            MaxInterstitialAd maxInterstitial = MaxAdHelper.getInterstitialAd();

            // The Google ad wins whenever it is non-null; unlike the MAX ad, no readiness is
            // checked before the dialog goes up.
            if (googleInterstitial != null) {
                final AlertDialog adDialog = AppUtils.createLoadingDialog(this.context);
                adDialog.show();

                // The fragment field is read when the task runs, after AD_DELAY, not when the tap
                // happened. The intent is a local and was fixed at the tap.
                DelayUtils.runAfterDelay(AppConstants.AD_DELAY, new DelayUtils.DelayedTask() {
                    @Override
                    public void execute() {
                        adDialog.dismiss();
                        // Here the counter is reset after show; in the MAX branch it is reset
                        // before showAd. Both resets happen inside the delayed task, so a second
                        // tap during the delay still sees the old count.
                        googleInterstitial.show(activity);
                        AppUtils.adTapCount = 0;
                        if (fragment != null) {
                            AdManager.showAdAndOpenFragment(fragment);
                        } else {
                            AdManager.setPendingIntent(intent);
                        }
                    }
                });
                // Returning skips the startActivity at the end, so in this branch the ad helper is
                // the only route to the detail screen.
                return;

            } else if (maxInterstitial != null) {
                // A MAX ad that exists but is not ready gets no dialog and no counter reset.
                if (maxInterstitial.isReady()) {
                    final AlertDialog adDialog = AppUtils.createLoadingDialog(this.context);
                    adDialog.show();
                    DelayUtils.runAfterDelay(AppConstants.AD_DELAY, new DelayUtils.DelayedTask() {
                        @Override
                        public void execute() {
                            adDialog.dismiss();
                            AppUtils.adTapCount = 0;
                            maxInterstitial.showAd();
                            if (fragment != null) {
                                MaxAdHelper.showMaxAdAndOpenFragment(fragment);
                            } else {
                                MaxAdHelper.setPendingIntent(intent);
                            }
                        }
                    });
                    return;

                } else {
                    // With no ready ad and no fragment, control falls through to startActivity at
                    // the end and the counter keeps its value.
                    if (fragment != null) {
                        MaxAdHelper.showMaxAdAndOpenFragment(fragment);
                        MaxAdHelper.showPendingMaxAd(activity);
                        return;
                    }
                }
            } else if (fragment != null) {
                // No ad object at all: a pending fragment still goes through MaxAdHelper, which is
                // then asked to show any pending MAX ad; otherwise the detail screen opens
                // directly.
                MaxAdHelper.showMaxAdAndOpenFragment(fragment);
                MaxAdHelper.showPendingMaxAd(activity);
                return;
            }
        } else if (fragment != null) {
            // Below the interval, a pending fragment takes the same MaxAdHelper route instead of
            // the wallpaper intent.
            MaxAdHelper.showMaxAdAndOpenFragment(fragment);
            MaxAdHelper.showPendingMaxAd(activity);
            return;
        }
        // Reached when no ad path took the call and the fragment field is null, or when an ad was
        // due but none could be shown.
        this.context.startActivity(intent);
    }

    /**
     * A null holder or a panel without a category leaves the row as inflated. The final position
     * is captured by every click listener below, so each listener indexes panels with the position
     * the row had when it was bound.
     */
    public void onBindViewHolder(final PanelViewHolder holder, @SuppressLint({"RecyclerView"}) final int position) {
        if (holder == null || this.panels.get(position).getCategory() == null) {
        } else {
            // Visibility follows whether the subtitle is non-empty. A type 1 panel at position 0
            // hides it again, and type 7 repeats the same test.
            if (holder.subtitleText != null) {
                if (!(this.panels.get(position).getCategory().getSubtitle() == null || this.panels.get(position).getCategory().getSubtitle().isEmpty())) {
                    holder.subtitleText.setVisibility(View.VISIBLE);
                } else {
                    holder.subtitleText.setVisibility(View.GONE);
                }
            }
            GradientDrawable gd;
            // Type 1 is a horizontal strip of CategoriesAdapter items. Position 0 becomes the top
            // panel, with an image background and top sizes; every other position uses a plain
            // color and the smaller sizes.
            if (this.panels.get(position).getCategory().getLayoutType() == 1) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                List<ContentItem> contentItems = this.panels.get(position).getCategory().getItems();
                ArrayList itemList = (ArrayList) contentItems;
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                holder.titleText.setText(this.panels.get(position).getCategory().getTitle());
                // Colors are strings such as "#1A2B3C". Color.parseColor throws
                // IllegalArgumentException on text it cannot parse, and this branch has no catch
                // for it.
                if (this.panels.get(position).getTitleColor() != null) {
                    holder.titleText.setTextColor(Color.parseColor(this.panels.get(position).getTitleColor()));

                }

                if (this.panels.get(position).getTextColor() != null) {
                    holder.moreText.setTextColor((Color.parseColor(this.panels.get(position).getTextColor())));
                }


                // The more-text background is a rectangle with a 10px corner radius, filled with
                // the card color or white. It gets a 2px border in the stroke color, else the text
                // color, and no border when both are null.
                gd = new GradientDrawable();
                gd.setColor(this.panels.get(position).getCardColor() != null ? Color.parseColor(this.panels.get(position).getCardColor()) : Color.WHITE);

                gd.setCornerRadius(10f);
                if (this.panels.get(position).getStrokeColor() != null) {
                    gd.setStroke(2, Color.parseColor(this.panels.get(position).getStrokeColor()));
                } else if (this.panels.get(position).getTextColor() != null) {
                    gd.setStroke(2, Color.parseColor(this.panels.get(position).getTextColor()));
                }

                // View.setBackground exists from API 16, which is why it sits behind this check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    holder.moreText.setBackground(gd);
                }

                holder.titleText.setTypeface(FontUtils.getRegularFont(context));
                holder.moreText.setTypeface(FontUtils.getRegularFont(context));
                CategoriesAdapter categoriesAdapter;
                // For the top panel, getBackgroundColor holds an image path, not a color. The URL
                // is mainUrl + IMAGE_BASE_URL + that value, loaded without a target view, and the
                // callback sets the result as the panel background.
                if (position == 0) {

                    String backgroundUrl = mainUrl + AppConstants.IMAGE_BASE_URL + this.panels.get(position).getBackgroundColor();
                    imageLoader.loadImage(backgroundUrl, this.displayOptions, new SimpleImageLoadingListener() {
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            super.onLoadingComplete(s, view, bitmap);
                            // Keeps the loaded width and forces the height to 200px, so a 1080 by
                            // 600 image becomes 1080 by 200 before it is wrapped as the panel
                            // background.
                            Bitmap resizebitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), 200, true);
                            holder.panelLayout.setBackgroundDrawable(new BitmapDrawable(resizebitmap));
                        }
                    });
                    // Dimensions are read again on every bind into the shared static fields, and
                    // CategoriesAdapter receives them as height then width.
                    topCatHeight = (int) context.getResources().getDimension(R.dimen.top_cat_height);
                    topCatWidth = (int) context.getResources().getDimension(R.dimen.top_cat_width);
                    categoriesAdapter = new CategoriesAdapter(this.activity, context, itemList, topCatHeight, topCatWidth, this.panels.get(position).getCategory().getTitle(), this.panels.get(position).getCategory().getSubtitle(), this.panels.get(position).getExtra(), this.panels.get(position).getCategory().getImageUrl(), this.panels.get(position).getCategory().getName());
                    // The cast needs the inner list's parent to hand out MarginLayoutParams.
                    // Margins are left, top, right (0) and bottom, with top and bottom chosen by
                    // position.
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) holder.recyclerView.getLayoutParams();
                    marginLayoutParams.setMargins((int) context.getResources().getDimension(R.dimen.top_panel_left_space), (int) context.getResources().getDimension(R.dimen.top_panel_top_space), 0, (int) context.getResources().getDimension(R.dimen.top_panel_bottom_space));
                    holder.recyclerView.setLayoutParams(marginLayoutParams);

                    // The top panel never shows a subtitle, overriding the visibility set at the
                    // start of the bind.
                    holder.subtitleText.setVisibility(View.GONE);
                } else {
                    // Non-top panels take subtitle text, font and optional color, plus an optional
                    // plain background color parsed from getBackgroundColor.
                    holder.subtitleText.setText(this.panels.get(position).getCategory().getSubtitle());
                    holder.subtitleText.setTypeface(FontUtils.getRegularFont(context));
                    if (this.panels.get(position).getSubtitleColor() != null) {
                        holder.subtitleText.setTextColor(Color.parseColor(this.panels.get(position).getSubtitleColor()));

                    }
                    if (this.panels.get(position).getBackgroundColor() != null)
                        holder.panelLayout.setBackgroundColor(Color.parseColor(this.panels.get(position).getBackgroundColor()));
                    otherCatHeight = (int) context.getResources().getDimension(R.dimen.other_cat_height);
                    otherCatWidth = (int) context.getResources().getDimension(R.dimen.other_cat_width);
                    categoriesAdapter = new CategoriesAdapter(this.activity, context, itemList, otherCatHeight, otherCatWidth, this.panels.get(position).getCategory().getTitle(), this.panels.get(position).getCategory().getSubtitle(), this.panels.get(position).getExtra(), this.panels.get(position).getCategory().getImageUrl(), this.panels.get(position).getCategory().getName());
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) holder.recyclerView.getLayoutParams();
                    marginLayoutParams.setMargins((int) context.getResources().getDimension(R.dimen.top_panel_left_space), (int) context.getResources().getDimension(R.dimen.other_panel_top_space), 0, (int) context.getResources().getDimension(R.dimen.other_panel_bottom_space));
                    holder.recyclerView.setLayoutParams(marginLayoutParams);

                }
                // A new LinearLayoutManager on each bind, because a layout manager can belong to
                // only one RecyclerView at a time.
                holder.recyclerView.setLayoutManager(layoutManager);
                // The flag on the Category model does not follow the category into another
                // holder, so the list itself is asked.
                boolean isdone = hasPanelDecoration(holder.recyclerView, position);

                // When the check fails, both shared decorations are removed before the right one
                // is added. A list holding one, both or neither ends with exactly the decoration
                // for its position.
                if (position == 0) {
                    if (!isdone) {
                        this.panels.get(position).getCategory().setDecorationApplied(true);

                        holder.recyclerView.removeItemDecoration(otherDecoration);
                        holder.recyclerView.removeItemDecoration(topDecoration);
                        holder.recyclerView.addItemDecoration(topDecoration);
                    }
                } else {
                    if (!isdone) {
                        this.panels.get(position).getCategory().setDecorationApplied(true);

                        holder.recyclerView.removeItemDecoration(otherDecoration);
                        holder.recyclerView.removeItemDecoration(topDecoration);
                        holder.recyclerView.addItemDecoration(otherDecoration);
                    }
                }

                // Stops the inner list from passing nested scroll to the outer scrolling parent,
                // so the outer list drives vertical scrolling.
                holder.recyclerView.setNestedScrollingEnabled(false);

                // Setting a new adapter replaces whatever a recycled holder showed for its earlier
                // panel.
                holder.recyclerView.setAdapter(categoriesAdapter);
                // The more text opens a CategoryMoreFragment built from the panel name and the
                // category's title, subtitle, name and image URL. AdManager then shows its pending
                // ad, and a failure is reported with the category id.
                holder.moreText.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            AdManager.showAdAndOpenFragment(new CategoryMoreFragment(panels.get(position).getName(), panels.get(position).getCategory().getTitle(), panels.get(position).getCategory().getSubtitle(), panels.get(position).getCategory().getName(), panels.get(position).getCategory().getImageUrl()));
                            AdManager.showPendingAd(activity);

                        } catch (Exception ex) {
                            AppUtils.submitForm(context, context.getResources().getString(R.string.app_uname), context.getResources().getString(R.string.app_pass), context.getPackageName(), ex.getMessage() + " Exception On Click Listner of more text of panel PanelRecycleviewAdapter PanelID ", String.valueOf(panels.get(position).getCategory().getId()));
                        }
                    }
                });
            } else if (this.panels.get(position).getCategory().getLayoutType() == 7) {
                // Type 7 lays its items out in a vertical three-column grid: 7 items fill rows of
                // 3, 3 and 1. The inner list gets a left margin of 0 and no spacing decoration.
                LinearLayoutManager layoutManager = new GridLayoutManager(context, 3);
                List<ContentItem> contentItems = this.panels.get(position).getCategory().getItems();
                ArrayList itemList = (ArrayList) contentItems;
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                holder.titleText.setText(this.panels.get(position).getCategory().getTitle());
                if (this.panels.get(position).getTitleColor() != null)
                    holder.titleText.setTextColor(Color.parseColor(this.panels.get(position).getTitleColor()));
                holder.titleText.setTypeface(FontUtils.getRegularFont(context));
                holder.subtitleText.setText(this.panels.get(position).getCategory().getSubtitle());
                holder.subtitleText.setTypeface(FontUtils.getRegularFont(context));
                if (this.panels.get(position).getSubtitleColor() != null)
                    holder.subtitleText.setTextColor(Color.parseColor(this.panels.get(position).getSubtitleColor()));
                if (this.panels.get(position).getBackgroundColor() != null)
                    holder.panelLayout.setBackgroundColor(Color.parseColor(this.panels.get(position).getBackgroundColor()));
                topCatHeight = (int) context.getResources().getDimension(R.dimen.vertical_cat_height);
                topCatWidth = (int) context.getResources().getDimension(R.dimen.vertical_cat_width);
                // Takes the same argument list as CategoriesAdapter, with the vertical sizes just
                // written into the static top fields.
                VerticalCategoryAdapter verticalCategoryAdapter = new VerticalCategoryAdapter(this.activity, context, itemList, topCatHeight, topCatWidth, this.panels.get(position).getCategory().getTitle(), this.panels.get(position).getCategory().getSubtitle(), this.panels.get(position).getExtra(), this.panels.get(position).getCategory().getImageUrl(), this.panels.get(position).getCategory().getName());
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) holder.recyclerView.getLayoutParams();
                context.getResources().getDimension(R.dimen.top_panel_left_space);
                // The params object is mutated in place, so the new margins apply the next time
                // the list is laid out.
                marginLayoutParams.setMargins(0, (int) context.getResources().getDimension(R.dimen.top_panel_top_space), 0, (int) context.getResources().getDimension(R.dimen.top_panel_bottom_space));
                if (!(this.panels.get(position).getCategory().getSubtitle() == null || this.panels.get(position).getCategory().getSubtitle().isEmpty())) {
                    holder.subtitleText.setVisibility(View.VISIBLE);
                } else {
                    holder.subtitleText.setVisibility(View.GONE);
                }
                holder.recyclerView.setLayoutManager(layoutManager);
                holder.recyclerView.setNestedScrollingEnabled(false);

                holder.recyclerView.setAdapter(verticalCategoryAdapter);

                // The more text is styled, wired and shown only when the panel enables it;
                // otherwise it is hidden and no listener is set.
                if (this.panels.get(position).isMoreEnabled()) {

                    holder.moreText.setTypeface(FontUtils.getRegularFont(context));

                    holder.moreText.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            try {
                                AdManager.showAdAndOpenFragment(new CategoryMoreFragment(panels.get(position).getName(), panels.get(position).getCategory().getTitle(), panels.get(position).getCategory().getSubtitle(), panels.get(position).getCategory().getName(), panels.get(position).getCategory().getImageUrl()));
                                AdManager.showPendingAd(activity);

                            } catch (Exception ex) {
                                AppUtils.submitForm(context, context.getResources().getString(R.string.app_uname), context.getResources().getString(R.string.app_pass), context.getPackageName(), ex.getMessage() + " Exception On Click Listner of more text of panel PanelRecycleviewAdapter PanelID ", String.valueOf(panels.get(position).getCategory().getId()));
                            }
                        }
                    });


                    holder.moreText.setVisibility(View.VISIBLE);
                } else {
                    holder.moreText.setVisibility(View.GONE);
                }
            } else if (this.panels.get(position).getCategory().getLayoutType() == 4) {
                // Type 4 converts the content's albums with SystemUtils.convertToVideos into a
                // vertical DetailImageAdapter list. The view-all button gets white text on
                // #8d8d8d.
                holder.titleText.setTypeface(FontUtils.getRegularFont(context));
                holder.subtitleText.setTypeface(FontUtils.getRegularFont(context));
                holder.titleText.setText(this.panels.get(position).getCategory().getTitle());
                holder.subtitleText.setText(this.panels.get(position).getCategory().getSubtitle());
                ArrayList videoItems = SystemUtils.convertToVideos(this.panels.get(position).getCategory().getContent().getAlbums());
                holder.viewAllButton.setTypeface(FontUtils.getLightFont(context));
                holder.viewAllButton.setTextColor(Color.parseColor("#ffffff"));
                holder.viewAllButton.setBackgroundColor(Color.parseColor("#8d8d8d"));
                DetailImageAdapter imageAdapter = new DetailImageAdapter(videoItems, context);
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
                holder.recyclerView.setLayoutManager(layoutManager);
                holder.recyclerView.setItemAnimator(new DefaultItemAnimator());

                holder.recyclerView.setAdapter(imageAdapter);
                // A tap on any row calls openCategory with the category's content, whatever index
                // was hit, which is the same target as the view-all button.
                RecyclerTouchListener touchListener = new RecyclerTouchListener(context, holder.recyclerView, new RecyclerTouchListener.ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int index) {
                        openCategory(panels.get(position).getCategory().getContent());
                    }

                    @Override
                    public void onItemLongClick(View view, int index) {

                    }
                });
                replaceItemTouchListener(holder.recyclerView, touchListener);
                // The adapter's onTouch returns false, so the list still handles its own touches
                // and item listeners.
                holder.recyclerView.setOnTouchListener(this);

                holder.viewAllButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        openCategory(panels.get(position).getCategory().getContent());
                    }
                });
            } else if (this.panels.get(position).getCategory().getLayoutType() == 3) {
                holder.titleText.setTypeface(FontUtils.getRegularFont(context));
                holder.subtitleText.setTypeface(FontUtils.getRegularFont(context));
                holder.titleText.setText(this.panels.get(position).getCategory().getTitle());
                if (this.panels.get(position).getTitleColor() != null)
                    holder.titleText.setTextColor(Color.parseColor(this.panels.get(position).getTitleColor()));
                if (this.panels.get(position).getBackgroundColor() != null)
                    holder.panelLayout.setBackgroundColor(Color.parseColor(this.panels.get(position).getBackgroundColor()));
                holder.subtitleText.setText(this.panels.get(position).getCategory().getSubtitle());
                if (this.panels.get(position).getSubtitleColor() != null)
                    holder.subtitleText.setTextColor(Color.parseColor(this.panels.get(position).getSubtitleColor()));
                // URL = mainUrl + VIDEO_THUMB_URL + the video's thumbnail name. A category without
                // content or video throws NullPointerException here.
                String videoThumbUrl = mainUrl + AppConstants.VIDEO_THUMB_URL + this.panels.get(position).getCategory().getContent().getVideo().getThumbnail();

                // displayImage already places the bitmap. The completion callback sets it again
                // and switches to FIT_XY, which stretches the thumbnail to the view bounds
                // whatever its aspect ratio.
                imageLoader.displayImage(videoThumbUrl, holder.videoThumbnail, this.displayOptions, new ImageLoadingListener() {
                    public void onLoadingCancelled(String s, View view) {
                    }

                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        holder.videoThumbnail.setImageBitmap(bitmap);
                        holder.videoThumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
                    }

                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                    }

                    public void onLoadingStarted(String s, View view) {
                    }
                }, new ImageLoadingProgressListener() {
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                    }
                });
                holder.videoThumbnail.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent;
                        // With ads enabled, the full page player gets the bare video id. Otherwise
                        // the webview gets videoUrlTemplate with every "{VideoID}" replaced, so for
                        // id "abc123" the template "x/{VideoID}/y" becomes "x/abc123/y".
                        if (ApiConfig.isAdsEnabled) {
                            intent = new Intent(activity, YouTubeFullPagePlayerActivity.class);
                            intent.putExtra("videoId", panels.get(position).getCategory().getContent().getVideo().getVideoId());
                        } else {
                            intent = new Intent(activity, YouTubePlayerWebviewActivity.class);
                            intent.putExtra("url", ApiConfig.videoUrlTemplate.replace("{VideoID}", panels.get(position).getCategory().getContent().getVideo().getVideoId()));
                        }
                        // Both player intents go through the navigator; no tap counting or
                        // interstitial is involved on this path.
                        intentLauncher.navigate(intent, null);
                    }
                });
            } else if (this.panels.get(position).getCategory().getLayoutType() == 5) {
                // Type 5 puts its title in wallpaperTitle, not titleText, and binds up to five
                // thumbnails from the first album's first image item.
                holder.wallpaperTitle.setText(this.panels.get(position).getCategory().getTitle());
                if (this.panels.get(position).getTitleColor() != null)
                    holder.wallpaperTitle.setTextColor(Color.parseColor(this.panels.get(position).getTitleColor()));
                holder.wallpaperTitle.setTypeface(FontUtils.getRegularFont(context));
                holder.subtitleText.setText(this.panels.get(position).getCategory().getSubtitle());
                holder.subtitleText.setTypeface(FontUtils.getRegularFont(context));
                // Unlike the other branches, bad color strings here are caught and ignored,
                // leaving the background and subtitle colors unchanged.
                try {
                    if (this.panels.get(position).getBackgroundColor() != null)
                        holder.panelLayout.setBackgroundColor(Color.parseColor(this.panels.get(position).getBackgroundColor()));
                    if (this.panels.get(position).getSubtitleColor() != null)
                        holder.subtitleText.setTextColor(Color.parseColor(this.panels.get(position).getSubtitleColor()));
                } catch (Exception ex) {
                }
                // Only the first album and its first ImageItem are used; getImages() on that item
                // supplies the file names.
                ArrayList<Album> albumItems = this.panels.get(position).getCategory().getContent().getAlbums();

                // When the album list or its image list is null or empty, nothing below runs and
                // the five image views keep whatever they held.
                if (albumItems != null && !albumItems.isEmpty()) {
                    final ArrayList<ImageItem> images = albumItems.get(0).getImageItems();
                    final String folderName = albumItems.get(0).getFolder();

                    if (images != null && !images.isEmpty()) {
                        // Index k selects one of five fixed image views; files past index 4 fall
                        // to the default case and are ignored. All five are hidden first, so views
                        // past the file count show no earlier panel's image and take no tap.
                        holder.wallpaperImageOne.setVisibility(View.GONE);
                        holder.wallpaperImageTwo.setVisibility(View.GONE);
                        holder.wallpaperImageThree.setVisibility(View.GONE);
                        holder.wallpaperImageFour.setVisibility(View.GONE);
                        holder.wallpaperImageFive.setVisibility(View.GONE);
                        // k runs over every file name, but only indexes 0 through 4 reach a view.
                        for (int k = 0; k < images.get(0).getImages().size(); k++) {
                            // This is built from the same main_url resource as mainUrl: main_url +
                            // WALLPAPER_IMAGE_PATH + folder + "/" + file name.
                            String imageUrl = context.getResources().getString(R.string.main_url) + AppConstants.WALLPAPER_IMAGE_PATH + folderName + "/" + images.get(0).getImages().get(k);
                            switch (k) {
                                case 0:
                                    holder.wallpaperImageOne.setVisibility(View.VISIBLE);
                                    // Each completion callback sets the bitmap again and switches
                                    // to CENTER_CROP, which fills the square view and trims the
                                    // overflow.
                                    this.imageLoader.displayImage(imageUrl, holder.wallpaperImageOne, this.displayOptions, new ImageLoadingListener() {
                                        public void onLoadingCancelled(String s, View view) {
                                        }

                                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                            holder.wallpaperImageOne.setImageBitmap(bitmap);
                                            holder.wallpaperImageOne.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        }

                                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                                        }

                                        public void onLoadingStarted(String s, View view) {
                                        }
                                    }, new ImageLoadingProgressListener() {
                                        public void onProgressUpdate(String imageUri, View view, int current, int total) {
                                        }
                                    });
                                    break;
                                case 1:
                                    holder.wallpaperImageTwo.setVisibility(View.VISIBLE);
                                    this.imageLoader.displayImage(imageUrl, holder.wallpaperImageTwo, this.displayOptions, new ImageLoadingListener() {
                                        public void onLoadingCancelled(String s, View view) {
                                        }

                                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                            holder.wallpaperImageTwo.setImageBitmap(bitmap);
                                            holder.wallpaperImageTwo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        }

                                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                                        }

                                        public void onLoadingStarted(String s, View view) {
                                        }
                                    }, new ImageLoadingProgressListener() {
                                        public void onProgressUpdate(String imageUri, View view, int current, int total) {
                                        }
                                    });
                                    break;
                                case 2:
                                    holder.wallpaperImageThree.setVisibility(View.VISIBLE);
                                    this.imageLoader.displayImage(imageUrl, holder.wallpaperImageThree, this.displayOptions, new ImageLoadingListener() {
                                        public void onLoadingCancelled(String s, View view) {
                                        }

                                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                            holder.wallpaperImageThree.setImageBitmap(bitmap);
                                            holder.wallpaperImageThree.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        }

                                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                                        }

                                        public void onLoadingStarted(String s, View view) {
                                        }
                                    }, new ImageLoadingProgressListener() {
                                        public void onProgressUpdate(String imageUri, View view, int current, int total) {
                                        }
                                    });
                                    break;
                                case 3:
                                    holder.wallpaperImageFour.setVisibility(View.VISIBLE);
                                    this.imageLoader.displayImage(imageUrl, holder.wallpaperImageFour, this.displayOptions, new ImageLoadingListener() {
                                        public void onLoadingCancelled(String s, View view) {
                                        }

                                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                            holder.wallpaperImageFour.setImageBitmap(bitmap);
                                            holder.wallpaperImageFour.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        }

                                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                                        }

                                        public void onLoadingStarted(String s, View view) {
                                        }
                                    }, new ImageLoadingProgressListener() {
                                        public void onProgressUpdate(String imageUri, View view, int current, int total) {
                                        }
                                    });
                                    break;
                                case 4:
                                    holder.wallpaperImageFive.setVisibility(View.VISIBLE);
                                    this.imageLoader.displayImage(imageUrl, holder.wallpaperImageFive, this.displayOptions, new ImageLoadingListener() {
                                        public void onLoadingCancelled(String s, View view) {
                                        }

                                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                            holder.wallpaperImageFive.setImageBitmap(bitmap);
                                            holder.wallpaperImageFive.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        }

                                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                                        }

                                        public void onLoadingStarted(String s, View view) {
                                        }
                                    }, new ImageLoadingProgressListener() {
                                        public void onProgressUpdate(String imageUri, View view, int current, int total) {
                                        }
                                    });
                                    break;
                                default:
                                    break;
                            }
                        }
                        // All five listeners are set regardless of how many files exist. Each
                        // reads the file at its own index, 0 to 4, when clicked; only the views
                        // of existing files are shown.
                        holder.wallpaperImageOne.setOnClickListener(new View.OnClickListener() {
                            // Each tap passes the file name at its own index, the whole name list,
                            // the album folder as the source name, and the content id as the
                            // category id. With names ["a.jpg", "b.jpg"], tapping view two sends
                            // "b.jpg" together with both names.
                            public void onClick(View v) {
                                openWallpaperDetail(context, images.get(0).getImages().get(0), images.get(0).getImages(), folderName, panels.get(position).getCategory().getContent().getId());
                            }
                        });
                        holder.wallpaperImageTwo.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                openWallpaperDetail(context, images.get(0).getImages().get(1), images.get(0).getImages(), folderName, panels.get(position).getCategory().getContent().getId());
                            }
                        });
                        holder.wallpaperImageThree.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                openWallpaperDetail(context, images.get(0).getImages().get(2), images.get(0).getImages(), folderName, panels.get(position).getCategory().getContent().getId());
                            }
                        });
                        holder.wallpaperImageFour.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                openWallpaperDetail(context, images.get(0).getImages().get(3), images.get(0).getImages(), folderName, panels.get(position).getCategory().getContent().getId());
                            }
                        });
                        holder.wallpaperImageFive.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                openWallpaperDetail(context, images.get(0).getImages().get(4), images.get(0).getImages(), folderName, panels.get(position).getCategory().getContent().getId());
                            }
                        });
                    }
                }
            } else {
                // Assigned only in the type 2 and type 6 branches. Every other path through this
                // else returns first, which is what lets the read at the end satisfy Java's
                // definite-assignment rule.
                Context prefContext;
                String prefName;
                String prefKey;

                if (this.panels.get(position).getCategory().getLayoutType() == 2) {
                    holder.titleText.setTypeface(FontUtils.getRegularFont(context));
                    holder.titleText.setText(this.panels.get(position).getCategory().getTitle());
                    // Type 2 marks every news item with type 2 before NewsListAdapter sees it.
                    // This changes the model objects in place, and a null news list throws on the
                    // loop.
                    ArrayList<NewsItem> content = this.panels.get(position).getCategory().getContent().getNews();
                    for (NewsItem item : content) {
                        item.setType(2);
                    }

                    NewsListAdapter newsListAdapter = new NewsListAdapter(content, context);
                    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
                    holder.recyclerView.setLayoutManager(layoutManager);

                    holder.recyclerView.setAdapter(newsListAdapter);
                    final List<NewsItem> finalNews = content;
                    // Inside this listener, position is the tapped row within the news list and
                    // shadows the panel position. finalNews.get(position) therefore picks the
                    // tapped article.
                    RecyclerTouchListener touchListener = new RecyclerTouchListener(context, holder.recyclerView, new RecyclerTouchListener.ItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent = new Intent(context, NewsDetailActivity.class);
                            // The cast needs NewsItem to implement Serializable, or the tap throws
                            // ClassCastException before navigating.
                            intent.putExtra("news", (Serializable) finalNews.get(position));
                            intentLauncher.navigate(intent, null);
                        }

                        @Override
                        public void onItemLongClick(View view, int position) {

                        }
                    });
                    replaceItemTouchListener(holder.recyclerView, touchListener);
                    holder.recyclerView.setOnTouchListener(this);
                    prefContext = context;
                    prefName = AppConstants.PREFS_NAME;
                    prefKey = "newspanelone";
                } else if (this.panels.get(position).getCategory().getLayoutType() == 6) {
                    holder.titleText.setTypeface(FontUtils.getRegularFont(context));
                    holder.titleText.setText(this.panels.get(position).getCategory().getTitle());
                    holder.subtitleText.setText(this.panels.get(position).getCategory().getSubtitle());
                    holder.subtitleText.setTypeface(FontUtils.getRegularFont(context));

                    // Type 6 is a horizontal strip that marks items with type 6 and builds
                    // NewsListAdapter with the second-style sizes, passed as height then width.
                    ArrayList<NewsItem> content = this.panels.get(position).getCategory().getContent().getNews();
                    for (NewsItem item : content) {
                        item.setType(6);
                    }
                    int width = (int) context.getResources().getDimension(R.dimen.new_second_style_width);
                    int height = (int) context.getResources().getDimension(R.dimen.new_second_style_height);
                    NewsListAdapter newsListAdapter = new NewsListAdapter(content, context, height, width);
                    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
                    ((LinearLayoutManager) layoutManager).setOrientation(RecyclerView.HORIZONTAL);
                    holder.recyclerView.setLayoutManager(layoutManager);
                    // Removing before adding keeps exactly one newsDecoration on a recycled list
                    // instead of one more per bind.
                    holder.recyclerView.removeItemDecoration(newsDecoration);
                    holder.recyclerView.addItemDecoration(newsDecoration);
                    holder.recyclerView.setAdapter(newsListAdapter);
                    final List<NewsItem> finalNews = content;
                    RecyclerTouchListener touchListener = new RecyclerTouchListener(context, holder.recyclerView, new RecyclerTouchListener.ItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent = new Intent(context, NewsDetailActivity.class);
                            intent.putExtra("news", (Serializable) finalNews.get(position));
                            intentLauncher.navigate(intent, null);
                        }

                        @Override
                        public void onItemLongClick(View view, int position) {

                        }
                    });
                    replaceItemTouchListener(holder.recyclerView, touchListener);
                    holder.recyclerView.setOnTouchListener(this);
                    prefContext = context;
                    prefName = AppConstants.PREFS_NAME;
                    prefKey = "newspaneltwo";
                } else {

                    // Type 8 uses TabsAdapter in a horizontal strip, with the same margins and
                    // position-based decoration rule as type 1. It returns before the preference
                    // read at the end.
                    if (panels.get(position).getCategory().getLayoutType() == 8) {
                        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                        List<ContentItem> contentItems = this.panels.get(position).getCategory().getItems();
                        ArrayList itemList = (ArrayList) contentItems;
                        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

                        TabsAdapter tabsAdapter = new TabsAdapter(this.activity, context, itemList, this.panels.get(position).getCategory().getTitle(), this.panels.get(position).getCategory().getSubtitle(), this.panels.get(position).getExtra(), this.panels.get(position).getCategory().getImageUrl(), this.panels.get(position).getCategory().getName());
                        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) holder.recyclerView.getLayoutParams();
                        marginLayoutParams.setMargins((int) context.getResources().getDimension(R.dimen.top_panel_left_space), (int) context.getResources().getDimension(R.dimen.other_panel_top_space), 0, (int) context.getResources().getDimension(R.dimen.other_panel_bottom_space));
                        holder.recyclerView.setLayoutParams(marginLayoutParams);
                        holder.recyclerView.setLayoutManager(layoutManager);

                        boolean isdone = hasPanelDecoration(holder.recyclerView, position);

                        if (position == 0) {
                            if (!isdone) {
                                this.panels.get(position).getCategory().setDecorationApplied(true);

                                holder.recyclerView.removeItemDecoration(otherDecoration);
                                holder.recyclerView.removeItemDecoration(topDecoration);
                                holder.recyclerView.addItemDecoration(topDecoration);
                            }
                        } else {
                            if (!isdone) {
                                this.panels.get(position).getCategory().setDecorationApplied(true);

                                holder.recyclerView.removeItemDecoration(otherDecoration);
                                holder.recyclerView.removeItemDecoration(topDecoration);
                                holder.recyclerView.addItemDecoration(otherDecoration);
                            }
                        }
                        holder.recyclerView.setNestedScrollingEnabled(false);
                        holder.recyclerView.setAdapter(tabsAdapter);
                        return;
                    }
                    if (panels.get(position).getCategory().getLayoutType() == 10) {
                        if (!ApiConfig.isAdsEnabled) {
                            return;
                        }

                        // Both templates stay as inflated unless a native ad is available. The
                        // title is lowercased first, so "block" in any letter case picks
                        // blockNativeTemplate. With ads disabled the panel binds nothing.
                        String title = panels.get(position).getCategory().getTitle().toLowerCase();
                        if (AdManager2.getNativeAd() != null) {
                            // Titles containing "block" use the second native template
                            if (title.contains("block") || title.contains("Block")) {
                                holder.blockNativeTemplate.setVisibility(View.VISIBLE);
                                holder.blockNativeTemplate.setNativeAd(AdManager2.getNativeAd());
                            } else {
                                holder.nativeTemplate.setVisibility(View.VISIBLE);
                                holder.nativeTemplate.setNativeAd(AdManager2.getNativeAd());
                            }
                        }
                        return;

                    }

                    // Type 11 loads a native ad into the holder's containers on every bind, but
                    // only when NATIVE_AD_IDS is non-empty and ads are enabled.
                    if (panels.get(position).getCategory().getLayoutType() == 11) {
                        if (AppConstants.NATIVE_AD_IDS.isEmpty()) {
                            return;
                        } else {

                            if (ApiConfig.isAdsEnabled) {
                                adManager.loadNativeAd(holder.fbNativeContainer, holder.fbNativeAdLayout);
                            } else {
                                return;
                            }
                        }
                    }
                    // Types 10 and 11, and any unknown layout number, end here without binding
                    // further.
                    return;

                }
                AppUtils.getBooleanPref(prefContext, prefName, prefKey);
            }
        }
    }

    /**
     * Maps each view type to one row layout and passes the type on to PanelViewHolder. Type 0 is
     * the loading row; an unknown type such as 9 falls back to the video row.
     */
    public PanelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater;
        View view;
        if (viewType == 1) {
            mInflater = LayoutInflater.from(parent.getContext());
            view = mInflater.inflate(R.layout.panel_row, parent, false);
        } else if (viewType == 5) {
            mInflater = LayoutInflater.from(parent.getContext());
            view = mInflater.inflate(R.layout.wallpaper_panel_row_layout, parent, false);
        } else if (viewType == 4) {
            mInflater = LayoutInflater.from(parent.getContext());
            view = mInflater.inflate(R.layout.audio_panel_row_layout, parent, false);
        } else if (viewType == 3) {
            mInflater = LayoutInflater.from(parent.getContext());
            view = mInflater.inflate(R.layout.video_panel_row_layout, parent, false);
        } else if (viewType == 2) {
            mInflater = LayoutInflater.from(parent.getContext());
            view = mInflater.inflate(R.layout.news_panel_row_layout, parent, false);
        } else if (viewType == 6) {
            mInflater = LayoutInflater.from(parent.getContext());
            view = mInflater.inflate(R.layout.news_two_panel_row_layout, parent, false);
        } else if (viewType == 7) {
            mInflater = LayoutInflater.from(parent.getContext());
            view = mInflater.inflate(R.layout.vertical_panel_row, parent, false);
        } else if (viewType == 0) {
            mInflater = LayoutInflater.from(parent.getContext());
            view = mInflater.inflate(R.layout.item_loading, parent, false);
        } else if (viewType == 8) {
            mInflater = LayoutInflater.from(parent.getContext());
            view = mInflater.inflate(R.layout.tabs_row, parent, false);
        } else if (viewType == 10) {
            mInflater = LayoutInflater.from(parent.getContext());
            view = mInflater.inflate(R.layout.admob_native_panel_layout, parent, false);
        } else if (viewType == 11) {
            mInflater = LayoutInflater.from(parent.getContext());
            view = mInflater.inflate(R.layout.fb_native_panel_layout, parent, false);
        } else {
            view = null;
        }
        // Only the fallback case leaves view null.
        if (view != null) {
            return new PanelViewHolder(view, viewType);
        }
        // The unknown type still reaches PanelViewHolder with its own number, wrapped around the
        // video row layout.
        View view2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_panel_row_layout, parent, false);
        return new PanelViewHolder(view2, viewType);
    }

    /**
     * Returning false never consumes the event, so the RecyclerView keeps scrolling and
     * dispatching to its item touch listeners as usual.
     */
    public boolean onTouch(View view, MotionEvent motionEvent) {
        motionEvent.getAction();
        return false;
    }

    /**
     * Adds a fixed gap after each item in a horizontal strip. With spacing 12, every item,
     * including the last, gets 12px on its right.
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the right offset is set, so items gain no space on the left, top or bottom.
            outRect.right = this.spacing;
        }
    }
}
