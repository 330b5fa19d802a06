/*
 * Wraps the trip and service endpoints of ApiInterface in callbacks that report success or an
 * error. The constructor reads the saved token once through InfoAction, and every request from
 * that instance sends that value, so a token saved later needs a new ApiService. Each method
 * builds an ApiInterface from NetworkClient's Retrofit and enqueues the call asynchronously. HTTP
 * errors and network failures both end in a generic error. Most methods also inspect the body for
 * "success" or for an error text carried in it.
 */
package com.galvotor.samtaxiuser.Service;

import android.content.Context;

import com.galvotor.samtaxiuser.Action.InfoAction;
import com.galvotor.samtaxiuser.Server.ApiInterface;
import com.galvotor.samtaxiuser.Server.NetworkClient;
import com.galvotor.samtaxiuser.Server.ServerData;

import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ApiService {
    Context context;
    /**
     * Empty until the constructor fills it, then fixed for the life of the instance.
     */
    String token = "";
    InfoAction infoAction;

    public ApiService(Context context) {
        this.context = context;
        infoAction = new InfoAction(context);
        token = infoAction.GetInfo("token");
    }


    /**
     * Fetches ways for the filter. A non-empty list whose first element has no error goes to Data,
     * and otherwise that element's error text goes to error. An empty list gives "no_data", while
     * HTTP errors and network failures give "server".
     */
    public void ListWay(String filter, final ResponseListWay responseListWay) {
        Retrofit retrofit = NetworkClient.getRetrofit();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        Call<List<ServerData.way>> call = apiInterface.listWay(token, filter);
        call.enqueue(new Callback<List<ServerData.way>>() {
            @Override
            public void onResponse(Call<List<ServerData.way>> call, Response<List<ServerData.way>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (!response.body().isEmpty()) {
                            // Only the first element is checked, so the whole list is passed on
                            // whenever its head carries no error.
                            if (response.body().get(0).getError() == null) {
                                responseListWay.Data(response.body());
                            } else {
                                responseListWay.error(response.body().get(0).getError());
                            }
                        } else {
                            responseListWay.error("no_data");
                        }
                    }
                } else {
                    responseListWay.error("server");
                }
            }

            @Override
            public void onFailure(Call<List<ServerData.way>> call, Throwable t) {
                responseListWay.error("server");
            }
        });
    }

    /**
     * Same outcome mapping as ListWay, for ServerData.way_out items.
     */
    public void ListWayOut(String filter, final ResponseListWayOut responseListWayOut) {
        Retrofit retrofit = NetworkClient.getRetrofit();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        Call<List<ServerData.way_out>> call = apiInterface.listWayOut(token, filter);
        call.enqueue(new Callback<List<ServerData.way_out>>() {
            @Override
            public void onResponse(Call<List<ServerData.way_out>> call, Response<List<ServerData.way_out>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (!response.body().isEmpty()) {
                            if (response.body().get(0).getError() == null) {
                                responseListWayOut.Data(response.body());
                            } else {
                                responseListWayOut.error(response.body().get(0).getError());
                            }
                        } else {
                            responseListWayOut.error("no_data");
                        }
                    }
                } else {
                    responseListWayOut.error("server");
                }
            }

            @Override
            public void onFailure(Call<List<ServerData.way_out>> call, Throwable t) {
                responseListWayOut.error("server");
            }
        });
    }

    /**
     * Sends the reservation data with the token. A body whose status is "success" calls success,
     * and any other status passes the body's error text. A missing body, an HTTP error or a
     * network failure passes "server".
     */
    public void SetServiceReserve(JSONObject data, final ResponseSetServiceReserve responseSetServiceReserve) {
        Retrofit retrofit = NetworkClient.getRetrofit();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        Call<ServerData.SetServiceReserve> call = apiInterface.setServiceReserve(token, data);
        call.enqueue(new Callback<ServerData.SetServiceReserve>() {
            @Override
            public void onResponse(Call<ServerData.SetServiceReserve> call, Response<ServerData.SetServiceReserve> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (response.body().getStatus().equals("success")) {
                            responseSetServiceReserve.success();
                        } else {
                            responseSetServiceReserve.error(response.body().getError());
                        }
                    } else {
                        responseSetServiceReserve.error("server");
                    }
                } else {
                    responseSetServiceReserve.error("server");
                }
            }

            @Override
            public void onFailure(Call<ServerData.SetServiceReserve> call, Throwable t) {
                responseSetServiceReserve.error("server");

            }
        });
    }


