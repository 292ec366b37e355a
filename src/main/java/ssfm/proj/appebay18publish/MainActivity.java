/*
 * Runs keyword searches against a remote Finding service and lists what comes back. A plain search
 * (OnReload, then OnLoadByKeyword) URL-encodes the search box into sKeywords and sends it with
 * fixed settings. The advanced search in the sliding drawer (CheckAdvSearchFull, then
 * CheckAdvSearch) sends the drawer's keywords with the chosen country, sort order, listing type,
 * condition and price range. Both pass the URL to MyTask, which parses the response into
 * arrayOfList off the UI thread, then binds it to the list or shows a toast. Tapping a row opens
 * DetailActivity with that item's fields.
 */
package ssfm.proj.appebay18publish;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SlidingDrawer;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class MainActivity extends Activity implements AdapterView.OnItemClickListener{

	EditText etSearch, etFromPrice, etToPrice,etSearchKeywordsAdvanced;
	TextView tvEBAYCountry, textView1;
	ListView listView;
	/**
	 * SortOrder holds the sortOrder query fragment picked by OnSpinSortOrder. It ends in "&" so
	 * the listing-type fragment can follow it directly in the URL.
	 */
	String EnS, sFP, sTP, SortOrder;
	String sMinPrice, sMaxPrice;
	/**
	 * Each search replaces this list in MyTask.doInBackground. setAdapterToListview reads it only
	 * after a non-empty result.
	 */
	List<Item> arrayOfList;
	SlidingDrawer sd1;
	RadioGroup rgListingType, rgCondition;
	RadioButton rbFixedPrice,rbAuction,rbFixedPriceAuction,rbNew,rbUsed,rbNewUsed;
	Spinner spinnerSortOrder;
	Boolean boolFPTP, boolFPTP1;
	String sFromPrice,sToPrice;
	/**
	 * sKeywords is the URL-encoded text both search paths append as keywords=. sListingType and
	 * sCondition hold the itemFilter(0) and itemFilter(1) fragments and keep their last value
	 * until another radio button is read.
	 */
	String sListingType, sCondition,sKeywords,sCountry, sMessage, sAdv1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		getActionBar().hide();
		listView = (ListView) findViewById(R.id.listview);
		etSearch = (EditText) findViewById(R.id.etSearch);
		tvEBAYCountry = (TextView) findViewById(R.id.tvEBAYCountry);
		textView1 = (TextView) findViewById(R.id.textView1);
		// Multiple-choice mode lets rows show a checked state, but a tap still opens the detail
		// screen through onItemClick.
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setOnItemClickListener(this);
		// Copy db file from assets path to sc card	
		SaveDBFile();
		// Registering the country label means a long press on it opens the countries menu. Its
		// text later becomes the GLOBAL-ID of advanced searches.
		registerForContextMenu(tvEBAYCountry); 
		tvEBAYCountry.setText(R.string.US);
		spinnerSortOrder = (Spinner) findViewById(R.id.spinnerSortOrder);
		// Keeps the soft keyboard closed when the screen first appears, even though etSearch is in
		// the layout.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	        // The row's item comes from the adapter: after a search that finds nothing, arrayOfList
	        // no longer backs the list shown.
	        Item item = (Item) parent.getItemAtPosition(position);
	 
	        // Pass all item data
	        Intent in = new Intent(MainActivity.this, DetailActivity.class);
	        // These extra keys are what the detail screen receives. Renaming one here breaks the
	        // lookup wherever it is read.
	        in.putExtra("itemId", item.getId());
	        in.putExtra("title", item.getTitle());
	        in.putExtra("location", item.getLocation());
	        in.putExtra("viewItemURL", item.getItemURL());
	        in.putExtra("currentPrice", item.getCurrentPrice());        
	        in.putExtra("GlobalID", item.getGlobalID());
	        in.putExtra("galleryURL", item.getLink());
	        in.putExtra("listingType", item.getListingType());
	        in.putExtra("conditionDisplayName", item.getCondition());
	        startActivity(in);
	  
	}
	
	/**
	 * A new adapter is built over the current arrayOfList on every successful search. An empty
	 * result never reaches this, so the previous rows stay on screen.
	 */
	public void setAdapterToListview() {
		NewsRowAdapter objAdapter = new NewsRowAdapter(MainActivity.this,
				R.layout.row, arrayOfList);
		listView.setAdapter(objAdapter);
	}
	
	public void showToast(String msg) {
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)  {
		 super.onCreateContextMenu(menu, v, menuInfo);
		 // Every registered view gets the same menu; only tvEBAYCountry is registered in onCreate.
		 getMenuInflater().inflate(R.menu.countries, menu);		 
	}
		 	
	@Override
	public boolean onContextItemSelected(MenuItem item) { 
		
	    // Each case writes the chosen site's string resource into the label, and CheckAdvSearch
	    // sends that text unchanged as GLOBAL-ID.
	    switch (item.getItemId())   {

	    	case R.id.US: tvEBAYCountry.setText(getResources().getString(R.string.US)); break;
	        case R.id.CA_EN: tvEBAYCountry.setText(R.string.CA_EN); break;
	        case R.id.CA_FR: tvEBAYCountry.setText(R.string.CA_FR); break;
	        case R.id.UK: tvEBAYCountry.setText(R.string.UK); break;
	        case R.id.AU: tvEBAYCountry.setText(R.string.AU); break;
	        case R.id.AT: tvEBAYCountry.setText(R.string.AT); break;
	        case R.id.BE_FR: tvEBAYCountry.setText(R.string.FRBE); break;
	        case R.id.BE_NL: tvEBAYCountry.setText(R.string.NLBE); break;
	        case R.id.FR: tvEBAYCountry.setText(R.string.FR); break;
	        case R.id.DE: tvEBAYCountry.setText(R.string.DE); break;
	        case R.id.Motors: tvEBAYCountry.setText(R.string.US_MOTORS); break;	        
	        case R.id.IT: tvEBAYCountry.setText(R.string.IT);break;
	        case R.id.NL: tvEBAYCountry.setText(R.string.NL); break;
	        case R.id.ES: tvEBAYCountry.setText(R.string.ES); break;
	        case R.id.CH: tvEBAYCountry.setText(R.string.CH); break;
	        case R.id.HK: tvEBAYCountry.setText(R.string.HK); break;
	        case R.id.IN: tvEBAYCountry.setText(R.string.IN); break;
	        case R.id.IE: tvEBAYCountry.setText(R.string.IE); break;
	        case R.id.MY: tvEBAYCountry.setText(R.string.MY); break;
	        case R.id.PH: tvEBAYCountry.setText(R.string.PH); break;
	        case R.id.PL: tvEBAYCountry.setText(R.string.PL); break;
	        case R.id.SG: tvEBAYCountry.setText(R.string.SG); break;
	        // Items not listed above go to the default handling, which reports them as not
	        // consumed.
	        default: return super.onContextItemSelected(item);
	    }    
	// Returning true marks the menu click as handled, so no other handler sees it.
	return true;
	}
	
	/**
	 * Only forwards to OnReload, which runs the plain search.
	 */
	public void OnClick(View v) {
		OnReload();
	}
	
	//call MyTask background task, get data, call setAdapterToListview()
	
	public void OnReload()	{

		//Здесь происходит получение урла из EdittextSearch. Если в поиске менее 2 символов- уведомляем пользователя

		if (etSearch.getText().toString().length() <= 1) {	onShowToast(getResources().getString(R.string.onShowToastTextMinimum2));}	//check lenth of mText
		else if (etSearch.getText().toString().length() > 1) {				
			// Reaching here means the box holds at least two characters, counted without trimming.
			// So two spaces pass, while a single letter got the minimum-length toast.
			String s = etSearch.getText().toString();
			if(s == null || s.equals("")) {
				if(s == null && s.equals("")) { onShowToast(getResources().getString(R.string.onShowToastTextMinimum2));}
				}
		else {
				//encode keywords
			try {
    			// Encoding makes the text safe inside the query string; for example "red shoe"
    			// becomes "red+shoe".
    			sKeywords = URLEncoder.encode(s, "UTF-8");
    		} catch (UnsupportedEncodingException ex) {
    		}
			// OnLoadByKeyword reads sKeywords, so it must run after the encode above.
			OnLoadByKeyword();
		}
		}
	}
	
    /**
     * The plain search ignores the country label and every drawer setting. It asks for XML and up
     * to 550 entries per page.
     */
    public void OnLoadByKeyword() {
			//find items by keywords.
				String rssFeed = "http://svcs.ebay.com/services/search/FindingService/v1?"
						+ "OPERATION-NAME=findItemsAdvanced&GLOBAL-ID=EBAY-US"									
						+ "&SERVICE-VERSION=1.9.0"
						+ "&SECURITY-APPNAME=YOUR_APP_ID"
						+ "&affiliate.customId=1234567&affiliate.networkId=9&affiliate.trackingId=YOUR_TRACKING_ID"
						+ "&RESPONSE-DATA-FORMAT=XML&REST-PAYLOAD&keywords="+ sKeywords
						+ "&paginationInput.entriesPerPage=550";
						// Without a network only a toast appears: no task starts, no progress
						// dialog, and the list is left as it was.
						if(Utils.isNetworkAvailable(MainActivity.this))	{
							new MyTask().execute(rssFeed);
						} else {
							onShowToast(getResources().getString(R.string.onNoNetworkConnection));
						}
						
	    }

    public void OnOpenSlidingdrawer() {
    	sd1 = (SlidingDrawer) findViewById(R.id.slidingDrawer1);
    	// toggle flips the current state, so calling this while the drawer is already open closes
    	// it. That is why clickability is set only when the drawer ends up open.
    	sd1.toggle();
    	if(sd1.isOpened()) { sd1.setClickable(true); }
    }
    
    public void OnClickbtnAdvSearch(View v) {
    	OnOpenSlidingdrawer();
    }
    
    public void OnCloseSlidingdrawer() {
    	sd1 = (SlidingDrawer) findViewById(R.id.slidingDrawer1);	   
	   // This also toggles, so it closes the drawer only when the drawer is open.
	   sd1.toggle();
	   sd1.setClickable(false);
    }
    
    public void OnCloseSlidingdrawer1(View v) {
    	OnCloseSlidingdrawer();
    }
    
	
    /**
     * The view argument is ignored; the group's checked button decides. Any other id, including
     * none checked, leaves sListingType unchanged.
     */
    public void onrgListingTypeClicked(View view) {
      
      rgListingType = (RadioGroup) findViewById(R.id.rgListingType);
      
      switch(rgListingType.getCheckedRadioButtonId()){      
      case R.id.rbFixedPrice: sListingType = "itemFilter(0).name=ListingType&itemFilter(0).value=FixedPrice&"; break; 
      case R.id.rbAuction: sListingType = "itemFilter(0).name=ListingType&itemFilter(0).value=Auction&"; break; 
      case R.id.rbFixedPriceAuction: sListingType = "itemFilter(0).name=ListingType&itemFilter(0).value=All&"; break;
      default:
    	  break;
      }
  }
	
    public void onrgConditionClicked(View view) {
        
        rgCondition = (RadioGroup) findViewById(R.id.rgCondition);
        
        // Condition uses filter index 1. "New and used" sends two values, value(0)=New and
        // value(1)=Used, under the same filter.
        switch(rgCondition.getCheckedRadioButtonId()){      
        case R.id.rbNew: sCondition = "itemFilter(1).name=Condition&itemFilter(1).value=New&"; break; 
        case R.id.rbUsed: sCondition = "itemFilter(1).name=Condition&itemFilter(1).value=Used&"; break; 
        case R.id.rbNewUsed: sCondition = "itemFilter(1).name=Condition&itemFilter(1).value(0)=New&itemFilter(1).value(1)=Used&"; break;
        default:
      	  break;
        }
    }
    
    
    public void OnSpinSortOrder() {
    	spinnerSortOrder = (Spinner) findViewById(R.id.spinnerSortOrder);
    	int position = spinnerSortOrder.getSelectedItemPosition();
        
    	// Cases 0 to 3 follow the spinner's entry order, so reordering the entries changes the
    	// sort sent. Other positions keep the previous SortOrder.
    	switch(position){
        case 0: SortOrder = "sortOrder=BestMatch&"; break;
        case 1: SortOrder = "sortOrder=PricePlusShippingHighest&"; break;        
        case 2: SortOrder = "sortOrder=PricePlusShippingLowest&"; break;
        case 3: SortOrder = "sortOrder=StartTimeNewest&"; break;
        default: break;
    	}
    
    }
    
    //Проверка сучествования первой цены. Если её нет- из подразумеваем по умолчанию 0. 
    public String onCheckMinPrice(String sFromPrice) {
    	// The parameter is not used; the text is read from etFromPrice, which must already be
    	// looked up (CheckAdvSearch does that first). For example "25" yields
    	// "itemFilter(2).name=MinPrice&itemFilter(2).value=25", and an empty box yields value 0.
    	if(etFromPrice.getText().toString() != null && !etFromPrice.getText().toString().equals("")) { 
			sMinPrice = "itemFilter(2).name=MinPrice&itemFilter(2).value=" + etFromPrice.getText().toString(); 	      
			} else if(etFromPrice.getText().toString() == null && etFromPrice.getText().toString().equals("")) {
				sMinPrice = "itemFilter(2).name=MinPrice&itemFilter(2).value=0";
			} else { sMinPrice = "itemFilter(2).name=MinPrice&itemFilter(2).value=0";}
	
		return sMinPrice;
    }
