/*
 * Positive-button handler of the exit prompt that finishes the Library activity it was built with.
 */
package com.hj.nce4;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener
{
	private Library library;

	ExitClickListener(Library library)
	{
		this.library = library;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		library.finish();
	}
}
