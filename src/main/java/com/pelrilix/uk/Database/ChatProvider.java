/*
 * ContentProvider over one SQLite file with two tables: users, holding trade rows keyed by
 * TradesConstants names, and userchats, holding chat messages keyed by UserChatConstants names.
 * Each operation matches the URI against four patterns, a collection and a single row by numeric
 * id for each table, picks the table, runs the SQL through the shared open helper and then
 * notifies observers of the URI. Queries register that URI on the returned cursor, so later
 * insert, update or delete calls can prompt it to refresh. ifRecordExist is a direct lookup of a
 * trade row by appraisal id that bypasses the ContentResolver.
 */
package com.pelrilix.uk.Database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.pelrilix.uk.Application.ApplicationUtils;
import com.pelrilix.uk.Constants.CarsConstants;
import com.pelrilix.uk.Constants.TradesConstants;
import com.pelrilix.uk.Constants.UserChatConstants;
import com.pelrilix.uk.Wrapper.DataWrapper;

public class ChatProvider extends ContentProvider {
    private static final String TAG = "PMC.ChatProvider";
    /**
     * Every URI passed to this provider must use this authority, or URI_MATCHER returns NO_MATCH
     * and the method throws.
     */
    public static final String AUTHORITY = "ie.pricemycar.app.Database.chat";

    
    public static final String TABLE_NAME_USER_LIST = "users";
    public static final Uri CONTENT_URI_USER_LIST = Uri.parse("content://"
            + AUTHORITY + "/" + TABLE_NAME_USER_LIST);

    public static final String TABLE_NAME_USER = "userchats";
    public static final Uri CONTENT_URI_USER = Uri.parse("content://"
            + AUTHORITY + "/" + TABLE_NAME_USER);

    /**
     * Match codes for URI_MATCHER; any URI that fits none of the four patterns gets NO_MATCH and
     * falls to each switch's default branch.
     */
    private static final int MESSAGES_USER = 3;
    private static final int MESSAGE_ID_USER = 4;

    private static final int MESSAGES_USER_LIST = 5;
    private static final int MESSAGE_ID_USER_LIST = 6;
    
    
    private static final UriMatcher URI_MATCHER;

    // prepare the UriMatcher
    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

        URI_MATCHER.addURI(AUTHORITY, TABLE_NAME_USER, MESSAGES_USER);
        // The # wildcard matches only a run of digits, so userchats/12 maps to MESSAGE_ID_USER
        // with path segment 1 equal to "12", while userchats/abc matches nothing.
        URI_MATCHER.addURI(AUTHORITY, TABLE_NAME_USER + "/#", MESSAGE_ID_USER);

