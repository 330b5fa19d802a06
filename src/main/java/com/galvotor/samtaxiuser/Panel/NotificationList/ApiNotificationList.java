/*
 * Fetches the user's message list and deletes single messages over the shared Retrofit client,
 * reading the stored token afresh for each request. Both methods answer only through their
 * callback interfaces, which NetworkClient's executor runs on the main thread. The list request
 * takes the raw body and parses it with Gson, so any answer that cannot be read as a JSON list
 * ends in error(). The delete request gets the server's plain-text answer as a String.
 */
package com.galvotor.samtaxiuser.Panel.NotificationList;

import android.content.Context;

import com.galvotor.samtaxiuser.Action.InfoAction;
import com.galvotor.samtaxiuser.Server.ApiInterface;
import com.galvotor.samtaxiuser.Server.NetworkClient;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The centre's messages, each request sent with the stored token.
 */
public class ApiNotificationList {
    /**
     * Kept only so that each request can read the current token through InfoAction.
     */
    Context context;
    ApiInterface apiInterface;

    public ApiNotificationList(Context context) {
        this.context = context;
        // The Retrofit instance is the app-wide one, so callbacks are posted to the main looper
        // and may touch views directly.
        apiInterface = NetworkClient.getRetrofit().create(ApiInterface.class);
    }

    /**
     * Hands the parsed list to List; a failed request or an answer that is not a list calls error.
     */
    public void GetListNotification(ResponseList responseList) {
        // The token is read at call time rather than once in the constructor, so a later login is
        // picked up without building a new instance.
        Call<ResponseBody> call = apiInterface.get_list_message(new InfoAction(context).GetInfo("token"));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                List<DataModelNotificationList> list = null;
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // The body stream can be read only once; reading can throw IOException,
                        // and Gson gives null for an empty body and for the JSON literal null.
                        list = new Gson().fromJson(response.body().string(),
                                new TypeToken<List<DataModelNotificationList>>() {}.getType());
                    } catch (IOException | JsonParseException e) {
                        list = null;
                    }
                }
                // A null list covers a non-2xx status, a missing body, an unreadable body or a
                // null parse; an empty JSON array still reaches List() as an empty list.
                if (list != null) {
                    responseList.List(list);
                } else {
                    responseList.error();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                responseList.error();
            }
        });
    }

    /**
     * Hands the server's answer ("success" when deleted) to backData, or "error" on a failure.
     */
    public void DeleteNotification(String id, Deleted deleted) {
        Call<String> call = apiInterface.delete_message(new InfoAction(context).GetInfo("token"), id);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A non-2xx status or a missing body collapses into the same "error" string as a
                // network failure, so the callback cannot tell these cases apart.
                deleted.backData(response.isSuccessful() && response.body() != null ? response.body() : "error");
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                deleted.backData("error");
            }
        });
    }

    /**
     * Exactly one of the two methods is called per request.
     */
    public interface ResponseList {
        void List(List<DataModelNotificationList> dataModelNotificationLists);

        void error();
    }

    public interface Deleted {
        void backData(String data);
    }
}
