// Stand-in for Google's native ad templates (com.google.android.ads.nativetemplates.TemplateView):
// a FrameLayout that shows the headline, body and call to action of the NativeAd it is given.
// Layout attributes such as gnt_template_type are not read.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * The library's templates also show an icon, a media view and a rating; this one builds only three
 * text views in code, and hides any whose asset is null or empty.
 */
public class TemplateView extends FrameLayout {

    private TextView headlineView;
    private TextView bodyView;
    private TextView callToActionView;

    public TemplateView(Context context) {
        super(context);
        build(context);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        build(context);
    }

    private void build(Context context) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        headlineView = new TextView(context);
        headlineView.setTypeface(Typeface.DEFAULT_BOLD);
        bodyView = new TextView(context);
        callToActionView = new TextView(context);
        column.addView(headlineView);
        column.addView(bodyView);
        column.addView(callToActionView);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        show(headlineView, null);
        show(bodyView, null);
        show(callToActionView, null);
    }

    public void setNativeAd(NativeAd nativeAd) {
        show(headlineView, nativeAd.getHeadline());
        show(bodyView, nativeAd.getBody());
        show(callToActionView, nativeAd.getCallToAction());
    }

    private static void show(TextView view, String text) {
        view.setText(text);
        view.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
