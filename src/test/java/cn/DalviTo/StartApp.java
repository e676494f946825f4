package cn.DalviTo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.DalviTo.Tool.ButtonObj;
import cn.DalviTo.Tool.SenceButton;
import cn.DalviTo.com.DataApplication;
import cn.DalviTo.com.MainActivity;
import cn.DalviTo.com.R;
import standin.DockStandIn;

/**
 * The start (README): the dock and server stand-ins on 127.0.0.1 (AppHarness), then the app's launcher under
 * Robolectric until the home screen is loaded; prints what it shows and saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		DockStandIn dock = AppHarness.dock();
		try {
			MainActivity home = AppHarness.home(dock, dock.password);
			DataApplication app = (DataApplication) home.getApplication();
			System.out.println("Title: " + ((TextView) home.findViewById(R.id.main_tair)).getText());
			for (List<ButtonObj> page : app.getBtns())
				for (ButtonObj tile : page)
					System.out.println("Tile: " + tile.getText() + " (type " + tile.getType() + ")");
			for (SenceButton scene : app.getSenceBtns())
				System.out.println("Scene: " + scene.getText());
			View root = home.getWindow().getDecorView();
			// The bitmap takes the decor view's laid-out size, and Bitmap.createBitmap throws for
			// a zero width or height. With native graphics mode, draw fills it with real pixels.
			Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(shot));
			FileOutputStream out = new FileOutputStream("target/start.png");
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("Screenshot: target/start.png");
		} finally {
			AppHarness.close(dock);
		}
	}
}
