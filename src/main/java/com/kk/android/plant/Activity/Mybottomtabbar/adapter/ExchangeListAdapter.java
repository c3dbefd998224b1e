/*
 * Adapts a list of groups, each a list of strings, into rows with a header text and a fixed grid.
 * getView shows element 0 of a group as the header, gives the whole group to a new
 * GridViewAdapter, and then wires the grid's tap and long-press listeners with the row position. A
 * long press sends the row position, cell text and cell index to the Handler given to the
 * constructor. A tap on any cell except the first opens DispatchAdjustActivty. setDatas needs a
 * following notifyDataSetChanged to redraw, while addDatas refreshes on its own.
 */
package com.kk.android.plant.Activity.Mybottomtabbar.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.kk.android.plant.R;

import java.util.ArrayList;
import java.util.List;

public class ExchangeListAdapter extends BaseAdapter {
    public static final String GRID_POSITION = "GRID_POSITION";
    /**
     * Bundle keys under which the long-press message carries its row position, cell text and cell
     * index.
     */
    public static final String CONTENT = "CONTENT";
    public static final String LIST_POSITION = "LIST_POSITION";
    public static final String INDEX = "INDEX";
    /**
     * Message.what value the Handler receives for a long press.
     */
    public static final int GET_GRIDVIEW = 1;
    public static final int SET = 1;
    private static String getlist1_grid_content;

    /**
     * Starts empty, so the list shows no rows until setDatas supplies groups.
     */
    List<List<String>> listdatas = new ArrayList<>();
    List<String> mgroup;

    private Context mContext;

    private GridViewAdapter gridViewAdapter;

    private Handler handler;

    public ExchangeListAdapter(List<String> group, Context c, Handler handler) {
        mgroup = group;
        mContext = c;
        this.handler = handler;
    }


    public void setDatas(List<List<String>> data) {
        listdatas = data;
    }

    @Override
    public int getCount() {
        // One list row per group; the group list passed to the constructor is not counted.
        return listdatas.size();
    }

    @Override
    public Object getItem(int position) {
        return listdatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();

            view = LayoutInflater.from(mContext).inflate(R.layout.list_item_top, null, false);

            holder.gridView = view.findViewById(R.id.fixed_gridView);
            holder.exchage_group_txt = view.findViewById(R.id.exchage_group_txt);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The header is the group's first string, so each group must be non-empty; after addDatas
        // it shows the inserted string.
        holder.exchage_group_txt.setText(listdatas.get(position).get(0));
        initInfoImages(holder.gridView);

        if (holder.gridView != null) {
            holder.myPosition = position;
            // A new grid adapter is made on every bind and the field then points at the latest
            // one; setGridViewOnClick reads it right after, so it is non-null there.
            gridViewAdapter = new GridViewAdapter(mContext, listdatas.get(position));
            holder.gridView.setAdapter(gridViewAdapter);
            setGridViewOnClick(holder.gridView, holder.myPosition); //没有adapter 设置item点击事件也没有用
        }

        LongItem(holder.gridView,holder.myPosition);
        return view;
    }

    /**
     * 长摁事件
     * @param gridView
     */
    public void LongItem(final GridView gridView, final int ListPosition) {
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int gridposition, long id) {

                // The cell whose position equals the grid's current child view count minus one
                // only gets a toast, and no message is sent.
                if (gridposition == parent.getChildCount() - 1) {

                    Toast.makeText(mContext, "不是目标！", Toast.LENGTH_SHORT).show();
                } else {

                    /**
                     * 抓出具体某一项
                     */
                    Message msg = new Message();
                    msg.what = GET_GRIDVIEW;
                    Bundle bundle = new Bundle();
                    bundle.putInt(LIST_POSITION, ListPosition);
                    // The text comes from the grid adapter, so it is the group's string at that
                    // cell index.
                    getlist1_grid_content = (String) parent.getItemAtPosition(gridposition);
                    bundle.putString(CONTENT, getlist1_grid_content);
                    bundle.putInt(INDEX, gridposition);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                    Log.e("ListPosition", ListPosition + ":" + gridposition);
                    // Cleared after sending; the Bundle already holds the value, so the Handler
                    // still receives it.
                    getlist1_grid_content = null;
                }

                // Returning true consumes the long press, so no tap is delivered for the same
                // gesture.
                return true;
            }
        });

    }


    /**
     * 为list中相应的grid设置item点击事件
     *
     * @param parentPosition
     */
    public void setGridViewOnClick(GridView gridView, final int parentPosition) {
        if (gridViewAdapter != null) {
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is treated as a cell with sub-items and is only logged; every
                    // other cell starts DispatchAdjustActivty from the adapter's context.
                    if (position == 0) {  //暂时定为等于0的时候 有子目标的情况
                        Log.e("LZ--item", parentPosition + ":" + position);
                    } else {
                        Intent intent = new Intent(mContext, DispatchAdjustActivty.class);
                        mContext.startActivity(intent);

                    }
                }
            });
        }
    }


    /**
     * 在指定的list项的grid数据头部添加一项
     */
    public void addDatas(int parentPosition, int position) {

        // Only the index equal to parentPosition is changed, so an out-of-range value does
        // nothing. For example, group ["A","B"] becomes ["123","A","B"], and its header then shows
        // "123".
        for (int i = 0; i < listdatas.size(); i++) {

            if (i == parentPosition) {
                listdatas.get(parentPosition).add(0, "123");
                Log.e("LZ--additem", parentPosition + "");
                notifyDataSetChanged();//刷新总数据
            }
        }
    }


    private class ViewHolder {
        int myPosition;
        TextView exchage_group_txt;
        fixedGridView gridView;
    }

    /**
     * Empty hook called on every bind before the grid adapter is set.
     */
    public void initInfoImages(fixedGridView gv_images) {
    }


}