////////////////////////////service lists

    public interface ResponseListService {
        /**
         * Receives the list as parsed, which may be empty; an empty list is not treated as an
         * error.
         */
        void Data(List<DataModelService> dataModelServices);

        void Error();
    }

    /**
     * Requests services of the given type. Any non-null body, empty or not, goes to Data. A null
     * body, an HTTP error or a network failure calls Error, which carries no reason.
     */
    public void GetListService(final String type, final ResponseListService responseListService) {
        Retrofit retrofit = NetworkClient.getRetrofit();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        Call<List<DataModelService>> call = apiInterface.listService(token, type);
        call.enqueue(new Callback<List<DataModelService>>() {
            @Override
            public void onResponse(Call<List<DataModelService>> call, Response<List<DataModelService>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        responseListService.Data(response.body());
                    } else {
                        responseListService.Error();
                    }

                } else {
                    responseListService.Error();
                }
            }

            @Override
            public void onFailure(Call<List<DataModelService>> call, Throwable t) {
                responseListService.Error();

            }
        });
    }


////////set time service

    public interface ResponseSetTime {
        void Success();

        /**
         * Receives the server's own reply text, or "server" when there was no usable reply.
         */
        void Error(String message);
    }

    /**
     * Sets a time for a service, and the reply text decides the outcome. Exactly "success" calls
     * Success, and any other non-empty text is passed to Error so the caller can show it. An empty
     * or missing body, an HTTP error or a network failure passes "server".
     */
    public void SetTimeService(final String id_service, final String type, final String time, final String notes, final ResponseSetTime responseSetTime) {

        Retrofit retrofit = NetworkClient.getRetrofit();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        Call<String> call = apiInterface.set_time_service(token, id_service, type, time, notes);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    if (response.body()!=null){
                        if (!response.body().isEmpty()){
                            if (response.body().equals("success")) {

                                responseSetTime.Success();
                            } else {
                                responseSetTime.Error(response.body());
                            }
                        }else {
                            responseSetTime.Error("server");
                        }
                    }else {
                        responseSetTime.Error("server");
                    }

                } else {
                    responseSetTime.Error("server");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                responseSetTime.Error("server");

            }
        });
    }


/////cancel service

    public interface ResponseStringService {
        void Success();

        /**
         * Shared by CancelService and ChangeTimeService, and gives the caller no detail about what
         * went wrong.
         */
        void Error();
    }

    /**
     * Cancels a service with a note. Only a reply body of exactly "success" calls Success. An
     * empty or different reply, a missing body, an HTTP error and a network failure all call
     * Error.
     */
    public void CancelService(String id_service, String notes_cancel, final ResponseStringService responseCancelService) {
        Retrofit retrofit = NetworkClient.getRetrofit();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        Call<String> call = apiInterface.cancel_service(token, id_service, notes_cancel);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (!response.body().isEmpty()) {
                            if (response.body().equals("success")) {
                                responseCancelService.Success();

                            } else {
                                responseCancelService.Error();
                            }

                        } else {
                            responseCancelService.Error();
                        }

                    } else {
                        responseCancelService.Error();
                    }

                } else {
                    responseCancelService.Error();
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                responseCancelService.Error();

            }
        });
    }

    /**
     * Same outcome mapping as CancelService, but it sends the new time instead of a note.
     */
    public void ChangeTimeService(String id_service, String new_time, final ResponseStringService responseChangeTime) {
        Retrofit retrofit = NetworkClient.getRetrofit();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        Call<String> call = apiInterface.change_time_service(token, id_service, new_time);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (!response.body().isEmpty()) {
                            if (response.body().equals("success")) {
                                responseChangeTime.Success();
                            } else {
                                responseChangeTime.Error();
                            }
                        } else {
                            responseChangeTime.Error();
                        }

                    } else {
                        responseChangeTime.Error();
                    }

                } else {
                    responseChangeTime.Error();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                responseChangeTime.Error();

            }
        });
    }


    /**
     * Callback of SetServiceReserve; messageError is the body's error text or "server".
     */
    public interface ResponseSetServiceReserve {
        void success();

        void error(String messageError);
    }

    /**
     * Callback of ListWay; error receives the first element's error text, "no_data" or "server".
     */
    public interface ResponseListWay {
        void Data(List<ServerData.way> data);

        void error(String error);
    }

    /**
     * Callback of ListWayOut, with the same error values as ResponseListWay.
     */
    public interface ResponseListWayOut {
        void Data(List<ServerData.way_out> data);

        void error(String error);
    }
}
