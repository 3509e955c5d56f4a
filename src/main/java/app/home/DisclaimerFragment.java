/*
 * Shows a disclaimer screen whose body text comes from the "disclaimer" preference in
 * AppConstants.PREFS_NAME instead of the layout. onCreate caches the host activity. onViewCreated
 * then colors the action bar from the stored ThemeConfig, sets the app name as the title, turns
 * the status bar black, applies a Lato font to the heading and body, and fills in the body.
 * Nothing is fetched or written; each value is read once, when the view is built.
 */
package app.home;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.pelvorix.sports.R;
import com.pelvorix.sports.datamodel.ThemeConfig;
import com.pelvorix.sports.utilities.AppUtils;
import app.constants.AppConstants;

public class DisclaimerFragment extends Fragment {

    private Activity activity;
    private ActionBar actionBar;
    private ThemeConfig themeConfig = null;

    TextView bodyView;
    TextView headingView;
    Typeface customFont;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Cached for onViewCreated, which uses it for preferences, resources and assets;
        // getActivity() is non-null here because onCreate runs after attach.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_disclaimer, container, false);
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        AppUtils.setStatusBarBlack(activity);
        // This can come back null, so the color step below is guarded; when it is null the action
        // bar keeps its current background.
        themeConfig = AppUtils.getObjectPref(activity, AppConstants.PREFS_NAME, "theme",ThemeConfig.class);

        // getColor() must be a string that Color.parseColor accepts, such as "#RRGGBB"; anything
        // else makes parseColor throw IllegalArgumentException.
        if(themeConfig != null)
        {
            // set the action bar color
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(themeConfig.getColor())));

        }
        // set the app name as title
        actionBar.setTitle(activity.getResources().getString(R.string.app_name));

        headingView = view.findViewById(R.id.disclaimer_heading);
        bodyView = view.findViewById(R.id.disclaimer_text);

        customFont = Typeface.createFromAsset(activity.getAssets(), "Fonts/Lato-Light.ttf");
        customFont = Typeface.createFromAsset(activity.getAssets(),"Fonts/Lato-Regular.ttf");
        headingView.setTypeface(customFont);
        bodyView.setTypeface(customFont);


        // The body shows whatever string the "disclaimer" preference holds, replacing any text set
        // in the layout.
        bodyView.setText(AppUtils.getStringPref(activity, AppConstants.PREFS_NAME,"disclaimer"));
    }
}