        URI_MATCHER.addURI(AUTHORITY, TABLE_NAME_USER_LIST, MESSAGES_USER_LIST);
        URI_MATCHER.addURI(AUTHORITY, TABLE_NAME_USER_LIST + "/#", MESSAGE_ID_USER_LIST);
    }

    /**
     * This class helps open, create, and upgrade the database file.
     */
    private static class ChatDatabaseHelper extends SQLiteOpenHelper {
        /**
         * Raising DATABASE_VERSION makes onUpgrade run on existing installs, which drops both
         * tables.
         */
        private static final String DATABASE_NAME = "Appraisee_C2B_UK";
        private static final int DATABASE_VERSION = 1;

        public ChatDatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
			infoLog("creating new chat table");
			// IF NOT EXISTS lets onUpgrade call this again after dropping the tables; filestatus
			// defaults to 0 when an insert leaves it out.
			db.execSQL("CREATE TABLE IF NOT EXISTS " 
					+ TABLE_NAME_USER 
					+ " (" + UserChatConstants._ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT" + ","
					+ UserChatConstants.DATE + " INTEGER" + ","
					+ UserChatConstants.DIRECTION + " INTEGER" + "," 
					+ UserChatConstants.PACKETID + " TEXT" + ","
					+ UserChatConstants.BODY + " TEXT" + "," 
					+ UserChatConstants.USERJID + " TEXT" + "," 
					+ UserChatConstants.MAIN_URL + " TEXT" + ","
					+ UserChatConstants.MEDIA_TYPE + " TEXT" + ","
					+ UserChatConstants.THUMB_URL + " TEXT" + "," 
					+ UserChatConstants.FILE_STATUS + " INTEGER default 0" + ","
					+ UserChatConstants.LOGINUSERID + " TEXT" + ","
					+ UserChatConstants.TRADE_ID_CHAT +" TEXT" + ","
					+ UserChatConstants.SENDER + " TEXT" + ","
					+ UserChatConstants.MESSAGE_SUBJECT + " TEXT" + ");");
			
			
			// Only these columns exist in users, so inserting a key outside this list fails;
			// unread_msg_count starts at 0 when not given.
			db.execSQL("CREATE TABLE IF NOT EXISTS " 
					+ TABLE_NAME_USER_LIST 
					+ " (" + TradesConstants._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ TradesConstants.DATE + " INTEGER,"
					+ TradesConstants.LAST_MESSAGE + " TEXT,"
					+ TradesConstants.UNREAD_MSG_COUNT + " INTEGER default 0,"
					+ TradesConstants.CUSTOMER_ID + " TEXT,"
					+ TradesConstants.TIMESTAMP + " TEXT,"
					+ TradesConstants.APPRAISAL_ID + " TEXT,"
					+ TradesConstants.MANAGER_NAME + " TEXT,"
					+ TradesConstants.MANAGER_CONTACT + " TEXT,"
					+ TradesConstants.DEALERSHIP + " TEXT,"
					+ TradesConstants.MANAGER_ID + " TEXT,"
					+ TradesConstants.REGISTER_NO + " TEXT,"
					+ TradesConstants.MAKE + " TEXT,"
					+ TradesConstants.MODEL + " TEXT,"
					+ TradesConstants.COLOR + " TEXT,"
					+ TradesConstants.IMAGE + " TEXT,"
					+ TradesConstants.NAME + " TEXT,"
					+ TradesConstants.IS_READ + " TEXT,"
					+ TradesConstants.CREATED_ON + " TEXT,"
					+ TradesConstants.FINAL_PRICE + " TEXT,"
					+ TradesConstants.APPRAISAL_FINAL_STATUS + " TEXT,"
					+ TradesConstants.DEAL_STATUS + " TEXT,"
					+ TradesConstants.IS_ASSIGNED + " TEXT,"
					+ TradesConstants.CREATED_BY + " TEXT,"
					+ TradesConstants.DEMO_APPRAISAL + " TEXT,"
					+ TradesConstants.LOGINUSERID +" TEXT"+");");
					
        }
       
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            infoLog("onUpgrade: from " + oldVersion + " to " + newVersion);
            // Both tables are dropped before onCreate rebuilds them, so every stored trade and
            // chat message is lost on any version change.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_USER_LIST);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_USER);
            onCreate(db);
        }
    }

    /**
     * Set by onCreate or the Context constructor; each operation opens the database through it on
     * demand.
     */
    private SQLiteOpenHelper mOpenHelper;

    public ChatProvider() {
        // empty
    }

    /**
     * Builds the helper at construction, so ifRecordExist, which only touches mOpenHelper, works
     * on an instance made this way.
     */
    public ChatProvider(Context context) {
        mOpenHelper = new ChatDatabaseHelper(context);
    }

    @Override
    public boolean onCreate() {
        // The database file is not opened here; the first getReadableDatabase or
        // getWritableDatabase call creates or opens it.
        mOpenHelper = new ChatDatabaseHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri url) {
        // Unknown URIs throw IllegalArgumentException instead of returning null.
        switch (URI_MATCHER.match(url)) {
        case MESSAGES_USER:
            return UserChatConstants.CONTENT_TYPE;

        case MESSAGE_ID_USER:
            return UserChatConstants.CONTENT_ITEM_TYPE;
   
        case MESSAGES_USER_LIST:
            return TradesConstants.CONTENT_TYPE;

        case MESSAGE_ID_USER_LIST:
            return TradesConstants.CONTENT_ITEM_TYPE;
        default:
            throw new IllegalArgumentException("Unknown URL"); 
        }
    }

    @Override
    public Cursor query(Uri url, String[] projectionIn, String selection,
            String[] selectionArgs, String sortOrder) {

    	String orderBy;
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String table;
        switch (URI_MATCHER.match(url)) {
       
        case MESSAGES_USER:
        	table = TABLE_NAME_USER;
            qb.setTables(table);
            // A null or empty sortOrder falls back to the table's default, date ASC for messages
            // and _id ASC for trades.
            orderBy = !TextUtils.isEmpty(sortOrder) ? sortOrder
                : UserChatConstants.DEFAULT_SORT_ORDER;
            break;
            
        case MESSAGE_ID_USER:
        	table = TABLE_NAME_USER;
            qb.setTables(table);
            // The two appendWhere calls form "_id=12" for userchats/12, which the builder ANDs
            // with any caller selection.
            qb.appendWhere(UserChatConstants._ID + "=");   
            qb.appendWhere(url.getPathSegments().get(1));
            orderBy = !TextUtils.isEmpty(sortOrder) ? sortOrder
                : UserChatConstants.DEFAULT_SORT_ORDER;
            break;
            
        case MESSAGES_USER_LIST:
        	table = TABLE_NAME_USER_LIST;
            qb.setTables(table);
            orderBy = !TextUtils.isEmpty(sortOrder) ? sortOrder
                : TradesConstants.DEFAULT_SORT_ORDER;
            break;
            
        case MESSAGE_ID_USER_LIST:
        	table = TABLE_NAME_USER_LIST;
            qb.setTables(table);
            qb.appendWhere(TradesConstants._ID + "=");   
            qb.appendWhere(url.getPathSegments().get(1));
            orderBy = !TextUtils.isEmpty(sortOrder) ? sortOrder
                : TradesConstants.DEFAULT_SORT_ORDER;
            break;
        default:
            throw new IllegalArgumentException("Unknown URL " + url);
        }

        // selection and selectionArgs pass straight through; no grouping or having is applied.
        Cursor c = qb.query(mOpenHelper.getReadableDatabase(), projectionIn,
            selection, selectionArgs, null, null, orderBy);

        if (c == null) {
           infoLog("ChatProvider.query: failed");
        } else {
            // Registers the request URI so notifyChange calls from update and delete on that URI
            // reach this cursor.
            c.setNotificationUri(getContext().getContentResolver(), url);
        }

        return c;
    }

    @Override
    public int update(Uri url, ContentValues values, String where,
            String[] whereArgs) {
        int count = 0;
        long rowId = 0;
        // Index of the id in the path: segment 0 is the table name, segment 1 the digits.
        int pSegment = -1;
        String table;
        int match = URI_MATCHER.match(url);
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        
        switch (match) {
        case MESSAGES_USER:
        	table = TABLE_NAME_USER;
        	// The caller's where is used as given; a null where updates every row in the table.
        	count = db.update(table, values, where, whereArgs);
            break;
            
        case MESSAGE_ID_USER:
        	table = TABLE_NAME_USER;
        	pSegment = 1;
            // For single-row URIs the caller's where and whereArgs are ignored; a digit run past
            // the long range makes parseLong throw NumberFormatException.
            rowId = Long.parseLong(url.getPathSegments().get(pSegment));
            count = db.update(table, values,
                "_id=" + rowId, null);
            break;
            
        case MESSAGES_USER_LIST:
        	table = TABLE_NAME_USER_LIST;
        	count = db.update(table, values, where, whereArgs);
            break;
            
        case MESSAGE_ID_USER_LIST:
        	table = TABLE_NAME_USER_LIST;
        	pSegment = 1;
            rowId = Long.parseLong(url.getPathSegments().get(pSegment));
            count = db.update(table, values,
                "_id=" + rowId, null);
            break;
        default:
            throw new UnsupportedOperationException("Cannot update URL: " + url);
        }
        // rowId stays 0 for collection URIs; infoLog has an empty body, so this call has no
        // effect.
        infoLog("*** notifyChange() rowId: " + rowId + " url " + url);

        // Observers are notified even when count is 0 and nothing changed.
        getContext().getContentResolver().notifyChange(url, null);
        return count;
    }

    @Override
    public Uri insert(Uri url, ContentValues initialValues) {
        // Validate the requested uri
         Uri contentUri;
         String table;	
        // Only collection URIs are accepted; inserting into users/5 throws
        // IllegalArgumentException.
        switch (URI_MATCHER.match(url)) {
        
        case MESSAGES_USER_LIST:
        	table = TABLE_NAME_USER_LIST;
            contentUri = CONTENT_URI_USER_LIST;
            break;
            
        case MESSAGES_USER:
        	table = TABLE_NAME_USER;
            contentUri = CONTENT_URI_USER;
            break;
        default:
            throw new IllegalArgumentException("Cannot insert into URL: " + url);
        }



        // Works on a copy, so the caller's ContentValues is not changed here; a null argument
        // becomes an empty set, which db.insert with a null nullColumnHack cannot store.
        ContentValues values = (initialValues != null) ? new ContentValues(
            initialValues) : new ContentValues();

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // db.insert reports failure, such as an unknown column, by returning -1 rather than
        // throwing, so the check below turns that into SQLException.
        long rowId = db.insert(table, null, values);
        if (rowId < 0) {
            throw new SQLException("Failed to insert row into " + url);
        }

        // A new row id of 7 in users yields the collection URI with /7 appended, and that row URI
        // is what observers are told about.
        Uri newUrl = ContentUris.withAppendedId(contentUri, rowId);
        getContext().getContentResolver().notifyChange(newUrl, null);
        return newUrl;
    }

    @Override
    public int delete(Uri url, String where, String[] whereArgs) {
        int count;
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        String segment;
        String table;
        switch (URI_MATCHER.match(url)) {
        case MESSAGES_USER:
        	table = TABLE_NAME_USER;
        	// A null where deletes every row in the table; count is the number of rows removed.
        	count = db.delete(table, where,whereArgs);
        	break;  
        case MESSAGES_USER_LIST:
        	table = TABLE_NAME_USER_LIST;
        	count = db.delete(table, where,whereArgs);
        	break;  
        case MESSAGE_ID_USER:
        	table = TABLE_NAME_USER;
        	segment = url.getPathSegments().get(1);
            // The id filter always applies; with where "sender=?" on userchats/7 the final clause
            // is "_id=7 AND (sender=?)", so the caller's whereArgs still bind correctly.
            if (TextUtils.isEmpty(where)) {
                where = "_id=" + segment;
            } else {
                where = "_id=" + segment + " AND (" + where + ")";
            }
            count = db.delete(table, where, whereArgs);
            break; 
        case MESSAGE_ID_USER_LIST:
        	table = TABLE_NAME_USER_LIST;
        	segment = url.getPathSegments().get(1);
            if (TextUtils.isEmpty(where)) {
                where = "_id=" + segment;
            } else {
                where = "_id=" + segment + " AND (" + where + ")";
            }
            count = db.delete(table, where, whereArgs);
            break; 
        default:
            throw new IllegalArgumentException("Cannot delete from URL: " + url);
        }

        // Notifies the URI as given, so a delete through an item URI reports that item URI.
        getContext().getContentResolver().notifyChange(url, null);
        return count;
    }

    
    /**
     * Empty body: every log call in this provider has no effect.
     */
    private static void infoLog(String string) {
    }
    
    /**
     * Looks up a users row whose appraisal_id equals the argument ignoring case, so "ab12" matches
     * a stored "AB12". It returns status true with the _id of the first matching row, or status
     * false with id -1 when none match; duplicates beyond the first are ignored. The projection
     * must include _id, since its column index is read from the cursor, and the cursor is closed
     * on both paths before returning.
     */
    public DataWrapper ifRecordExist(String appraisal_id) {

		SQLiteDatabase database = mOpenHelper.getReadableDatabase();
	       
		DataWrapper dataWrapper = new DataWrapper();
		
		Cursor cursor = database.query(
				ChatProvider.TABLE_NAME_USER_LIST,
				ApplicationUtils.TRADE_PROJECTION_FROM,
				CarsConstants.APPRAISAL_ID + " = ? COLLATE NOCASE",
				new String[] { appraisal_id }, null, null, null, null);

		if (cursor.moveToFirst()) {			
			dataWrapper.setStatus(true);
			int id = cursor.getInt(cursor.getColumnIndex(CarsConstants._ID));
			dataWrapper.setId(id);
			cursor.close();
			return dataWrapper;
			
		} else { 
			dataWrapper.setStatus(false);
			dataWrapper.setId(-1);
			cursor.close();
			return dataWrapper;
		}


	}   
}
