package tsou;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import tsou.lib.activity.MainTabhostActivity;

/**
 * Starts the app as the phone does: the launcher activity with the manifest's Application, against
 * the content server replacement, until the Home tab shows. Prints the texts on screen and the
 * channels of the home tiles, and writes target/home.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartExample {

	@Test
	public void start() throws Exception {
		MainTabhostActivity host = UserSteps.launch();
		Thread.sleep(2000);
		AppHost.waitUntil(() -> true);
		Activity home = UserSteps.current(host);
		System.out.println("Screen: " + host.getClass().getSimpleName() + " / tab " + home.getClass().getSimpleName());
		System.out.println("Texts on screen: " + AppHost.texts(host.getWindow().getDecorView()));
		System.out.println("Home tiles: " + AppHost.tileChannels(home.getWindow().getDecorView()));

		View screen = host.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File file = new File("target/home.png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}
}
