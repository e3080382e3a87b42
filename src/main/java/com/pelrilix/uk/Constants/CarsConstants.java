/*
 * Column-name keys, a default sort order and MIME type strings for car and trade rows.
 * Implementing BaseColumns adds the _ID and _COUNT names, and the private constructor stops
 * instances, so the class is only a holder of static values; ChatProvider uses its APPRAISAL_ID
 * and _ID when looking up a trade by appraisal.
 */
package com.pelrilix.uk.Constants;

import android.provider.BaseColumns;

public final class CarsConstants implements BaseColumns {
    public static final String DATE = "date"; 
    /**
     * Puts rows with the largest date value first.
     */
    public static final String DEFAULT_SORT_ORDER = "date DESC";
	public static final String MANAGER_NAME = "manager_name";
	public static final String MANAGER_ID = "manager_id";
	public static final String REGISTER_NO = "register_no";
	public static final String MAKE = "make";
	public static final String MODEL = "model";
	public static final String COLOR = "color";
	public static final String IMAGE = "image";
	public static final String TRADE_ID = "trade_id"; 	
	public static final String LAST_MESSAGE = "last_message";
    public static final String UNREAD_MSG_COUNT = "unread_msg_count";
    public static final String APPRAISAL_ID = "appraisal_id";
    public static final String FINAL_PRICE = "final_price";
    public static final String DEAL_STATUS = "deal_status";
    public static final String NAME = "name";
    public static final String LOGINUSERID = "loginuserid"; 

    private CarsConstants() {
    }

    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.yaxim.users";

    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.yaxim.users";

}
