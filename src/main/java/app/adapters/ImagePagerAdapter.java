package app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.pelvorix.sports.R;
import com.pelvorix.sports.datamodel.GalleryImage;

import app.constants.AppConstants;

import java.util.ArrayList;

/**
 * Pages gallery images. Each item supplies its own folder, so one pager can mix folders, and no
 * progress indicator is shown.
 */
public class ImagePagerAdapter extends androidx.viewpager.widget.a_2 {

    private ArrayList<GalleryImage> images;
    private Context context;
    private c.c.a.b.d_2 imageLoader;
    private c.c.a.b.c_2 displayOptions;

    public ImagePagerAdapter(ArrayList<GalleryImage> filecList, Context ctx) {

        this.images = filecList;
        this.context = ctx;
        imageLoader = c.c.a.b.d_2.h();
        c.c.a.b.c_2.b_2 optionsBuilder = new c.c.a.b.c_2.b_2();
        optionsBuilder.w(true);
        optionsBuilder.A(c.c.a.b.j.d_2.EXACTLY);
        optionsBuilder.t(Bitmap.Config.RGB_565);
        optionsBuilder.y(true);
        optionsBuilder.B(true);
        optionsBuilder.z(new c.c.a.b.l.b_2(AppConstants.BITMAP_DISPLAYER_PARAM));
        this.displayOptions = optionsBuilder.u();

    }

    @Override
    public void b(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int e() {
        return images.size();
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
        View view = inflater.inflate(
                R.layout.image_detail_wallpaper_viewpager_item, container, false);
        ImageView detailImageView = (ImageView) view
                .findViewById(R.id.detailImageView);

        // Built from main_url, GALLERY_IMAGE_PATH, the item's folder, "/" and its file name. For
        // example, folder "events" and "b.png" end in ".../events/b.png".
        String imageUrl = context.getApplicationContext().getResources()
                .getString(R.string.main_url)
                + AppConstants.GALLERY_IMAGE_PATH + images.get(position).getFolder() + "/" + images.get(position).getFileName();
        // ".gif" URLs bypass imageLoader, so those items never receive a bitmap.
        if (imageUrl.contains(".gif")) {
            c.a.a.f_2<String> gifRequest = c.a.a.g_2.t(context).q(imageUrl).H();
            gifRequest.B();
            gifRequest.m(detailImageView);
        } else {
            imageLoader.d(imageUrl, detailImageView, displayOptions,
                    new c.c.a.b.o.a_2() {

                        @Override
                        public void a(String arg0, View arg1) {

                        }

                        @Override
                        public void b(String imageUri, View view,
                                      Bitmap loadedImage) {
                            // The list reference is stored rather than copied, so the caller's
                            // items see this bitmap. Only pages loaded through imageLoader set it.
                            images.get(position).setBitmap(loadedImage);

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
                        public void a(String imageUri, View view,
                                      int current, int total) {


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
