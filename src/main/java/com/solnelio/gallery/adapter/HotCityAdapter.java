/*
 * Supplies a list of HotCityBean to an AdapterView and draws each as a platform one-line TextView
 * row holding the bean's name. AllCityAdapter builds on this getView and on the list setter.
 */
package com.solnelio.gallery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnelio.gallery.model.HotCityBean;

import java.util.List;

/**
 * Hot cities for the grid, each shown by its name.
 */
public class HotCityAdapter extends BaseAdapter {

    private final Context context;
    private List<? extends HotCityBean> hotlist;

    public HotCityAdapter(Context context, List<? extends HotCityBean> hotlist) {
        this.context = context;
        this.hotlist = hotlist;
    }

    /**
     * Only the reference is replaced and nothing is notified, so the caller must call
     * notifyDataSetChanged before the view shows the new rows.
     */
    public void setHotlist(List<? extends HotCityBean> hotlist) {
        this.hotlist = hotlist;
    }

    @Override
    public int getCount() {
        return hotlist.size();
    }

    @Override
    public HotCityBean getItem(int position) {
        return hotlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is given. The cast holds because every row comes from
        // simple_list_item_1, whose root is a TextView.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        view.setText(getItem(position).getName());
        return view;
    }
}
