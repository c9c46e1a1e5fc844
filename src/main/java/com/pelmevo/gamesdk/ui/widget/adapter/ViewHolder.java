/*
 * Row cache for list adapters: get either inflates the layout under a new holder or returns the
 * holder stored in a recycled view.
 */
package com.pelmevo.gamesdk.ui.widget.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * One row's view, kept in its tag and reused, with its looked-up children cached by id.
 */
public class ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private ViewHolder(View convertView) {
        this.convertView = convertView;
        // Storing the holder in the tag is what lets get find it again when the row is recycled.
        convertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            // With attachToRoot false the row gets the parent's layout params, but adding it to
            // the parent is left to the AdapterView.
            return new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
        }
        return (ViewHolder) convertView.getTag();
    }

    public View getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            // An id that is not found caches null, which reads as a miss, so it is looked up again
            // on the next call.
            views.put(id, view);
        }
        return view;
    }

    public View getConvertView() {
        return convertView;
    }

    public void setText(int id, String text) {
        ((TextView) getView(id)).setText(text);
    }

    public void setOnClickListener(int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
    }
}
