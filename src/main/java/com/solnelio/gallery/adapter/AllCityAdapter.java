package com.solnelio.gallery.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.solnelio.gallery.model.ALLCityInfoBean;

import java.util.List;

/**
 * The A–Z city list: a marker row (id "-1") shows its letter as a section header before that
 * letter's cities; tapping a city row calls the listener with its position.
 */
public class AllCityAdapter extends HotCityAdapter {

    public interface OnItemClickListener {
        void onItemClicked(int position);
    }

    private OnItemClickListener listener;

    public AllCityAdapter(Context context, List<ALLCityInfoBean> list) {
        super(context, list);
    }

    public void setList(List<ALLCityInfoBean> list) {
        setHotlist(list);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private boolean isMarker(int position) {
        return "-1".equals(((ALLCityInfoBean) getItem(position)).getId());
    }

    /**
     * The position of the marker row of the letter section, or -1 when that letter has no cities.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            if (isMarker(i) && getItem(i).getName().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        view.setBackgroundColor(isMarker(position) ? Color.LTGRAY : Color.TRANSPARENT);
        view.setOnClickListener(isMarker(position) ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClicked(position);
            }
        });
        return view;
    }
}
