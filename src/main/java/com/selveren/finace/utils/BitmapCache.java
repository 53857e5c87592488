/*
 * A process-wide cache of bitmaps decoded from raw resources, keyed by resource id and held
 * through soft references so the GC can reclaim them under memory pressure. loadBitmap returns a
 * live cached bitmap or decodes and caches a new one. Each insert first drains the reference
 * queue, which drops the map entries whose bitmaps were already collected.
 */
package com.selveren.finace.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public final class BitmapCache {
	private static BitmapCache instance;

	public Map<String, SoftReference<Bitmap>> softCache = new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * Resource id to soft reference; refQueue receives these references once their bitmaps are
	 * cleared.
	 */
	private Hashtable<Integer, SoftBitmapRef> keyedRefs = new Hashtable<Integer, SoftBitmapRef>();
	private ReferenceQueue<Bitmap> refQueue = new ReferenceQueue<Bitmap>();

	private BitmapCache() {
	}

	public static BitmapCache getInstance() {
		if (instance == null)
			instance = new BitmapCache();
		return instance;
	}

	private void cacheBitmap(Bitmap bitmap, Integer key) {
		// Purging before the insert stops collected entries from building up in the map.
		removeClearedRefs();
		SoftBitmapRef ref = new SoftBitmapRef(bitmap, refQueue, key);
		keyedRefs.put(key, ref);
	}

	public final Bitmap loadBitmap(int resid, Context context) {

		InputStream is = null;
		Bitmap decoded = null;

		try {

			Bitmap bitmap = null;

			// A key can be present while its referent is already cleared; get then returns null
			// and the code decodes again.
			if (keyedRefs.containsKey(resid)) {
				SoftBitmapRef sref = keyedRefs.get(resid);
				bitmap = sref.get();
			}

			if (bitmap != null) {
				return bitmap;
			} else {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// RGB_565 uses 2 bytes per pixel instead of 4, so a 100x100 image takes 20,000
				// bytes rather than 40,000.
				opts.inPreferredConfig = Bitmap.Config.RGB_565;
				opts.inPurgeable = true;
				opts.inInputShareable = true;
				is = context.getResources().openRawResource(resid);
				decoded = BitmapFactory.decodeStream(is, null, opts);
				this.cacheBitmap(decoded, resid);
				return decoded;
			}

		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally {

			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		// Reached after a missing resource or an OutOfMemoryError, so callers must handle null.
		return null;

	}

	private void removeClearedRefs() {

		SoftBitmapRef ref;

		// poll does not block; the loop ends as soon as the queue is empty.
		while ((ref = (SoftBitmapRef) refQueue.poll()) != null) {

			keyedRefs.remove(ref.key);

		}

	}

	private final class SoftBitmapRef extends SoftReference<Bitmap> {
		private Integer key = 0;

		public SoftBitmapRef(Bitmap bmp, ReferenceQueue<Bitmap> q, int key) {
			super(bmp, q);
			this.key = key;
		}
	}

	/**
	 * Drops every entry and then asks the VM to collect garbage and run finalizers.
	 */
	public final void clearCache() {
		removeClearedRefs();
		keyedRefs.clear();
		System.gc();
		System.runFinalization();
	}

}
