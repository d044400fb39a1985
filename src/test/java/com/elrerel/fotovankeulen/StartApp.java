/*
 * Runs as a test but works as a launcher: it starts the app, waits until loading is over or a
 * dialog has appeared, then prints every visible text and saves a PNG of the screen. When a dialog
 * is showing, its title, message and positive button are printed and the screenshot shows the
 * dialog's window instead of the activity.
 */
package com.elrerel.fotovankeulen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start command: launches the manifest's launcher activity against the stand-in, lets it load, prints the texts it
 * shows and writes a screenshot to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Activity activity = App.launch();
		// The wait ends when the loading view is no longer visible or when any alert dialog has
		// appeared, with a limit of 60.
		App.waitFor(() -> App.view(R.id.gegevensLadenStartActivity).getVisibility() != View.VISIBLE
				|| ShadowAlertDialog.getLatestAlertDialog() != null, 60);
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView());
		View root = activity.getWindow().getDecorView();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null) {
			System.out.println("== dialog: " + shadowOf(dialog).getTitle() + "\n" + shadowOf(dialog).getMessage()
					+ "\n[" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "]");
			// The dialog's window is drawn instead of the activity behind it.
			root = dialog.getWindow().getDecorView();
		}
		// The bitmap takes the root view's laid-out size.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screenshot: target/start.png");
	}

	/**
	 * Goes depth-first through the tree. A view that is not visible is skipped along with
	 * everything under it, and empty texts are not printed.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