//Проверка сучествования второй цены. Если её нет- из подразумеваем по умолчанию 999999999. 
public String onCheckMaxPrice(String sToPrice) {

    	if(etToPrice.getText().toString() != null && !etToPrice.getText().toString().equals("")) {
    		// The leading "&" is needed because the min-price fragment ends without one. An empty
    		// box sends 999999999 as the upper bound.
    		sMaxPrice = "&itemFilter(3).name=MaxPrice&itemFilter(3).value=" + etToPrice.getText().toString(); 	     
    	} else if(etToPrice.getText().toString() == null && etToPrice.getText().toString().equals(""))	{ sMaxPrice = "&itemFilter(3).name=MaxPrice&itemFilter(3).value=999999999";
    	} else { sMaxPrice = "&itemFilter(3).name=MaxPrice&itemFilter(3).value=999999999";}
    	
		return sMaxPrice;    	
    }
    
public void CheckAdvSearch()	{
   	   	    

   	// The price fields are looked up before onCheckMinPrice and onCheckMaxPrice, which read these
   	// fields directly.
   	etFromPrice = (EditText) findViewById(R.id.etFromPrice);
   	sFromPrice = etFromPrice.getText().toString();
	etToPrice = (EditText) findViewById(R.id.etToPrice);
	sToPrice = etToPrice.getText().toString();
	
	sMinPrice = onCheckMinPrice(sFromPrice);
   	sMaxPrice = onCheckMaxPrice(sToPrice); 
   
	// getCurrentFocus only fills the View parameter. The handlers re-read the drawer's controls,
	// so the fragments reflect what is checked now, not just the last click.
	onrgListingTypeClicked(getCurrentFocus());
   	onrgConditionClicked(getCurrentFocus());   	
   	OnSpinSortOrder();
   	
	// Unlike the plain search, this uses the country label and appends the fragments in this
	// order: sort, listing type, condition, min price, max price. Both price filters are tagged
	// with USD currency.
	String rssFeed = "http://svcs.ebay.com/services/search/FindingService/v1?"
			+ "OPERATION-NAME=findItemsAdvanced&GLOBAL-ID=" + tvEBAYCountry.getText().toString()								
			+ "&SERVICE-VERSION=1.9.0"
			+ "&SECURITY-APPNAME=YOUR_APP_ID"
			+ "&affiliate.customId=1234567&affiliate.networkId=9&affiliate.trackingId=YOUR_TRACKING_ID"
			+ "&RESPONSE-DATA-FORMAT=XML&REST-PAYLOAD&keywords="+ sKeywords
			+ "&paginationInput.entriesPerPage=550"
			+ "&" + SortOrder
			+ sListingType + sCondition 
			+ sMinPrice 
			+ "&itemFilter(2).paramName=Currency&itemFilter(2).paramValue=USD"
			+ sMaxPrice
			+ "&itemFilter(3).paramName=Currency&itemFilter(3).paramValue=USD";
   	if(Utils.isNetworkAvailable(MainActivity.this))	{
	    new MyTask().execute(rssFeed);
	    } else { onShowToast(getResources().getString(R.string.onNoNetworkConnection));}
   	
   }
   	
    public void OnClickAdvSearch(View v) {
    	CheckAdvSearchFull();
    }
    
