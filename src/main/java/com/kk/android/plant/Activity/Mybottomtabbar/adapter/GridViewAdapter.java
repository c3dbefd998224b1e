/*
 * Shows one group of saved pictures as grid cells, skipping the first list entry, which is the
 * group label. Each cell decodes its file from disk every time it is bound, sampling large images
 * down toward CELL_SIZE.
 */
package com.kk.android.plant.Activity.Mybottomtabbar.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.kk.android.plant.R;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 一组识别记录的图片格子：row.get(0) 是分组名（日期），其后每项是一张图片的路径，一格一张
 */
public class GridViewAdapter extends BaseAdapter {
    private static final int CELL_SIZE = 240; // 解码时的目标边长（像素），大图按 2 的倍数缩小

    private Context mContext;
    private List<String> row;

    public GridViewAdapter(Context context, List<String> row) {
        this.mContext = context;
        this.row = row;
    }

    @Override
    public int getCount() {
        // One fewer than the list size because index 0 is the label; an empty or null list gives
        // zero cells. Example: [date, a.jpg, b.jpg] gives 2.
        return row == null || row.isEmpty() ? 0 : row.size() - 1;
    }

    @Override
    public Object getItem(int position) {
        // Positions are shifted by one to step past the label.
        return row.get(position + 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused directly, so the inflated layout's root must be an ImageView.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.grid_item_picture, parent, false);
        }
        String path = row.get(position + 1);
        imageView.setImageBitmap(decode(path));
        return imageView;
    }

    /**
     * 按路径解码图片（先只读尺寸，大图按 2 的倍数缩小）；文件读不了时返回 null，格子留空
     */
    private static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeStream(path, options);
        int sample = 1;
        // Doubles the sample while the halved image would still be at least CELL_SIZE on both
        // sides. For 1920x1080: 960x540 gives 2, 480x270 gives 4, then 240x135 fails on 135, so
        // sample is 4 and the bitmap is 480x270.
        while (options.outWidth / (sample * 2) >= CELL_SIZE && options.outHeight / (sample * 2) >= CELL_SIZE) {
            sample *= 2;
        }
        // A fresh Options object clears inJustDecodeBounds for the real decode; an unreadable file
        // leaves the sizes at 0 and the sample at 1, and this decode then returns null.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return decodeStream(path, options);
    }

    private static Bitmap decodeStream(String path, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }
}
