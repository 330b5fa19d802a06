/*
 * Shows the user's finished services. On view creation it looks up its views, then asks ApiService
 * for the list under the key "finish" and fills a RecyclerView with FinishServiceAdapter. Three
 * panels report state: linear_search while loading, linear_refresh with a retry button after an
 * error, and linear_no_data for an empty result. Cast must run before GetData, because the
 * response callbacks use the views it finds.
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
import com.galvotor.samtaxiuser.Service.Adapters.FinishServiceAdapter;
import com.galvotor.samtaxiuser.Service.ApiService;
import com.galvotor.samtaxiuser.Service.DataModelService;

import java.util.List;

public class FinishFragment extends Fragment {

    View view;
    RecyclerView recyclerview_list_service_finish;
    TextView tv_no_message;
    LinearLayout linear_search, linear_refresh, linear_no_data;
    Button btn_get_data;
    FinishServiceAdapter adapter;

    public FinishFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's returned view is added to the container by
        // the framework.
        view = inflater.inflate(R.layout.fragment_finish, container, false);

        Cast();
        GetData();

        return view;
    }

    void Cast() {
        recyclerview_list_service_finish = view.findViewById(R.id.recyclerview_list_service_finish);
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

        // A new ApiService is created for each request, using the context the fragment has at that
        // moment.
        new ApiService(getContext()).GetListService("finish", new ApiService.ResponseListService() {
            @Override
            public void Data(List<DataModelService> dataModelServices) {
                linear_search.setVisibility(View.GONE);
                linear_refresh.setVisibility(View.GONE);
                linear_no_data.setVisibility(View.GONE);
                recyclerview_list_service_finish.setVisibility(View.VISIBLE);

                // Each successful load builds a new layout manager and a new adapter, replacing
                // any earlier ones. For an empty list the recycler stays visible with no adapter
                // set by this call, and the no-data panel appears.
                if (!dataModelServices.isEmpty()) {
                    recyclerview_list_service_finish.setLayoutManager(new LinearLayoutManager(getActivity()));
                    adapter = new FinishServiceAdapter(getActivity(), dataModelServices);
                    recyclerview_list_service_finish.setAdapter(adapter);
                }else {
                    linear_no_data.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void Error() {
                // On error the recycler's visibility is left as it was, and the retry panel
                // appears.
                linear_refresh.setVisibility(View.VISIBLE);
                linear_search.setVisibility(View.GONE);
                linear_no_data.setVisibility(View.GONE);
            }
        });

    }
}
