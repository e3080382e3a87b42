/*
 * Holds only static constants and one shared ConnectionDetector, grouped by where each value is
 * used: preference names, request fields, chat payload fields, fixed values and an intent extra
 * key. Nothing is computed except DISCLAIMER_LINK, which is built once when the class loads. Names
 * under a shared heading, such as CUSTOMER_ID, serve as both a preference name and a request
 * field, so changing one value changes both uses.
 */
package com.pelrilix.uk.Utils;

import com.pelrilix.uk.BuildConfig;

/**
 * Keys and fixed values shared by the screens, the API bodies and the chat payload.
 * Key values are the names in lower case, as the backend reads them.
 */
public final class ConstantUtils {

    /**
     * Private, so the holder is never instantiated; every member is used statically.
     */
    private ConstantUtils() {
    }

    /**
     * Set once by ApplicationUtils.onCreate.
     */
    public static ConnectionDetector cd;

    // Preference keys only
    public static final String AVAILABLE_LOOKUP = "available_lookup";
    /**
     * Values in this group name stored preferences; changing one means data saved under the old
     * name is no longer found.
     */
    public static final String COUNTRY_CODE = "country_code";
    public static final String CREATED_ON = "created_on";
    public static final String CUSTOMER_NAME = "customer_name";
    public static final String DEALERSHIP = "dealership";
    public static final String EMAIL = "email";
    public static final String EXTRA_PHOTOS = "extra_photos";
    public static final String INVITATION_ACTIVE = "invitation_active";
    public static final String IS_DELETED = "is_deleted";
    public static final String IS_FIRST_TIME = "is_first_time";
    public static final String IS_LOGIN = "is_login";
    public static final String IS_NOT_SHOW_WELCOME_SCREEN = "is_not_show_welcome_screen";
    public static final String LOGIN_AUTH = "login_auth";
    public static final String LOGIN_CODE = "login_code";
    public static final String SECRET_KEY = "secret_key";
    public static final String UPDATED_ON = "updated_on";

    // Preference and JSON keys
    public static final String CONTACT_NUMBER = "contact_number";
    public static final String CREATED_BY = "created_by";
    /**
     * NotificationService reads the logged-in customer's id under this name to pick that
     * customer's incoming chat rows.
     */
    public static final String CUSTOMER_ID = "customer_id";
    public static final String DEALER_ID = "dealer_id";
    public static final String DEVICE_TOKEN = "device_token";
    public static final String INVITATION_CODE = "invitation_code";

    // JSON request keys
    public static final String APPRAISAL_ID = "appraisal_id";
    /**
     * Values in this group are field names in request bodies and must match what the server
     * expects letter for letter.
     */
    public static final String APP_TYPE = "app_type";
    public static final String AUTH = "auth";
    public static final String B2C = "b2c";
    public static final String CURRENT_VERSION = "current_version";
    public static final String DEAL_STATUS = "deal_status";
    public static final String DESCRIPTION = "description";
    public static final String DEVICE_TYPE = "device_type";
    public static final String ENVIRONMENT = "environment";
    public static final String IMAGE_ID = "image_id";
    public static final String LOGIN_STATUS = "login_status";
    public static final String MOBILE_NUMBER = "mobile_number";
    public static final String NONCE = "nonce";
    public static final String OTP = "otp";
    public static final String PAGE = "page";
    public static final String PRIORITY = "priority";
    public static final String REGISTRATION_NUMBER = "registration_number";
    public static final String REQUEST_FROM = "request_from";
    public static final String ROLE = "role";
    public static final String SCREEN_NAME = "screen_name";
    public static final String SEARCH = "search";
    public static final String STAFF_ID = "staff_id";
    public static final String STAFF_LOCATION_ID = "staff_location_id";
    public static final String SUBJECT = "subject";
    public static final String TYPE = "type";
    public static final String USER_EMAIL = "user_email";
    public static final String USER_ID = "user_id";
    public static final String USER_TYPE = "user_type";

    // Chat payload keys
    public static final String MESSAGE = "message";
    /**
     * Keys of the chat message payload; both sides of the chat have to use the same spelling.
     */
    public static final String SENDER_NAME = "sender_name";
    public static final String FROM = "from";
    public static final String APP_USER_TYPE = "app_user_type";
    public static final String MESSAGE_REC_APP_TYPE = "message_rec_app_type";
    public static final String MEDIA_TYPE = "media_type";
    public static final String MESSAGE_TYPE = "message_type";
    public static final String MEDIA_ID = "media_id";
    public static final String THUMB_IMAGE_URL = "thumb_image_url";
    /**
     * Spelled as the payload key is; correcting the spelling here would change the key sent and
     * read.
     */
    public static final String ORIGNAL_IMAGE = "orignal_image";
    public static final String MEDIA_URL = "media_url";
    public static final String IS_PRICE = "is_price";
    public static final String MESSAGE_MEDIA_URL = "message_media_url";
    public static final String MESSAGE_MEDIA_THUMB_URL = "message_media_thumb_url";

    // Values
    public static final String MEDIA = "media";
    /**
     * Unlike the groups above, these are values put into fields, not field names.
     */
    public static final String MEDIA_TYPE_IMAGE = "image";
    public static final String MEDIA_TYPE_AUDIO = "audio";
    public static final String TYPE_USER_CHAT = "user_chat";
    public static final String TYPE_FINAL_PRICE = "final_price";
    /**
     * Dealer-side JID all chat goes to.
     */
    public static final String TO = "dealer@xmpp.example";
    /**
     * No separator is added: the link is BASE_APP followed directly by disclaimer.
     */
    public static final String DISCLAIMER_LINK = BuildConfig.BASE_APP + "disclaimer";
    /**
     * 5222 is the standard XMPP client-to-server port.
     */
    public static final int PORT = 5222;

    // Intent extra key
    public static final String WEB_LINK = "web_link";
}
