/*
 * Decodes a bitmap off the UI thread, then shows it in an ImageView and stores it in the
 * activity's bitmap cache. loadBitmap runs in doInBackground and saves the target view and file
 * name in fields, which onPostExecute reads later on the UI thread. Names starting with "saved"
 * are read at full size from app file storage. Other names are read from assets and may be
 * subsampled. If the cache already holds the name when decoding ends, the cached bitmap is shown
 * and the new one is recycled.
 */
package com.ixvorio.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Provides a background bitmap loading thread.
 */
final class BitmapLoadTask extends AsyncTask {

	private Main main;
	private ImageView imageView;
	private String fileName;

	/**
	 * @param main the main activity
	 */
	BitmapLoadTask(Main main) {
		this.main = main;
	}

	/**
	 * Loads the bitmap in the background to avoid locking up the UI thread.
	 * Called from {@link #doInBackground}.
	 *
	 * @param params target image view, file name, maximum width and maximum height
	 */
	private Bitmap loadBitmap(Object... params) {
		imageView = (ImageView) params[0];
		fileName = String.valueOf(params[1]);
		// Saved files ignore the width and height parameters entirely.
		if (fileName.startsWith("saved")) {
			return BitmapFactory.decodeFile(main.getFilesDir().getPath() + File.separator + fileName);
		}
		int reqWidth = Integer.parseInt(params[2].toString());
		int reqHeight = Integer.parseInt(params[3].toString());
		Bitmap returnBitmap = null;
		try {
			// When both sizes are zero, the asset is decoded at full size in one pass.
			if (reqWidth == 0 && reqHeight == 0) {
				InputStream stream = main.getAssets().open(fileName);
				returnBitmap = BitmapFactory.decodeStream(stream);
				stream.close();
			} else {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The first pass reads only the image's dimensions into options, so the stream
				// must be reopened for the real decode.
				options.inJustDecodeBounds = true;
				InputStream stream = main.getAssets().open(fileName);
				BitmapFactory.decodeStream(stream, null, options);
				stream.close();

				int inSampleSize = 1;
				if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
					final int halfHeight = options.outHeight / 2;
					final int halfWidth = options.outWidth / 2;
					// Doubling stops while both halved sides still exceed the request. For
					// example, a 2000x1600 image with a 400x300 request gives 1→2→4, since 250 is
					// not greater than 400, so the decode is about 500x400.
					while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
						inSampleSize <<= 1; //multiply by two
					}
				}
				options.inSampleSize = inSampleSize;

				options.inJustDecodeBounds = false;
				stream = main.getAssets().open(fileName);
				returnBitmap = BitmapFactory.decodeStream(stream, null, options);
				stream.close();
			}
		} catch (IOException e) {
		}
		// Stays null when an asset fails to open, and onPostExecute then does nothing.
		return returnBitmap;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return loadBitmap(params);
	}

	@Override
	protected final void onPostExecute(Object bitmapObject) {
		Bitmap thisBitmap = (Bitmap) bitmapObject;
		if (thisBitmap != null) {
			// Another task may have cached the same name first, so that copy wins and this one is
			// freed.
			if (main.bitmapCache.containsKey(fileName)) {
				imageView.setImageBitmap(main.bitmapCache.get(fileName));
				thisBitmap.recycle();
			} else {
				imageView.setImageBitmap(thisBitmap);
				main.bitmapCache.put(fileName, thisBitmap);
			}
			imageView.startAnimation(AnimationUtils.loadAnimation(main, R.anim.in_alpha));
		}
	}
}
