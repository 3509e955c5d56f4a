/*
 * Shows a PDF from the content backend page by page. When online, onCreate calls loadPdf, which
 * downloads the file into the cache on a background thread. Back on the main thread, loadPdf
 * passes the file to showPages. showPages renders each page with PdfRenderer into a bitmap and
 * stacks one ImageView per page in pagesLayout. A failed download, a failed render and the offline
 * case all end in showMessage, which hides the progress bar and shows text instead.
 */
package com.pelvorix.sports.allactivities;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.constants.AppConstants;

import com.pelvorix.sports.R;
import com.pelvorix.sports.datamodel.ThemeConfig;
import com.pelvorix.sports.utilities.AppUtils;
import com.pelvorix.sports.utilities.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows the pages of one PDF. The extra "sourceName" is the PDF's file name on the content backend
 * (main_url + PDF_PATH + name); the file is downloaded into the cache and each page is drawn with
 * the platform's PdfRenderer into an ImageView, one under the other.
 */
public class DetailPDFActivityTwo extends AppCompatActivity {
    private LinearLayout pagesLayout;
    private ProgressBar progressBar;
    private TextView messageText;
    private String sourceName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf_detail_activity);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        AppUtils.setStatusBarBlack(this);
        ThemeConfig theme = AppUtils.getObjectPref(getApplicationContext(), AppConstants.PREFS_NAME, "theme", ThemeConfig.class);
        if (theme != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(theme.getColor())));
        }
        getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.app_name));

        pagesLayout = findViewById(R.id.pdf_detail_pages_layout);
        progressBar = findViewById(R.id.pdf_detail_progress_bar);
        messageText = findViewById(R.id.pdf_detail_message_text);
        sourceName = getIntent().getStringExtra("sourceName");

        // Offline, no download starts and the message appears at once.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            loadPdf();
        } else {
            showMessage(AppUtils.createNoInternetMessage(getApplicationContext()));
            // Makes the links inside the no-internet message tappable.
            messageText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            // Returns true so the Up press is treated as handled and not passed to the superclass.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showMessage(CharSequence message) {
        progressBar.setVisibility(View.GONE);
        messageText.setText(message);
        messageText.setVisibility(View.VISIBLE);
    }

    /**
     * Downloads the PDF off the main thread, then shows its pages on the main thread.
     */
    void loadPdf() {
        progressBar.setVisibility(View.VISIBLE);
        // The name is appended unchanged to the base URL, so a name that holds a subfolder keeps
        // it in the URL.
        final String url = getResources().getString(R.string.main_url) + AppConstants.PDF_PATH + sourceName;
        // Only the last path segment names the cache file: "docs/guide.pdf" becomes
        // "pdf_guide.pdf". Two PDFs with the same file name in different folders therefore use one
        // cache file, and the later download replaces the earlier.
        final File file = new File(getCacheDir(), "pdf_" + new File(sourceName).getName());
        // Android forbids network access on the main thread, so the download runs on its own
        // thread and only the result is handed back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean loaded;
                try {
                    download(url, file);
                    loaded = true;
                } catch (IOException e) {
                    loaded = false;
                }
                // A final copy for the inner Runnable, which can only capture effectively final
                // locals.
                final boolean done = loaded;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The download can finish after the user has left, and a finishing
                        // activity's views are then left alone.
                        if (isFinishing()) {
                            return;
                        }
                        if (done) {
                            showPages(file);
                        } else {
                            showMessage("This PDF could not be loaded.");
                        }
                    }
                });
            }
        }).start();
    }

    private static void download(String url, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status other than 200 is turned into an IOException and ends as the "could not
            // be loaded" message.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int count;
                // Copies in 8 KB chunks until read signals the end of the stream.
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
            } finally {
                // The finally blocks close the streams and disconnect before an exception reaches
                // loadPdf's catch.
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Each page is drawn at the screen's width, keeping its proportions.
     */
    void showPages(File file) {
        try {
            PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
            try {
                int width = getResources().getDisplayMetrics().widthPixels;
                // All pages are rendered here on the main thread, one after the other, before the
                // progress bar is hidden.
                for (int i = 0; i < renderer.getPageCount(); i++) {
                    PdfRenderer.Page page = renderer.openPage(i);
                    // Scales the page height to the screen width. A 612x792 page on a
                    // 1080-pixel-wide screen gives 1080*792/612 = 1397 pixels after integer
                    // division. Math.max keeps the divisor and the result at 1 or more, so a
                    // zero-sized page still gives a valid bitmap size.
                    int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    // Parts the page does not paint show white, not transparent.
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    // PdfRenderer allows only one open page at a time, so each page is closed
                    // before the next is opened.
                    page.close();
                    ImageView pageView = new ImageView(this);
                    pageView.setAdjustViewBounds(true);
                    pageView.setImageBitmap(bitmap);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // In raw pixels, not density-independent units.
                    params.bottomMargin = 8;
                    pagesLayout.addView(pageView, params);
                }
            } finally {
                // Closing the renderer also closes the file descriptor it was given, even when a
                // page fails.
                renderer.close();
            }
            progressBar.setVisibility(View.GONE);
        } catch (IOException | RuntimeException e) {
            showMessage("This PDF could not be shown.");
        }
    }
}
