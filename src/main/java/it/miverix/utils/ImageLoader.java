/*
 * DisplayImage notes the url a view wants, then either serves a cached bitmap at once or clears
 * the view and downloads on a pool thread. The downloaded bitmap is cached and posted to the main
 * looper, where it is set only if the view still wants that url and still sits in the given list.
 */
package it.miverix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads remote images into ImageViews off the main thread, keeping them in a memory cache shared
 * by all loaders. A row recycled for another url meanwhile does not get the old image.
 */
public class ImageLoader {

	/**
	 * The cache is sized in bytes: an eighth of the heap limit, each bitmap weighed by
	 * getByteCount, so a 256 MB limit allows 32 MB of bitmaps.
	 */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String url, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};

	/**
	 * Three daemon threads, which do not keep the process alive.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3, r -> {
		Thread t = new Thread(r, "ImageLoader");
		t.setDaemon(true);
		return t;
	});

	// the url each ImageView was last asked to show
	private final Map<ImageView, String> wanted = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler;

	public ImageLoader(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public void DisplayImage(String url, ImageView imageView) {
		DisplayImage(url, imageView, null);
	}

	/**
	 * list is the list holding imageView's row: the image is set only while the row is still in it.
	 */
	public void DisplayImage(final String url, final ImageView imageView, final ViewGroup list) {
		// Recorded before the cache check, so a pending download for an older url sees the newer
		// url and does not overwrite it. The map's weak keys let views that are no longer
		// referenced drop their entries.
		wanted.put(imageView, url);
		Bitmap cached = memoryCache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		// Cleared so that a recycled view does not show its old image while loading.
		imageView.setImageDrawable(null);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				// A failed download is not cached, so the view stays blank and the next
				// DisplayImage of that url tries again.
				if (bitmap == null) return;
				memoryCache.put(url, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(wanted.get(imageView)) && (list == null || isInside(imageView, list)))
							imageView.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	private static boolean isInside(View view, ViewGroup list) {
		for (ViewParent p = view.getParent(); p != null; p = p.getParent())
			if (p == list) return true;
		return false;
	}

	// null when the url is empty or bad, the request fails or the data is no image
	private static Bitmap download(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			conn.disconnect();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}
}
