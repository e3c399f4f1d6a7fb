package com.android.foundation.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * RecyclerView adapter that inflates one row layout for every item and hands binding to the row
 * creator.
 */
public class FNRecyclerAdapter extends RecyclerView.Adapter<FNRecyclerAdapter.ViewHolder> {
    public interface FNRecyclerRowCreator<TDO> {
        public void createRecyclerRow(View view, TDO item, int position);

    }

    private FNRecyclerRowCreator _recyclerItemCreator;
    private int _rowResId;
    private ArrayList<?> listItems;
    private Context context;


    public <T> FNRecyclerAdapter(Context context, ArrayList<T> objects,
                                 FNRecyclerRowCreator itemCreator, int rowResId) {
        this.context = context;
        // The constructor keeps the caller's list without copying, unlike setItems, so changes the
        // caller makes show through here.
        this.listItems = objects;
        this._recyclerItemCreator = itemCreator;
        _rowResId = rowResId;
    }

    public <T> ArrayList<T> getItems() {
        return (ArrayList<T>) listItems;
    }

    public void setItems(ArrayList<?> listItems) {
        // Unlike FNListAdapter.setItems, this does not notify; the caller must call
        // notifyDataSetChanged itself.
        this.listItems = listItems != null ? new ArrayList<>(listItems) : new ArrayList<>();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(_rowResId, parent, false);
        return new ViewHolder(itemView);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // - get data from your myDataset at this position
        // - replace the contents of the view with that element
        final Object listItem = listItems.get(position);
        _recyclerItemCreator.createRecyclerRow(holder.view, listItem, position);
    }

    // Return the size of your myDataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return listItems.size();
    }

    // View Holder class
    public static class ViewHolder extends RecyclerView.ViewHolder {

        View view;

        public ViewHolder(View v) {
            super(v);
            view = v;
        }
    }

}
