/*
 * Turns a tap on Draw's photo view into a bitmap pixel. In pick mode, that pixel's color becomes
 * the paint color. Otherwise a fill is recorded in Draw's undo history and a FloodFillTask starts.
 * The history is three parallel lists plus historyIndex.
 */
package com.ixvorio.app;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Handles taps on the image: picks a color or starts a flood fill.
 */
final class PickColorListener implements PhotoViewAttacher.OnPhotoTapListener {

	private Draw draw;

	PickColorListener(Draw draw) {
		this.draw = draw;
	}

	@Override
	public final void onPhotoTap(View view, float touchX, float touchY) {
		// Bitmap.getPixel throws IllegalArgumentException for coordinates outside the bitmap, so
		// such taps are ignored.
		try {
			int pixelX = (int) (draw.attacher.getImageView().getWidth() * touchX * draw.bitmap.getWidth() / draw.findViewById(R.id.img).getWidth());
			int pixelY = (int) (draw.attacher.getImageView().getHeight() * touchY * draw.bitmap.getHeight() / draw.findViewById(R.id.img).getHeight());
			int newColor = draw.paint.getColor();
			int oldColor = draw.bitmap.getPixel(pixelX, pixelY);

			// Pixels whose Draw.colorLevel is below 51 react to neither picking nor filling.
			if (Draw.colorLevel(oldColor) >= 51) {
				if (draw.pickMode) {
					for (int i = 0; i < ((ViewGroup) draw.findViewById(R.id.colors)).getChildCount(); i++) {
						((ImageView) ((ViewGroup) draw.findViewById(R.id.colors)).getChildAt(i)).setImageDrawable(null);
					}
					draw.paint.setColor(oldColor);
					draw.findViewById(R.id.btnPick).setAlpha(1);
					draw.showMessage(R.string.color_picked);
					draw.pickMode = false;
				} else if (newColor != oldColor) {
					// Drops redo entries past historyIndex. For example, 5 entries at index 2
					// leave 3, then the append makes 4 at index 3.
					while (draw.fillPoints.size() - 1 > draw.historyIndex) {
						draw.fillPoints.remove(draw.fillPoints.size() - 1);
						draw.newColors.remove(draw.newColors.size() - 1);
						draw.oldColors.remove(draw.oldColors.size() - 1);
					}
					draw.newColors.add(newColor);
					draw.oldColors.add(oldColor);
					draw.fillPoints.add(new Point(pixelX, pixelY));
					draw.historyIndex++;
					draw.onHistoryChanged();
					draw.fillTask = new FloodFillTask(draw, new Point(pixelX, pixelY), oldColor, newColor).execute();
				}
			}
		} catch (IllegalArgumentException e) {
		}
	}
}
