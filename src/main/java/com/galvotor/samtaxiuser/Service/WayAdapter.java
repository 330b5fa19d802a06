package com.galvotor.samtaxiuser.Service;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.galvotor.samtaxiuser.Server.ServerData;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs a dropdown of ServerData.way entries. Each row shows the entry's name, the entries are
 * filtered by substring, and taps are reported through OnItemClickListener.
 */
public class WayAdapter extends ArrayAdapter<ServerData.way> {
    private Context context;
    private int viewResourceId;
    private List<ServerData.way> wayList;
    private List<ServerData.way> mListAll;
    private LayoutInflater mInflater = null;
    private List<ServerData.way> filteredWay;
    private OnItemClickListener listener;

    public WayAdapter(Context context, int viewResourceId, List<ServerData.way> wayList) {
        super(context, viewResourceId, wayList);
        this.context = context;
        this.wayList = wayList;
        // mListAll is the list given here, which the caller refills; wayList, what is shown, is the
        // same list until a filter pass shows its own list of matches instead.
        this.mListAll = wayList;
        this.viewResourceId = viewResourceId;
    }

    public interface OnItemClickListener {
        void BackData(ServerData.way way);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ServerData.way getItem(int position) {
        return wayList.get(position);
    }

    @Override
    public int getCount() {
        return this.wayList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi;
            vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The layout is inflated without a parent, so layout params on the root of
            // viewResourceId are not applied.
            v = vi.inflate(viewResourceId, null);
        }

        final ServerData.way currentWay = getItem(position);

        if (currentWay != null) {
            TextView wayLabel = v.findViewById(android.R.id.text1);
            if (wayLabel != null) {
                wayLabel.setText(currentWay.getName());
            }
        }

        // The listener is set on every bind, so a reused row reports the item it shows now, not
        // the one it was created for.
        v.setOnClickListener(view -> {
            if (listener != null) listener.BackData(currentWay);
        });

        return v;
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    Filter nameFilter = new Filter() {
        // A chosen result is shown as the item's name.
        @Override
        public String convertResultToString(Object resultValue) {
            return ((ServerData.way) resultValue).getName();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // This runs on the filter's worker thread. A null constraint gives a result with count
            // 0 and no values, which publishResults treats as no match.
            if (constraint != null) {
                // A new list each pass: the UI thread may still be reading the last one.
                filteredWay = new ArrayList<>();
                for (ServerData.way way : mListAll) {
                    // The match is a case-sensitive substring test on the name.
                    if (way.getName().contains(constraint))
                        filteredWay.add(way);
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredWay;
                filterResults.count = filteredWay.size();
                return filterResults;
            } else {
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            List<ServerData.way> filteredList = (List<ServerData.way>) results.values;
            // This runs on the UI thread. On any match the matches are shown, in order, and
            // mListAll keeps every entry for the next pass; with none, the data is invalidated.
            if (results != null && results.count > 0) {
                wayList = filteredList;
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    };
}
