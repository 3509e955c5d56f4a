/*
 * Searches the home data cached as JSON under "JSONData" for categories whose name contains the
 * keyword. Matches are shown in a grid through CategoryAdapter. While opened fragments are on the
 * back stack, a back-stack listener hides the results layout, and it shows the layout again once
 * the stack is empty.
 */
package com.pelvorix.sports.allactivities;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.pelvorix.sports.datamodel.Category;
import com.pelvorix.sports.datamodel.HomePageData;
import com.pelvorix.sports.datamodel.Panel;
import com.pelvorix.sports.datamodel.PanelItem;
import com.pelvorix.sports.R;
import com.pelvorix.sports.utilities.AppUtils;

import app.adapters.CategoryAdapter;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists the categories of the cached home data whose name holds the "searchKeyword" extra
 * (case-insensitive, each category once) as tiles that open by type. Fragments the tiles open
 * (video, web) go into this screen's childFrameLayout over the results.
 */
public class SearchCategoriesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_categories_activity);
        String keyword = getIntent().getStringExtra("searchKeyword");
        getSupportActionBar().setTitle(keyword);
        ArrayList<Category> results = new ArrayList<>();
        // Without cached data or a keyword, the result list stays empty and the empty-state text
        // is shown.
        HomePageData homeData = new Gson().fromJson(AppUtils.getStringPref(this, getPackageName(), "JSONData"), HomePageData.class);
        if (homeData != null && keyword != null && homeData.getPanels() != null) {
            for (Panel panel : homeData.getPanels()) {
                if (panel.getContainer() == null) {
                    continue;
                }
                for (PanelItem item : panel.getContainer().getItems()) {
                    Category category = item.getSource();
                    // A substring test after lowercasing both sides with Locale.ROOT, so the
                    // device language cannot change the result: "foot" matches "Football". A
                    // category already in the results with the same id is skipped, so one found in
                    // several panels shows once.
                    if (category != null && category.getName() != null && category.getName().toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT)) && !contains(results, category.getId())) {
                        results.add(category);
                    }
                }
            }
        }
        GridView gridView = findViewById(R.id.search_grid);
        gridView.setAdapter(new CategoryAdapter(results, this, this, false));
        findViewById(R.id.search_empty_text).setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
        final View resultsLayout = findViewById(R.id.search_results_layout);
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                resultsLayout.setVisibility(getSupportFragmentManager().getBackStackEntryCount() > 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * A linear scan by id over the results gathered so far.
     */
    private boolean contains(ArrayList<Category> categories, int id) {
        for (Category category : categories) {
            if (category.getId() == id) {
                return true;
            }
        }
        return false;
    }
}
