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
        /**
         * The layout id given to the constructor is inflated for every row.
         */
        private final int resourceId;
        public Listnamedapter(Context contex, int textViewResourceId, List<Listname> objects) {
            super(contex,textViewResourceId,objects);
            resourceId=textViewResourceId;
        }
        @Override
        public View getView(int position,View convertView, ViewGroup parent){
            Listname fruit = (Listname) getItem(position);
            // A new view is inflated on every call, so every widget below starts from its layout
            // defaults.
            View view = LayoutInflater.from(getContext()).inflate(resourceId,null);
            ImageView fruitImage = view.findViewById(R.id.imageView);
            ImageView fruitImage1 = view.findViewById(R.id.imageView2);
            TextView fruitName = view.findViewById(R.id.textView6);
            TextView fruitprecent = view.findViewById(R.id.textView7);
            // While informationopen is false, the percent text is shown larger and centered.
            if(!clicklistActivity.informationopen){
                fruitprecent.setTextSize(20);
                fruitprecent.setGravity(Gravity.CENTER);
            }
            TextView fruithttp=view.findViewById(R.id.textView8);
            TextView fruitbutton=view.findViewById(R.id.textView11);
            // The button and images start hidden. They are shown only when name1 is set or when
            // open is true.
            fruitbutton.setVisibility(View.INVISIBLE);
            fruitImage.setVisibility(View.INVISIBLE);
            fruitImage1.setVisibility(View.INVISIBLE);
            if(fruit.getopen()){
                fruitImage.setImageResource(fruit.getImageId());
                fruitImage1.setImageResource(fruit.getImageId1());
                fruitImage.setVisibility(View.VISIBLE);
                fruitImage1.setVisibility(View.VISIBLE);
            }
            fruitName.setText(fruit.getName());
            fruitprecent.setText(fruit.getPercent());
            String none=fruit.getName1();
            if(none!=null) {
                fruitbutton.setText(fruit.getName1());
                //在后面做个按钮面设置内容
                fruitbutton.setVisibility(View.VISIBLE);
            }
            fruithttp.setText(fruit.getWangzhi());
            fruithttp.setAutoLinkMask(Linkify.ALL);
            //设置 跳转
            fruithttp.setMovementMethod(LinkMovementMethod.getInstance());
            return view;
        }
}
