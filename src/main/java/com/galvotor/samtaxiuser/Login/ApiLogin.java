/*
 * Logs a user in by posting the mobile number and password to the login endpoint through Retrofit.
 * When the server answers with auth "true", it stores the token, name and user id through
 * InfoAction, then opens MainActivity and finishes the calling screen. Every other outcome goes to
 * ErrorCallBack as a short string: the server's error text, "empty" when there is no body, or
 * "failure" when the request fails. The Context must be an Activity, because it is cast to one.
 */
package com.galvotor.samtaxiuser.Login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galvotor.samtaxiuser.Action.ActionClass;
import com.galvotor.samtaxiuser.Action.InfoAction;
import com.galvotor.samtaxiuser.MainActivity;
import com.galvotor.samtaxiuser.Server.ApiInterface;
import com.galvotor.samtaxiuser.Server.NetworkClient;
import com.galvotor.samtaxiuser.Server.ServerData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ApiLogin {

    Context context;

    public ApiLogin(Context context) {
        this.context = context;
    }

    /**
     * Returns at once; the result arrives later in one of the two callback methods.
     */
    public void LoginProcesses(String mobile, String password, ErrorCallBack errorCallBack){

        Retrofit retrofit = NetworkClient.getRetrofit();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        Call<ServerData.login> call =  apiInterface.login(mobile,password );
        Callback<ServerData.login> callback = new Callback<ServerData.login>() {
            @Override
            public void onResponse(Call<ServerData.login> call, Response<ServerData.login> response) {
                // All handling is gated on isExecuted(); if it reported false, neither navigation
                // nor the error callback would run.
                if (call.isExecuted()){

                    if (response.body() != null){

                        // Auth is compared as the text "true", so any other value, such as
                        // "false", goes to the error branch.
                        if (response.body().getAuth().equals("true")){
                            String token = response.body().getToken();
                            String name = response.body().getUserName();
                            String id_user = response.body().getId_user();
                            // Credentials are saved before MainActivity starts, so the next screen
                            // can already read them.
                            new InfoAction(context).SetInfo( token,  name,  id_user);
                            ((Activity)context).runOnUiThread(() -> {
                                Intent intent = new Intent(context , MainActivity.class);
                                // FLAG_ACTIVITY_NEW_TASK, together with finish() below, keeps the
                                // login screen from staying behind MainActivity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                                ((Activity)context).finish();
                            });
                        }else {
                            // The server's error text is passed on unchanged; LoginActivity opens
                            // a dialog only for "no_user" and "password".
                            errorCallBack.ErrorMessage(response.body().getError());
                        }

                    }else {
                        ActionClass.CustomToast(
                                context
                                ,"مشکل در گرفتن اطلاعات از سرور !");
                        // The callback runs even after the toast, so the caller can hide its
                        // progress indicator.
                        errorCallBack.ErrorMessage("empty");
                    }

                }
            }

            @Override
            public void onFailure(Call<ServerData.login> call, Throwable t) {
                ActionClass.CustomToast(
                        context
                        ,"مشکل در ارتباط با سرور !");

                // "failure" means a transport error, as opposed to "empty", which means a response
                // with no body.
                errorCallBack.ErrorMessage("failure");
            }
        };
        call.enqueue(callback);
    }
    public interface ErrorCallBack{
        public void ErrorMessage(String type);
    }
}
