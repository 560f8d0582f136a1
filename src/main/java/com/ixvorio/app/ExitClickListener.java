package com.ixvorio.app;

import android.content.DialogInterface;

/**
 * Implements logic for the exit button prompt.
 */
final class ExitClickListener implements DialogInterface.OnClickListener {

	private Main main;

	ExitClickListener(Main main) {
		this.main = main;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Closes Main whichever button was pressed, since which is ignored.
		main.finish();
	}
}
