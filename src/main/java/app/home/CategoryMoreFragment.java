/*
 * Fetches one panel from the content backend and shows its categories as a grid under a title,
 * subtitle and optional banner. onCreateView builds the views, the progress dialog and the
 * service, then calls loadData only when a network is available. loadData hides the grid and the
 * retry layout, shows the dialog and enqueues getPanelDetail; a good response is sorted and handed
 * to the adapter. Both error paths dismiss the dialog and lead back to loadData through their
 * Retry buttons.
 */
package app.home;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvorix.sports.R;
import com.pelvorix.sports.datamodel.Category;
import com.pelvorix.sports.datamodel.PanelResponse;
import com.pelvorix.sports.utilities.AppUtils;
import com.pelvorix.sports.utilities.ExpandableHeightGridView;
import com.pelvorix.sports.utilities.FontUtils;
import com.pelvorix.sports.utilities.NetworkUtils;
import com.pelvorix.sports.utilities.ServiceLocator;

import app.adapters.CategoryAdapter;
import app.api.ApiService;
import app.constants.AppConstants;

import retrofit2.Call;
import retrofit2.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * A panel's whole list of categories, opened from a panel's "More". The panel is fetched by its
 * name, as MoreDetailActivity fetches by id, and its items are shown as CategoryAdapter tiles in
 * sortOrder. Offline shows the retry layout; any other failure the maintenance dialog.
 */
public class CategoryMoreFragment extends Fragment {

    /**
     * Read from the arguments in onCreate, so they are set again when the system re-creates the
     * fragment.
     */
    private String panelName;
    private String title;
    private String subtitle;
    private String imageUrl;
    private ExpandableHeightGridView gridView;
    private LinearLayout noInternetLayout;
    private TextView retryText;
    private Button retryButton;
    /**
     * Shared by loadData and both error paths; it is not cancelable, so only a response or an
     * error dismisses it.
     */
    private ProgressDialog progressDialog;
    private ApiService service;

    /** The system re-creates a restored fragment through this constructor; onCreate reads its arguments. */
    public CategoryMoreFragment() {
    }

    /**
     * Values go into the arguments bundle rather than fields, so onCreate finds them after a
     * restore too.
     */
    public CategoryMoreFragment(String panelName, String title, String subtitle, String name, String imageUrl) {
        Bundle args = new Bundle();
        args.putString("panelName", panelName);
        args.putString("title", title);
        args.putString("subtitle", subtitle);
        args.putString("imageUrl", imageUrl);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if the fragment has no arguments, so the plain constructor is
        // only fit for the system's restore.
        panelName = requireArguments().getString("panelName");
        title = requireArguments().getString("title");
        subtitle = requireArguments().getString("subtitle");
        imageUrl = requireArguments().getString("imageUrl");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_more, container, false);
        TextView titleView = view.findViewById(R.id.category_more_title);
        TextView subtitleView = view.findViewById(R.id.category_more_subtitle);
        ImageView imageView = view.findViewById(R.id.category_more_image);
        gridView = view.findViewById(R.id.category_more_grid);
        noInternetLayout = view.findViewById(R.id.category_more_no_internet_layout);
        retryText = view.findViewById(R.id.category_more_retry_text);
        retryButton = view.findViewById(R.id.category_more_retry_button);
        titleView.setTypeface(FontUtils.getRegularFont(getActivity()));
        subtitleView.setTypeface(FontUtils.getRegularFont(getActivity()));
        titleView.setText(title);
        subtitleView.setText(subtitle);
        // A null or empty name hides the banner; otherwise the url is main_url, then
        // CATEGORY_BANNER_PATH, then the name, e.g. "a.png" gives main_url followed by
        // "files/a.png".
        if (imageUrl != null && !imageUrl.isEmpty()) {
            ImageLoader.getInstance().displayImage(getResources().getString(R.string.main_url) + AppConstants.CATEGORY_BANNER_PATH + imageUrl, imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Data is Loading...");
        progressDialog.setCancelable(false);
        // loadData needs the service, so it must be built before the network check below.
        service = ServiceLocator.getClient(getActivity()).create(ApiService.class);
        // Offline at start skips the request and goes straight to the retry layout.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            loadData();
        } else {
            showConnectionError();
        }
        return view;
    }

    public void loadData() {
        progressDialog.show();
        // Both content areas are hidden while loading, so a retry from the error layout leaves
        // only the dialog visible.
        noInternetLayout.setVisibility(View.GONE);
        gridView.setVisibility(View.GONE);
        // Credentials come from string resources; the device and subscription ids come from the
        // preferences file named after the package.
        service.getPanelDetail(getResources().getString(R.string.app_uname), getResources().getString(R.string.app_pass), panelName, getActivity().getPackageName(), AppUtils.getStringPref(getActivity(), getActivity().getPackageName(), AppConstants.DEVICE_ID_KEY), AppUtils.getStringPref(getActivity(), getActivity().getPackageName(), AppConstants.SUBSCRIPTION_ID_KEY)).enqueue(new retrofit2.Callback<PanelResponse>() {
            @Override
            public void onFailure(Call<PanelResponse> call, Throwable t) {
                // Retrofit reports network problems as IOException; anything else, such as a body
                // that cannot be converted, counts as a server problem.
                if (t instanceof IOException) {
                    showConnectionError();
                } else {
                    showMaintenanceDialog();
                }
            }

            @Override
            public void onResponse(Call<PanelResponse> call, Response<PanelResponse> response) {
                // The fragment may have been detached while the call ran; without an activity the
                // calls below would have no context.
                if (getActivity() == null) {
                    return;
                }
                // A null body, as with an error status code, is handled like a server failure, and
                // the dialog is dismissed there.
                if (response.body() == null) {
                    showMaintenanceDialog();
                    return;
                }
                progressDialog.dismiss();
                gridView.setVisibility(View.VISIBLE);
                ArrayList<Category> items = response.body().getPanelItems();
                // A missing list becomes empty, so the sort and the adapter get a list and the
                // grid shows no tiles.
                if (items == null) {
                    items = new ArrayList<>();
                }
                // Ascending sortOrder: items with 3, 1, 2 end up as 1, 2, 3, and equal values keep
                // their received order because Collections.sort is stable.
                Collections.sort(items, new Comparator<Category>() {
                    @Override
                    public int compare(Category item1, Category item2) {
                        return Integer.valueOf(item1.getSortOrder()).compareTo(item2.getSortOrder());
                    }
                });
                gridView.setAdapter(new CategoryAdapter(items, getActivity(), getActivity(), false));
                gridView.setExpanded(true);
            }
        });
    }

    public void showConnectionError() {
        // From onCreateView the dialog has not been shown yet, so it is dismissed only when
        // showing.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        gridView.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.VISIBLE);
        retryText.setText(AppUtils.createNoInternetMessage(getActivity()));
        retryText.setMovementMethod(LinkMovementMethod.getInstance());
        // Retry calls loadData, which hides this layout and shows the dialog again; each error
        // sets a new listener in place of the old one.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    /**
     * Retry reloads; Cancel leaves this page.
     */
    public void showMaintenanceDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage("Our Server is under Maintaince");
        // Not cancelable, so the user must choose Retry or Cancel.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                loadData();
            }
        });
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Pops the top entry of the parent fragment manager's back stack.
                getParentFragmentManager().popBackStack();
            }
        });
        alertDialogBuilder.create().show();
    }
}
