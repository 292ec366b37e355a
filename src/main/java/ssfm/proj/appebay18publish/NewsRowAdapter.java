/*
 * Binds a list of listing items to inflated row views for a list widget, filling text fields, a
 * currency label and a remote thumbnail. The constructor fixes the row layout, the backing list
 * and the image display options. The adapter calls getView once per visible position, and a
 * recycled row keeps its ViewHolder in the view's tag. Each call reads one item into the shared
 * objBean field, clears and refills the text views, and then starts an asynchronous image load
 * that shows and hides the row's progress bar.
 */
package ssfm.proj.appebay18publish;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.ImageLoadingListener;

import java.util.List;

public class NewsRowAdapter extends ArrayAdapter<Item> {
	private Activity activity;
	private int row;
	private List<Item> items;
	private Item objBean;
	private DisplayImageOptions options;
	ImageLoader imageLoader;
	
	public NewsRowAdapter(Activity act, int resource, List<Item> arrayList) {
		super(act, resource, arrayList);
		activity = act;
		// Layout resource id that getView inflates for each new row.
		row = resource;
		items = arrayList;
		// While an image loads, or when its URL is empty, the profile drawable is shown. Loaded
		// bitmaps are cached in memory and on disc, so scrolling back to a row can reuse them.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.profile)
				.showImageForEmptyUrl(R.drawable.profile).cacheInMemory()
				.cacheOnDisc().build();
		// Process-wide loader instance shared by every row this adapter draws.
		imageLoader = ImageLoader.getInstance();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row gets a fresh holder stored as its tag, so a later call that receives this
			// view as convertView gets the same holder back.
			view = inflater.inflate(row, null);
			holder = new ViewHolder();
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Positions past the end of the list return the view unfilled. For example, with 3 items,
		// position 3 gives 3 + 1 > 3, so the row is returned as it is.
		if (items == null || (position + 1) > items.size())
			return view;
		// Overwritten on every call, so it only ever holds the item for the row being bound right
		// now.
		objBean = items.get(position);
		// The holder's views are looked up again on every call, not only when the row is first
		// inflated.
		holder.tvItemID = (TextView) view.findViewById(R.id.tvItemID);
		holder.tvTitle = (TextView) view.findViewById(R.id.tvtitle);
		holder.tvLocation = (TextView) view.findViewById(R.id.tvlocation);
		holder.tvListingType = (TextView) view.findViewById(R.id.tvlistingtype);
		holder.tvCondition = (TextView) view.findViewById(R.id.tvcondition);
		holder.tvPrice = (TextView) view.findViewById(R.id.tvprice);
		holder.tvGlobalID = (TextView) view.findViewById(R.id.tvcurrencyid);
		
		holder.imgView = (ImageView) view.findViewById(R.id.image);
		holder.pbar = (ProgressBar) view.findViewById(R.id.pbar);
		
		// A recycled row is cleared first. Each field is then set only when its value is non-null
		// and not blank, so an empty one shows nothing rather than an earlier row's text.
		for (TextView field : new TextView[] { holder.tvItemID, holder.tvTitle, holder.tvLocation, holder.tvListingType, holder.tvCondition, holder.tvPrice, holder.tvGlobalID })
			if (null != field) field.setText("");
		// The item id is parsed as HTML, so markup in it is rendered and not shown as raw text.
		if (null != holder.tvItemID && null != objBean.getId()
				&& objBean.getId().trim().length() > 0) {
			holder.tvItemID.setText(Html.fromHtml(objBean.getId()));
		}
		// *** display result on each list
		if (null != holder.tvTitle && null != objBean.getTitle()
				&& objBean.getTitle().trim().length() > 0) {
			holder.tvTitle.setText(Html.fromHtml(objBean.getTitle()));
		}

		if (null != holder.tvLocation && null != objBean.getLocation()
				&& objBean.getLocation().trim().length() > 0) {
			// The label from resources is joined to the value before HTML parsing, so markup in
			// either string takes effect.
			holder.tvLocation.setText(Html.fromHtml(view.getResources()
					.getString(R.string.sLocation)
					+ objBean.getLocation()));
		}

		if (null != holder.tvListingType && null != objBean.getListingType()
				&& objBean.getListingType().trim().length() > 0) {
			holder.tvListingType.setText(Html.fromHtml(view.getResources()
					.getString(R.string.sListingType)
					+ objBean.getListingType()));
		}
		
		if (null != holder.tvCondition && null != objBean.getCondition()
				&& objBean.getCondition().trim().length() > 0) {
			holder.tvCondition.setText(Html.fromHtml(view.getResources()
					.getString(R.string.sCondition)
					+ objBean.getCondition()));
		}
		
		if (null != holder.tvPrice && null != objBean.getCurrentPrice()
				&& objBean.getCurrentPrice().trim().length() > 0) {
			// The literal break tag puts the price on a second line under its label.
			holder.tvPrice.setText(Html.fromHtml(view.getResources().getString(R.string.sPrice)
					+ "<br>" + objBean.getCurrentPrice()));
			
		}
		
		if (null != holder.tvCurrencyID && null != objBean.getCurrencyID()
				&& objBean.getCurrencyID().trim().length() > 0) {
			holder.tvCurrencyID.setText(Html.fromHtml(objBean.getCurrencyID()));
		}
		
		// currency label chosen from the listing's site id
		if (null != holder.tvGlobalID && null != objBean.getGlobalID()
				&& objBean.getGlobalID().trim().length() > 0) {
			// Matching is exact and case-sensitive. A site id that matches no branch leaves this
			// field blank, because it was cleared above. For example, "EBAY-DE" falls into the
			// euro branch and shows the currency label followed by "EURO" and its suffix string.
			if (objBean.getGlobalID().equals("EBAY-US") || objBean.getGlobalID().equals("EBAY-MOTOR")) {	
				holder.tvGlobalID.setText(Html.fromHtml(view.getResources().getString(R.string.sCurrency) + "USD" + view.getResources().getString(R.string.sCurrencyUSD) ));
			}
			else if (objBean.getGlobalID().equals("EBAY-ENCA") || objBean.getGlobalID().equals("EBAY-FRCA")) {
				holder.tvGlobalID.setText(Html.fromHtml(view.getResources().getString(R.string.sCurrency) + "CAD" + view.getResources().getString(R.string.sCurrencyCAD) ));
			}
			else if (objBean.getGlobalID().equals("EBAY-GB")) {
				holder.tvGlobalID.setText(Html.fromHtml(view.getResources().getString(R.string.sCurrency) + "GBP" + view.getResources().getString(R.string.sCurrencyGBP) ));
			}
			else if (objBean.getGlobalID().equals("EBAY-AU")) {
				holder.tvGlobalID.setText(Html.fromHtml(view.getResources().getString(R.string.sCurrency) + "AUD" + view.getResources().getString(R.string.sCurrencyAUD) ));
			}
			else if (objBean.getGlobalID().equals("EBAY-AT") || objBean.getGlobalID().equals("EBAY-FRBE") || objBean.getGlobalID().equals("EBAY-NLBE") || objBean.getGlobalID().equals("EBAY-FR") || objBean.getGlobalID().equals("EBAY-DE") || objBean.getGlobalID().equals("EBAY-IT") || objBean.getGlobalID().equals("EBAY-NL") || objBean.getGlobalID().equals("EBAY-ES") || objBean.getGlobalID().equals("EBAY-IE")) {
				holder.tvGlobalID.setText(Html.fromHtml(view.getResources().getString(R.string.sCurrency) + "EURO" + view.getResources().getString(R.string.sCurrencyEURO) ));
			}
			else if (objBean.getGlobalID().equals("EBAY-CH")) {
				holder.tvGlobalID.setText(Html.fromHtml(view.getResources().getString(R.string.sCurrency) + "CHF" + view.getResources().getString(R.string.sCurrencyCHF) ));
			}
			else if (objBean.getGlobalID().equals("EBAY-HK")) {
				holder.tvGlobalID.setText(Html.fromHtml(view.getResources().getString(R.string.sCurrency) + "HKD" + view.getResources().getString(R.string.sCurrencyHKD) ));
			}
			else if (objBean.getGlobalID().equals("EBAY-IN")) {
				holder.tvGlobalID.setText(Html.fromHtml(view.getResources().getString(R.string.sCurrency) + "INR" + view.getResources().getString(R.string.sCurrencyINR) ));
			}
			else if (objBean.getGlobalID().equals("EBAY-MY")) {
				holder.tvGlobalID.setText(Html.fromHtml(view.getResources().getString(R.string.sCurrency) + "MYR" + view.getResources().getString(R.string.sCurrencyMYR) ));
			}
			else if (objBean.getGlobalID().equals("EBAY-PH")) {
				holder.tvGlobalID.setText(Html.fromHtml(view.getResources().getString(R.string.sCurrency) + "PHP" + view.getResources().getString(R.string.sCurrencyPHP) ));
			}
			else if (objBean.getGlobalID().equals("EBAY-PL")) {
				holder.tvGlobalID.setText(Html.fromHtml(view.getResources().getString(R.string.sCurrency) + "PLN" + view.getResources().getString(R.string.sCurrencyPLN) ));
			}
			else if (objBean.getGlobalID().equals("EBAY-SG")) {
				holder.tvGlobalID.setText(Html.fromHtml(view.getResources().getString(R.string.sCurrency) + "SGD" + view.getResources().getString(R.string.sCurrencySGD) ));
			}
		}	
		
		if (null != holder.imgView) {

			if (null != objBean.getLink()
					&& objBean.getLink().trim().length() > 0) {
				final ProgressBar pbar = holder.pbar;	
				
				// The shared loader is configured with default settings from the activity before
				// each display request.
				imageLoader.init(ImageLoaderConfiguration.createDefault(activity));	
				// The load runs asynchronously. The listener only toggles the captured progress
				// bar: visible on start, invisible on completion or failure.
				imageLoader.displayImage(objBean.getLink(), holder.imgView, options, 
						new ImageLoadingListener() {
				@Override
				public void onLoadingComplete() {
							pbar.setVisibility(View.INVISIBLE);
						}
				@Override
				public void onLoadingFailed() {
							pbar.setVisibility(View.INVISIBLE);
						}	
				@Override
				public void onLoadingStarted() {
							pbar.setVisibility(View.VISIBLE);
						}
					});

			} else {
				// With no link, the launcher icon is shown and no load starts, so the progress bar
				// keeps its current visibility.
				holder.imgView.setImageResource(R.drawable.ic_launcher);
			}
		}

		return view;
	}
	
	

	/**
	 * Per-row cache of child views, kept as the row view's tag across recycling.
	 */
	public class ViewHolder
	{		
		public TextView tvItemID;
		public TextView tvTitle;
		public TextView tvLocation;
		public TextView tvListingType;
		public TextView tvCondition;
		public TextView tvPrice;
		public TextView tvCurrencyID;
		public TextView tvGlobalID;
		
		private ProgressBar pbar;
		private ImageView imgView;		
	}
}
