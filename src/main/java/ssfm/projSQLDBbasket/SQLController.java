/*
 * Provides read and write access to the favorite table through one writable database handle.
 * open() must be called before any other method, because it creates the DBHelper and sets the
 * database field that all queries use. close() releases it. Rows are addressed either by the
 * numeric _id or by the itemID string. Methods that return a Cursor leave closing it to the
 * caller.
 */
package ssfm.projSQLDBbasket;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class SQLController {

	private DBHelper dbhelper;
	private Context ourcontext;
	private SQLiteDatabase database;

	public SQLController(Context c) {
		ourcontext = c;
	}

	/**
	 * Each call builds a new helper and handle. Returning this allows new SQLController(c).open()
	 * as a single expression.
	 */
	public SQLController open() throws SQLException{
		dbhelper = new DBHelper(ourcontext);
		database = dbhelper.getWritableDatabase();
		return this;
	}

	public void close() {
		// Closing the helper closes the handle that open() obtained.
		dbhelper.close();
	}
	
	public void insertData(String itemID, String title, String location, String itemURL, String currentPrice, String currencyID, String listingType, String Condition)
	{
		ContentValues cv = new ContentValues();
		cv.put(DBHelper.MEMBER_ITEMID, itemID);
		cv.put(DBHelper.MEMBER_TITLE, title);		
		cv.put(DBHelper.MEMBER_LOCATION, location);
		cv.put(DBHelper.MEMBER_ItemURL, itemURL);
		cv.put(DBHelper.MEMBER_PRICE, currentPrice);
		cv.put(DBHelper.MEMBER_CURRENCY, currencyID);		
		cv.put(DBHelper.MEMBER_LISTINGTYPE, listingType);
		cv.put(DBHelper.MEMBER_CONDITION, Condition);
		
		// The row id or failure code that insert returns is not passed to the caller.
		database.insert(DBHelper.TABLE_MEMBER, null, cv);			
	}
	
	// inserts only when no row with this itemID exists yet
	public void insertDataNoDuplicate(String itemID, String title, String location, String itemURL, String currentPrice, String currencyID, String listingType, String Condition)
	{
		ContentValues cv = new ContentValues();
		cv.put(DBHelper.MEMBER_ITEMID, itemID);
		cv.put(DBHelper.MEMBER_TITLE, title);		
		cv.put(DBHelper.MEMBER_LOCATION, location);
		cv.put(DBHelper.MEMBER_ItemURL, itemURL);
		cv.put(DBHelper.MEMBER_PRICE, currentPrice);
		cv.put(DBHelper.MEMBER_CURRENCY, currencyID);		
		cv.put(DBHelper.MEMBER_LISTINGTYPE, listingType);
		cv.put(DBHelper.MEMBER_CONDITION, Condition);
		
		String sqlQuery = "Select * FROM " + DBHelper.TABLE_MEMBER  + " WHERE " + DBHelper.MEMBER_ITEMID + "=?"; 		
		// The item id is sent as a bound argument, not spliced into the SQL text.
		Cursor c = database.rawQuery(sqlQuery, new String[] { String.valueOf(itemID) });
				
		// The existence check and the insert are two separate statements.
		if (c == null || c.getCount() == 0)	{
			database.insert(DBHelper.TABLE_MEMBER, null, cv);			
		}
		// The lookup cursor is closed here whether or not a row was inserted.
		if (c != null) c.close();
	}

	// *** Read data
	public Cursor readData() {
		
		// _id is listed first along with every stored column.
		String[] allColumns = new String[] { DBHelper.MEMBER_ID, DBHelper.MEMBER_ITEMID, DBHelper.MEMBER_TITLE, DBHelper.MEMBER_LOCATION, DBHelper.MEMBER_ItemURL, DBHelper.MEMBER_PRICE, DBHelper.MEMBER_CURRENCY, DBHelper.MEMBER_LISTINGTYPE, DBHelper.MEMBER_CONDITION };
	
		Cursor c = database.query(DBHelper.TABLE_MEMBER, allColumns, null, null,
				null, null, null);
		if (c != null) {
			// The cursor is returned already positioned at its first row. On an empty table
			// moveToFirst fails, so the caller should check getCount or the cursor's position.
			c.moveToFirst();
		}
		return c;
	}
	
	//*** update data
	public int updateData(long memberID, String memberName)
	{
		ContentValues cvUpdate = new ContentValues();
		cvUpdate.put(DBHelper.MEMBER_TITLE, memberName);
		
		// Only the title column changes, for the row whose _id matches. The return value is the
		// number of rows affected, 0 when no row matches.
		int i = database.update(DBHelper.TABLE_MEMBER, cvUpdate,
				DBHelper.MEMBER_ID + " = " + memberID, null);
		
		return i;
	}
	
	//*** delete data
	public void deleteData(long memberID)
	{
		// The id is a long, so concatenating it yields a numeric where clause.
		database.delete(DBHelper.TABLE_MEMBER, DBHelper.MEMBER_ID + "=" + memberID, null);
	}
	
	public Cursor getData(String strID) {
		
		ContentValues cv = new ContentValues();
		cv.put("_id", strID);
		
		// Returns every column of the row whose _id equals the string argument, bound as a
		// parameter.
		return database.rawQuery( "Select * FROM favorite WHERE _id=?", new String[] { String.valueOf(strID) } );
	}
	
	public Cursor getItemID(String ItemID) {
			
		ContentValues cv = new ContentValues();
		cv.put(DBHelper.MEMBER_ITEMID, ItemID);
			
		// Returns every row whose itemID matches, so a caller can test whether an item is already
		// stored.
		return database.rawQuery( "Select * FROM favorite WHERE itemID=?", new String[] { String.valueOf(ItemID) } );
	}
			
		
	
	public Cursor getItemURL(long id) {
		
		ContentValues cv = new ContentValues();
		cv.put("_id", id);
		
		String getItemURLQuery = "Select ItemURL FROM " + DBHelper.TABLE_MEMBER  + " WHERE " + DBHelper.MEMBER_ID + " = " + id ; 		
		// The cursor has only the ItemURL column, for at most one row.
		return database.rawQuery(getItemURLQuery, null);
	}
	
	//************************* DELETE rows by title
	public void deleteData1(String title) {
		  // SQLite column names are case-insensitive, so title matches the Title column. Every row
		  // with an exactly equal title is removed.
		  database.execSQL("DELETE FROM "+  DBHelper.TABLE_MEMBER + " WHERE title =?", new Object[] { String.valueOf(title) });

		 }
	
	public void deleteAll(){
		// A null where clause removes all rows in the table.
		database.delete(DBHelper.TABLE_MEMBER, null,null);
		
	}
	
	public void deleteChecked(long id) {
		  
		  String deleteQuery = "DELETE "
		    + " FROM " + DBHelper.TABLE_MEMBER
		    + " WHERE " + DBHelper.MEMBER_ID + " = " + id ;

		  // Removes the single row with this _id, the same effect as deleteData, but run as raw
		  // SQL.
		  database.execSQL(deleteQuery);

		 }
	
	
		
}
