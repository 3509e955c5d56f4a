/*
 * Shows one news article passed as the serializable "news" extra: its title, its HTML description
 * in a flowing text view and its image loaded from the server. onCreate fills these from the extra
 * and sets up image options, spacing and ads. If the network is up it then calls showLoading and
 * loadNews to fetch related news and promotional panels. The response fills a horizontal list of
 * related news and a grid of panels, and a section is hidden when its list is empty. Tapping
 * related news opens another instance of this screen through launchWithAd, which counts taps
 * toward an interstitial; tapping a panel opens its link in a browser.
 */
package com.pelvorix.sports.allactivities;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.NewsListAdapter;
import app.adapters.PromotionGridAdapter;
import app.constants.AppConstants;
import app.api.ApiService;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvorix.sports.R;
import com.pelvorix.sports.datamodel.AdSenseAccess;
import com.pelvorix.sports.datamodel.HomePageData;
import com.pelvorix.sports.datamodel.NewsItem;
import com.pelvorix.sports.datamodel.NewsResponse;
import com.pelvorix.sports.datamodel.ThemeConfig;
import com.pelvorix.sports.utilities.AdManager;
import com.pelvorix.sports.utilities.AdViewFactory;
import com.pelvorix.sports.utilities.AppUtils;
import com.pelvorix.sports.utilities.ExpandableHeightGridView;
import com.pelvorix.sports.utilities.FontUtils;
import com.pelvorix.sports.utilities.NetworkUtils;
import com.pelvorix.sports.utilities.RecyclerTouchListener;
import com.pelvorix.sports.utilities.ServiceLocator;
import com.pelvorix.sports.utilities.SpacingDecoration;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import java.util.ArrayList;

import uk.co.deanwild.flowtextview.FlowTextView;

public class NewsDetailActivity extends AppCompatActivity {

    private ImageLoader imageLoader;
    NewsListAdapter newsAdapter;
    private FlowTextView newsText;
    private TextView panelNameView;
    private TextView gridPanelNameView;
    private ImageView newsImage;
    private TextView titleView;
    /**
     * The article from the intent extra; onCreate and loadNews both dereference it, so the extra
     * must be present.
     */
    private NewsItem news;
    private RecyclerView panelRecyclerView;
    /**
     * One shared instance, so loadNews can remove it before adding it again; adding it twice would
     * double the spacing between items.
     */
    private SpacingDecoration spacingDecoration;
    private ThemeConfig theme;
    private ExpandableHeightGridView gridView;
    private RelativeLayout panelLayout;
    private RelativeLayout gridPanelLayout;
    /**
     * Null until loadNews gets a response; the related-news touch listener indexes it by adapter
     * position, which matches because the adapter is built from this same list.
     */
    private ArrayList<NewsItem> newsList;
    private PromotionGridAdapter panelAdapter;
    /**
     * Backs the panel grid; grid click positions index it directly, as the PromotionGridAdapter is
     * built from it.
     */
    private ArrayList<HomePageData> panelList;
    private ApiService apiService;
    private LinearLayout adBannerLayout;
    private AdSenseAccess adSenseAccess;
    private ProgressDialog progressDialog;
    /**
     * Created only when interstitials are enabled with type 1, and loadAd starts loading;
     * launchWithAd reads the ad through the static AdManager.getInterstitialAd.
     */
    private AdManager adManager;
    private DisplayImageOptions displayOptions;


