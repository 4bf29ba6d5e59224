/*
 * Base list adapter over the List it is given, kept by reference. Count and item come straight
 * from that list, and the id is the position. getView inflates getLayoutId() only when no recycled
 * row is passed, and it always calls initViews. So a subclass must set every view for the position
 * it is given, since a reused row keeps the old row's values.
 */
package com.evrevex.lichdialect.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

    protected List<T> list;

    public BaseAdapter(List<T> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        }
        initViews(position, convertView);
        return convertView;
    }

    protected abstract void initViews(int position, View view);

    protected abstract int getLayoutId();
}
