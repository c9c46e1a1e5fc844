/*
 * Generic BaseAdapter: getView gets a recycled or newly inflated row through ViewHolder, then
 * passes it with its item to the subclass's convert.
 */
package com.pelmevo.gamesdk.ui.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over a list, one row layout per item. Subclasses fill a row in convert.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context context;
    private final int itemLayoutId;
    private final List<T> items;

    public BaseListAdapter(Context context, int itemLayoutId, List<T> items) {
        this.context = context;
        this.itemLayoutId = itemLayoutId;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, itemLayoutId);
        // convert must set every view it uses, because a recycled row still shows the previous
        // item's values.
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    protected abstract void convert(ViewHolder holder, T item, int position);
}
