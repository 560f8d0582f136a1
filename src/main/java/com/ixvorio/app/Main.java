/*
 * Launcher that pages through pictures in a ViewPager, restoring the page from the "position"
 * preference. bitmapCache and loadTasks are shared with the pager's helpers and the tests; a
 * successful return from request 100 drops the cached bitmap for currentSrc and rebuilds the pages
 * so the saved picture is shown, and onDestroy cancels every load task.
 */
package com.ixvorio.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The launcher activity: pages through the pictures.
 */
public final class Main extends Activity {

	Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
	List<AsyncTask> loadTasks = new ArrayList<AsyncTask>();
	View.OnClickListener pageClickListener = new OpenImageListener(this);
	SharedPreferences preferences;
	ViewPager pager;
	String currentSrc;

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		preferences = getPreferences(MODE_PRIVATE);
		pager = findViewById(R.id.pager);
		showPages();
		// Attached after the first showPages(), so restoring the start page does not trigger it.
		pager.setOnPageChangeListener(new PagePositionListener(this));
	}

	private void showPages() {
		// A new adapter each time, so every page is rebuilt.
		pager.setAdapter(new ImagePagerAdapter(this));
		pager.setCurrentItem(preferences.getInt("position", 0));
	}

	@Override
	protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 100 && resultCode == RESULT_OK) {
			// The picture was saved: the cached bitmap is stale.
			bitmapCache.remove(currentSrc);
			showPages();
		}
	}

	@Override
	public final void onBackPressed() {
		new AlertDialog.Builder(this).setMessage(R.string.exit_prompt)
				.setPositiveButton(android.R.string.ok, new ExitClickListener(this))
				.setNegativeButton(android.R.string.cancel, null).show();
	}

	@Override
	protected final void onDestroy() {
		for (AsyncTask task : loadTasks) {
			task.cancel(true);
		}
		super.onDestroy();
	}
}
