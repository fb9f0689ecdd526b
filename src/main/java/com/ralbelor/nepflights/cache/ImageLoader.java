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
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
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
    private static final int MAX_IMAGE_SIDE_PX = 256;
    private static final int TIMEOUT_MS = 15000;
    private static final int MAX_REDIRECTS = 5;

    /**
     * Shared by all loaders: one memory cache and one small pool of download threads.
     */
    private static final LruCache<String, Bitmap> memoryCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String url, Bitmap bitmap) {
                    return bitmap.getRowBytes() * bitmap.getHeight();
                }
            };
    private static final ExecutorService executorService = Executors.newFixedThreadPool(3,
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "ImageLoader");
                    thread.setDaemon(true);
                    return thread;
                }
            });

    private final File cacheDir;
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
            imageViews.remove(imageView);
            imageView.setImageResource(PLACEHOLDER);
            return;
        }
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
        return url.equals(imageViews.get(imageView));
    }

    /**
     * Reads the image from the file cache, downloading it there first when it is missing.
     * Returns null when it can be neither read nor downloaded.
     */
    private Bitmap loadBitmap(String url) {
        File file = new File(cacheDir, fileNameFor(url));
        if (!file.exists()) {
            try {
                download(url, file);
            } catch (IOException e) {
                Log.e("ImageLoader -> loadBitmap()", "download of " + url + " failed: " + e.getMessage());
                return null;
            }
        }
        Bitmap bitmap = decode(file);
        if (bitmap == null) {
            Log.e("ImageLoader -> loadBitmap()", "not an image: " + url);
            file.delete();
        }
        return bitmap;
    }

    private void download(String url, File file) throws IOException {
        HttpURLConnection connection = open(url);
        // each download writes its own part file, so two rows loading one logo do not mix
        File partFile = File.createTempFile(file.getName(), ".part", cacheDir);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = connection.getInputStream();
            out = new FileOutputStream(partFile);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            out.close();
            out = null;
            if (!partFile.renameTo(file)) {
                throw new IOException("could not store " + file);
            }
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
            connection.disconnect();
            partFile.delete();
        }
    }

    /**
     * Opens the url, following redirects also between http and https, which HttpURLConnection
     * does not do itself.
     */
    private HttpURLConnection open(String url) throws IOException {
        URL current = new URL(url);
        for (int redirects = 0; ; redirects++) {
            HttpURLConnection connection = (HttpURLConnection) current.openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                return connection;
            }
            String location = connection.getHeaderField("Location");
            connection.disconnect();
            if (code / 100 != 3 || location == null || redirects >= MAX_REDIRECTS) {
                throw new IOException("HTTP " + code + " for " + current);
            }
            current = new URL(current, location);
        }
    }

    /**
     * Decodes the file, scaled down by a power of two until no side is above MAX_IMAGE_SIDE_PX.
     * Returns null when the file holds no image.
     */
    private static Bitmap decode(File file) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decodeStream(file, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sampleSize > MAX_IMAGE_SIDE_PX) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return decodeStream(file, options);
    }

    private static Bitmap decodeStream(File file, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            Log.e("ImageLoader -> decodeStream()", "cannot read " + file + ": " + e.getMessage());
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static String fileNameFor(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            StringBuilder name = new StringBuilder("img_");
            for (byte b : digest) {
                name.append(String.format("%02x", b));
            }
            return name.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            return "img_" + Integer.toHexString(url.hashCode());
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
            if (!stillWanted(url, imageView)) {
                return;
            }
            final Bitmap bitmap = loadBitmap(url);
            if (bitmap != null) {
                memoryCache.put(url, bitmap);
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!stillWanted(url, imageView)) {
                        return;
                    }
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    } else {
                        imageView.setImageResource(PLACEHOLDER);
                    }
                }
            });
        }
    }
}
