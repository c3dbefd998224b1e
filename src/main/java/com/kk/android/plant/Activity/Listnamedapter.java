/*
 * Fills each ListView row from a Listname item. Both images appear only for items whose open flag
 * is set, and the alternate name appears as an extra label only when it is non-null. Link text is
 * made tappable. A static flag on clicklistActivity switches the percent text to a larger,
 * centered style.
 */
package com.kk.android.plant.Activity;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.android.plant.R;

import java.util.List;

// Listname 列表的适配器
public class Listnamedapter extends ArrayAdapter {
        private final int resourceId;
        public Listnamedapter(Context context, int textViewResourceId, List<Listname> objects) {
            super(context,textViewResourceId,objects);
            // The resource id passed to the constructor is the layout that getView inflates for
            // every row.
            resourceId=textViewResourceId;
        }
        @Override
        public View getView(int position,View convertView, ViewGroup parent){
            Listname item = (Listname) getItem(position);
            // A new view is inflated on every call and convertView is never used, so each row
            // starts from the layout's defaults.
            View view = LayoutInflater.from(getContext()).inflate(resourceId,null);
            ImageView itemImage = view.findViewById(R.id.imageView);
            ImageView itemImage1 = view.findViewById(R.id.imageView2);
            TextView itemName = view.findViewById(R.id.textView6);
            TextView itemPercent = view.findViewById(R.id.textView7);
            // When the static flag is false, the percent text is drawn at 20sp and centered.
            if(!clicklistActivity.informationopen){
                itemPercent.setTextSize(20);
                itemPercent.setGravity(Gravity.CENTER);
            }
            TextView itemLink=view.findViewById(R.id.textView8);
            TextView itemButton=view.findViewById(R.id.textView11);
            // The extra label and both images start hidden and only the checks below make them
            // visible.
            itemButton.setVisibility(View.INVISIBLE);
            itemImage.setVisibility(View.INVISIBLE);
            itemImage1.setVisibility(View.INVISIBLE);
            if(item.getopen()){
                itemImage.setImageResource(item.getImageId());
                itemImage1.setImageResource(item.getImageId1());
                itemImage.setVisibility(View.VISIBLE);
                itemImage1.setVisibility(View.VISIBLE);
            }
            itemName.setText(item.getName());
            itemPercent.setText(item.getPercent());
            String name1=item.getName1();
            if(name1!=null) {
                itemButton.setText(name1);
                //在后面做个按钮面设置内容
                itemButton.setVisibility(View.VISIBLE);
            }
            itemLink.setText(item.getWangzhi());
            // Linkify.ALL turns web addresses, email addresses and phone numbers in the text into
            // links; the movement method set next is what makes them respond to taps.
            itemLink.setAutoLinkMask(Linkify.ALL);
            //设置 跳转
            itemLink.setMovementMethod(LinkMovementMethod.getInstance());
            return view;
        }
}
