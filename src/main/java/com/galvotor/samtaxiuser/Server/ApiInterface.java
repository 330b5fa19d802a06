/*
 * Retrofit declarations of the HTTP endpoints the app calls; Retrofit builds the implementation
 * from these annotations, and the paths are relative to its base URL. login and checkVersion send
 * no token. The other POST calls send the token as a form field, except delete_message. The
 * listWay, listWayOut, list_service and picture GETs send it in a header named token. The two
 * message calls send it in an x-access-token header instead.
 */
package com.galvotor.samtaxiuser.Server;

import com.galvotor.samtaxiuser.Service.DataModelService;

import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiInterface {
    /**
     * This call is form-encoded, so the mobile number and password go in the request body, not the
     * URL.
     */
    @FormUrlEncoded
    @POST("user/login")
    Call<ServerData.login> login(@Field("mobile") String Mobile, @Field("password") String Password);

/**
 * Sends the app's version code, and the reply is parsed into ServerData.Update.
 */
@FormUrlEncoded
    @POST("user/checkVersion")
    Call<ServerData.Update> checkVersion(@Field("version_code") String version_code);


    /**
     * Coordinates go as doubles, and speed and charge level go as ints; Retrofit writes each one
     * as text in the form body.
     */
    @FormUrlEncoded
    @POST("user/set_location")
    Call<String> set_location(
            @Field("token") String token,
            @Field("lat") double lat,
            @Field("lng") double lng,
            @Field("speed") int speed,
            @Field("charge_power") int charge_power,
            @Field("time1") String time1,
            @Field("time2") String time2
    );

    /**
     * A GET with no body, where the token travels only as a header.
     */
    @GET("user/personel_pic")
    Call<ServerData.PersonelPic> personel_pic(
            @Header("token") String token
    );

    /**
     * Posts the token as a form field; the reply is read as a plain String.
     */
    @FormUrlEncoded
    @POST("user/checkToken")
    Call<String> checkToken(@Field("token") String Token);

    @FormUrlEncoded
    @POST("user/update_user")
    Call<String> update_user(
            @Field("token") String Token,
            @Field("new_password") String new_password
    );

    /**
     * The JSON object is sent as one form field named data, not as a JSON request body.
     */
    @FormUrlEncoded
    @POST("user/add_service_reserve")
    Call<ServerData.SetServiceReserve> setServiceReserve(
            @Field("token") String token,
            @Field("data")JSONObject data
    );

    /**
     * The filter goes as a query parameter, and the reply is parsed into a list of ServerData.way.
     */
    @GET("user/listWay")
    Call<List<ServerData.way>> listWay(
            @Header("token") String token,
            @Query("filter") String filter
    );

    /**
     * Same shape as listWay, with ServerData.way_out as the element type.
     */
    @GET("user/listWayOut")
    Call<List<ServerData.way_out>> listWayOut(
            @Header("token") String token,
            @Query("filter") String filter
    );

    //service lists
    @GET("user/list_service")
    Call<List<DataModelService>> listService(
            @Header("token") String token,
            @Query("type") String type
    );


    //set time service
    @FormUrlEncoded
    @POST("user/set_time_service")
    Call<String> set_time_service(
            @Field("token") String token,
            @Field("id_service")String id_service,
            @Field("type")String type,
            @Field("time") String time,
            @Field("notes") String notes
    );

    //cancel_service
    @FormUrlEncoded
    @POST("user/cancel_service")
    Call<String> cancel_service(
            @Field("token") String token,
            @Field("id_service")String id_service,
            @Field("notes_cancel") String notes_cancel
    );

    //change_time_service
    @FormUrlEncoded
    @POST("user/change_time_service")
    Call<String> change_time_service(
            @Field("token") String token,
            @Field("id_service")String id_service,
            @Field("new_time") String new_time
    );

    //message
    @GET("user/get_list_message")
    Call<ResponseBody> get_list_message(
            @Header("x-access-token") String token
    );

    //delete message
    @FormUrlEncoded
    @POST("user/delete_message")
    Call<String> delete_message(
            @Header("x-access-token") String token,
            @Field("id_message")String id_message
    );


}
