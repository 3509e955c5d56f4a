package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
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
import com.pelvorix.sports.utilities.AppUtils;
import com.pelvorix.sports.utilities.FontUtils;
import com.pelvorix.sports.utilities.ServiceLocator;

import app.api.ApiService;
import app.constants.AppConstants;
import app.constants.CategoryType;
import app.holders.TabViewHolder;
import app.home.VideoListFragment;
import app.home.VideoListingFragment;
import app.home.WebPageFragment;

import java.util.ArrayList;

/**
 * Adapter for a row of category tabs; each item with a category shows its name and opens that
 * category on tap.
 */
class TabsAdapter extends RecyclerView.Adapter<TabViewHolder> {

    //declare and initialize basic components;
    private Context context;
    private Activity activity;
    private ContentItem currentItem;
    private ArrayList<ContentItem> items = new ArrayList<>();
    private FirebaseAnalytics analytics;
    Fragment fragment;

    //for api service;
    private ApiService apiService;

    //for navigation;
    private ActivityNavigator navigator;

    /**
     * items is kept by reference, so changes to the caller's list show after a notify call.
     */
    public TabsAdapter(Activity activity, Context context, ArrayList<ContentItem> items,
                       String pageTitle, String pageSubtitle, String textColor,
                       String sectionOrigin, String subsectionOrigin) {
        //initialize the basic components;
        this.context = context;
        this.activity = activity;
        this.items = items;
        analytics = FirebaseAnalytics.getInstance(context);

        //initialize Fonts;
        Typeface lightFont = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Light.ttf");
        Typeface regularFont = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Regular.ttf");

        //initialize ApiService;
        apiService = ServiceLocator.getClient(context).create(ApiService.class);

        //initialize the navigator for later access;
        navigator = new ActivityNavigator(activity);

        //initialize Admob Deatils;
        AdSenseAccess adSenseAccess = AppUtils.getObjectPref(context,
                AppConstants.PREFS_NAME,
                "adsensaccess",
                AdSenseAccess.class);

    }

    //method to open selected category;
    private void openCategory(Category category) {
        // Any exception from serializing, logging or navigating is caught and reported with the
        // category id instead of escaping the click.
        try {
            String categoryData = new Gson().toJson(category);

            Bundle firebaseBundle = new Bundle();
            firebaseBundle.putString("category_name", category.getName().trim());
            firebaseBundle.putInt("category_id", category.getId());
            // The analytics event is named after the trimmed category name, so each category logs
            // under its own event name, with category_id as a parameter.
            analytics.logEvent(category.getName().trim(), firebaseBundle);

            // For VIDEO and WEB the intent gets no target class and the fragment carries the
            // destination; the other types fill the intent. A type matching no branch leaves the
            // intent empty. The navigator always receives both.
            Intent intent = new Intent();

            if (category.getType() == CategoryType.IMAGE) {
                intent.setClass(context, ImageListingActivity.class);
                intent.putExtra("CatgeroryObject", categoryData);
                // Source 200 is passed to every listing screen and both video fragments opened
                // from here.
                intent.putExtra("source", 200);
            } else if (category.getType() == CategoryType.VIDEO) {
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
                if (!category.isExternalSource()) {
                    intent.setClass(context, AudioListingActivity.class);
                } else {
                    intent.setClass(context, SoundCloudAudioListingActivity.class);
                }
                intent.putExtra("CatgeroryObject", categoryData);
                intent.putExtra("source", 200);
            } else if (category.getType() == CategoryType.WEB) {
                // getLink() goes to the web page fragment here and is the search keyword in the
                // next branch.
                fragment = new WebPageFragment(category.getLink());
            } else if (category.getType() == CategoryType.SEARCH) {
                intent.setClass(context, SearchCategoriesActivity.class);
                intent.putExtra("searchKeyword", category.getLink());
            }

            //for navigation;
            navigator.navigate(intent, fragment);

        } catch (Exception exception) {
            AppUtils.submitForm(context, context.getResources().getString(R.string.app_uname), context.getResources().getString(R.string.app_pass),
                    context.getPackageName(), exception.getMessage() +
                            " Exception On Click Listner of Categories  PanelCategoriesListAdapter ", String.valueOf(category.getId()));
        }
    }

    //method to listen the click event;
    private void handleItemClick(int position) {
        ContentItem item = items.get(position);
        // APP categories leave the app. The package name opens the installed app, or its store
        // page when the check fails. All other types go through openCategory.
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
    public void onBindViewHolder(TabViewHolder holder, int position) {
        // Only items that have a category get a title and a click listener; others are cleared.
        currentItem = items.get(position);

        if (currentItem.getCategory() != null) {
            //for adding the title;
            if (items.get(position).getCategory().getName() != null && !items.get(position).getCategory().getName().isEmpty())
                holder.title.setText(items.get(position).getCategory().getName());
            else
                holder.title.setText("");

            //for adding the font style;
            holder.title.setTypeface(FontUtils.getRegularFont(context));

            // The listener keeps the position of this bind and reads the item again at tap time.
            holder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleItemClick(position);
                }
            });
        } else {
            // A recycled holder keeps no earlier item's title or click.
            holder.title.setText("");
            holder.title.setOnClickListener(null);
        }
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tabs_row_item, parent, false);
        return new TabViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // With more than one item the last one is not shown. For example, 5 items give 4 tabs, 1
        // item gives 1 tab and an empty list gives 0.
        if (items.size() > 1) {
            return items.size() - 1;
        } else {
            return items.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row has the same view type, so onCreateViewHolder always inflates tabs_row_item.
        return 505;
    }

}