/**
 * Validates the drawer input, encodes its keywords, rejects an inverted price range, then runs
 * CheckAdvSearch and closes the drawer.
 */
public void CheckAdvSearchFull()	{
   	     
    	EditText etSearchKeywordsAdvanced = (EditText) findViewById(R.id.etSearchKeywordsAdvanced); 
    // This check trims, unlike the plain search, so input such as " a " gets the minimum-length
    // toast.
    if (etSearchKeywordsAdvanced.getText().toString().trim().length() <= 1) {
    	onShowToast(getResources().getString(R.string.onShowToastTextMinimum2));
	    }
    	else {
    		   		
			if(etSearchKeywordsAdvanced.getText().toString().length() > 1) {				
			// Clears any error marker left on the keyword field.
			etSearchKeywordsAdvanced.setError(null);
			String s = etSearchKeywordsAdvanced.getText().toString();
			if(s == null || s.equals("")) {
					} else if (s.trim() == null) {
						s.trim().equals("");
					}
			
					else {
				
						//encode keywords
		    		try {
		    			// Overwrites sKeywords with the drawer's keywords. A later plain search
		    			// re-encodes its own box, so the two do not mix.
		    			sKeywords = URLEncoder.encode(s, "UTF-8");
		    		} catch (UnsupportedEncodingException ex)
		    		{
		    		}
				}		
			}
    	
    		
    		etFromPrice = (EditText) findViewById(R.id.etFromPrice);
    		sFromPrice = etFromPrice.getText().toString();
    		
    		etToPrice = (EditText) findViewById(R.id.etToPrice);
    		sToPrice = etToPrice.getText().toString(); 
    		
    	    
    		// Range order is checked only when both prices are filled. For example, from 50 to 20
    		// shows the onError toast and returns before any request, with the drawer still open.
    		if(!(sFromPrice.trim().equals(""))
    			&&
    			!(sToPrice.trim().equals(""))) {    			
    		
    	if (Integer.parseInt(sFromPrice) >  Integer.parseInt(sToPrice)) { 
    		onShowToast(getResources().getString(R.string.onError));
    		return;
    		}	    	
    	
    		}
    		// The request starts before the drawer is closed. Both happen only when validation
    		// passed.
    		CheckAdvSearch();
    		OnCloseSlidingdrawer();
    	}
    }
    
	// DB file containing app sqlite db, provide it
