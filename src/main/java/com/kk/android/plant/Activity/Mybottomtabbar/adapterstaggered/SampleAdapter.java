/*
 * RecyclerView adapter for the help grid that reads photos and poster names from two static lists,
 * which the help screen replaces. A tap starts the detail activity with the cell's position,
 * counted from one, as a string extra.
 */
package com.kk.android.plant.Activity.Mybottomtabbar.adapterstaggered;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.android.plant.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 求助瀑布流：每一格是求助的照片和发帖人，点击进入鉴定详情（jiandingActivity）。
 */
public class SampleAdapter extends RecyclerView.Adapter<SampleAdapter.ViewHolder> {
    // 求助照片，与 BasicMapActivity.otheruserinfoseekhelp 一一对应
    public static List<Bitmap> jiandingbitmap = new ArrayList<>();
    // 发帖人（手机号）
    public static List<String> names = new ArrayList<>();

    private Activity mactivity;

    public SampleAdapter(Activity activity) {
        mactivity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mactivity).inflate(R.layout.item_sample, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // The listener is set once per created holder and reads the current position at click
        // time, so it stays correct after items move.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = holder.getAdapterPosition();
                // NO_POSITION occurs while an item is being removed or the data is being
                // refreshed; the tap is ignored then.
                if (index == RecyclerView.NO_POSITION) {
                    return;
                }
                Intent intent = new Intent(mactivity, jiandingActivity.class);
                // The position is sent one-based: the first cell sends "1".
                intent.putExtra("position", String.valueOf(index + 1));
                mactivity.startActivity(intent);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Bitmap bitmap = jiandingbitmap.get(position);
        // A null entry means that photo could not be downloaded or decoded.
        if (bitmap != null) {
            holder.imageView.setImageBitmap(bitmap);
        } else {
            // 照片下载失败时显示默认图
            holder.imageView.setImageResource(R.drawable.head);
        }
        holder.textView.setText(names.get(position));
    }

    @Override
    public int getItemCount() {
        // Taking the smaller size keeps binding within both lists if their lengths ever differ.
        return Math.min(jiandingbitmap.size(), names.size());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textView;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageViewsample);
            textView = itemView.findViewById(R.id.textViewsample);
        }
    }
}
