/*
 * Column names, status codes and MIME types for chat message rows in the provider's userchats
 * table. ChatProvider creates that table from these names, sorts by DEFAULT_SORT_ORDER when a
 * query gives none, and returns the two MIME types from getType. Integers are stored in the
 * direction and filestatus columns.
 */
package com.pelrilix.uk.Constants;

import android.provider.BaseColumns;

public final class UserChatConstants implements BaseColumns {
    public static final String DATE = "date"; 
    /**
     * Oldest message first, so a conversation reads top to bottom.
     */
    public static final String DEFAULT_SORT_ORDER = "date ASC";
    public static final String MESSAGE_SUBJECT = "subject";
    public static final String BODY = "Body";
	public static final String DIRECTION = "direction";
	public static final String PACKETID = "packetId";
	public static String MAIN_URL = "main_url";
	public static String THUMB_URL = "thumb_url";
	public static String MEDIA_TYPE = "media_type";
	public static final String SENDER = "sender";
	public static final String USERJID = "userJid";
	/**
	 * Stored as trade_id, which links a message to a trade row.
	 */
	public static final String TRADE_ID_CHAT = "trade_id";
	public static final String LOGINUSERID = "loginuserid";  
	public static final String FILE_STATUS = "filestatus";	
	/**
	 * Codes for the filestatus column; its table default of 0 is none of these three.
	 */
	public static final int FILE_FAILED = 1;
	public static final int FILE_IN_PROGRESS = 2;
	public static final int FILE_IN_SUCCESS = 3;	 
	
	public static final String ROLE = "role";

	/** direction: message received for me */
	public static final int INCOMING = 0;
	/** direction: message sent by me */
	public static final int OUTGOING = 1;


    private UserChatConstants() {
    }

    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.yaxim.userchat";

    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.yaxim.userchats";

}
