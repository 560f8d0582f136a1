package com.ixvorio.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;

/**
 * Supplies the image pages of the view pager.
 */
final class ImagePagerAdapter extends PagerAdapter {

	private Main main;

	ImagePagerAdapter(Main main) {
		this.main = main;
	}

	/**
	 * Destroys a page.
	 */
	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * @return number of pages
	 */
	@Override
	public final int getCount() {
		// Fixed at ten pages, using files 1.png to 10.png.
		return 10;
	}

	/**
	 * Instantiates a page.
	 */
	@Override
	public final Object instantiateItem(ViewGroup container, int position) {

		ImageView imageView = new ImageView(main);
		//add 'saved' to beginning of filename only if it exists
		String thisSrc = (new File(main.getFilesDir().getPath() + File.separator + "saved" + (position + 1) + ".png").exists() ? "saved" : "") + (position + 1) + ".png";
		// Cached bitmaps show at once. Others load asynchronously and the task is kept in
		// loadTasks.
		if (main.bitmapCache.containsKey(thisSrc)) {
			imageView.setImageBitmap(main.bitmapCache.get(thisSrc));
		} else {
			// Requests half the root size. If root is not yet laid out, both values are 0 and the
			// asset decodes at full size.
			main.loadTasks.add(new BitmapLoadTask(main).execute(imageView, thisSrc, main.findViewById(R.id.root).getWidth() / 2, main.findViewById(R.id.root).getHeight() / 2));
		}
		imageView.setOnClickListener(main.pageClickListener);
		container.addView(imageView);
		return imageView;
	}

	/**
	 * Checks if view is from object.
	 */
	@Override
	public final boolean isViewFromObject(View view, Object object) {
		// Each page's key object is its own ImageView.
		return view.equals(object);
	}
}
