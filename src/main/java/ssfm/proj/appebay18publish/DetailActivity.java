/*
 * Shows one listing's details from intent extras, swaps the currency text for a label chosen by
 * the listing's site id, loads its gallery image, and shows a basket list from SQLController below
 * it. onCreate fills the detail views and binds the first cursor. The add, clear and delete
 * actions each write through dbcon and then call loadAll, which rebuilds the adapter from a fresh
 * readData cursor. A context menu on each basket row opens that row's stored URL in ItemInWeb or
 * deletes the row by its id. dbcon is opened in onCreate and closed in onDestroy, so every
 * database call depends on that span.
 */
package ssfm.proj.appebay18publish;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.ImageLoadingListener;

import ssfm.projSQLDBbasket.SQLController;

public class DetailActivity extends Activity {
    /**
     * Menu item ids added in onCreateContextMenu and matched in the switch of
     * onContextItemSelected.
     */
    private static final int DELETE_ID = 5;
    private static final int VIEWWEB_ID = 4;
    SQLiteDatabase database;
    SQLController dbcon;
    private ImageLoader imageLoader;
    private ImageView imgView;
    ListView lv;
    private DisplayImageOptions options;
    private ProgressBar pbar;
    private TextView tvCondition;
    private TextView tvCurrency;
    private TextView tvItemID;
    private TextView tvItemURL;
    private TextView tvListingType;
    private TextView tvLocation;
    private TextView tvPrice;
    private TextView tvTitle;
    String valueItemURL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail);
        getActionBar().hide();
        this.pbar = (ProgressBar) findViewById(R.id.pbardesc);
        this.tvItemID = (TextView) findViewById(R.id.tvItemIDD);
        this.tvTitle = (TextView) findViewById(R.id.tvTitled);
        this.tvLocation = (TextView) findViewById(R.id.tvLocationD);
        this.tvItemURL = (TextView) findViewById(R.id.tvItemURLD);
        this.tvPrice = (TextView) findViewById(R.id.tvPriceD);
        this.tvCurrency = (TextView) findViewById(R.id.tvCurrencyD);
        this.tvListingType = (TextView) findViewById(R.id.tvListingTypeD);
        this.tvCondition = (TextView) findViewById(R.id.tvConditionD);
        this.imgView = (ImageView) findViewById(R.id.imgdesc);
        // Each extra is read by key and a missing key yields null; GlobalID must be present, since
        // equals is called on it below.
        Bundle b = getIntent().getExtras();
        String valueItemID = b.getString("itemId");
        String valueTitle = b.getString("title");
        String valueLocation = b.getString("location");
        String valueItemURL = b.getString("viewItemURL");
        String valueGlobalID = b.getString("GlobalID");
        String valueListingType = b.getString("listingType");
        String valueCondition = b.getString("conditionDisplayName");
        String valueCurrency = b.getString("currencyID");
        String valuePrice = b.getString("currentPrice");
        // Only the listed site ids replace the currency text; any other site keeps the raw
        // currencyID extra. For example, "EBAY-FRBE" falls into the euro branch and becomes
        // sCurrency + "EURO" + sCurrencyEURO.
        if (valueGlobalID.equals("EBAY-US") || valueGlobalID.equals("EBAY-MOTOR")) {
            valueCurrency = getResources().getString(R.string.sCurrency) + "USD" + getResources().getString(R.string.sCurrencyUSD);
        } else if (valueGlobalID.equals("EBAY-ENCA") || valueGlobalID.equals("EBAY-FRCA")) {
            valueCurrency = getResources().getString(R.string.sCurrency) + "CAD" + getResources().getString(R.string.sCurrencyCAD);
        } else if (valueGlobalID.equals("EBAY-GB")) {
            valueCurrency = getResources().getString(R.string.sCurrency) + "GBP" + getResources().getString(R.string.sCurrencyGBP);
        } else if (valueGlobalID.equals("EBAY-AU")) {
            valueCurrency = getResources().getString(R.string.sCurrency) + "AUD" + getResources().getString(R.string.sCurrencyAUD);
        } else if (valueGlobalID.equals("EBAY-AT") || valueGlobalID.equals("EBAY-FRBE") || valueGlobalID.equals("EBAY-NLBE") || valueGlobalID.equals("EBAY-FR") || valueGlobalID.equals("EBAY-DE") || valueGlobalID.equals("EBAY-IT") || valueGlobalID.equals("EBAY-NL") || valueGlobalID.equals("EBAY-ES") || valueGlobalID.equals("EBAY-IE")) {
            valueCurrency = getResources().getString(R.string.sCurrency) + "EURO" + getResources().getString(R.string.sCurrencyEURO);
        } else if (valueGlobalID.equals("EBAY-CH")) {
            valueCurrency = getResources().getString(R.string.sCurrency) + "CHF" + getResources().getString(R.string.sCurrencyCHF);
        } else if (valueGlobalID.equals("EBAY-HK")) {
            valueCurrency = getResources().getString(R.string.sCurrency) + "HKD" + getResources().getString(R.string.sCurrencyHKD);
        } else if (valueGlobalID.equals("EBAY-IN")) {
            valueCurrency = getResources().getString(R.string.sCurrency) + "INR" + getResources().getString(R.string.sCurrencyINR);
        } else if (valueGlobalID.equals("EBAY-MY")) {
            valueCurrency = getResources().getString(R.string.sCurrency) + "MYR" + getResources().getString(R.string.sCurrencyMYR);
        } else if (valueGlobalID.equals("EBAY-PH")) {
            valueCurrency = getResources().getString(R.string.sCurrency) + "PHP" + getResources().getString(R.string.sCurrencyPHP);
        } else if (valueGlobalID.equals("EBAY-PL")) {
            valueCurrency = getResources().getString(R.string.sCurrency) + "PLN" + getResources().getString(R.string.sCurrencyPLN);
        } else if (valueGlobalID.equals("EBAY-SG")) {
            valueCurrency = getResources().getString(R.string.sCurrency) + "SGD" + getResources().getString(R.string.sCurrencySGD);
        }
        this.tvItemID.setText(valueItemID);
        this.tvTitle.setText(valueTitle);
        // The location, listing type, condition and price views get a label prefix, and AddItem
        // later reads these same views back, so the basket stores the prefixed text.
        this.tvLocation.setText(getResources().getString(R.string.sLocation) + valueLocation);
        this.tvItemURL.setText(valueItemURL);
        this.tvListingType.setText(getResources().getString(R.string.sListingType) + valueListingType);
        this.tvCondition.setText(getResources().getString(R.string.sCondition) + valueCondition);
        this.tvCurrency.setText(valueCurrency);
        this.tvPrice.setText(getResources().getString(R.string.sPrice) + valuePrice);
        // An empty gallery URL shows the profile drawable in place of a downloaded image (see
        // loadImageFromURL).
        loadImageFromURL(b.getString("galleryURL"));
        this.dbcon = new SQLController(this);
        // The database must be open before readData builds the first cursor and before any later
        // insert or delete.
        this.dbcon.open();
        this.lv = (ListView) findViewById(R.id.listView1);
        Cursor cursor = this.dbcon.readData();
        String[] from = {"_id", "itemID", "Title", "Location", "ItemURL", "currentPrice", "currencyID", "listingType", "Condition"};
        // from and to pair up by position, nine columns to nine row views. SimpleCursorAdapter
        // needs the "_id" column, which also becomes the row id that the context menu receives.
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.view_member_entry, cursor, from, new int[]{R.id.member_id, R.id.member_itemID, R.id.member_title, R.id.member_location, R.id.member_ItemURL, R.id.member_price, R.id.member_currencyID, R.id.member_ListingType, R.id.member_Condition});
        adapter.notifyDataSetChanged();
        this.lv.setAdapter(adapter);
        // A long press on a basket row now calls onCreateContextMenu.
        registerForContextMenu(this.lv);
    }

    private void loadImageFromURL(String valueImagerURL) {
        // The stub image shows while loading and also for an empty URL; loaded images are cached
        // in memory and on disc.
        this.options = new DisplayImageOptions.Builder().showStubImage(R.drawable.profile).showImageForEmptyUrl(R.drawable.profile).cacheInMemory().cacheOnDisc().build();
        this.imageLoader = ImageLoader.getInstance();
        this.imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // The listener shows the progress bar when loading starts and hides it on either failure
        // or completion.
        this.imageLoader.displayImage(valueImagerURL, this.imgView, this.options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted() {
                DetailActivity.this.pbar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed() {
                DetailActivity.this.pbar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onLoadingComplete() {
                DetailActivity.this.pbar.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Takes a View so it can be bound as a click handler; the list is reloaded right after the
     * insert so the new row appears.
     */
    public void onAddToBasket(View v) {
        AddItem();
        loadAll();
    }

    /**
     * Looks the detail views up again and copies their displayed text, so the stored row matches
     * the screen, labels included, not the raw intent extras. How duplicates are handled is left
     * to SQLController.insertDataNoDuplicate.
     */
    void AddItem() {
        this.tvItemID = (TextView) findViewById(R.id.tvItemIDD);
        this.tvTitle = (TextView) findViewById(R.id.tvTitled);
        this.tvLocation = (TextView) findViewById(R.id.tvLocationD);
        this.tvItemURL = (TextView) findViewById(R.id.tvItemURLD);
        this.tvPrice = (TextView) findViewById(R.id.tvPriceD);
        this.tvCurrency = (TextView) findViewById(R.id.tvCurrencyD);
        this.tvListingType = (TextView) findViewById(R.id.tvListingTypeD);
        this.tvCondition = (TextView) findViewById(R.id.tvConditionD);
        String valueItemID = this.tvItemID.getText().toString();
        String valueTitle = this.tvTitle.getText().toString();
        String valueLocation = this.tvLocation.getText().toString();
        String valueItemURL = this.tvItemURL.getText().toString();
        String valuePrice = this.tvPrice.getText().toString();
        String valueCurrency = this.tvCurrency.getText().toString();
        String valueListingType = this.tvListingType.getText().toString();
        String valueCondition = this.tvCondition.getText().toString();
        this.dbcon.insertDataNoDuplicate(valueItemID, valueTitle, valueLocation, valueItemURL, valuePrice, valueCurrency, valueListingType, valueCondition);
    }

    public void OnLoadAll(View v) {
        loadAll();
    }

    /**
     * Each call queries a fresh cursor and builds a new adapter. The list must already hold a
     * SimpleCursorAdapter, which onCreate sets, because the old adapter's cursor is fetched before
     * the swap.
     */
    public void loadAll() {
        this.lv = (ListView) findViewById(R.id.listView1);
        Cursor cursor = this.dbcon.readData();
        String[] from = {"_id", "itemID", "Title", "Location", "ItemURL", "currentPrice", "currencyID", "listingType", "Condition"};
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.view_member_entry, cursor, from, new int[]{R.id.member_id, R.id.member_itemID, R.id.member_title, R.id.member_location, R.id.member_ItemURL, R.id.member_price, R.id.member_currencyID, R.id.member_ListingType, R.id.member_Condition});
        adapter.notifyDataSetChanged();
        // The list's previous cursor is closed as the new one replaces it.
        ((SimpleCursorAdapter) this.lv.getAdapter()).getCursor().close();
        this.lv.setAdapter(adapter);
    }

    /**
     * Removes every basket row, then reloads so the list shows empty.
     */
    public void OnClearFromPreferences(View v) {
        this.dbcon.deleteAll();
        loadAll();
    }

    /**
     * Both items are in group 0 with order 0, so they keep the order they are added in: detail
     * first, then delete.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(0, VIEWWEB_ID, 0, getResources().getString(R.string.sMenuDetail));
        menu.add(0, DELETE_ID, 0, getResources().getString(R.string.sMenuDelete));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = true;
        AdapterView.AdapterContextMenuInfo aInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // This is the adapter's row id, taken from the cursor's "_id" column, not the row's
        // position on screen.
        long id = aInfo.id;
        switch (item.getItemId()) {
            case VIEWWEB_ID:
                // Looks the row up by its database id. If the cursor is null, nothing opens and
                // the method still returns true.
                Cursor cursor = this.dbcon.getItemURL(aInfo.id);
                if (cursor != null) {
                    // Assumes the lookup returned at least one row. The cursor is closed once the
                    // URL has been read, before the activity starts.
                    cursor.moveToFirst();
                    String valueItemURL = cursor.getString(cursor.getColumnIndex("ItemURL"));
                    cursor.close();
                    Intent intent = new Intent(this, ItemInWeb.class);
                    intent.putExtra("ItemURL", valueItemURL);
                    startActivity(intent);
                    break;
                }
                break;
            case DELETE_ID:
                // Deletes by database id, then reloads so the row vanishes from the list.
                this.dbcon.deleteChecked(id);
                loadAll();
                break;
            default:
                // Ids this activity did not add are handed to the default handling, whose result
                // is returned.
                result = super.onContextItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Opens the URL from the original intent extra, not from the text shown in tvItemURL.
     */
    public void OnViewdetailInEBAY(View V) {
        String valueItemURL = getIntent().getExtras().getString("viewItemURL");
        Intent intent = new Intent(this, ItemInWeb.class);
        intent.putExtra("ItemURL", valueItemURL);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Closes the connection opened in onCreate, before the base class tears the activity down.
        this.dbcon.close();
        super.onDestroy();
    }
}
