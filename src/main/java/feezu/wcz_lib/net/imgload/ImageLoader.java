/*
 * Shows remote images in ImageViews through one process-wide instance. The view first gets the
 * default resource. A pool of three daemon threads then downloads the bitmap and stores it in a
 * memory LRU cache keyed by url. The result is posted back to the main thread. The view's tag
 * holds the url it last asked for, so a late result for a view that has been retagged is dropped.
 * Cached urls are shown at once without any download.
 */
package feezu.wcz_lib.net.imgload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 网络图片加载：先显示默认图，再在后台线程下载（只支持 http/https），下载成功后替换。
 * 图片按 url 缓存在内存中。
 */
public class ImageLoader {

    private static ImageLoader instance;

    private final LruCache<String, Bitmap> cache;
    /**
     * Daemon threads keep pending downloads from holding the process open, and at most three
     * downloads run at once while the rest queue.
     */
    private final ExecutorService pool = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "ImageLoader");
            t.setDaemon(true);
            return t;
        }
    });
    private final Handler handler = new Handler(Looper.getMainLooper());

    private ImageLoader() {
        // The cache budget is one eighth of the heap limit in KB; for example, a 256 MB limit
        // gives 32768 KB.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Sizes are counted in KB to match the budget, so eviction starts once the summed
                // bitmap sizes pass maxKb.
                return value.getByteCount() / 1024;
            }
        };
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * @param url          图片地址
     * @param imageView    显示图片的控件
     * @param defaultResId 加载完成前和加载失败时显示的图片
     */
    public void displayImage(final String url, final ImageView imageView, int defaultResId) {
        // 列表中的控件会被复用，以 tag 记下它最后要显示的 url
        imageView.setTag(url);
        Bitmap cached = url == null ? null : cache.get(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        imageView.setImageResource(defaultResId);
        // Only text starting with "http" is fetched; null or other urls keep the default image.
        if (url == null || !url.startsWith("http")) {
            return;
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                if (bitmap == null) {
                    return;
                }
                // The bitmap is cached even if the view has moved on, so a later request for this
                // url hits the cache.
                cache.put(url, bitmap);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A newer displayImage call on this view changes the tag, so this older
                        // bitmap is skipped.
                        if (url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap download(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // A non-200 status, any exception or an undecodable body gives null, and the caller
            // then keeps the default image.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
