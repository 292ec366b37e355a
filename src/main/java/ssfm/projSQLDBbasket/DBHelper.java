/*
 * Names the basket database file, the favorite table and its column names, and opens that file
 * through the platform helper at a fixed folder on external storage. SQLController uses these
 * constants to build every query and insert.
 */
package ssfm.projSQLDBbasket;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Holds the same file name as DB_NAME.
	 */
	public static final String DB_CONTACTS = "basket.db";
	public static final String TABLE_MEMBER = "favorite";
	public static final String MEMBER_ID = "_id";
	
	public static final String MEMBER_TITLE = "Title";
	public static final String MEMBER_LOCATION = "Location"; 
	public static final String MEMBER_ItemURL = "ItemURL"; 
	public static final String MEMBER_PRICE = "currentPrice"; 
	public static final String MEMBER_CURRENCY = "currencyID"; 
	public static final String MEMBER_LISTINGTYPE = "listingType";
	public static final String MEMBER_CONDITION = "Condition";
	public static final String MEMBER_ITEMID = "itemID";
	
	private static final int DATABASE_VERSION = 1;
	private static final String DB_NAME     = "basket.db";
	private static final String DB_PATH = Environment.getExternalStorageDirectory() +"/EShopHelper/";

	public DBHelper(Context context) {
		// Because the name is an absolute path, the database file lives in the EShopHelper folder
		// on external storage, not in the app's private database directory.
		super(context, DB_PATH+DB_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
