package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.PhotoView;
import com.pelvorix.sports.R;
import com.pelvorix.sports.datamodel.WallpaperItem;

import app.constants.AppConstants;

import java.util.ArrayList;

/**
 * Pages full-size wallpapers from a single category folder. Each page is inflated when requested,
 * and its root view doubles as the page key.
 */
public class WallpaperPagerAdapter extends androidx.viewpager.widget.a_2 {


    private ArrayList<WallpaperItem> wallpapers;
    private Context context;
    private c.c.a.b.d_2 imageLoader;
    private c.c.a.b.c_2 displayOptions;
    private Bitmap currentBitmap;
    private String categoryFolder;

    public WallpaperPagerAdapter(String c_ID,
                                 ArrayList<WallpaperItem> filecList, String categoryFolder,
                                 Context ctx, Activity act) {

        new ArrayList<>();

        this.wallpapers = filecList;
        this.categoryFolder = categoryFolder;
        this.context = ctx;

        imageLoader = c.c.a.b.d_2.h();
        c.c.a.b.c_2.b_2 optionsBuilder = new c.c.a.b.c_2.b_2();
        optionsBuilder.w(true);
        optionsBuilder.A(c.c.a.b.j.d_2.EXACTLY);
        optionsBuilder.t(Bitmap.Config.RGB_565);
        optionsBuilder.y(true);
        optionsBuilder.z(new c.c.a.b.l.b_2(AppConstants.BITMAP_DISPLAYER_PARAM));
        optionsBuilder.B(true);

        this.displayOptions = optionsBuilder.u();

    }

    @Override
    public void b(ViewGroup container, int position, Object object) {
        // Removes the view that i added for this page.
        container.removeView((View) object);
    }

    @Override
    public int e() {
        return wallpapers.size();
    }

    @Override
    public int f(Object object) {
        // no fixed position: pages are recreated on every data change
        return -2;
    }

    @Override
    public Object i(ViewGroup container, final int position) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.image_detail_wallpaper_viewpager_item,
                container, false);
        PhotoView detailImageView = (PhotoView) view
                .findViewById(R.id.detailImageView);
        final ProgressBar progressBar = (ProgressBar) view
                .findViewById(R.id.progressBar);
        // Built from main_url, GALLERY_IMAGE_PATH, the category folder, "/" and the file name. For
        // example, folder "nature" and file "a.jpg" end in ".../nature/a.jpg".
        String imageUrl = context.getApplicationContext().getResources()
                .getString(R.string.main_url)
                + AppConstants.GALLERY_IMAGE_PATH + categoryFolder + "/" + wallpapers.get(position).getFileName();
        // The ".gif" branch never touches the progress bar and never stores a bitmap on the item.
        if (imageUrl.contains(".gif")) {
            c.a.a.f_2<String> gifRequest = c.a.a.g_2.t(context).q(imageUrl).H();
            gifRequest.B();
            gifRequest.m(detailImageView);
        } else {

            imageLoader.d(imageUrl, detailImageView,
                    displayOptions, new c.c.a.b.o.a_2() {


                        @Override
                        public void a(String arg0, View arg1) {
                            // Shown in a and hidden only in b. If c runs instead, the bar keeps
                            // its last state.
                            progressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void b(String imageUri, View view,
                                      Bitmap loadedImage) {
                            progressBar.setVisibility(View.GONE);


                            // The item keeps its bitmap, and currentBitmap holds whichever page
                            // finished loading last. Neighbouring pages load too, so that page may
                            // not be the one on screen.
                            wallpapers.get(position).setBitmap(loadedImage);
                            currentBitmap = loadedImage;

                        }

                        @Override
                        public void c(String imageUri, View view,
                                      c.c.a.b.j.b_2 failReason) {

                        }

                        @Override
                        public void d(String imageUri, View view) {

                        }

                    }, new c.c.a.b.o.b_2() {

                        @Override
                        public void a(String imageUri, View view, int current, int total) {

                        }
                    });
        }
        ((ViewPager) container).addView(view);
        return view;
    }

    @Override
    public boolean j(View view, Object object) {
        // Identity match, so i must return the same view it adds to the container.
        return view == object;
    }
}
