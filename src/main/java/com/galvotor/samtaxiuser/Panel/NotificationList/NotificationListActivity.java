/*
 * Screen that loads the user's notification list and shows the list, an empty notice, or a retry
 * panel. onCreate calls Cast before GetData because GetData needs what Cast sets up: the views,
 * the title, the close button and the ApiNotificationList. GetData hands the fetched list to a
 * fresh AdapterNotificationList. On failure the refresh panel appears, and its retry button shows
 * the loading panel again and repeats GetData.
 */
package com.galvotor.samtaxiuser.Panel.NotificationList;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvotor.samtaxiuser.R;

import java.util.List;

public class NotificationListActivity extends AppCompatActivity {
    ImageView Im_close;
    TextView Tv_title;
    AdapterNotificationList adapterNotificationList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);

        Cast();
        GetData();
    }
    ApiNotificationList apiNotificationList;
    RecyclerView recyclerview_notification_list;
    LinearLayout linear_search,linear_refresh;
    TextView tv_no_message;
    Button btn_get_data;
    void Cast(){
        Tv_title=findViewById(R.id.Tv_title);
        Tv_title.setText("لیست پیغام مرکز");
        Im_close=findViewById(R.id.Im_close);
        Im_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // The close icon behaves like the back button.
            onBackPressed();
            }
        });

        apiNotificationList=new ApiNotificationList(this);
        recyclerview_notification_list=findViewById(R.id.recyclerview_notification_list);
        linear_search=findViewById(R.id.linear_search);
        linear_refresh=findViewById(R.id.linear_refresh);
        btn_get_data=findViewById(R.id.btn_get_data);
        btn_get_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches from the refresh panel back to the loading panel before the retry
                // starts.
                linear_search.setVisibility(View.VISIBLE);
                linear_refresh.setVisibility(View.GONE);

                GetData();
            }
        });
    }

    void GetData(){
        apiNotificationList.GetListNotification(new ApiNotificationList.ResponseList() {
            @Override
            public void List(List<DataModelNotificationList> dataModelNotificationLists) {
                // Both panels are hidden for any list result, empty or not.
                linear_search.setVisibility(View.GONE);
                linear_refresh.setVisibility(View.GONE);
                recyclerview_notification_list.setVisibility(View.VISIBLE);
                // An empty list leaves the recycler without an adapter and shows the no-message
                // text instead.
                if (dataModelNotificationLists.size()>0){
                    // Each non-empty load sets a new layout manager and adapter, replacing any
                    // left from an earlier load.
                    recyclerview_notification_list.setLayoutManager(new LinearLayoutManager(NotificationListActivity.this));
                    adapterNotificationList=new AdapterNotificationList(NotificationListActivity.this,dataModelNotificationLists);
                    recyclerview_notification_list.setAdapter(adapterNotificationList);
                }else {
                    // This view is looked up only here, so the field stays null until the first
                    // empty result.
                    tv_no_message=findViewById(R.id.tv_no_message);
                    tv_no_message.setVisibility(View.VISIBLE);
                }


            }

            @Override
            public void error() {
// Only the panels change here; the recycler keeps whatever visibility it had before.
linear_refresh.setVisibility(View.VISIBLE);
linear_search.setVisibility(View.GONE);
            }
        });
    }


}
