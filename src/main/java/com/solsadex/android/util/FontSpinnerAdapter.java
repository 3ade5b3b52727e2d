/*
 * Passes count, items, ids and both kinds of item view through to the wrapped spinner adapter, and
 * only sets the given typeface on each view it returns. The wrapped adapter's views must be
 * TextViews, or applyFont throws a ClassCastException. Because convertView goes straight to the
 * wrapped adapter, a recycled view comes back through applyFont and gets the font set again.
 */
package com.solsadex.android.util;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

/**
 * Wraps a spinner adapter whose item views are TextViews and sets the font on them.
 * 
 */
public class FontSpinnerAdapter extends BaseAdapter {
    private Typeface font;
    private SpinnerAdapter adapter;

    public FontSpinnerAdapter(Typeface font, SpinnerAdapter adapter) {
        this.font = font;
        this.adapter = adapter;
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return applyFont(adapter.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return applyFont(adapter.getDropDownView(position, convertView, parent));
    }

    private View applyFont(View view) {
        ((TextView) view).setTypeface(font);
        return view;
    }
}
