package com.ixvorio.app;

import android.content.Intent;
import android.view.View;

import java.io.File;

/**
 * Implements logic for image opening.
 */
final class OpenImageListener implements View.OnClickListener {

	private Main main;

	OpenImageListener(Main main) {
		this.main = main;
	}

	@Override
	public final void onClick(View v) {
		// Prefers the saved copy "savedN.png" over the asset "N.png", where N is getCurrentItem() plus one. For
		// example, 0 gives "1.png" or "saved1.png".
		main.currentSrc = (new File(main.getFilesDir().getPath() + File.separator + "saved" + (main.pager.getCurrentItem() + 1) + ".png").exists() ? "saved" : "") + (main.pager.getCurrentItem() + 1) + ".png";
		// srcOriginal is always the unsaved name. The result arrives with request code 100.
		main.startActivityForResult(new Intent(main, Draw.class).putExtra("src", main.currentSrc).putExtra("srcOriginal", (main.pager.getCurrentItem() + 1) + ".png"), 100);
	}
}
