/*
 * Declares the backend's HTTP endpoints as a Retrofit service. Each method maps to one relative
 * path and returns an unstarted Call whose response body is read as a Gson JsonObject, so the
 * Retrofit instance needs a converter that can produce JsonObject, and callers parse the fields
 * themselves. Every method sends the same four device headers. Most also send an appsignature
 * header, but the login, OTP, auth-validate, version-check, make-and-model and all five multipart
 * upload methods do not. JSON endpoints take one JsonObject body, while the multipart methods send
 * a file part plus RequestBody text fields and carry auth and nonce inside the form rather than in
 * headers.
 */
package com.pelrilix.uk.Interface;

import com.google.gson.JsonObject;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ApiInterface {


    //API for Login
    @POST("Trade/login")
    Call<JsonObject> userLogin(@Header("app_version") String app_version, @Header("device_name") String device_name,
                               @Header("device_type") String device_type, @Header("device_version") String device_version,
                               @Body JsonObject params);

    // register api
    @POST("b2c/device_registration/device_register")
    Call<JsonObject> deviceRegister(@Header("appsignature") String appSignature, @Header("app_version") String app_version, @Header("device_name") String device_name,
                                    @Header("device_type") String device_type, @Header("device_version") String device_version,
                                    @Body JsonObject jsonObject);

    // register api
    @POST("Device_registration/device_register")
    Call<JsonObject> deviceRegistration(@Header("appsignature") String appSignature, @Header("app_version") String app_version, @Header("device_name") String device_name,
                                        @Header("device_type") String device_type, @Header("device_version") String device_version,
                                        @Body JsonObject jsonObject);

    //API for Get Make and Model
    @GET("Car_Make/Get_make_model")
    Call<JsonObject> getMakeData(@Header("app_version") String app_version, @Header("device_name") String device_name,
                                 @Header("device_type") String device_type, @Header("device_version") String device_version,
                                 @Query("nonce") String nonce, @Query("request_from") String request_from);

    //API for Get Make and Model last update date
    @GET("Car_Make/Get_make_model_last_updated_date")
    Call<JsonObject> getMakeLastUpdate(@Header("app_version") String app_version, @Header("device_name") String device_name,
                                       @Header("device_type") String device_type, @Header("device_version") String device_version,
                                       @Query("nonce") String nonce, @Query("request_from") String request_from);

    //API for Create Trade
    @POST("Trade/trade")
    Call<JsonObject> submitAppraisal(@Header("appsignature") String appSignature,
                                     @Header("app_version") String app_version, @Header("device_name") String device_name,
                                     @Header("device_type") String device_type, @Header("device_version") String device_version,
                                     @Body JsonObject params);

    //API for Get Inventory list
    @POST("Trade/Get_inventry_list")
    Call<JsonObject> getInventoryList(@Header("appsignature") String appSignature,
                                      @Header("app_version") String app_version, @Header("device_name") String device_name,
                                      @Header("device_type") String device_type, @Header("device_version") String device_version,
                                      @Body JsonObject params);

    //API for Check number exist or not
    @POST("Trade/check_number_exist")
    Call<JsonObject> checkNumberExist(@Header("appsignature") String appSignature,
                                      @Header("app_version") String app_version, @Header("device_name") String device_name,
                                      @Header("device_type") String device_type, @Header("device_version") String device_version,
                                      @Body JsonObject params);

    //API for get the manager details
    @POST("Trade/get_manager")
    Call<JsonObject> getManager(@Header("appsignature") String appSignature,
                                @Header("app_version") String app_version, @Header("device_name") String device_name,
                                @Header("device_type") String device_type, @Header("device_version") String device_version,
                                @Body JsonObject params);

    //API for CPG VALUATION
    @POST("Account/cartellcpgvaluation")
    Call<JsonObject> cartellCPGValuation(@Header("appsignature") String appSignature,
                                         @Header("app_version") String app_version, @Header("device_name") String device_name,
                                         @Header("device_type") String device_type, @Header("device_version") String device_version,
                                         @Body JsonObject params);

    //API for Motor Check History
    @POST("Account/cartellservicenamelist_motorcheckhistory")
    Call<JsonObject> motorCheckHistory(@Header("appsignature") String appSignature,
                                       @Header("app_version") String app_version, @Header("device_name") String device_name,
                                       @Header("device_type") String device_type, @Header("device_version") String device_version,
                                       @Body JsonObject params);

    //API for Get History
    @POST("Trade/history")
    Call<JsonObject> getHistory(@Header("appsignature") String appSignature,
                                @Header("app_version") String app_version, @Header("device_name") String device_name,
                                @Header("device_type") String device_type, @Header("device_version") String device_version,
                                @Body JsonObject params);

    //API for Get Vehicle Valuation
    @POST("account/get_vehicle_valuation")
    Call<JsonObject> getVehicleValuation(@Header("appsignature") String appSignature,
                                         @Header("app_version") String app_version, @Header("device_name") String device_name,
                                         @Header("device_type") String device_type, @Header("device_version") String device_version,
                                         @Body JsonObject params);

    //API for Get Vehicle History Report
    @POST("Account/get_vehicle_history_report")
    Call<JsonObject> getVehicleHistoryReport(@Header("appsignature") String appSignature,
                                             @Header("app_version") String app_version, @Header("device_name") String device_name,
                                             @Header("device_type") String device_type, @Header("device_version") String device_version,
                                             @Body JsonObject params);

    //API for Cartell API
    @POST("Account/Cartellapi")
    Call<JsonObject> cartellApi(@Header("appsignature") String appSignature,
                                @Header("app_version") String app_version, @Header("device_name") String device_name,
                                @Header("device_type") String device_type, @Header("device_version") String device_version,
                                @Body JsonObject params);

    //API for Upload Image
    @Multipart
    @POST("Trade/Upload_image")
    Call<JsonObject> uploadImage(@Header("app_version") String app_version, @Header("device_name") String device_name,
                                 @Header("device_type") String device_type, @Header("device_version") String device_version,
                                 @Part MultipartBody.Part file,
                                 @Part("type") RequestBody type,
                                 @Part("status") RequestBody status,
                                 @Part("image_angle") RequestBody angle,
                                 @Part("auth") RequestBody auth,
                                 @Part("nonce") RequestBody nonce,
                                 @Part("request_from") RequestBody request_from);

    //API for Upload User Image
    @Multipart
    @POST("Trade/upload_image_user")
    Call<JsonObject> uploadUserImage(@Header("app_version") String app_version, @Header("device_name") String device_name,
                                     @Header("device_type") String device_type, @Header("device_version") String device_version,
                                     @Part MultipartBody.Part file, @Part("user_id") RequestBody uder_id,
                                     @Part("login_auth") RequestBody login_auth,
                                     @Part("nonce") RequestBody nonce);

    //API for Upload Trade Video
    @Multipart
    @POST("Trade/trade_video_upload")
    Call<JsonObject> uploadFile(@Header("app_version") String app_version, @Header("device_name") String device_name,
                                @Header("device_type") String device_type, @Header("device_version") String device_version,
                                @Part MultipartBody.Part file, @Part MultipartBody.Part file2,
                                @Part("type") RequestBody type, @Part("status") RequestBody status,
                                @Part("image_angle") RequestBody angle, @Part("auth") RequestBody auth,
                                @Part("nonce") RequestBody nonce,
                                @Part("request_from") RequestBody request_from);

    //API for Upload Chat Media
    @Multipart
    @POST("Message/upload_media")
    Call<JsonObject> uploadMediaChatting(@Header("app_version") String app_version, @Header("device_name") String device_name,
                                         @Header("device_type") String device_type, @Header("device_version") String device_version,
                                         @Part MultipartBody.Part file,
                                         @Part("media_type") RequestBody media_type,
                                         @Part("user_id") RequestBody user_id,
                                         @Part("appraisal_id") RequestBody appraisal_id,
                                         @Part("media_for") RequestBody media_for,
                                         @Part("auth") RequestBody auth,
                                         @Part("nonce") RequestBody nonce);

    //API for Assign Trade To Trade Members
    @POST("Trade_members/assign_appraisal_to_trademember")
    Call<JsonObject> assignAppraisalToTradeMembers(@Header("appsignature") String appSignature,
                                                   @Header("app_version") String app_version, @Header("device_name") String device_name,
                                                   @Header("device_type") String device_type, @Header("device_version") String device_version,
                                                   @Body JsonObject params);

    //API for Trade Members list
    @POST("Trade_members/trademembers_list")
    Call<JsonObject> tradeMembersList(@Header("appsignature") String appSignature,
                                      @Header("app_version") String app_version, @Header("device_name") String device_name,
                                      @Header("device_type") String device_type, @Header("device_version") String device_version,
                                      @Body JsonObject params);

    //API for Manager search
    @POST("Manager/search")
    Call<JsonObject> managerSearch(@Header("appsignature") String appSignature,
                                   @Header("app_version") String app_version, @Header("device_name") String device_name,
                                   @Header("device_type") String device_type, @Header("device_version") String device_version,
                                   @Body JsonObject params);

    //API for Pro Account
    @POST("Account/pro_account")
    Call<JsonObject> proAccount(@Header("appsignature") String appSignature,
                                @Header("app_version") String app_version, @Header("device_name") String device_name,
                                @Header("device_type") String device_type, @Header("device_version") String device_version,
                                @Body JsonObject params);

    //API for Check current version
    @POST("b2c/Device_registration/check_current_version")
    Call<JsonObject> checkCurrentversion(@Header("app_version") String app_version, @Header("device_name") String device_name,
                                         @Header("device_type") String device_type, @Header("device_version") String device_version,
                                         @Body JsonObject params);

    //API for Manager history list
    @POST("Manager/history")
    Call<JsonObject> managerHistory(@Header("appsignature") String appSignature,
                                    @Header("app_version") String app_version, @Header("device_name") String device_name,
                                    @Header("device_type") String device_type, @Header("device_version") String device_version,
                                    @Body JsonObject params);

    //API for View manager selected trade details
    @POST("Manager/trade_detail")
    Call<JsonObject> tradeDetail(@Header("appsignature") String appSignature,
                                 @Header("app_version") String app_version, @Header("device_name") String device_name,
                                 @Header("device_type") String device_type, @Header("device_version") String device_version,
                                 @Body JsonObject params);

    //API for Save bug report
    @POST("Bugreport/Save")
    Call<JsonObject> saveBugReport(@Header("appsignature") String appSignature,
                                   @Header("app_version") String app_version, @Header("device_name") String device_name,
                                   @Header("device_type") String device_type, @Header("device_version") String device_version,
                                   @Body JsonObject params);

    //API for Upload Bug Image
    @Multipart
    @POST("Bugreport/upload_image")
    Call<JsonObject> uploadBugReportImage(@Header("app_version") String app_version, @Header("device_name") String device_name,
                                          @Header("device_type") String device_type, @Header("device_version") String device_version,
                                          @Part MultipartBody.Part file,
                                          @Part("type") RequestBody type,
                                          @Part("auth") RequestBody auth,
                                          @Part("nonce") RequestBody nonce,
                                          @Part("request_from") RequestBody request_from);

    //API for PMC MeSSAGE
    @POST("Message/GetPMCMessage")
    Call<JsonObject> getPMCMessages(@Header("appsignature") String appSignature,
                                    @Header("app_version") String app_version, @Header("device_name") String device_name,
                                    @Header("device_type") String device_type, @Header("device_version") String device_version,
                                    @Body JsonObject params);


    //API for Update Notes
    @POST("trade/update_notes")
    Call<JsonObject> updateNotes(@Header("appsignature") String appSignature,
                                 @Header("app_version") String app_version, @Header("device_name") String device_name,
                                 @Header("device_type") String device_type, @Header("device_version") String device_version,
                                 @Body JsonObject params);

    //API for FINAL PRICE
    @POST("Message/FinalPrice")
    Call<JsonObject> finalPrice(@Header("appsignature") String appSignature,
                                @Header("app_version") String app_version, @Header("device_name") String device_name,
                                @Header("device_type") String device_type, @Header("device_version") String device_version,
                                @Body JsonObject params);

    //API for CHANGE APRAISAL STATUS
    @POST("trade/change_appraisal_status")
    Call<JsonObject> changeAppraisalStatus(@Header("appsignature") String appSignature,
                                           @Header("app_version") String app_version, @Header("device_name") String device_name,
                                           @Header("device_type") String device_type, @Header("device_version") String device_version,
                                           @Body JsonObject params);

    //API for TRADE MAKE MESSAGE
    @POST("Message/GetTradeMessage")
    Call<JsonObject> getTradeMessage(@Header("appsignature") String appSignature,
                                     @Header("app_version") String app_version, @Header("device_name") String device_name,
                                     @Header("device_type") String device_type, @Header("device_version") String device_version,
                                     @Body JsonObject params);

    //API for Check Auth Valid
    @POST("b2c/Invitation/auth_validate")
    Call<JsonObject> checkAuthValid(@Header("app_version") String app_version, @Header("device_name") String device_name,
                                    @Header("device_type") String device_type, @Header("device_version") String device_version,
                                    @Body JsonObject params);

    //API for Send OTP
    @POST("b2c/Invitation/send_otp")
    Call<JsonObject> sendOTP(@Header("app_version") String app_version, @Header("device_name") String device_name,
                             @Header("device_type") String device_type, @Header("device_version") String device_version,
                             @Body JsonObject params);

    //API for Login
    @POST("b2c/Invitation/login")
    Call<JsonObject> login(@Header("app_version") String app_version, @Header("device_name") String device_name,
                           @Header("device_type") String device_type, @Header("device_version") String device_version,
                           @Body JsonObject params);

    //API for vehicle_look_up
    @POST("b2c/invitation/vehicle_look_up")
    Call<JsonObject> vehicleLookUp(@Header("appsignature") String appSignature,
                                   @Header("app_version") String app_version, @Header("device_name") String device_name,
                                   @Header("device_type") String device_type, @Header("device_version") String device_version,
                                   @Body JsonObject params);

    //API for create_appraisal
    @POST("b2c/Invitation/create_appraisal")
    Call<JsonObject> createAppraisal(@Header("appsignature") String appSignature,
                                     @Header("app_version") String app_version, @Header("device_name") String device_name,
                                     @Header("device_type") String device_type, @Header("device_version") String device_version,
                                     @Header("nonce") String nonce, @Body JsonObject params);

    //API for get_invitation_list
    @POST("b2c/Invitation/get_invitation_list")
    Call<JsonObject> getInvitations(@Header("appsignature") String appSignature,
                                    @Header("app_version") String app_version, @Header("device_name") String device_name,
                                    @Header("device_type") String device_type, @Header("device_version") String device_version,
                                    @Body JsonObject params);

    //API for verify_invitation
    @POST("b2c/invitation/verify_invitation")
    Call<JsonObject> verifyInvitation(@Header("appsignature") String appSignature,
                                      @Header("app_version") String app_version, @Header("device_name") String device_name,
                                      @Header("device_type") String device_type, @Header("device_version") String device_version,
                                      @Body JsonObject params);

    //API for search_appraisal
    @POST("b2c/invitation/search_appraisal")
    Call<JsonObject> searchAppraisal(@Header("appsignature") String appSignature,
                                     @Header("app_version") String app_version, @Header("device_name") String device_name,
                                     @Header("device_type") String device_type, @Header("device_version") String device_version,
                                     @Body JsonObject params);

    //API for appraisal_history
    @POST("b2c/Invitation/appraisal_history")
    Call<JsonObject> getAppraisalHistory(@Header("appsignature") String appSignature, @Header("app_version") String app_version, @Header("device_name") String device_name,
                                         @Header("device_type") String device_type, @Header("device_version") String device_version,
                                         @Body JsonObject jsonObject);

    //API for Cartell History
    @POST("Account/cartellhistory")
    Call<JsonObject> cartellHistory(@Header("appsignature") String appSignature,
                                    @Header("app_version") String app_version, @Header("device_name") String device_name,
                                    @Header("device_type") String device_type, @Header("device_version") String device_version,
                                    @Body JsonObject params);

    //API for Search History
    @POST("Trade/search")
    Call<JsonObject> searchHistory(@Header("appsignature") String appSignature,
                                    @Header("app_version") String app_version, @Header("device_name") String device_name,
                                    @Header("device_type") String device_type, @Header("device_version") String device_version,
                                    @Body JsonObject params);

}
