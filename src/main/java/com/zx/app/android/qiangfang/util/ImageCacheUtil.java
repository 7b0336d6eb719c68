/*
 * Loads bitmaps for an http(s) URL or a local path through three tiers: an LRU memory cache, an
 * MD5-named file on external storage, and an HTTP download. load() checks memory on the caller's
 * thread and hands everything else to a three-thread pool, which posts the result back through a
 * main-looper Handler. display() stamps each ImageView with a fresh token so that only the latest
 * request for a view may set its bitmap. Caching applies only to http(s) URLs with isCache true.
 */
package com.zx.app.android.qiangfang.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载：内存缓存 + SD卡文件缓存 + 网络，在子线程加载、主线程回调。
 * url可以是http(s)地址，也可以是本地文件路径
 */
public class ImageCacheUtil {

	/**
	 * 每个请求只回调一次。step：0 失败（bitmap为null），1 内存缓存，2 本地文件，3 网络
	 */
	public interface ImageCacheUtilCallBack {
		/**
		 * A memory hit calls back synchronously on the caller's thread; every other outcome,
		 * including failure, is posted to the main thread.
		 */
		void callBackBitmap(Bitmap bitmap, int step);
	}

	private static final int MAX_SIZE = 1280;// 显示用图片的最大边长
	private static ImageCacheUtil instance;

	private final LruCache<String, Bitmap> memoryCache;
	/**
	 * At most three loads run at once; further requests wait in the pool's queue.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** 每个ImageView最后一次请求，旧请求的结果不再显示 */
	private final Map<ImageView, Object> viewRequests = new WeakHashMap<ImageView, Object>();

	private ImageCacheUtil() {
		// The budget is one eighth of the heap in bytes, since sizeOf returns rowBytes*height; a
		// 256 MB heap gives 32 MB.
		memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public static synchronized ImageCacheUtil getInstance() {
		if (instance == null) {
			instance = new ImageCacheUtil();
		}
		return instance;
	}

	public static boolean isCanUseSdCard() {
		// When storage is not mounted, getCacheFile returns null, which disables the file tier and
		// makes getPathForImageUrl return null.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public void getBitmapForUrl(String url, ImageCacheUtilCallBack callBack) {
		load(url, true, callBack);
	}

	public void getBitmapForUrl(String url, ImageView imageView) {
		display(url, true, imageView, 0);
	}

	public void getBitmapForUrl(String url, ImageView imageView, int position) {
		display(url, true, imageView, 0);
	}

	/**
	 * @param isCache false时不使用缓存（本地图片直接解码）
	 */
	public void getBitmapForUrl(String url, boolean isCache, ImageView imageView) {
		display(url, isCache, imageView, 0);
	}

	/** 加载中、失败或url为空时显示默认图片 */
	public void getBitmapForUrlAndDefault(String url, ImageView imageView, int defaultResId) {
		display(url, true, imageView, defaultResId);
	}

	/**
	 * url对应的缓存文件路径
	 * @param isExists true时只在文件已缓存时返回路径，否则返回null
	 */
	public String getPathForImageUrl(String url, boolean isExists) {
		File file = getCacheFile(url);
		// With isExists false the path is returned whether or not the file has been written yet.
		if (file == null || (isExists && !file.exists())) {
			return null;
		}
		return file.getPath();
	}

	public void deleteFile(String path) {
		if (path != null) {
			new File(path).delete();
		}
	}

	/**
	 * 解码本地图片，width和height为0时不缩放
	 */
	public Bitmap getBitmapForFile(String path, int width, int height) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		try {
			return decode(readAll(new FileInputStream(path)), width, height);
		} catch (Exception e) {
			return null;
		}
	}

