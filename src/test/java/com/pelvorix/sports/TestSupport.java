package com.pelvorix.sports;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the stand-in server once and waits for the app's asynchronous work on the main looper. */
public final class TestSupport {

    public static final String URL = "http://localhost:8089/";

    private TestSupport() {
    }

    /** Port 8089 is fixed (R.string.main_url): test JVMs that run at once take turns by a file lock. */
    public static void startServer() {
        if (turn == null) {
            try {
                turn = FileChannel.open(Paths.get(System.getProperty("java.io.tmpdir"), "pelvorix-8089.lock"),
                        StandardOpenOption.CREATE, StandardOpenOption.WRITE).lock();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        StubServer.start(8089, Paths.get("stubs/data"));
        // Robolectric creates the manifest's providers only on demand; Picasso.get() needs its provider's context.
        org.robolectric.Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        try {
            useBackend(null, null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static FileLock turn;
    private static int nextPort = 8092;

    /**
     * Points the app's one Retrofit client at another stand-in whose content data is only the
     * given file (a server answering in a shape the app doesn't expect); null points it back, as
     * each startServer does.
     */
    public static void useBackend(String contentFile, String json) throws Exception {
        java.lang.reflect.Field client = com.pelvorix.sports.utilities.ServiceLocator.class.getDeclaredField("retrofit");
        client.setAccessible(true);
        if (contentFile == null) {
            client.set(null, null);
            return;
        }
        java.nio.file.Path data = java.nio.file.Files.createTempDirectory("backend");
        java.nio.file.Files.createDirectories(data.resolve("content"));
        java.nio.file.Files.writeString(data.resolve("content").resolve(contentFile), json);
        int port = nextPort++;
        StubServer.start(port, data);
        client.set(null, new retrofit2.Retrofit.Builder().baseUrl("http://localhost:" + port + "/")
                .addConverterFactory(retrofit2.converter.scalars.ScalarsConverterFactory.create())
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create()).build());
    }

    /** Runs the main looper until the condition holds; fails after 15 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("condition not met in time");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the shown TextViews under the view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), out);
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
