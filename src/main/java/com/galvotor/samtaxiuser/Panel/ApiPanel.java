/*
 * Wraps two requests that need authentication: a password update and fetching the user's picture.
 * Each one reads the stored token from InfoAction under "token" at the moment it is called, queues
 * the Retrofit call asynchronously, and reports through its own callback interface. UpdateUser
 * folds every kind of failure into the string "error". GetPersonelPic calls either pic with the
 * parsed object or Error.
 */
package com.galvotor.samtaxiuser.Panel;

import android.content.Context;

import com.galvotor.samtaxiuser.Action.InfoAction;
import com.galvotor.samtaxiuser.Server.ApiInterface;
import com.galvotor.samtaxiuser.Server.NetworkClient;
import com.galvotor.samtaxiuser.Server.ServerData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ApiPanel {
    Context context;
    InfoAction infoAction;
    public ApiPanel(Context context) {
        this.context = context;
        // One InfoAction per ApiPanel, reused by both requests to read the token.
        infoAction = new InfoAction(context);
    }

    /**
     * Passes the server body on an HTTP success, and "error" on an unsuccessful HTTP status or a
     * transport failure.
     */
    public void UpdateUser(String password,UpdateCallBack updateCallBack) {

        Retrofit retrofit = NetworkClient.getRetrofit();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        // The token is read when the call is made, so it reflects whatever login stored most
        // recently.
        Call<String> call = apiInterface.update_user(infoAction.GetInfo("token"), password);
        Callback<String> callback = new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    // The body text is passed on unchanged; EditUserActivity treats only "success"
                    // as success.
                    updateCallBack.CallBack(response.body());
                } else {
                    // A non-2xx status and a transport failure both become "error", so the caller
                    // cannot tell them apart.
                    updateCallBack.CallBack("error");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                updateCallBack.CallBack("error");
            }
        };
        call.enqueue(callback);
    }

    public void GetPersonelPic(PicPersonel picPersonel)  {

        Retrofit retrofit = NetworkClient.getRetrofit();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        Call<ServerData.PersonelPic> call = apiInterface.personel_pic(infoAction.GetInfo("token"));
        Callback<ServerData.PersonelPic> callback = new Callback<ServerData.PersonelPic>() {
            @Override
            public void onResponse(Call<ServerData.PersonelPic> call, Response<ServerData.PersonelPic> response) {

               // Error is reached in three ways: a non-2xx status, a missing body, or a failed
               // request.
               if (response.isSuccessful()) {
                  if (response.body() != null && !response.body().equals("error")) {
                      picPersonel.pic(response.body());
                  }else {
                      picPersonel.Error();
                  }
               }else {
                  picPersonel.Error();
               }
            }
            @Override
            public void onFailure(Call<ServerData.PersonelPic> call, Throwable t) {
                picPersonel.Error();
            }
        };
        call.enqueue(callback);

    }

    public interface UpdateCallBack{
        public void CallBack(String result);
    }
    /**
     * Exactly one of Error or pic is called for each GetPersonelPic request.
     */
    public interface PicPersonel{
        void Error();
        public void pic(ServerData.PersonelPic obj);

    }
}
