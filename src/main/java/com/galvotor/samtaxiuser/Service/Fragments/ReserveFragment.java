/*
 * Shows the user's reserved services. On view creation it looks up its views, then asks ApiService
 * for the list under the key "reserve" and hands the result to ReserveServiceAdapter.
 * linear_search shows while loading, linear_refresh with its retry button after an error, and
 * linear_no_data when the server returns nothing. Cast runs before GetData because the callbacks
 * need the views it finds.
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
import com.galvotor.samtaxiuser.Service.Adapters.ReserveServiceAdapter;
import com.galvotor.samtaxiuser.Service.ApiService;
import com.galvotor.samtaxiuser.Service.DataModelService;

import java.util.List;

public class ReserveFragment extends Fragment {

    View view;
    RecyclerView recyclerview_list_service_reserve;
    TextView tv_no_message;
    LinearLayout linear_search, linear_refresh, linear_no_data;
    Button btn_get_data;
    ReserveServiceAdapter adapter;

    public ReserveFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container.
        view = inflater.inflate(R.layout.fragment_reserve, container, false);

        Cast();
        GetData();

        return view;
    }

    void Cast() {
        recyclerview_list_service_reserve = view.findViewById(R.id.recyclerview_list_service_reserve);
        linear_search = view.findViewById(R.id.linear_search);
        linear_refresh = view.findViewById(R.id.linear_refresh);
        linear_no_data = view.findViewById(R.id.linear_no_data);
        btn_get_data = view.findViewById(R.id.btn_get_data);

        // Retry swaps the error panel for the loading panel and repeats the request.
        btn_get_data.setOnClickListener(view -> {
            linear_search.setVisibility(View.VISIBLE);
            linear_refresh.setVisibility(View.GONE);
            GetData();
        });
    }

    void GetData() {

        // A fresh ApiService is built for every request from the fragment's current context.
        new ApiService(getContext()).GetListService("reserve", new ApiService.ResponseListService() {
            @Override
            public void Data(List<DataModelService> dataModelServices) {
                linear_search.setVisibility(View.GONE);
                linear_refresh.setVisibility(View.GONE);
                linear_no_data.setVisibility(View.GONE);
                recyclerview_list_service_reserve.setVisibility(View.VISIBLE);

                // Every successful load replaces the layout manager and adapter. The adapter
                // removes cancelled rows from this same list later. An empty result leaves the
                // recycler visible with no adapter from this call and shows the no-data panel.
                if (!dataModelServices.isEmpty()) {
                    recyclerview_list_service_reserve.setLayoutManager(new LinearLayoutManager(getActivity()));
                    adapter = new ReserveServiceAdapter(getActivity(), dataModelServices);
                    recyclerview_list_service_reserve.setAdapter(adapter);
                }else {
                    linear_no_data.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void Error() {
                // On error only the panels change; the recycler keeps its visibility and contents.
                linear_refresh.setVisibility(View.VISIBLE);
                linear_search.setVisibility(View.GONE);
                linear_no_data.setVisibility(View.GONE);
            }
        });

    }
}
