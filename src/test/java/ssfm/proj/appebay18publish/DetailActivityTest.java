package ssfm.proj.appebay18publish;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ssfm.projSQLDBbasket.SQLController;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest extends AppTestSupport {

	/** The app started, the basket emptied, and the first row of a search opened. */
	static DetailActivity openDetail() throws Exception {
		MainActivity main = startApp();
		new SQLController(main).open().deleteAll();
		search(main, "running shoes");
		// Robolectric records the started intent instead of launching the activity, so the test
		// builds DetailActivity from it.
		return Robolectric.buildActivity(DetailActivity.class, clickRow(main, 0)).setup().get();
	}

	static ListView basket(DetailActivity detail) {
		return (ListView) detail.findViewById(R.id.listView1);
	}

	static String webPage(Intent intent) {
		ItemInWeb web = Robolectric.buildActivity(ItemInWeb.class, intent).setup().get();
		// ItemInWeb's only view is its WebView, so it is the first child of the content frame.
		WebView webView = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		return shadowOf(webView).getLastLoadedUrl();
	}

	@Test
	public void showsTheListingWithTheCurrencyOfItsSite() throws Exception {
		DetailActivity detail = openDetail();
		View screen = detail.getWindow().getDecorView();
		assertEquals("110000000001", text(screen, R.id.tvItemIDD));
		assertEquals("Red running shoes size 10", text(screen, R.id.tvTitled));
		assertEquals("Location: Austin,TX,USA", text(screen, R.id.tvLocationD));
		assertEquals("http://www.ebay.com/itm/110000000001", text(screen, R.id.tvItemURLD));
		assertEquals("Price: 35.0", text(screen, R.id.tvPriceD));
		assertEquals("Currency: USD (US dollar)", text(screen, R.id.tvCurrencyD));
		assertEquals("Listing type: FixedPrice", text(screen, R.id.tvListingTypeD));
		assertEquals("Condition: New", text(screen, R.id.tvConditionD));
		// The image arrives from a background load, so the test waits for the bitmap before
		// checking that the progress bar was hidden.
		waitFor(() -> ((ImageView) detail.findViewById(R.id.imgdesc)).getDrawable() instanceof BitmapDrawable);
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.pbardesc).getVisibility());
		assertEquals(0, basket(detail).getCount());
	}

	@Test
	public void addingTheListingTwiceStoresItOnce() throws Exception {
		DetailActivity detail = openDetail();
		detail.findViewById(R.id.btnAddToBasket).performClick();
		// The second click of the same listing adds no second row.
		detail.findViewById(R.id.btnAddToBasket).performClick();
		assertEquals(1, basket(detail).getCount());
		Cursor row = (Cursor) basket(detail).getItemAtPosition(0);
		assertEquals("110000000001", row.getString(row.getColumnIndex("itemID")));
		// The stored currency is the whole label text, not the bare code.
		assertEquals("Currency: USD (US dollar)", row.getString(row.getColumnIndex("currencyID")));
	}

	@Test
	public void reloadShowsWhatWasStoredSince() throws Exception {
		DetailActivity detail = openDetail();
		new SQLController(detail).open().insertData("2", "Other", "", "http://www.ebay.com/itm/2", "", "", "", "");
		// The row was written to the database after the screen was built; the load-all button
		// brings the list up to date with it.
		detail.findViewById(R.id.btnLoadAll).performClick();
		assertEquals(1, basket(detail).getCount());
	}

	@Test
	public void clearEmptiesTheBasket() throws Exception {
		DetailActivity detail = openDetail();
		detail.findViewById(R.id.btnAddToBasket).performClick();
		detail.findViewById(R.id.btnClear).performClick();
		assertEquals(0, basket(detail).getCount());
	}

	@Test
	@Config(qualifiers = "w411dp-h891dp") // a phone's height, so that the basket list shows its rows
	public void basketRowMenuViewsThatRowAndDeletesJustIt() throws Exception {
		DetailActivity detail = openDetail();
		new SQLController(detail).open().insertData("2", "Other", "", "http://www.ebay.com/itm/2", "", "", "", "");
		detail.findViewById(R.id.btnAddToBasket).performClick();
		shadowOf(Looper.getMainLooper()).idle(); // lays out the basket list
		// Item 2 was stored before the listing, so it is the first row; menu entry 0 opens that
		// row's page in ItemInWeb.
		pickFromContextMenu(basket(detail).getChildAt(0), 0);
		assertEquals("http://www.ebay.com/itm/2", webPage(shadowOf(detail).getNextStartedActivity()));
		// Entry 1 deletes the first row, item 2, leaving only the listing the button added.
		pickFromContextMenu(basket(detail).getChildAt(0), 1);
		assertEquals(1, basket(detail).getCount());
		Cursor row = (Cursor) basket(detail).getItemAtPosition(0);
		assertEquals("110000000001", row.getString(row.getColumnIndex("itemID")));
	}

	@Test
	public void webButtonOpensTheListingPageInItemInWeb() throws Exception {
		DetailActivity detail = openDetail();
		detail.findViewById(R.id.btnViewInWeb).performClick();
		assertEquals("http://www.ebay.com/itm/110000000001", webPage(shadowOf(detail).getNextStartedActivity()));
	}

	@Test
	public void sqlControllerCallsThatNoScreenMakes() throws Exception {
		DetailActivity detail = openDetail();
		SQLController store = new SQLController(detail).open();
		store.insertData("7", "Lamp", "", "", "", "", "", "");
		store.insertData("8", "Desk", "", "", "", "", "", "");
		Cursor lamp = store.getItemID("7");
		lamp.moveToFirst();
		// getItemID looks rows up by the itemID column, while updateData, getData and deleteData
		// take this _id value.
		long lampId = lamp.getLong(lamp.getColumnIndex("_id"));
		// updateData returns the number of rows it changed, here one, and replaces the Title.
		assertEquals(1, store.updateData(lampId, "Chair"));
		Cursor chair = store.getData(String.valueOf(lampId));
		chair.moveToFirst();
		assertEquals("Chair", chair.getString(chair.getColumnIndex("Title")));
		// deleteData1 matches by title, so deleting "Chair" removes item 7's row.
		store.deleteData1("Chair");
		assertEquals(0, store.getItemID("7").getCount());
		Cursor desk = store.getItemID("8");
		desk.moveToFirst();
		store.deleteData(desk.getLong(desk.getColumnIndex("_id")));
		// The table started empty, so after both deletes nothing is left.
		assertEquals(0, store.readData().getCount());
		store.close();
	}
}
