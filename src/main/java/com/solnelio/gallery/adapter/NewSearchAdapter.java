/*
 * Supplies villa results to a RecyclerView as one platform one-line TextView per SearchVillaBean,
 * showing its title, and reports each tap by position to the single listener set on it.
 * SearchHistoryAdapter reuses all of this for history rows.
 */
package com.solnelio.gallery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnelio.gallery.model.SearchVillaBean;

import java.util.List;

/**
 * Villas shown by title; tapping a row calls the listener with its position.
 */
public class NewSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onClick(int position);
    }

    private final Context context;
    private List<SearchVillaBean> list;
    private OnItemClickListener listener;

    public NewSearchAdapter(Context context, List<SearchVillaBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Only the reference is replaced, so callers must call notifyDataSetChanged for the rows to
     * change.
     */
    public void setList(List<SearchVillaBean> list) {
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The subclass body is empty because RecyclerView.ViewHolder is abstract, and the row view
        // itself is all the holder needs.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((TextView) holder.itemView).setText(list.get(position).getTitle());
        // Each bind sets a new click listener that keeps the position bound at that time.
        // setOnItemClickListener must have been called before the first tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
