package com.pelvorix.sports.allactivities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.pelvorix.sports.R;
import com.pelvorix.sports.datamodel.WallpaperItem;

import app.adapters.WallpaperPagerAdapter;

import java.util.ArrayList;

/**
 * Shows the images of one wallpaper folder full screen in a ViewPager, opened at the tapped one.
 * Extras: "imagename" (the tapped file name), "allimages" (all file names of the folder),
 * "sourcename" (the folder) and "wallpaperCategoryId".
 */
public class DetailWallpaperScreenActivity extends AppCompatActivity {

    ViewPager wallpaperPager;
    WallpaperPagerAdapter pagerAdapter;
    ArrayList<WallpaperItem> wallpaperItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_wallpaper_screen);

        String imageName = getIntent().getStringExtra("imagename");
        ArrayList<String> allImages = getIntent().getStringArrayListExtra("allimages");
        String sourceName = getIntent().getStringExtra("sourcename");
        int categoryId = getIntent().getIntExtra("wallpaperCategoryId", -1);

        wallpaperItems = new ArrayList<>();
        for (String fileName : allImages) {
            wallpaperItems.add(new WallpaperItem(fileName));
        }
        wallpaperPager = findViewById(R.id.wallpaperViewPager);
        pagerAdapter = new WallpaperPagerAdapter(String.valueOf(categoryId), wallpaperItems, sourceName, this, this);
        wallpaperPager.setAdapter(pagerAdapter);
        // The pager opens at the tapped image.
        wallpaperPager.setCurrentItem(allImages.indexOf(imageName));
    }
}
