/*
 * Pages through a fixed set of guide images, loading each bitmap through the shared BitmapCache
 * and forwarding every touch on an image to a GuideTouchListener. initImages must run before the
 * pager asks for getCount, since the image array stays null until then.
 */
package com.selveren.finace.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selveren.finace.R;
import com.selveren.finace.utils.BitmapCache;

import java.util.ArrayList;
import java.util.List;

public final class GuidePagerAdapter extends PagerAdapter {

	private GuideTouchListener touchListener;

	public interface GuideTouchListener {

		public void onGuideTouch(MotionEvent event);
	}

	private Context context;
	private List<View> views;
	private int[] guideImages;
	private Bitmap currentBitmap;
	private BitmapCache bitmapLoader;

	public GuidePagerAdapter(Context context, GuideTouchListener touchListener) {
		this.context = context;
		views = new ArrayList<View>();
		bitmapLoader = BitmapCache.getInstance();
		this.touchListener = touchListener;
	}

	public void initImages() {
		// Three images, so getCount returns 3 after this call.
		guideImages = new int[] { R.mipmap.launcher_001, R.mipmap.launcher_002, R.mipmap.launcher_003 };
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public int[] getGuideImages() {
		return guideImages;
	}

	@Override
	public int getCount() {
		return guideImages.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = View.inflate(context, R.layout.item_guide, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.ivGuide);
		// currentBitmap only keeps the bitmap of the page instantiated last.
		currentBitmap = bitmapLoader.loadBitmap(guideImages[position], context);
		imageView.setImageBitmap(currentBitmap);
		imageView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				touchListener.onGuideTouch(event);
				// Returning true consumes the touch, so the image goes on receiving the rest of
				// the gesture and passes each event to the listener.
				return true;
			}
		});
		views.add(view);
		container.addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key object is its inflated view, as returned by instantiateItem.
		return view == object;
	}
}
