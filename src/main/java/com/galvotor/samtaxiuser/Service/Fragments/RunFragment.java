/*
 * Shows the user's running services. It looks up its views, asks ApiService for the list under the
 * key "run", drops items the personnel have already finished, and shows the rest with
 * RunServiceAdapter. linear_search covers loading, linear_refresh with a retry button covers
 * errors, and linear_no_data covers an empty result. Cast runs before GetData because the
 * callbacks use the views it finds. Unlike the other lists, this one is filtered in place after
 * the adapter is created and before the adapter is attached.
 */
package com.galvotor.samtaxiuser.Service.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvotor.samtaxiuser.R;
import com.galvotor.samtaxiuser.Service.Adapters.RunServiceAdapter;
import com.galvotor.samtaxiuser.Service.ApiService;
import com.galvotor.samtaxiuser.Service.DataModelService;

import java.util.Iterator;
import java.util.List;

public class RunFragment extends Fragment {

    View view;
    RecyclerView recyclerview_list_service_run;
    TextView tv_no_message;
    LinearLayout linear_search, linear_refresh, linear_no_data;
    Button btn_get_data;
    RunServiceAdapter adapter;

    public RunFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container.
        view = inflater.inflate(R.layout.fragment_run, container, false);

        Cast();
        GetData();

        return view;
    }

    void Cast() {
        recyclerview_list_service_run = view.findViewById(R.id.recyclerview_list_service_run);
        linear_search = view.findViewById(R.id.linear_search);
        linear_refresh = view.findViewById(R.id.linear_refresh);
        linear_no_data = view.findViewById(R.id.linear_no_data);
        btn_get_data = view.findViewById(R.id.btn_get_data);

        // Retry shows the loading panel, hides the error panel and sends the request again.
        btn_get_data.setOnClickListener(view -> {
            linear_search.setVisibility(View.VISIBLE);
            linear_refresh.setVisibility(View.GONE);
            GetData();
        });
    }

    void GetData() {

        // A new ApiService is made per request from the fragment's current context.
        new ApiService(getContext()).GetListService("run", new ApiService.ResponseListService() {
            @Override
            public void Data(List<DataModelService> dataModelServices) {
                linear_search.setVisibility(View.GONE);
                linear_refresh.setVisibility(View.GONE);
                linear_no_data.setVisibility(View.GONE);
                recyclerview_list_service_run.setVisibility(View.VISIBLE);

                // Emptiness is checked before filtering. If every item is filtered out, an empty
                // adapter is attached and the no-data panel shows.
                if (!dataModelServices.isEmpty()) {
                    recyclerview_list_service_run.setLayoutManager(new LinearLayoutManager(getActivity()));
                    adapter = new RunServiceAdapter(getActivity(), dataModelServices);

                    // drop services that have already been finished by the personnel
                    for (Iterator<DataModelService> iterator = dataModelServices.iterator(); iterator.hasNext(); ) {
                        DataModelService item = iterator.next();

                        // Type 3 counts as finished once time_finish_out_personel is set; every
                        // other type counts as finished once time_end_personel is set. For
                        // example, a type 1 item with an end time is dropped, while a type 3 item
                        // with an end time but no finish-out time stays. getType_service must be
                        // non-null.
                        if ((!item.getType_service().equals("3") && item.getTime_end_personel() != null) ||
                                (item.getType_service().equals("3") && item.getTime_finish_out_personel() != null)
                        ) {
                            iterator.remove();
                        }
                    }

                    // The adapter is attached only after the filter loop has finished.
                    recyclerview_list_service_run.setAdapter(adapter);
                    if (dataModelServices.isEmpty()) linear_no_data.setVisibility(View.VISIBLE);
                }else {
                    linear_no_data.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void Error() {
                // On error the recycler is left as it was, and the retry panel appears.
                linear_refresh.setVisibility(View.VISIBLE);
                linear_search.setVisibility(View.GONE);
                linear_no_data.setVisibility(View.GONE);
            }
        });

    }
}
