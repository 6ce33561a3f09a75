package com.alrilia.colorformula;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.alrilia.colorformula.activity.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The start command (README): MainActivity against the stand-in server; saves target/screen.png, prints its texts. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher extends AppTestBase {

	@Test
	public void start() throws Exception {
		MainActivity activity = startMain();
		View root = activity.getWindow().getDecorView().getRootView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Saved target/screen.png (" + root.getWidth() + "x" + root.getHeight() + ")");
		// The side menu lies under the content until it is opened, so only the content's texts are shown.
		for (String text : texts(activity.findViewById(R.id.layout_content))) {
			System.out.println(text);
		}
	}
}
