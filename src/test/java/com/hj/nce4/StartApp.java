/*
 * Draws Library's decor view, after start(), into an ARGB bitmap of the same size and writes it as
 * a PNG. The native graphics mode lets draw paint real pixels. The target folder must exist, or
 * FileOutputStream throws.
 */
package com.hj.nce4;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The start (not a test): runs Library as a launcher does and saves its screen as target/screen.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase
{
	@Test
	public void startAndSaveTheScreen() throws Exception
	{
		start();
		View screen = library.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/screen.png"))
		{
			// PNG is lossless, so the quality of 100 is ignored.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Library started; its screen is in target/screen.png");
	}
}
