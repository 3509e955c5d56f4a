/*
 * Gathers, in one holder type, the views of every panel row layout: the shared header texts and
 * inner list, the audio view-all button, a video thumbnail, five wallpaper images, two AdMob
 * native templates and a Facebook native container. The constructor does the same lookups for each
 * view type, so only the fields of the inflated layout get a view and the rest stay null. Code
 * that binds a row should touch just the fields its layout has.
 */
package app.holders;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ads.nativetemplates.TemplateView;
import com.pelvorix.sports.R;

/**
 * One panel row of PanelRecyclerAdapter. The layout depends on the view type; every id is looked
 * up, and a view the inflated layout lacks stays null.
 */
public class PanelViewHolder extends RecyclerView.ViewHolder {
    public TextView titleText;
    public TextView subtitleText;
    public TextView moreText;
    public View panelLayout;
    /**
     * Inner list of the row's items; null in layouts without R.id.recyclerView.
     */
    public RecyclerView recyclerView;
    // audio_panel_row_layout
    public TextView viewAllButton;
    // video_panel_row_layout
    public ImageView videoThumbnail;
    // wallpaper_panel_row_layout
    public TextView wallpaperTitle;
    /**
     * Five fixed image slots, each found by its own id rather than through an inner list.
     */
    public ImageView wallpaperImageOne;
    public ImageView wallpaperImageTwo;
    public ImageView wallpaperImageThree;
    public ImageView wallpaperImageFour;
    public ImageView wallpaperImageFive;
    // admob_native_panel_layout
    public TemplateView nativeTemplate;
    /**
     * A second native template id; a layout holding only one of the two templates leaves the other
     * field null.
     */
    public TemplateView blockNativeTemplate;
    // fb_native_panel_layout
    public FrameLayout fbNativeContainer;
    public LinearLayout fbNativeAdLayout;

    /**
     * The lookups below run unchanged whatever viewType is passed.
     */
    public PanelViewHolder(View itemView, int viewType) {
        super(itemView);
        titleText = itemView.findViewById(R.id.titleText);
        subtitleText = itemView.findViewById(R.id.subtitleText);
        moreText = itemView.findViewById(R.id.moreText);
        panelLayout = itemView.findViewById(R.id.panelLayout);
        recyclerView = itemView.findViewById(R.id.recyclerView);
        viewAllButton = itemView.findViewById(R.id.viewAllButton);
        videoThumbnail = itemView.findViewById(R.id.videoThumbnail);
        wallpaperTitle = itemView.findViewById(R.id.wallpaperTitle);
        wallpaperImageOne = itemView.findViewById(R.id.wallpaperImageOne);
        wallpaperImageTwo = itemView.findViewById(R.id.wallpaperImageTwo);
        wallpaperImageThree = itemView.findViewById(R.id.wallpaperImageThree);
        wallpaperImageFour = itemView.findViewById(R.id.wallpaperImageFour);
        wallpaperImageFive = itemView.findViewById(R.id.wallpaperImageFive);
        nativeTemplate = itemView.findViewById(R.id.nativeTemplate);
        blockNativeTemplate = itemView.findViewById(R.id.blockNativeTemplate);
        fbNativeContainer = itemView.findViewById(R.id.fbNativeContainer);
        fbNativeAdLayout = itemView.findViewById(R.id.fbNativeAdLayout);
    }
}