	private void display(String url, boolean isCache, final ImageView imageView, final int defaultResId) {
		// A new identity token per call; a later display on the same view replaces it, so the
		// earlier load's callback sees a different token and leaves the view alone.
		final Object request = new Object();
		viewRequests.put(imageView, request);
		// The view is cleared or set to the placeholder first, so a reused view does not keep
		// showing its previous image while loading.
		if (defaultResId != 0) {
			imageView.setImageResource(defaultResId);
		} else {
			imageView.setImageDrawable(null);
		}
		load(url, isCache, new ImageCacheUtilCallBack() {
			@Override
			public void callBackBitmap(Bitmap bitmap, int step) {
				if (bitmap != null && viewRequests.get(imageView) == request) {
					imageView.setImageBitmap(bitmap);
				}
			}
		});
	}

	private void load(final String url, boolean isCache, final ImageCacheUtilCallBack callBack) {
		// A null or empty url reports failure with step 0, still posted to the main thread.
		if (url == null || url.length() == 0) {
			callBackOnMain(callBack, null, 0);
			return;
		}
		final boolean isNet = url.startsWith("http://") || url.startsWith("https://");
		final boolean useCache = isCache && isNet;
		Bitmap bitmap = useCache ? memoryCache.get(url) : null;
		if (bitmap != null) {
			callBack.callBackBitmap(bitmap, 1);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap result = null;
				// Stays 2 for the file tier and becomes 3 only when falling through to the
				// network; failure always reports 0.
				int step = 2;
				try {
					// With caching off, file stays null, so download neither reads nor writes the
					// disk cache.
					File file = useCache ? getCacheFile(url) : null;
					if (!isNet) {
						result = getBitmapForFile(url, MAX_SIZE, MAX_SIZE);
					} else if (file != null && file.exists()) {
						result = getBitmapForFile(file.getPath(), MAX_SIZE, MAX_SIZE);
					}
					// A cached file that fails to decode is not deleted; the load simply tries a
					// fresh download.
					if (result == null && isNet) {
						step = 3;
						result = download(url, file);
					}
				} catch (Exception e) {
					result = null;
				}
				// Only cached URLs enter memory; local paths and isCache=false loads are decoded
				// again each time.
				if (result != null && useCache) {
					memoryCache.put(url, result);
				}
				callBackOnMain(callBack, result, result == null ? 0 : step);
			}
		});
	}

	private Bitmap download(String url, File file) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			return null;
		}
		byte[] data = readAll(conn.getInputStream());
		// Decoding before saving means only data that decodes as an image is written to the cache.
		Bitmap bitmap = decode(data, MAX_SIZE, MAX_SIZE);
		if (bitmap != null && file != null) {
			file.getParentFile().mkdirs();
			// Writing to a .tmp sibling and renaming keeps a half-written file from appearing
			// under the cache name.
			File temp = new File(file.getPath() + ".tmp");
			FileOutputStream out = new FileOutputStream(temp);
			out.write(data);
			out.close();
			temp.renameTo(file);
		}
		return bitmap;
	}

	private void callBackOnMain(final ImageCacheUtilCallBack callBack, final Bitmap bitmap, final int step) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.callBackBitmap(bitmap, step);
			}
		});
	}

	private static File getCacheFile(String url) {
		if (url == null || !isCanUseSdCard()) {
			return null;
		}
		try {
			StringBuilder name = new StringBuilder();
			// The file name is the lowercase hex MD5 of the UTF-8 url; Formatter treats a negative
			// Byte as unsigned, so -1 becomes ff.
			for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))) {
				name.append(String.format("%02x", b));
			}
			return new File(Environment.getExternalStorageDirectory(), ".QiangFang/.cache/" + name);
		} catch (Exception e) {
			return null;
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		return out.toByteArray();
	}

	/** 按目标尺寸缩小采样，width和height为0时原图解码 */
	private static Bitmap decode(byte[] data, int width, int height) {
		// The first pass reads only the dimensions. The sample size doubles while half the current
		// size still reaches the target on either side. Example: 4000x3000 with a target of 1280
		// gives 4000/2=2000, so sample becomes 2; then 4000/4=1000 and 3000/4=750 are both below,
		// so it decodes at 2000x1500. Each side ends below twice the target.
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (width > 0 && height > 0) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			int sample = 1;
			while (options.outWidth / (sample * 2) >= width || options.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
