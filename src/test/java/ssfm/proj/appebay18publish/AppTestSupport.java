package ssfm.proj.appebay18publish;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import finding.FindingService;

/**
 * What the tests share: the Finding stand-in, reached through the JVM's proxy settings, and the
 * steps that a user takes on the screens.
 */
abstract class AppTestSupport {

	@BeforeClass
	public static void startFindingService() throws Exception {
		if (System.getProperty("http.proxyPort") == null) {
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(FindingService.start(0).getAddress().getPort()));
		}
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static MainActivity startApp() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Runs the main thread's work until done holds, while background threads finish theirs. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Clicks the view and waits for the request that the click started, if any, to end. */
	static void clickAndWait(View button) throws InterruptedException {
		button.performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> progress == null || !progress.isShowing());
	}

	static ListView search(MainActivity main, String keywords) throws InterruptedException {
		((EditText) main.findViewById(R.id.etSearch)).setText(keywords);
		clickAndWait(main.findViewById(R.id.btnSearch));
		return (ListView) main.findViewById(R.id.listview);
	}

	static Intent clickRow(MainActivity main, int position) {
		ListView list = (ListView) main.findViewById(R.id.listview);
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		return shadowOf(main).getNextStartedActivity();
	}

	/** Opens the view's context menu and picks the entry at the position. */
	static void pickFromContextMenu(View view, int position) {
		view.performLongClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(position);
	}
}
