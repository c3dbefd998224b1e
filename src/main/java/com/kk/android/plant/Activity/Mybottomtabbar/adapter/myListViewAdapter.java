/*
 * Adapts a list of string lists into rows with a text and an image. Each row is filled from the
 * static HomeFragment.wangzixinxi and HomeFragment.showbitmap at the same position, not from its
 * own data. When wangzixinxi is set, entry 0 of a record is the row text, entry 2 the image tag
 * and entry 3 the URL that a tap on the image opens in WebViewActivity. The row count comes from
 * datas, so both static lists need at least that many entries.
 */
package com.kk.android.plant.Activity.Mybottomtabbar.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.android.plant.Activity.Mybottomtabbar.HomeFragment;
import com.kk.android.plant.Activity.Mybottomtabbar.webshow.WebViewActivity;
import com.kk.android.plant.R;

import java.util.ArrayList;
import java.util.List;

public class myListViewAdapter extends BaseAdapter {
    private List<List<String>> datas;//listVIew 列表

    ImageView imageview;
    Activity activity =null;
    private byte[] data;
    private Bitmap bitmap;
    private Handler handler=null;

    public myListViewAdapter(List<List<String>> mydata,Activity activity) {         //得到Activity

        this.activity=activity;


        // A null list is replaced by one row holding "1" to "4", so the list still shows a single
        // row.
        if (mydata == null) {
            datas = new ArrayList<List<String>>();
            List<String> data = new ArrayList<String>();
            for (int i = 1; i <= 4; i++) {
                data.add(i + "");
            }
            datas.add(data);
        }else {
            datas =mydata;
        }

    }


    @Override
    public int getCount() {
        if (datas == null) {
            return 0;
        }
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }




    public void setDatas(List<List<String>> data) {
        datas = data;
    }




    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Each call inflates a fresh row, so the text, tag, listener and bitmap are set again
        // every time.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, null);

        TextView tvIndex = view.findViewById(R.id.tv_index);
        imageview = view.findViewById(R.id.imageView12) ;

        if (HomeFragment.wangzixinxi!=null){
            imageview.setTag(HomeFragment.wangzixinxi.get(position).get(2));
            }



        imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The static list is read again at tap time, so the URL comes from its contents at
                // that moment, not at bind time.
                if (HomeFragment.wangzixinxi!=null){
                Intent intent = new Intent(activity,WebViewActivity.class);
                intent.putExtra("url",HomeFragment.wangzixinxi.get(position).get(3));
                Log.d("ContentValues", String.valueOf(position));
                activity.startActivity(intent);
                }
            }
        });

        if (HomeFragment.wangzixinxi!=null) {
            tvIndex.setText(HomeFragment.wangzixinxi.get(position).get(0));
            imageview.setImageBitmap(HomeFragment.showbitmap.get(position));
        }

        return view;
    }
}
