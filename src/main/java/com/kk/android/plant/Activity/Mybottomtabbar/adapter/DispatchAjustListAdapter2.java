/*
 * Adapts a list of group labels into rows that each hold a check box, a label and a nested
 * MyListView of members. Each getView call binds the label, makes sure the member data exists
 * through data2, and then attaches a fresh ListViewAdapter over that data to the row's nested
 * list. Because data2 builds listData only once, every group row is given the same list and the
 * same map objects, so a change to one member map is seen by all rows.
 */
package com.kk.android.plant.Activity.Mybottomtabbar.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.kk.android.plant.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 类描述：    二级listview
 */

public class DispatchAjustListAdapter2 extends BaseAdapter implements List_Interface {
    public static final String NAME = "NAME";
    public static final int GET_NAME = 1;
    private ArrayList<String> arrayList;
    private LayoutInflater inflater;
    private ArrayList<String> childList;
    private Handler handler;
    private Context mContext;
    ArrayList<HashMap<String,Object>> listData;
    ListViewAdapter listViewAdapter;

    private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();


    /**
     * The label list is kept by reference, so later changes to the caller's list show once the
     * adapter is refreshed.
     */
    public DispatchAjustListAdapter2(ArrayList<String> arrayList, Context mContext) {
        inflater = LayoutInflater.from(mContext);
        this.arrayList = arrayList;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of throwing.
        if (arrayList == null) {
            return 0;
        }
        return arrayList.size();

    }

    @Override
    public Object getItem(int i) {
        if (arrayList == null) {
            return null;
        }
        return arrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // Views are looked up once per inflated row and then reused through the tag when the
        // ListView recycles that row.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.dispatch_group_list, viewGroup, false);
            holder.mmylistView = view.findViewById(R.id.mylistView);
            holder.group_txt = view.findViewById(R.id.group_txt);
            holder.sel_box = view.findViewById(R.id.sel_box);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.group_txt.setText(arrayList.get(i));
        Log.e("LZ----", arrayList.get(i));



        // Must run before the adapter below is built, because listData stays null until the first
        // call.
        data2();
        listViewAdapter = new ListViewAdapter(mContext, listData);
        holder.mmylistView.setAdapter(listViewAdapter);

        return view;
    }



    private class ViewHolder {

        MyListView mmylistView;
        CheckBox sel_box;
        TextView group_txt;
    }


    @Override
    public void list_content(String list_grid_position) {
        Toast.makeText(mContext, list_grid_position, Toast.LENGTH_SHORT).show();
    }


    /**
     * listData is created once, with the four names, each with "selected" set to false.
     */
    private void data2() {

        if (listData != null)
            return;
        listData = new ArrayList<HashMap<String, Object>>();
        String[] name = new String[]{"William", "Charles", "Linng", "Json"};
        for (int i = 0; i < name.length; i++) {
            HashMap<String,Object> hashMap = new HashMap<String,Object>();
            hashMap.put("username", name[i]);
            // Each member starts unselected under the "selected" key.
            hashMap.put("selected", false);
            listData.add(hashMap);
        }
    }


}
