package com.solnelio.gallery.adapter;

import android.content.Context;

import com.solnelio.gallery.model.SearchVillaBean;

import java.util.List;

/**
 * Search history entries, shown and picked like villa search results.
 */
public class SearchHistoryAdapter extends NewSearchAdapter {

    public SearchHistoryAdapter(Context context, List<SearchVillaBean> list) {
        super(context, list);
    }
}
