/*
 * Loads images for ImageViews from three tiers. The first is a static LruCache sized to an eighth
 * of the heap, the second is files named from the url's hash under the app's cache directory, and
 * the third is HTTP downloads run on a three-thread daemon pool. DisplayImage records which url
 * each view wants, answers from memory at once when it can, and otherwise shows the placeholder
 * and submits an ImageFetcher. The fetcher checks stillWanted before its disk or network work, and
 * again on the main thread before touching the view. The cache and pool are shared by all
 * instances, while imageViews belongs to one loader.
 */
package com.ralbelor.nepflights.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.ralbelor.nepflights.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Shows images from the web in ImageViews. An image is looked for in memory, then in a file under
 * the app's cache directory, and only then downloaded (off the main thread) into that file. The
 * placeholder shows while loading and stays when there is no image. A view that was given another
 * url meanwhile keeps that one.
 */
public class ImageLoader {

    private static final int PLACEHOLDER = R.drawable.logo_placeholder;
    private static final int TIMEOUT_MS = 15000;

    /**
     * Shared by all loaders: one memory cache and one small pool of download threads.
     */
    private static final LruCache<String, Bitmap> memoryCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String url, Bitmap bitmap) {
                    // Counts a bitmap by its pixel bytes: a 100×100 ARGB_8888 image is 400 bytes
                    // per row × 100 rows = 40000.
                    return bitmap.getRowBytes() * bitmap.getHeight();
                }
            };
    /**
     * At most three fetches run at once; the rest wait in the pool's queue.
     */
    private static final ExecutorService executorService = Executors.newFixedThreadPool(3,
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "ImageLoader");
                    // Daemon threads do not keep the JVM alive.
                    thread.setDaemon(true);
                    return thread;
                }
            });

    private final File cacheDir;
    /**
     * Results are posted here because views may be changed only on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The url each ImageView waits for.
     */
    private final Map<ImageView, String> imageViews =
            Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    public ImageLoader(Context context) {
        cacheDir = context.getCacheDir();
    }

    public void DisplayImage(String url, ImageView imageView) {
        if (url == null || url.isEmpty()) {
            // Dropping the entry makes any fetch still running for this view leave it alone.
            imageViews.remove(imageView);
            imageView.setImageResource(PLACEHOLDER);
            return;
        }
        // Recorded before the cache lookup, so even a memory hit replaces an older request for the
        // view.
        imageViews.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        imageView.setImageResource(PLACEHOLDER);
        executorService.submit(new ImageFetcher(url, imageView));
    }

    private boolean stillWanted(String url, ImageView imageView) {
        // Compares url text, so a view asked again for the same url still counts as waiting for
        // it.
        return url.equals(imageViews.get(imageView));
    }

    /**
     * Reads the image from the file cache, downloading it there first when it is missing.
     * Returns null when it can be neither read nor downloaded.
     */
    private Bitmap loadBitmap(String url) {
        // The name is img_ plus the url's hashCode in hex; String.hashCode is fixed by the
        // language, so a url maps to the same file across runs.
        File file = new File(cacheDir, "img_" + Integer.toHexString(url.hashCode()));
        if (!file.exists()) {
            try {
                download(url, file);
            } catch (IOException e) {
                Log.e("ImageLoader -> loadBitmap()", "download of " + url + " failed: " + e.getMessage());
                // A partly written file is deleted so a later call downloads again instead of
                // reading it.
                file.delete();
                return null;
            }
        }
        Bitmap bitmap = null;
        try {
            InputStream in = new BufferedInputStream(new FileInputStream(file));
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            Log.e("ImageLoader -> loadBitmap()", "cannot read " + file + ": " + e.getMessage());
        }
        if (bitmap == null) {
            // A file that cannot be decoded is deleted, so the next request downloads it anew.
            file.delete();
        }
        return bitmap;
    }

    private void download(String url, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            // Only 200 is accepted; any other code throws and counts as a failed download.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            out.close();
            in.close();
        } finally {
            connection.disconnect();
        }
    }

    private class ImageFetcher implements Runnable {
        private final String url;
        private final ImageView imageView;

        ImageFetcher(String url, ImageView imageView) {
            this.url = url;
            this.imageView = imageView;
        }

        @Override
        public void run() {
            // Checked first so that a view which has moved on costs no disk read or download.
            if (!stillWanted(url, imageView)) {
                return;
            }
            final Bitmap bitmap = loadBitmap(url);
            if (bitmap != null) {
                // Cached even when the view no longer wants it, since another view may ask for the
                // same url.
                memoryCache.put(url, bitmap);
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the main thread, since the view may have been given another
                    // url while this ran.
                    if (!stillWanted(url, imageView)) {
                        return;
                    }
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    } else {
                        // A failed load leaves the placeholder, set again here.
                        imageView.setImageResource(PLACEHOLDER);
                    }
                }
            });
        }
    }
}
