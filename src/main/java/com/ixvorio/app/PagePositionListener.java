package com.ixvorio.app;

import android.support.v4.view.ViewPager;

/**
 * Implements logic for saving the user's page position.
 */
final class PagePositionListener extends ViewPager.SimpleOnPageChangeListener {

	private Main main;

	PagePositionListener(Main main) {
		this.main = main;
	}

	@Override
	public final void onPageSelected(int position) {
		// commit() writes synchronously, so the page index is stored before returning.
		main.preferences.edit().putInt("position", position).commit();
	}
}
