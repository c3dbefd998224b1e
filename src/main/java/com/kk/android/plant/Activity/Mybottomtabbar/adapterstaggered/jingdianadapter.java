/*
 * Fills the comment list of the identification screen, one string per row, each with a round
 * avatar. The first row carries the name given to the constructor and the total comment count, and
 * every other row is labelled anonymous. The owning activity can replace the list through
 * setDatas, and it also changes mydatas directly. Either way it must call notifyDataSetChanged
 * afterwards. toRoundBitmap crops the avatar to a centred square, masks it to a circle and puts it
 * on a slightly larger circle drawn in a colour resource.
 */
package com.kk.android.plant.Activity.Mybottomtabbar.adapterstaggered;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.android.plant.R;

import java.util.List;

public class jingdianadapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater = null;

    Activity mactivity;

    /**
     * Package-private so the activity's rollback can remove the row it added.
     */
    List<String> mydatas;

    String name;

    public jingdianadapter(Context context, List<String> datas,String pinlunname,Activity activity) {

        mLayoutInflater = LayoutInflater.from(context);
        mydatas = datas;
        name=pinlunname;
        mactivity=activity;

    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the ListView never asks getView for a row.
        return mydatas == null ? 0 : mydatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mydatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setDatas(List<String> listdatas) {
        this.mydatas = listdatas;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder vh;
        // Rows are recycled through the ViewHolder tag, so every field set below has to be set
        // again on each call.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.activity_jiandingadapter, parent, false);

            vh = new ViewHolder();
            vh.imageViewpinglun= convertView.findViewById(R.id.imageView14);
            vh.textViewpinglun=convertView.findViewById(R.id.textView27);
            vh.textViewpingluncout=convertView.findViewById(R.id.textView28);
            vh.textViewpinglunname=convertView.findViewById(R.id.textView29);


            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        if(mydatas.size()>0){
            // The avatar is decoded and rounded again for every row that is bound.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) mactivity.getResources().getDrawable(R.mipmap.usernan);
            Bitmap bitmap = bitmapDrawable.getBitmap();
            Bitmap bitmapguodu=toRoundBitmap(bitmap);
            vh.imageViewpinglun.setImageBitmap(bitmapguodu);
            if (position!=0){

               vh.textViewpinglunname.setText("匿名");
               // Visibility is set in both branches because a recycled view may come from row 0
               // with the count shown.
               vh.textViewpingluncout.setVisibility(View.GONE);
            }else {
                vh.textViewpingluncout.setVisibility(View.VISIBLE);
                vh.textViewpinglunname.setText(name);
                vh.textViewpingluncout.setText("评论"+mydatas.size());
            }


        }
     vh.textViewpinglun.setText(mydatas.get(position));

        Log.d("ContentValues","加载的次数"+position);

        return convertView;
    }
    class ViewHolder {
        ImageView imageViewpinglun;
        TextView textViewpinglun;
        TextView textViewpingluncout;
        TextView textViewpinglunname;

    }
    /**
     * Crops to a centred square whose side is the shorter dimension; a portrait image keeps its
     * top square. For a 100x60 image, roundPx is 30, clip is 20, the source rectangle is
     * (20,0,80,60) and the output is 60x60.
     */
    public Bitmap toRoundBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
        if (width <= height) {
            // Integer division happens before the float conversion, so an odd side such as 61
            // gives 30.
            roundPx = width / 2;
            left = 0;
            top = 0;
            right = width;
            bottom = width;
            height = width;
            dst_left = 0;
            dst_top = 0;
            dst_right = width;
            dst_bottom = width;
        } else {
            roundPx = height / 2;
            float clip = (width - height) / 2;
            left = clip;
            right = width - clip;
            top = 0;
            bottom = height;
            width = height;
            dst_left = 0;
            dst_top = 0;
            dst_right = height;
            dst_bottom = height;
        }

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
        final RectF rectF = new RectF(dst);

        paint.setAntiAlias(true);

        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // The mask circle is 5px smaller than the square, which leaves room for the ring drawn
        // later.
        canvas.drawCircle(roundPx, roundPx, roundPx - 5, paint);//通过指定半径与圆心画圆画出一个圆圈

        // SRC_IN keeps the bitmap's pixels only where the circle was drawn and leaves the rest
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));// 设置两张图片相交时的模式
        canvas.drawBitmap(bitmap, src, dst, paint); //以Mode.SRC_IN模式合并bitmap和已经draw了的Circle

        //画园

        Paint paintbeijing = new Paint();
        // 去锯齿
        paintbeijing.setAntiAlias(true);
        // The second canvas draws a circle of full radius in this colour; the masked image is then
        // drawn over it, and the 5px gap shows as a ring.
        paintbeijing.setColor(mactivity.getResources().getColor(R.color.whitekuang));
        Bitmap outputbeijing = Bitmap.createBitmap(width,
                height, Bitmap.Config.ARGB_8888);
        Canvas canvasbeijing = new Canvas(outputbeijing);

        //  背景透明
        canvasbeijing.drawARGB(0, 255, 255, 255);
        // 画圆
        canvasbeijing.drawCircle(roundPx, roundPx, roundPx, paintbeijing);
        // SRC_OVER keeps the background circle wherever the masked image is transparent.
        paintbeijing.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        canvasbeijing. drawBitmap(output, dst, dst, paintbeijing);

        return outputbeijing;
    }
}
