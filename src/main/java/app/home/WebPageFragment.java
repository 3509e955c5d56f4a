package app.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.pelvorix.sports.R;

/**
 * Shows the page at the given url in a WebView inside the host's childFrameLayout. Links on the
 * page open in the same view.
 */
public class WebPageFragment extends Fragment {

    private String url;

    /** The system re-creates a restored fragment through this constructor; onCreate reads its arguments. */
    public WebPageFragment() {
    }

    public WebPageFragment(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = requireArguments().getString("url");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_page, container, false);
        WebView webView = view.findViewById(R.id.webPageView);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        return view;
    }
}
