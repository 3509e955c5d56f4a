/*
 * Puts up a prompt asking the user to rate the app, with a slot for an ad. onCreateDialog builds
 * an AlertDialog with three buttons, and every one of them finishes the host activity.
 * onCreateView supplies a custom layout whose text views react to touch, and onViewCreated fills
 * its ad area. The kind of ad depends on the AdSenseAccess stored under "adsensaccess": type 1
 * shows a native ad that AdManager2 already holds, and type 3 asks a new AdManager2 to load one
 * into a frame.
 */
package app.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.ads.nativetemplates.TemplateView;
import com.pelvorix.sports.R;
import com.pelvorix.sports.datamodel.AdSenseAccess;
import com.pelvorix.sports.utilities.AdManager2;
import com.pelvorix.sports.utilities.AppUtils;
import app.constants.AppConstants;

public class RateUsDialogFragment extends DialogFragment
{
    public static String TAG = "RateUsDialogFragment";
    private Activity activity;
    private AdSenseAccess adsConfig;
    TextView sureView, rateUsView, notNowView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder= new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.rate_our_app));
        builder.setMessage(activity.getString(R.string.rate_message));

        // Opens the store listing through AppUtils.openPlayStore, then finishes the activity
        // behind the dialog.
        builder.setPositiveButton(activity.getString(R.string.rate_now), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppUtils.openPlayStore(activity);
                activity.finish();
            }
        });
        builder.setNeutralButton(activity.getString(R.string.given), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Records true under "rating" in the app's preferences, meaning the user says they
                // have already rated; the toast and finish follow.
                AppUtils.putBooleanPref(activity, AppConstants.PREFS_NAME, "rating", true);
                AppUtils.showToast(activity,"Thanks for your precious feedback!");

                activity.finish();

            }
        });
        // Leaves without rating: nothing is stored and the store is not opened.
        builder.setNegativeButton(activity.getString(R.string.exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                activity.finish();
            }
        });

        AlertDialog alertDialog = builder.create();
        // Created, not shown: the fragment shows it in onStart, after the view of onCreateView has
        // replaced the alert's content.
        alertDialog.create();
        return alertDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.fragment_custom_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // When this is null, the whole ad branch at the end is skipped and the reserved message
        // view stays as laid out.
        adsConfig = AppUtils.getObjectPref(activity, AppConstants.PREFS_NAME,"adsensaccess",AdSenseAccess.class);

        // Reference to the view
        TextView msgView = view.findViewById(R.id.ReservedForAds);
        notNowView = view.findViewById(R.id.tv_not_now);
        sureView = view.findViewById(R.id.tv_sure);
        rateUsView = view.findViewById(R.id.tv_rate_us);

        rateUsView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // One tap brings down, move and up events: the store opens once, on the up.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    AppUtils.openPlayStore(activity);
                }
                return true;
            }
        });
        // Unlike the rate-us view, this acts on the first event of a touch, normally the down, and
        // returning true keeps the rest of the gesture here. dismiss() only closes the dialog, so
        // the activity keeps running.
        notNowView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });
        // Finishes the host activity on the first touch event, without waiting for the finger to
        // lift.
        sureView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
               activity.finish();
                return true;
            }
        });


        if (adsConfig != null){
            TemplateView admobNativeTemplate = view.findViewById(R.id.admobNative);

            // Type 1 shows the template only if AdManager2 already holds a loaded native ad.
            // Otherwise the template keeps its layout visibility and the message view stays in
            // place.
            if(adsConfig.getNativeAdType()==1){

                if (AdManager2.getNativeAd()!=null){
                    admobNativeTemplate.setVisibility(View.VISIBLE);
                    msgView.setVisibility(View.GONE);
                    // pass the NativeAd to the template
                    admobNativeTemplate.setNativeAd(AdManager2.getNativeAd());
                }

            }
            else if(adsConfig.getNativeAdType() == 3){
                // Type 3 makes the frame visible before any ad has arrived, and
                // showFacebookNativeAd also receives the message view. Any other type value leaves
                // both ad views untouched.
                FrameLayout fbAdNativeContainer = view.findViewById(R.id.fbNativeExitAd);
                fbAdNativeContainer.setVisibility(View.VISIBLE);
                AdManager2 fbAdManager = new AdManager2(activity);
                fbAdManager.showFacebookNativeAd(fbAdNativeContainer,msgView);
            }
        }

    }
}
