/*
 * Opens the URL, streams the XML reply through a pull parser and builds an Item for each item
 * element, setting its fields from the text of child elements as they close. Any exception, from
 * the connection or the parser, gives an empty list, never a partial one.
 */
package ssfm.proj.appebay18publish;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the Finding service's findItemsAdvanced XML reply into one Item per item element.
 */
public class NamesParser {

	public List<Item> getData(String url) {
		List<Item> items = new ArrayList<Item>();
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(connection.getInputStream(), "UTF-8");
				Item item = null;
				String text = "";
				for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
					if (event == XmlPullParser.START_TAG) {
						// Reset at each start tag, so an empty element such as an empty galleryURL
						// stores "" instead of the previous element's text.
						text = "";
						if (parser.getName().equals("item")) {
							item = new Item();
						} else if (item != null && parser.getName().equals("currentPrice")) {
							// The code is in the attribute, so it is read at the start tag; the
							// amount is set when the same tag closes.
							item.setCurrencyID(parser.getAttributeValue(null, "currencyId"));
						}
					} else if (event == XmlPullParser.TEXT) {
						text = parser.getText();
					} else if (event == XmlPullParser.END_TAG && item != null) {
						switch (parser.getName()) {
						case "item": items.add(item); item = null; break;
						case "itemId": item.setId(text); break;
						case "title": item.setTitle(text); break;
						case "globalId": item.setGlobalID(text); break;
						case "galleryURL": item.setLink(text); break;
						case "viewItemURL": item.setItemURL(text); break;
						case "location": item.setLocation(text); break;
						case "currentPrice": item.setCurrentPrice(text); break;
						case "listingType": item.setListingType(text); break;
						case "conditionDisplayName": item.setCondition(text); break;
						default: break;
						}
					}
				}
			} finally {
				// Runs even when parsing throws, before the catch below empties the list.
				connection.disconnect();
			}
		} catch (Exception ex) {
			// A failed request or an unreadable reply gives no items.
			items.clear();
		}
		return items;
	}
}
