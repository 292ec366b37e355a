/*
 * Holds one listing from a search reply as plain strings, filled setter by setter as
 * NamesParser.getData meets each closing tag inside an item element. A field whose element the
 * reply lacks stays null. The price keeps the reply's text, such as "35.0", and the currency code
 * comes from the currentPrice element's currencyId attribute rather than from any element text.
 */
package ssfm.proj.appebay18publish;

/**
 * One listing from the Finding service's reply, as NamesParser reads it.
 */
public class Item {
	private String id;
	private String title;
	private String location;
	/**
	 * Set from the viewItemURL element, which is the listing's page and not its image.
	 */
	private String itemURL;
	private String currentPrice;
	private String currencyID;
	private String globalID;
	private String link;
	private String listingType;
	private String condition;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getLocation() { return location; }
	public void setLocation(String location) { this.location = location; }
	public String getItemURL() { return itemURL; }
	public void setItemURL(String itemURL) { this.itemURL = itemURL; }
	public String getCurrentPrice() { return currentPrice; }
	public void setCurrentPrice(String currentPrice) { this.currentPrice = currentPrice; }
	public String getCurrencyID() { return currencyID; }
	public void setCurrencyID(String currencyID) { this.currencyID = currencyID; }
	public String getGlobalID() { return globalID; }
	public void setGlobalID(String globalID) { this.globalID = globalID; }
	// the gallery image URL
	public String getLink() { return link; }
	public void setLink(String link) { this.link = link; }
	public String getListingType() { return listingType; }
	public void setListingType(String listingType) { this.listingType = listingType; }
	public String getCondition() { return condition; }
	public void setCondition(String condition) { this.condition = condition; }
}
