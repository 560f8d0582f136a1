/*
 * Robolectric tests driving Main and Draw end to end: start Main and wait for every picture load,
 * click the first pager child to start Draw with the intent Main produced, and simulate taps by
 * calling the attacher's photo-tap listener directly. Waiting covers both the background work and
 * the onPostExecute queued on the main looper. The tests check browsing, fill limits, the palette
 * and pick mode, undo and redo, saving and reloading, and exit.
 */
package com.ixvorio.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	/**
	 * get() waits for doInBackground; idling the main looper then runs onPostExecute.
	 */
	static void await(AsyncTask task) throws Exception {
		task.get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Main start() throws Exception {
		return load(Robolectric.buildActivity(Main.class).setup().get());
	}

	static Main load(Main main) throws Exception {
		// Idle first so queued work that creates load tasks runs before they are awaited.
		shadowOf(Looper.getMainLooper()).idle();
		for (AsyncTask task : main.loadTasks) {
			await(task);
		}
		return main;
	}

	static Draw open(Main main) {
		main.pager.getChildAt(0).performClick();
		return Robolectric.buildActivity(Draw.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
	}

	/**
	 * Waits for the latest fill job, if any, before returning.
	 */
	static void tap(Draw draw, float x, float y) throws Exception {
		draw.attacher.getOnPhotoTapListener().onPhotoTap(draw.attacher.getImageView(), x, y);
		if (draw.fillTask != null) {
			await(draw.fillTask);
		}
	}

	@Test
	public void browseComeBackAndOpenPage() throws Exception {
		Main main = start();
		assertNotNull(main.bitmapCache.get("1.png"));
		main.pager.setCurrentItem(2);
		// A second Main is started; expecting "3.png" shows the page chosen in the first one
		// carried over.
		Draw draw = open(start());
		assertEquals("3.png", draw.getIntent().getStringExtra("srcOriginal"));
		assertSame(draw.bitmap, ((BitmapDrawable) ((ImageView) draw.findViewById(R.id.img)).getDrawable()).getBitmap());
	}

	@Test
	public void fillStopsAtOtherColoursAndEdgesNotAtDarkTaps() throws Exception {
		Draw draw = open(start());
		draw.bitmap.setPixel(0, 0, Color.BLACK);
		tap(draw, 0, 0);
		// Tapping a black pixel recorded no fill.
		assertEquals(-1, draw.historyIndex);
		tap(draw, 0.99f, 0);
		assertEquals(draw.paint.getColor(), draw.bitmap.getPixel(0, 199));
		// Rows are 9 2 1 / 1 2 3 / 3 2 2; filling from (2,0) and from (0,2) must not wrap onto
		// indices 3 and 5, so (0,1) stays 1 and (2,1) stays 3.
		draw.bitmap = Bitmap.createBitmap(new int[] {9, 2, 1, 1, 2, 3, 3, 2, 2}, 3, 3, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
		await(new FloodFillTask(draw, new Point(2, 0), 1, 4).execute());
		await(new FloodFillTask(draw, new Point(0, 2), 3, 4).execute());
		assertEquals(4, draw.bitmap.getPixel(2, 0));
		assertEquals(1, draw.bitmap.getPixel(0, 1));
		assertEquals(3, draw.bitmap.getPixel(2, 1));
	}

	@Test
	public void chooseAndPickColour() throws Exception {
		Draw draw = open(start());
		ViewGroup colors = draw.findViewById(R.id.colors);
		int[] palette = draw.getResources().getIntArray(R.array.colors);
		assertEquals(palette[0], draw.paint.getColor());
		colors.getChildAt(1).performClick();
		assertEquals(palette[1], draw.paint.getColor());
		assertNull(((ImageView) colors.getChildAt(0)).getDrawable());
		assertNotNull(((ImageView) colors.getChildAt(1)).getDrawable());
		draw.findViewById(R.id.btnPick).performClick();
		assertTrue(draw.findViewById(R.id.btnPick).getAlpha() < 1);
		tap(draw, 0.5f, 0.5f);
		// Pick mode copies the tapped pixel, (100,100) for a centre tap, into the paint.
		assertEquals(draw.bitmap.getPixel(100, 100), draw.paint.getColor());
		assertEquals(draw.getString(R.string.color_picked), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void undoRedoAndNewFillDropsRedo() throws Exception {
		Draw draw = open(start());
		tap(draw, 0, 0);
		draw.findViewById(R.id.btnUndo).performClick();
		await(draw.fillTask);
		assertEquals(Color.WHITE, draw.bitmap.getPixel(0, 0));
		draw.findViewById(R.id.btnRedo).performClick();
		await(draw.fillTask);
		assertEquals(draw.paint.getColor(), draw.bitmap.getPixel(0, 0));
		assertFalse(draw.findViewById(R.id.btnRedo).isEnabled());
		draw.findViewById(R.id.btnUndo).performClick();
		await(draw.fillTask);
		tap(draw, 0, 0);
		// A new fill after an undo discards the undone entry, leaving one.
		assertEquals(1, draw.fillPoints.size());
		assertFalse(draw.findViewById(R.id.btnRedo).isEnabled());
	}

	@Test
	public void keepColouring() throws Exception {
		Main main = start();
		Draw draw = open(main);
		tap(draw, 0, 0);
		draw.onBackPressed();
		// Main's result is delivered by hand with the code Draw set.
		shadowOf(main).receiveResult(draw.getIntent(), shadowOf(draw).getResultCode(), null);
		load(main);
		assertEquals(draw.paint.getColor(), main.bitmapCache.get("saved1.png").getPixel(0, 0));
		assertEquals(draw.paint.getColor(), open(main).bitmap.getPixel(0, 0));
	}

	@Test
	public void leaveApp() throws Exception {
		Main main = start();
		main.onBackPressed();
		assertFalse(main.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
		// A task added by hand shows onDestroy cancels everything in loadTasks.
		BitmapLoadTask pending = new BitmapLoadTask(main);
		main.loadTasks.add(pending);
		main.onDestroy();
		assertTrue(pending.isCancelled());
	}
}
