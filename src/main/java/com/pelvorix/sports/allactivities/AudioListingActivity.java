/*
 * Shows the songs of one category that arrives as JSON in the intent. onCreate parses it and puts
 * two empty AudioItems in front of the converted albums. It hands that list to AudioListAdapter2
 * in a vertical RecyclerView. The "source" extra decides whether leaving the screen goes back as
 * usual or starts ActivityMain.
 */
package com.pelvorix.sports.allactivities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import app.adapters.AudioListAdapter2;
import app.constants.AppConstants;

import com.pelvorix.sports.R;
import com.pelvorix.sports.datamodel.AudioItem;
import com.pelvorix.sports.datamodel.Category;
import com.pelvorix.sports.datamodel.ThemeConfig;
import com.pelvorix.sports.utilities.AppUtils;
import com.pelvorix.sports.utilities.SystemUtils;

import java.util.ArrayList;

/**
 * Lists the songs (albums) of one of the app's own audio categories, passed as JSON in the intent.
 * Rows open AudioDetailActivity through AudioListAdapter2.
 */
public class AudioListingActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private AudioListAdapter2 adapter;
    private ArrayList<AudioItem> listItems;
    private Category category;
    /** Value of the "source" extra, or -1; with 100, Back and Up open ActivityMain. */
    private int sourceType;

    @Override
    public void onBackPressed() {
        // Source 100 replaces this screen with ActivityMain; any other value, including the -1
        // default, uses the normal back behaviour.
        if (sourceType == 100) {
            Intent intent = new Intent(this, ActivityMain.class);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_listing);
        // The key is spelled "CatgeroryObject", and callers must use that spelling. Without the
        // extra, Gson returns null and the album check below throws.
        category = new Gson().fromJson(getIntent().getStringExtra("CatgeroryObject"), Category.class);
        sourceType = getIntent().getIntExtra("source", -1);
        recyclerView = findViewById(R.id.audioListingRecycleView);

        AppUtils.setStatusBarBlack(AudioListingActivity.this);
        ThemeConfig theme = AppUtils.getObjectPref(getApplicationContext(),
                AppConstants.PREFS_NAME, "theme", ThemeConfig.class);
        if (theme != null) {
            getSupportActionBar().setBackgroundDrawable(
                    new ColorDrawable(Color.parseColor(theme.getColor())));
        }
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // As on the SoundCloud listing, two empty items stand for the header and "play all" rows.
        listItems = new ArrayList<>();
        // With no albums, no adapter or layout manager is set, so the screen stays empty.
        if (category.getAlbums().size() > 0) {
            // The placeholders put the songs at list positions 2 and up, the offset
            // AudioDetailActivity subtracts when it builds its queue.
            listItems.add(new AudioItem());
            listItems.add(new AudioItem());
            listItems.addAll(SystemUtils.convertToVideos(category.getAlbums()));
            adapter = new AudioListAdapter2(listItems, AudioListingActivity.this,
                    AudioListingActivity.this, category.getName(), category.getDescription());
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up from a screen opened with source 100 starts ActivityMain before closing, as Back
            // does; otherwise it only closes.
            if (sourceType == 100) {
                startActivity(new Intent(AudioListingActivity.this, ActivityMain.class));
            }
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
