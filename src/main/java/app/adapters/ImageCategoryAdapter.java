package app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvorix.sports.R;
import com.pelvorix.sports.datamodel.ImageItem2;

import app.constants.AppConstants;
import app.holders.ImageViewHolder;

import java.util.ArrayList;

/**
 * Single-type grid of image categories, where every cell uses image_category_item.
 */
public class ImageCategoryAdapter extends RecyclerView.Adapter<ImageViewHolder> {
    private LayoutInflater inflater;
    private c.c.a.b.d_2 imageLoader;
    private c.c.a.b.c_2 displayOptions;
    private ArrayList<ImageItem2> items;
    private Context context;
    private Typeface titleFont;
    public ImageCategoryAdapter(ArrayList<ImageItem2> items, Context context) {
        this.items = items;
        this.context = context;
        // The inflater comes from the constructor's context and is reused for every cell.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        imageLoader = c.c.a.b.d_2.h();
        c.c.a.b.c_2.b_2 builder = new c.c.a.b.c_2.b_2();
        builder.w(true);
        builder.A(c.c.a.b.j.d_2.EXACTLY);
        builder.t(Bitmap.Config.RGB_565);
        builder.z(new c.c.a.b.l.b_2(AppConstants.CORNER_RADIUS));
        displayOptions = builder.u();

        Typeface titleFont = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Light.ttf");
        // Item titles use Lato-Regular from this field.
        this.titleFont = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Regular.ttf");
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, final int position) {
        holder.titleView.setText(items.get(position).getTitle());
        holder.titleView.setTypeface(titleFont);
        // The URL is main_url, then IMAGE_CATEGORY_PATH, then the image name.
        String url = this.context.getApplicationContext().getResources().getString(R.string.main_url) +
                AppConstants.IMAGE_CATEGORY_PATH + items.get(position).getImage();
        // Alpha is set to 0.5 on every bind, before loading. Every thumbnail is drawn half
        // transparent whether or not its image loads.
        holder.thumbView.setAlpha(0.5f);


        // A URL containing ".gif" anywhere takes this branch, which sets no default image. All
        // others go through imageLoader with displayOptions.
        if (url.contains(".gif")) {
            c.a.a.f_2<String> glideRequestBuilder = c.a.a.g_2.t(context)
                    .q(url)
                    .H();
            glideRequestBuilder.B();
            glideRequestBuilder.m(holder.thumbView);
        }
        else {
            imageLoader.d(url, holder.thumbView, displayOptions, new c.c.a.b.o.a_2() {
                @Override
                public void a(String imageUri, View view) {

                }

                @Override
                public void c(String imageUri, View view, c.c.a.b.j.b_2 failReason) {

                }

                @Override
                public void b(String s, View view, Bitmap bitmap) {
                    // The loaded bitmap is centre-cropped to fill the cell.
                    holder.thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    holder.thumbView.setImageBitmap(bitmap);
                }

                @Override
                public void d(String s, View view) {

                }
            }, new c.c.a.b.o.b_2() {
                @Override
                public void a(String s, View view, int i, int i2) {

                }
            });
        }
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.image_category_item, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
