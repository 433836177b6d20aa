/*
 * Button listener that DialogFactory's message dialogs use; whichever button it is attached to
 * cancels the dialog.
 */
package com.torrelix.libviews;

import android.content.DialogInterface;

class CancelOnClickListener implements android.content.DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