public void SaveDBFile(){
	    // Copies the bundled basket.db into an EShopHelper folder on external storage. The copy
	    // happens only if the file is absent, so an existing copy and its changes are never
	    // overwritten.
	    try {
	    	
	            	InputStream myInput = getAssets().open("basket.db");
	     
	    	// create directory
	    	File basketDirectory = new File( Environment.getExternalStorageDirectory() + "/EShopHelper/" );
	    	// mkdirs also creates missing parent folders. When a plain file holds this name, the
	    	// condition still triggers the call.
	    	if ( !basketDirectory.exists() || !basketDirectory.isDirectory() ) {
	    	    // create empty directory
	    	    basketDirectory.mkdirs();
	    	}
	 
	    	//check file exists
	    	File fileBasket = new File( Environment.getExternalStorageDirectory() + "/EShopHelper/basket.db" );
	    	if ( !fileBasket.exists() )
	    	{	    
		    	// Path to the just created empty db
		    	String outFileName = Environment.getExternalStorageDirectory() + "/EShopHelper/basket.db";
		     
		    	//Open the empty db as the output stream
		    	OutputStream myOutput = new FileOutputStream(outFileName);
		 
		    	//transfer bytes from the inputfile to the outputfile
		    	byte[] buffer = new byte[1024];
		    	int length;
		    	// read returns -1 at end of stream, which stops the loop. Each pass copies at most
		    	// 1024 bytes.
		    	while ((length = myInput.read(buffer))>0){
		    		myOutput.write(buffer, 0, length);
		    	}
		     
		    	//Close the streams
		    	myOutput.flush();
		    	myOutput.close();
	    	}
	    	// The asset stream is closed whether or not a copy was made.
	    	myInput.close();
	    } catch(IOException ex){
	    	// Any I/O failure becomes an Error rather than a handled exception, so it propagates
	    	// out of onCreate.
	    	throw new Error(getResources().getString(R.string.onErrorCopyngDatabase));
	    }
	}
