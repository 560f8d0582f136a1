/*
 * Runs a 4-connected flood fill on the Draw's shared bitmap off the main thread: copies all pixels
 * into an array, replaces fromColor with toColor from the start point using an explicit stack,
 * writes the array back, then invalidates the image view on the main thread. Undo and redo reuse
 * it with the colours swapped.
 */
package com.ixvorio.app;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;

/**
 * Replaces, in the background, the 4-connected area around a point that has one colour with another.
 */
final class FloodFillTask extends AsyncTask {

	private Draw draw;
	private Point point;
	private int fromColor;
	private int toColor;

	FloodFillTask(Draw draw, Point point, int fromColor, int toColor) {
		this.draw = draw;
		this.point = point;
		this.fromColor = fromColor;
		this.toColor = toColor;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		Bitmap bitmap = draw.bitmap;
		int width = bitmap.getWidth();
		int[] pixels = new int[width * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, bitmap.getHeight());
		// Recoloured when pushed, a pixel is pushed once at most.
		int[] stack = new int[pixels.length];
		int size = 0;
		int start = point.y * width + point.x;
		if (pixels[start] == fromColor) {
			pixels[start] = toColor;
			stack[size++] = start;
		}
		while (size > 0) {
			int i = stack[--size];
			// Left and right are -1 at a row edge so a fill never wraps onto the next row; up and
			// down are bounds-checked below.
			int[] neighbours = {i % width > 0 ? i - 1 : -1, i % width < width - 1 ? i + 1 : -1, i - width, i + width};
			for (int n : neighbours) {
				if (n >= 0 && n < pixels.length && pixels[n] == fromColor) {
					pixels[n] = toColor;
					stack[size++] = n;
				}
			}
		}
		bitmap.setPixels(pixels, 0, width, 0, 0, width, bitmap.getHeight());
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		draw.findViewById(R.id.img).invalidate();
	}
}
