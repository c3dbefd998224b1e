/*
 * List adapter that shows the "one" and "two" values of each map in the caller's list, reusing row
 * views through a holder stored as the view tag.
 */
package com.kk.android.plant.Activity.Mybottomtabbar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kk.android.plant.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 类描述：    一级listview，每行显示 "one"（作业项）和 "two"（人员）
 */
public class DispatchAjustListAdapter extends BaseAdapter {
    private ArrayList<HashMap<String, Object>> data1;
    private LayoutInflater inflater;

    /**
     * 直接保存调用方的列表，替换人员后 notifyDataSetChanged 即可显示
     */
    public DispatchAjustListAdapter(ArrayList<HashMap<String, Object>> data1, Context mContext) {
        this.data1 = data1;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of a crash.
        return data1 == null ? 0 : data1.size();
    }

    @Override
    public Object getItem(int i) {
        return data1.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position itself serves as the id, so ids are not stable when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is supplied; a recycled row already carries
        // its holder.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.dispatch_ajust_item, viewGroup, false);
            holder.one_txt = view.findViewById(R.id.one_txt);
            holder.two_txt = view.findViewById(R.id.two_txt);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // String.valueOf prints "null" for a missing key rather than throwing.
        holder.one_txt.setText(String.valueOf(data1.get(i).get("one")));
        holder.two_txt.setText(String.valueOf(data1.get(i).get("two")));
        return view;
    }

    private class ViewHolder {
        TextView one_txt;
        TextView two_txt;
    }
}
