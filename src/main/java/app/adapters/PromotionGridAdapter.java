package app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.constants.AppConstants;

import com.pelvorix.sports.R;
import com.pelvorix.sports.datamodel.HomePageData;
import com.pelvorix.sports.utilities.FontUtils;

import java.util.ArrayList;

/**
 * Grid adapter for promotions. Each recycled cell carries its PromotionViewHolder in the view tag.
 */
public class PromotionGridAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<HomePageData> promotions;
    private LayoutInflater inflater;
    private c.c.a.b.d_2 imageLoader;
    private c.c.a.b.c_2 imageOptions;

    public PromotionGridAdapter(ArrayList<HomePageData> promotions, Context ctx) {
        super();
        this.promotions = promotions;
        this.context = ctx;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = c.c.a.b.d_2.h();
        c.c.a.b.c_2.b_2 displayOptionsBuilder = new c.c.a.b.c_2.b_2();
        displayOptionsBuilder.w(true);
        displayOptionsBuilder.B(true);
        displayOptionsBuilder.A(c.c.a.b.j.d_2.EXACTLY);
        displayOptionsBuilder.t(Bitmap.Config.RGB_565);
        displayOptionsBuilder.z(new c.c.a.b.l.b_2(AppConstants.FADE_DURATION_MS));
        displayOptionsBuilder.y(true);
        this.imageOptions = displayOptionsBuilder.u();
    }

    @Override
    public int getCount() {
        return this.promotions.size();
    }

    @Override
    public Object getItem(int i) {
        return this.promotions.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so ids are not stable if the list changes.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        PromotionViewHolder holder;
        // A null convertView means a fresh cell, which gets a holder tag. A non-null one is reused
        // through its tag.
        if (view == null) {
            view = inflater.inflate(R.layout.news_detail_promotion_grid_view_item_layout, null);
            holder = new PromotionViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (PromotionViewHolder) view.getTag();
        }
        holder.title.setText(this.promotions.get(i).getTitle());
        holder.title.setTypeface(FontUtils.getRegularFont(context));
        // Clears the previous image before loading, so a recycled cell never flashes another
        // promotion's picture.
        holder.thumb.setImageResource(R.mipmap.transparent);
        final PromotionViewHolder holder2 = holder;
        // Image paths here are always treated as relative to main_url + PROMOTION_PATH.
        String imageUrl = context.getResources().getString(R.string.main_url) + AppConstants.PROMOTION_PATH + this.promotions.get(i).getImageUrl();
        // Any URL containing ".gif" takes the other loader path.
        if (imageUrl.contains(".gif")) {
            c.a.a.f_2<String> requestBuilder = c.a.a.g_2.t(context)
                    .q(imageUrl)
                    .H();
            requestBuilder.B();
            requestBuilder.m(holder.thumb);
        } else {
            imageLoader.c(imageUrl,
                    holder.thumb, imageOptions, new c.c.a.b.o.c_2() {

                        @Override
                        public void a(String imageUri, View targetView) {
                        }

                        @Override
                        public void b(String imageUri, View targetView,
                                      Bitmap loadedImage) {
                            // FIT_XY stretches the bitmap to fill the cell and ignores its aspect
                            // ratio.
                            holder2.thumb.setImageBitmap(loadedImage);
                            holder2.thumb.setScaleType(ImageView.ScaleType.FIT_XY);
                        }

                        @Override
                        public void c(String imageUri, View targetView,
                                      c.c.a.b.j.b_2 failReason) {
                        }

                        @Override
                        public void d(String imageUri, View targetView) {
                        }

                    });
        }
        return view;
    }

    public class PromotionViewHolder {
        ImageView thumb;
        TextView title;

        public PromotionViewHolder(View v) {
            thumb = (ImageView) v.findViewById(R.id.news_detail_promotion_thumb_image);
            title = (TextView) v.findViewById(R.id.news_detail_promotion_title);
        }
    }

}
