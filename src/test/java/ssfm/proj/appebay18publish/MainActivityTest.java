package ssfm.proj.appebay18publish;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport {

	static String toastText() {
		// The message is read from the toast's view through its R.id.text view.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
	}

	@Test
	public void startCopiesTheBasketOnceAndShowsTheUsSite() throws Exception {
		MainActivity main = startApp();
		File basket = new File(Environment.getExternalStorageDirectory(), "EShopHelper/basket.db");
		// The first 15 bytes of a SQLite database file spell its format header, so a real database
		// was written to external storage.
		assertEquals("SQLite format 3", new String(Files.readAllBytes(basket.toPath()), 0, 15, "US-ASCII"));
		assertEquals("EBAY-US", text(main.getWindow().getDecorView(), R.id.tvEBAYCountry));
		assertFalse(main.getActionBar().isShowing());

		// Overwrites the copy; the second start must keep an existing file rather than copy over
		// it.
		Files.write(basket.toPath(), "kept".getBytes());
		startApp();
		assertEquals("kept", new String(Files.readAllBytes(basket.toPath())));
	}

	@Test
	public void eachCountriesMenuEntryPutsItsSiteOnTheLabel() {
		MainActivity main = startApp();
		String[] sites = { "EBAY-US", "EBAY-ENCA", "EBAY-FRCA", "EBAY-GB", "EBAY-AU", "EBAY-AT", "EBAY-FRBE", "EBAY-NLBE",
				"EBAY-FR", "EBAY-DE", "EBAY-MOTOR", "EBAY-IT", "EBAY-NL", "EBAY-ES", "EBAY-CH", "EBAY-HK", "EBAY-IN", "EBAY-IE",
				"EBAY-MY", "EBAY-PH", "EBAY-PL", "EBAY-SG" };
		String[] shown = new String[sites.length];
		// Walking from the last entry to the first makes each pick differ from the label already
		// shown, so the final pick of EBAY-US proves a change too, not just the value set at
		// start.
		for (int i = sites.length - 1; i >= 0; i--) {
			pickFromContextMenu(main.findViewById(R.id.tvEBAYCountry), i);
			shown[i] = text(main.getWindow().getDecorView(), R.id.tvEBAYCountry);
		}
		assertArrayEquals(sites, shown);
	}

	@Test
	public void quickSearchFillsTheListWithTheMatchingRows() throws Exception {
		ListView list = search(startApp(), "running shoes");
		assertEquals(2, list.getCount());
		// The adapter's items are the Item objects NamesParser built, here the second of two US
		// matches.
		assertEquals("110000000002", ((Item) list.getItemAtPosition(1)).getId());
		View row = list.getChildAt(0);
		assertEquals("110000000001", text(row, R.id.tvItemID));
		assertEquals("Red running shoes size 10", text(row, R.id.tvtitle));
		assertEquals("Location: Austin,TX,USA", text(row, R.id.tvlocation));
		assertEquals("Listing type: FixedPrice", text(row, R.id.tvlistingtype));
		assertEquals("Condition: New", text(row, R.id.tvcondition));
		// The row's price label puts a line break before the amount; the detail screen's label
		// does not.
		assertEquals("Price: \n35.0", text(row, R.id.tvprice));
		assertEquals("Currency: USD (US dollar)", text(row, R.id.tvcurrencyid));
		// The thumbnail loads in the background; once the bitmap is shown, the row's progress bar
		// is hidden.
		waitFor(() -> ((ImageView) row.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);
		assertEquals(View.INVISIBLE, row.findViewById(R.id.pbar).getVisibility());
	}

	@Test
	public void keywordsUnderTwoCharactersShowTheMinimumToastAndSendNothing() throws Exception {
		MainActivity main = startApp();
		search(main, "a");
		assertEquals(main.getString(R.string.onShowToastTextMinimum2), toastText());
		ShadowToast.reset();
		((EditText) main.findViewById(R.id.etSearchKeywordsAdvanced)).setText(" b ");
		// " b " trims to one character, so the advanced field's check also trims before counting.
		main.findViewById(R.id.btnAdvSearchGo).performClick();
		assertEquals(main.getString(R.string.onShowToastTextMinimum2), toastText());
		// No progress dialog was shown, so no request started.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void searchThatFindsNothingShowsTheNoItemsToast() throws Exception {
		MainActivity main = startApp();
		// No catalogue title contains zzzz, so the reply has no item elements.
		assertNull(search(main, "zzzz").getAdapter());
		assertEquals(main.getString(R.string.onShowToastText), toastText());
	}

	@Test
	public void searchWithNoNetworkShowsItsToastAndSendsNothing() throws Exception {
		MainActivity main = startApp();
		// With no active network Utils.isNetworkAvailable returns false, so the search stops
		// before showing a dialog.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		search(main, "running shoes");
		assertEquals(main.getString(R.string.onNoNetworkConnection), toastText());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void advancedSearchButtonOpensTheDrawerAndCloseClosesIt() {
		MainActivity main = startApp();
		SlidingDrawer drawer = (SlidingDrawer) main.findViewById(R.id.slidingDrawer1);
		main.findViewById(R.id.btnAdvSearch).performClick();
		assertTrue(drawer.isOpened());
		main.findViewById(R.id.btnCloseDrawer).performClick();
		assertFalse(drawer.isOpened());
	}

	@Test
	public void advancedSearchListsJustTheMatchesInTheChosenOrder() throws Exception {
		MainActivity main = startApp();
		// Entry 3 of the countries menu is EBAY-GB, whose listings this search finds.
		pickFromContextMenu(main.findViewById(R.id.tvEBAYCountry), 3);
		main.findViewById(R.id.btnAdvSearch).performClick();
		((EditText) main.findViewById(R.id.etSearchKeywordsAdvanced)).setText("running shoes");
		((Spinner) main.findViewById(R.id.spinnerSortOrder)).setSelection(1);
		main.findViewById(R.id.rbFixedPrice).performClick();
		main.findViewById(R.id.rbNew).performClick();
		((EditText) main.findViewById(R.id.etFromPrice)).setText("20");
		((EditText) main.findViewById(R.id.etToPrice)).setText("200");
		// Sort entry 1, fixed price, new and a 20 to 200 range all go into the one request.
		clickAndWait(main.findViewById(R.id.btnAdvSearchGo));
		// Exactly one progress dialog was shown, so the Go click sent one request.
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).count());
		ListView list = (ListView) main.findViewById(R.id.listview);
		assertEquals(2, list.getCount());
		// The chosen order puts 130000000002 ahead of 130000000001; both listings pass every
		// filter.
		assertEquals("130000000002", ((Item) list.getItemAtPosition(0)).getId());
		assertEquals("130000000001", ((Item) list.getItemAtPosition(1)).getId());
		assertFalse(((SlidingDrawer) main.findViewById(R.id.slidingDrawer1)).isOpened());
	}

	@Test
	public void swissListingShowsFrancsInItsRowAndDetail() throws Exception {
		MainActivity main = startApp();
		pickFromContextMenu(main.findViewById(R.id.tvEBAYCountry), 14);
		main.findViewById(R.id.btnAdvSearch).performClick();
		((EditText) main.findViewById(R.id.etSearchKeywordsAdvanced)).setText("Laufschuhe");
		clickAndWait(main.findViewById(R.id.btnAdvSearchGo));
		// The currency label turns the CHF code from the reply into code and name, on both
		// screens.
		assertEquals("Currency: CHF (Swiss franc)", text(((ListView) main.findViewById(R.id.listview)).getChildAt(0), R.id.tvcurrencyid));
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, clickRow(main, 0)).setup().get();
		assertEquals("Currency: CHF (Swiss franc)", text(detail.getWindow().getDecorView(), R.id.tvCurrencyD));
	}

	@Test
	public void advancedSearchWithNoChoicesKeepsEveryListingTypeConditionAndPrice() throws Exception {
		MainActivity main = startApp();
		((EditText) main.findViewById(R.id.etSearchKeywordsAdvanced)).setText("running shoes");
		// The drawer was never opened and nothing was chosen, yet both US matches come back, so
		// leaving the choices unset filters nothing out.
		clickAndWait(main.findViewById(R.id.btnAdvSearchGo));
		assertEquals(2, ((ListView) main.findViewById(R.id.listview)).getCount());
	}

	@Test
	public void lowerPriceAboveTheUpperShowsTheErrorAndSendsNothing() throws Exception {
		MainActivity main = startApp();
		((EditText) main.findViewById(R.id.etSearchKeywordsAdvanced)).setText("running shoes");
		((EditText) main.findViewById(R.id.etFromPrice)).setText("200");
		((EditText) main.findViewById(R.id.etToPrice)).setText("20");
		// A lower bound above the upper one is caught before any request.
		main.findViewById(R.id.btnAdvSearchGo).performClick();
		assertEquals(main.getString(R.string.onError), toastText());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void clickOnARowStartsTheDetailScreenWithItsItem() throws Exception {
		MainActivity main = startApp();
		search(main, "running shoes");
		// A search that finds nothing leaves the rows shown: a click still opens the row's item.
		search(main, "zzzz");
		Intent intent = clickRow(main, 0);
		assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
		// The extras carry the clicked Item's fields, with the price as the reply's string "35.0".
		assertEquals("110000000001", intent.getStringExtra("itemId"));
		assertEquals("Red running shoes size 10", intent.getStringExtra("title"));
		assertEquals("EBAY-US", intent.getStringExtra("GlobalID"));
		assertEquals("http://www.ebay.com/itm/110000000001", intent.getStringExtra("viewItemURL"));
		assertEquals("http://thumbs.ebaystatic.com/pict/110000000001.jpg", intent.getStringExtra("galleryURL"));
		assertEquals("35.0", intent.getStringExtra("currentPrice"));
	}
}
