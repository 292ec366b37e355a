package ssfm.proj.appebay18publish;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command in the README, left out of the default test run: MainActivity started in
 * Robolectric as the launcher starts it, a search for -Dkeywords, each row's texts printed, and
 * the screen before and after saved as target/start-before.png and target/start-after.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestSupport {

	@Test
	public void start() throws Exception {
		MainActivity main = startApp();
		screenshot(main, "target/start-before.png");
		ListView list = search(main, System.getProperty("keywords", ""));
		int[] texts = { R.id.tvItemID, R.id.tvtitle, R.id.tvlocation, R.id.tvlistingtype, R.id.tvcondition, R.id.tvprice, R.id.tvcurrencyid };
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			StringBuilder line = new StringBuilder();
			for (int id : texts) {
				line.append(((TextView) row.findViewById(id)).getText().toString().replace('\n', ' ')).append(" | ");
			}
			System.out.println(line);
		}
		waitFor(() -> list.getChildCount() == 0 || list.getChildAt(0).findViewById(R.id.pbar).getVisibility() != View.VISIBLE);
		screenshot(main, "target/start-after.png");
	}

	static void screenshot(Activity activity, String file) throws Exception {
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
