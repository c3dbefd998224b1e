/*
 * Single-choice list of names drawn as check boxes, with the choice kept in each map's "selected"
 * flag and mirrored in the static name. Clicking a box clears every flag, sets the clicked one to
 * its new state and redraws, so at most one flag is true after any click.
 */
package com.kk.android.plant.Activity.Mybottomtabbar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.kk.android.plant.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 类描述：    二级listview 里的人员名单，可勾选一人；name 为当前勾选的名字，没有勾选时为 null
 */
public class ListViewAdapter extends BaseAdapter {
    /**
     * Static and shared by all instances; each new adapter resets it from its own list.
     */
    public static String name;

    private LayoutInflater inflater;
    private ArrayList<HashMap<String, Object>> listData;

    /**
     * listData 每项有 "username" 和 "selected"（Boolean）；name 取自其中已勾选的一项
     */
    public ListViewAdapter(Context context, ArrayList<HashMap<String, Object>> listData) {
        inflater = LayoutInflater.from(context);
        this.listData = listData;
        name = null;
        // If several maps arrive marked selected, the last one wins.
        for (HashMap<String, Object> map : listData) {
            if (Boolean.TRUE.equals(map.get("selected"))) {
                name = String.valueOf(map.get("username"));
            }
        }
    }

    @Override
    public int getCount() {
        return listData == null ? 0 : listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CheckBox checkBox = (CheckBox) convertView;
        if (checkBox == null) {
            checkBox = (CheckBox) inflater.inflate(R.layout.list_name_item, parent, false);
        }
        final HashMap<String, Object> map = listData.get(position);
        checkBox.setText(String.valueOf(map.get("username")));
        // The checked state is set from the map on every bind because a recycled box still shows
        // the previous row's state.
        checkBox.setChecked(Boolean.TRUE.equals(map.get("selected")));
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The box has already toggled when onClick runs, so this is the new state;
                // unchecking the chosen person leaves nobody selected.
                boolean checked = ((CheckBox) view).isChecked();
                // 只能选一人：勾上一人时其他人都取消
                for (HashMap<String, Object> other : listData) {
                    other.put("selected", false);
                }
                map.put("selected", checked);
                name = checked ? String.valueOf(map.get("username")) : null;
                notifyDataSetChanged();
            }
        });
        return checkBox;
    }
}
