package com.obrofen.taskManagerLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Access to the excludeList table, one row per exclusion. open() must be called before any other
 * method.
 */
public class ExcludedListAdapter {

	public static final String KEY_PACKAGE_NAME = "packageName";
	public static final String KEY_ROWID = "_id";
	public static final String KEY_ISCHECKED = "isChecked";
	private static final String TAG = "ListDbAdapter";

	/**
	 * Database creation sql statement
	 */
	private static final String DATABASE_CREATE = 
		"create table excludeList (_id integer primary key autoincrement, "
		+ "isChecked BOOLEAN default 0,"
		+"packageName text not null);";

	private static final String DATABASE_NAME = "data";
	private static final String DATABASE_TABLE = "excludeList";
	/**
	 * Raising this makes onUpgrade drop the table, losing all stored exclusions.
	 */
	private static final int DATABASE_VERSION = 2;

	private final Context mCtx;
	
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	/**
	 * Database helper class
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Existing rows are discarded rather than migrated.
			db.execSQL("DROP TABLE IF EXISTS excludeList");
			onCreate(db);
		}
	}
	
	/**
	 * Constructor - takes the context to allow the database to be
	 * opened/created
	 * @param ctx the Context within which to work
	 */
	public ExcludedListAdapter(Context ctx) {
		this.mCtx = ctx;
	}
	
	/**
	 * Open the database, creating it if needed.
	 * 
	 * @return this (self reference, allowing this to be chained in an
	 *         initialization call)
	 * @throws SQLException if the database could be neither opened or created
	 */
	public ExcludedListAdapter open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}
	
	public void close() {
		mDbHelper.close();
	}
	
	/**
	 * Create a new excluded item for the given packageName.
	 * 
	 * @param packageName the package to exclude
	 * @return rowId or -1 if failed
	 */
	public long createNewExcludedItem(String packageName) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_PACKAGE_NAME, packageName);
		// packageName has no unique constraint, so inserting a name twice gives two rows. Returns
		// -1 when the insert fails.
		return mDb.insert(DATABASE_TABLE, null, initialValues);
	}
	
	/**
	 * Delete the excluded items with the given packageName
	 * 
	 * @param packageName package to remove
	 * @return true if deleted, false otherwise
	 */
	public boolean removeExcludedItem(String packageName) {
		// The name is bound as an argument, so quotes in it need no escaping. All matching rows
		// are deleted.
		return mDb.delete(DATABASE_TABLE, KEY_PACKAGE_NAME+"=?", new String[] {packageName}) > 0;
	}
	
	public boolean exists(String packageName) {
		Cursor mCursor = null;
		try {
			mCursor =
				mDb.query(DATABASE_TABLE, new String[] {KEY_PACKAGE_NAME
						}, KEY_PACKAGE_NAME + "=?", new String[] {packageName},
						null, null, null);
			// Any failure in the query falls through to false.
			if(mCursor.getCount() > 0) {
				return true;
			}
		}catch (Exception exp) {
			System.out.println(exp.getMessage());
		} finally {
			mCursor.close();
		}
		return false;
	}
	
	/**
	 * Delete the excluded item with the given rowId
	 * 
	 * @param rowId id of the item to delete
	 * @return true if deleted, false otherwise
	 */
	public boolean removeExcludedItem(int rowId) {
		return mDb.delete(DATABASE_TABLE, KEY_ROWID+"="+rowId, null) > 0;
	}

	/**
	 * Return a Cursor over all excluded items in the database
	 * 
	 * @return Cursor over all excluded items
	 */
	public Cursor fetchList() {
		// Column order is _id, packageName, isChecked, and callers read packageName at index 1.
		// The _id column is required by cursor-backed list adapters.
		return mDb.query(DATABASE_TABLE, new String[] {KEY_ROWID, KEY_PACKAGE_NAME,
				KEY_ISCHECKED
				}, null, null, null, null, null);
	}
}