public void onShowToast(String sMessage) 
{
	// The custom layout takes toast_layout_root from the current screen as its parent for layout
	// parameters, then fills in the icon and message.
	LayoutInflater inflater = getLayoutInflater();
	View layout = inflater.inflate(R.layout.toast_layout,
	               (ViewGroup) findViewById(R.id.toast_layout_root));
 
	ImageView image = (ImageView) layout.findViewById(R.id.image);
	image.setImageResource(R.drawable.toastico);
	TextView text = (TextView) layout.findViewById(R.id.text);
	text.setText(sMessage);
 
	Toast toast = new Toast(getApplicationContext());
	// Shown vertically centred for the long duration. Each call builds a fresh Toast.
	toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
	toast.setDuration(Toast.LENGTH_LONG);
	toast.setView(layout);
	toast.show();	
	
}
	/**
	 * Each search creates a new task, since an AsyncTask can be executed only once.
	 */
	class MyTask extends AsyncTask<String, Void, Void> {
		
		// Get data from internet and add it to Arraylist
		ProgressDialog pDialog; 
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// The dialog is created on the UI thread before the download and tied to this
			// activity.
			pDialog=new ProgressDialog(MainActivity.this);
			pDialog.setMessage(getResources().getString(R.string.pDialogText));
			pDialog.show();
		}
		
		@Override
		protected Void doInBackground(String... urls) {			
			// Runs off the UI thread and replaces the shared list. onPostExecute reads it afterwards,
			// on the UI thread.
			arrayOfList = new NamesParser().getData(urls[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid)
		{
				super.onPostExecute(aVoid);				
				// The guard dismisses only a dialog that is still showing before the result is
				// handled.
				if(pDialog!=null && pDialog.isShowing()) {
				    pDialog.dismiss();
				}
				// A null or empty list gives the no-results toast and leaves the old adapter in
				// place.
				if ((arrayOfList != null) && (arrayOfList.size() != 0)) {					
					setAdapterToListview();
					} else{ onShowToast(getResources().getString(R.string.onShowToastText));}
					}			
	}
}
