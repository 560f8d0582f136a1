/*
 * Colours one picture: loads the image named by the "src" extra, shows it zoomable, and lets
 * swatch clicks choose the paint colour. Fills run as FloodFillTask jobs on the shared bitmap and
 * are recorded in three parallel lists, with historyIndex marking the last applied one for undo
 * and redo. Back waits for the last fill, then saves a PNG and reports RESULT_OK.
 */
package com.ixvorio.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * The colouring activity.
 */
public final class Draw extends Activity implements View.OnClickListener {

	PhotoViewAttacher attacher;
	Bitmap bitmap;
	Paint paint = new Paint();
	boolean pickMode;
	// Fill i replaced oldColors[i] with newColors[i] at fillPoints[i].
	List<Point> fillPoints = new ArrayList<Point>();
	List<Integer> newColors = new ArrayList<Integer>();
	List<Integer> oldColors = new ArrayList<Integer>();
	/**
	 * Index of the last applied fill, -1 when none; entries above it can be redone.
	 */
	int historyIndex = -1;
	/**
	 * Latest fill job, kept so onBackPressed can wait for it before saving.
	 */
	AsyncTask fillTask;

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.draw);
		String src = getIntent().getStringExtra("src");
		try {
			InputStream stream = src.startsWith("saved") ? openFileInput(src) : getAssets().open(src);
			// Copied as mutable because fills write back with setPixels.
			bitmap = BitmapFactory.decodeStream(stream).copy(Bitmap.Config.ARGB_8888, true);
			stream.close();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		ImageView img = findViewById(R.id.img);
		img.setImageBitmap(bitmap);
		attacher = new PhotoViewAttacher(img);
		attacher.setOnPhotoTapListener(new PickColorListener(this));
		ViewGroup colors = findViewById(R.id.colors);
		for (int color : getResources().getIntArray(R.array.colors)) {
			ImageView swatch = new ImageView(this);
			swatch.setBackgroundColor(color);
			swatch.setTag(color);
			swatch.setOnClickListener(this);
			colors.addView(swatch, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		// Selects the first swatch so the paint starts with the first palette colour and shows the
		// mark.
		onClick(colors.getChildAt(0));
		onHistoryChanged();
	}

	@Override
	public final void onClick(View swatch) {
		ViewGroup colors = findViewById(R.id.colors);
		for (int i = 0; i < colors.getChildCount(); i++) {
			((ImageView) colors.getChildAt(i)).setImageDrawable(null);
		}
		((ImageView) swatch).setImageResource(R.drawable.mark);
		paint.setColor((Integer) swatch.getTag());
	}

	public final void pick(View button) {
		pickMode = true;
		button.setAlpha(0.5f);
	}

	/**
	 * Replays the fill at historyIndex with the colours swapped, filling its new colour back to
	 * the old one from the same point; needs historyIndex >= 0, which the Undo button's enabled
	 * state keeps.
	 */
	public final void undo(View button) {
		fillTask = new FloodFillTask(this, fillPoints.get(historyIndex), newColors.get(historyIndex), oldColors.get(historyIndex)).execute();
		historyIndex--;
		onHistoryChanged();
	}

	public final void redo(View button) {
		historyIndex++;
		fillTask = new FloodFillTask(this, fillPoints.get(historyIndex), oldColors.get(historyIndex), newColors.get(historyIndex)).execute();
		onHistoryChanged();
	}

	void onHistoryChanged() {
		findViewById(R.id.btnUndo).setEnabled(historyIndex >= 0);
		// For example, with 3 fills and historyIndex 0 both buttons are enabled; at 2 only Undo
		// is.
		findViewById(R.id.btnRedo).setEnabled(historyIndex < fillPoints.size() - 1);
	}

	void showMessage(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	// The largest of red, green and blue.
	static int colorLevel(int color) {
		return Math.max(Color.red(color), Math.max(Color.green(color), Color.blue(color)));
	}

	// Saves the picture once the last fill is done.
	@Override
	public final void onBackPressed() {
		try {
			if (fillTask != null) {
				fillTask.get();
			}
			// With srcOriginal "1.png" this writes "saved1.png", which onCreate later reads from
			// private storage because of the prefix.
			OutputStream out = openFileOutput("saved" + getIntent().getStringExtra("srcOriginal"), MODE_PRIVATE);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			setResult(RESULT_OK);
		} catch (Exception e) {
		}
		finish();
	}
}
