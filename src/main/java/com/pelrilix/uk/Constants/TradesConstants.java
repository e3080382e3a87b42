/*
 * Column names, a default sort order and MIME types for the provider's users table, which holds
 * one row per trade. ChatProvider builds that table from these names, reads its default ordering
 * from here and returns these MIME types from getType. MILEAGE, ROLE and STAFF_JID are not columns
 * of that table, so ContentValues carrying them cannot be stored there. The private constructor
 * stops instances.
 */
package com.pelrilix.uk.Constants;

import android.provider.BaseColumns;

public final class TradesConstants implements BaseColumns {
    public static final String DATE = "date"; 
    /**
     * Default order for users queries: ascending row id, which is insertion order under
     * AUTOINCREMENT.
     */
    public static final String DEFAULT_SORT_ORDER = "_id ASC";
	public static final String MANAGER_NAME = "manager_name";
	public static final String MANAGER_ID = "manager_id";
	public static final String MANAGER_CONTACT = "manager_contact";
	public static final String REGISTER_NO = "register_no";
	public static final String MAKE = "make";
	public static final String MODEL = "model";
	public static final String COLOR = "color";
	public static final String IMAGE = "image";
	public static final String LAST_MESSAGE = "last_message";
    public static final String UNREAD_MSG_COUNT = "unread_msg_count";
    public static final String APPRAISAL_ID = "appraisal_id";
    public static final String FINAL_PRICE = "final_price";
    public static final String DEAL_STATUS = "deal_status";
    public static final String NAME = "name";
    public static final String LOGINUSERID = "loginuserid";
    public static final String MILEAGE = "mileage";
    public static final String DEALERSHIP = "dealership"; 
    public static final String IS_READ = "is_read";
    public static final String CREATED_ON = "created_on";
    public static final String APPRAISAL_FINAL_STATUS = "appraisal_final_status";
    /**
     * The stored column is named isassigned, with no underscore.
     */
    public static final String IS_ASSIGNED = "isassigned";
    public static final String CREATED_BY = "created_by";   
    public static final String TIMESTAMP = "timestamp";
    public static final String CUSTOMER_ID = "customer_id";
    public static final String ROLE = "role";
    public static final String DEMO_APPRAISAL = "demo_appraisal";
    public static final String STAFF_JID = "staff_jid";
    
    private TradesConstants() {
    }

    /**
     * Returned by ChatProvider.getType for the users collection URI, and CONTENT_ITEM_TYPE for a
     * single-row URI; both strings equal CarsConstants' values.
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.yaxim.users";

    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.yaxim.users";

}