    /**
     * Shows the article views, grid and list but not panelLayout or gridPanelLayout; loadNews and
     * its failure path set those two themselves, according to whether each list has items.
     */
    public void showContent() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        titleView.setVisibility(View.VISIBLE);
        newsText.setVisibility(View.VISIBLE);
        panelNameView.setVisibility(View.VISIBLE);
        adBannerLayout.setVisibility(View.VISIBLE);
        newsImage.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.VISIBLE);
        panelRecyclerView.setVisibility(View.VISIBLE);

    }


    /**
     * Hides everything the response will refill, including both related sections, while the
     * blocking dialog is up.
     */
    public void showLoading() {
        progressDialog.show();

        titleView.setVisibility(View.GONE);
        newsText.setVisibility(View.GONE);
        panelNameView.setVisibility(View.GONE);
        adBannerLayout.setVisibility(View.GONE);
        newsImage.setVisibility(View.GONE);
        gridView.setVisibility(View.GONE);
        panelRecyclerView.setVisibility(View.GONE);
        panelLayout.setVisibility(View.GONE);
        gridPanelLayout.setVisibility(View.GONE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.news_activity);
        news = (NewsItem) getIntent().getSerializableExtra("news");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        AppUtils.setStatusBarBlack(this);

        theme = AppUtils.getObjectPref(getApplicationContext(), AppConstants.PREFS_NAME, "theme", ThemeConfig.class);

        if (theme != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(theme.getColor())));
        }

        getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.app_name));


        imageLoader = ImageLoader.getInstance();

        // Images are cached on disk, and the target view is cleared before each load so an old
        // bitmap does not linger. They are scaled to the exact view size and decoded as RGB_565,
        // which takes 2 bytes per pixel instead of 4 for ARGB_8888 but drops alpha.
        // considerExifParams rotates images by their EXIF orientation.
        DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();
        displayOptionsBuilder.cacheOnDisk(true);
        displayOptionsBuilder.resetViewBeforeLoading(true);
        displayOptionsBuilder.imageScaleType(ImageScaleType.EXACTLY);
        displayOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        displayOptionsBuilder.considerExifParams(true);
        displayOptions = displayOptionsBuilder.build();

        // The spacing is a dimension resource in pixels, cast down to an int.
        spacingDecoration = new SpacingDecoration((int) getResources().getDimension(R.dimen.news_panel_cat_left_space));

        apiService = ServiceLocator.getClient(this).create(ApiService.class);

        adSenseAccess = AppUtils.getObjectPref(NewsDetailActivity.this, AppConstants.PREFS_NAME, "adsensaccess", AdSenseAccess.class);


        newsText = findViewById(R.id.flow_news_text_view);
        panelNameView = findViewById(R.id.news_detail_panel_name);
        panelRecyclerView = findViewById(R.id.news_detail_panel_RV);

        titleView = findViewById(R.id.detail_news_title);
        newsImage = findViewById(R.id.news_detail_image);
        gridPanelNameView = findViewById(R.id.news_detail_panel_name_grid);

        gridView = findViewById(R.id.news_detail_panel_Grid_view);
        panelLayout = findViewById(R.id.news_detail_complete_panel);
        gridPanelLayout = findViewById(R.id.news_detail_complete_panel_grid);


        ProgressBar spinnerBar = findViewById(R.id.news_detail_related_promotional_progress_bar);
        adBannerLayout = findViewById(R.id.news_detail_page_banner_ad);

        // Not cancelable; showContent dismisses it, and both callback paths of loadNews reach
        // showContent.
        progressDialog = new ProgressDialog(NewsDetailActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading Data...");

        titleView.setText(news.getTitle());


        titleView.setTypeface(FontUtils.getRegularFont(this));

        // The description is HTML; Html.fromHtml turns its tags into spans, so the flowing text
        // keeps formatting such as bold and links.
        Spanned descriptionText = Html.fromHtml(news.getDescription());
        newsText.setText(descriptionText);

        newsText.setTypeface(FontUtils.getRegularFont(this));
        newsText.setTextSize(getResources().getDimension(R.dimen.news_detail_text_description_size));

        // A transparent placeholder, so nothing is drawn until the loaded image arrives.
        newsImage.setImageResource(R.mipmap.transparent);

        // The URL is the main_url string, then NEWS_IMAGE_PATH, then the item's image name, joined
        // with no separator added, so the path constant must carry any slashes needed.
        imageLoader.displayImage( getResources().getString(R.string.main_url) + AppConstants.NEWS_IMAGE_PATH + news.getImage(), newsImage, displayOptions, new ImageLoadingListener() {

            @Override
            public void onLoadingComplete(String imageURI, View view, Bitmap loadedImage) {
            }

            @Override
            public void onLoadingStarted(String imageURI, View view) {

            }

            @Override
            public void onLoadingFailed(String imageURI, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingCancelled(String imageURI, View view) {

            }
        });


        panelNameView.setTypeface(FontUtils.getRegularFont(this));
        gridPanelNameView.setTypeface(FontUtils.getRegularFont(this));



        if (adSenseAccess != null && adSenseAccess.isInterstitialEnabled()) {
            if (adSenseAccess.getInterstitialType() == 1) {
                adManager = new AdManager(NewsDetailActivity.this);
                adManager.loadAd();

            }
        }


        // Without a network neither showLoading nor loadNews runs: the article from the extra
        // stays as filled above, and both related sections are hidden.
        if (NetworkUtils.isNetworkAvailable(NewsDetailActivity.this)) {

            showLoading();
            loadNews();
        } else {
            panelLayout.setVisibility(View.GONE);
            gridPanelLayout.setVisibility(View.GONE);
        }



        // A tap on related news opens a detail screen for that item; RecyclerTouchListener reports
        // the adapter position, which is used as an index into newsList.
        panelRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), panelRecyclerView, new RecyclerTouchListener.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                Intent newsDetailIntent = new Intent(getApplicationContext(), NewsDetailActivity.class);
                newsDetailIntent.putExtra("news", newsList.get(position));
                launchWithAd(newsDetailIntent);


            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        // A tap on a panel opens its link outside the app via AppUtils.openInBrowser.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HomePageData homePageItem = panelList.get(position);
                AppUtils.openInBrowser(homePageItem.getLink(), NewsDetailActivity.this);
            }
        });


    }

    /**
     * Connects the menu's SearchView to the searchable configuration the system holds for this
     * activity's component.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.detail_activity_menu, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }


        return super.onOptionsItemSelected(item);


    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Sends the same arguments as the panel request in MoreDetailActivity, with the article id in
     * place of the panel id. On failure the article stays readable: showContent reveals it and
     * both related sections stay hidden.
     */
    public void loadNews() {

        apiService.getNewsDetail(getApplicationContext().getResources().getString(R.string.app_uname), getApplicationContext().getResources().getString(R.string.app_pass), news.getId(), getPackageName(), AppUtils.getStringPref(this, getPackageName(), AppConstants.DEVICE_ID_KEY), AppUtils.getStringPref(this, getPackageName(), AppConstants.SUBSCRIPTION_ID_KEY)).enqueue(new Callback<NewsResponse>() {
            @Override
            public void onFailure(Call<NewsResponse> call, Throwable t) {
                showContent();
                panelLayout.setVisibility(View.GONE);
                gridPanelLayout.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Call<NewsResponse> call, Response<NewsResponse> response) {
                // An error status has no body: it is handled as a failure.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                newsList = response.body().getRelatedNews();
                panelList = response.body().getPanels();
                // A missing list counts as empty, so its section is hidden below.
                if (newsList == null) {
                    newsList = new ArrayList<>();
                }
                if (panelList == null) {
                    panelList = new ArrayList<>();
                }

                // Both sizes are read in pixels and passed to the adapter height first, then
                // width.
                int itemImageWidth = (int) getApplicationContext().getResources().getDimension(R.dimen.new_second_style_width);
                int itemImageHeight = (int) getApplicationContext().getResources().getDimension(R.dimen.new_second_style_height);

                for (NewsItem item : newsList) {
                    item.setType(6);
                }


                newsAdapter = new NewsListAdapter(newsList, getApplicationContext(), itemImageHeight, itemImageWidth);
                // A horizontal layout turns related news into a strip that scrolls sideways.
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                ((LinearLayoutManager) mLayoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);
                panelRecyclerView.setLayoutManager(mLayoutManager);
                // Removing a decoration that is not attached does nothing, so this remove-then-add
                // pair works on the first response too.
                panelRecyclerView.removeItemDecoration(spacingDecoration);
                panelRecyclerView.addItemDecoration(spacingDecoration);

                panelRecyclerView.setAdapter(newsAdapter);

                // Empty sections are hidden rather than shown blank; showContent does not touch
                // these layouts, so this choice survives its later call.
                if (newsList.size() <= 0) {

                    panelLayout.setVisibility(View.GONE);
                } else {

                    panelLayout.setVisibility(View.VISIBLE);
                }

                panelAdapter = new PromotionGridAdapter(panelList, getApplicationContext());

                gridView.setAdapter(panelAdapter);
                gridView.setExpanded(true);

                if (panelList.size() <= 0) {

                    gridPanelLayout.setVisibility(View.GONE);
                } else {
                    gridPanelLayout.setVisibility(View.VISIBLE);
                }


                // Only type 1 adds a banner here; other types or a disabled banner leave the
                // layout empty. A banner is added on each response, and loadNews runs once per
                // onCreate.
                if (adSenseAccess != null && adSenseAccess.isNewsBannerEnabled()) {
                    if (adSenseAccess.getNewsBannerType() == 1) {
                        adBannerLayout.addView(AdViewFactory.createBannerView(NewsDetailActivity.this.getApplicationContext()));
                    }

                }

                showContent();
            }
        });
    }


    /**
     * Every item click counts toward an interstitial through the static AppUtils.adTapCount,
     * which is shared with other screens. Once the count reaches AD_INTERVAL and
     * an interstitial is loaded, the count resets to 0 and the ad is shown. The intent is then
     * only stored with AdManager; it is not started here, and this screen stays open. With no ad
     * loaded, the count is not reset, so every later click tries again. For example, with a
     * threshold of 3, clicks 1 and 2 open directly and click 3 shows the ad.
     */
    public void launchWithAd(Intent intent) {
        // Incremented before the check, so the AD_INTERVAL-th tap since the last shown ad is the
        // first that tries one.
        AppUtils.adTapCount = AppUtils.adTapCount + 1;

        if (AppUtils.adTapCount >= AppConstants.AD_INTERVAL) {

            InterstitialAd interstitialAd = AdManager.getInterstitialAd();

            if (interstitialAd != null) {
                AppUtils.adTapCount = 0;
                interstitialAd.show(NewsDetailActivity.this);
                AdManager.setPendingIntent(intent);
            } else {
                startActivity(intent);
                finish();
            }
        } else {
            // finish closes this article after starting the next, so back returns to the screen
            // before it, not through a chain of detail screens.
            startActivity(intent);
            finish();
        }
    }


}
