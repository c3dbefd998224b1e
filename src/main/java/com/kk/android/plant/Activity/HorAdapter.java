/*
 * Binds recognition results to horizontally scrolling cards in a RecyclerView, each card sized to
 * most of the screen width. A row whose name equals the fixed expert-review label becomes a
 * feedback card. Tapping it opens a dialog that shows MainActivity's shared bitmap and result
 * array, lets the user edit a note and hands that note to SendEmail. Other rows show the name
 * split at '(' onto two lines, add a yellow warning for four listed pest names, and pass taps to
 * the OnItemClickListener given to the constructor. The row list is held by reference, and
 * getItemCount reads its current size.
 */
package com.kk.android.plant.Activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kk.android.plant.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class HorAdapter extends RecyclerView.Adapter<HorAdapter.LinearViewHolder> {
    private Context mContext;
    private OnItemClickListener mListener;
    private ArrayList<Listname> objects;
    //内部类 继承 RecyclerView中的ViewHolder
    class LinearViewHolder extends RecyclerView.ViewHolder{
        //对list_item控件进行实例化

        private TextView item_name;
        private ImageView item_image;
        private TextView percent;
        private TextView textView5;
        private TextView textView;

        public LinearViewHolder(View itemView) {
            super(itemView);
            item_name = itemView.findViewById(R.id.fruit_name);
            item_image = itemView.findViewById(R.id.fruit_image);
            percent = itemView.findViewById(R.id.percent);
            textView5 = itemView.findViewById(R.id.textView5);
            textView = itemView.findViewById(R.id.textView);
        }

    }
    public HorAdapter(Context context, OnItemClickListener listener, List<Listname> objects) {
        this.mContext =context;
        this.mListener = listener;
        // The cast requires the caller to pass an ArrayList; any other List implementation throws
        // ClassCastException here.
        this.objects = (ArrayList<Listname>) objects;
    }

    @Override//创建ViewHolder 返回一个自定义Viewholder
    public HorAdapter.LinearViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //实例化展示的View
        View view= LayoutInflater.from(mContext).inflate(R.layout.layout_hor_item, null);
        //实例化布局对象
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        //这里控制横向显示的个数
        int screenWidth = displayMetrics.widthPixels;
        // Each card is the screen width divided by 1.15, so 1080 px gives 939 px and leaves about
        // 13% of the width for the next card.
        p.width = (int) (screenWidth / 1.15f);
        //为展示的View 设置 布局
        view.setLayoutParams(p);
        //把 展示的view 放入holder 中
        return new LinearViewHolder(view);
    }
    @Override//绑定ViewHolder 与绑定数据
    public void onBindViewHolder(LinearViewHolder viewHolder, final int position) {
        // Holders are reused, so the feedback label is hidden first and only the expert-review
        // branch turns it back on.
        viewHolder.textView.setVisibility(View.INVISIBLE);
        String ShowString="专家识别";
            final  Listname item = objects.get(position);
        // The expert-review card is chosen only by an exact match of the item name with this
        // label.
        if(item.getName().equals(ShowString)){
            //将昆虫 名 设置 为 TextView 的内容
            viewHolder.textView.setVisibility(View.VISIBLE);
            viewHolder.textView.setText("错误信息反馈："); //textView

            viewHolder.item_name.setTextSize(16);
            viewHolder.item_name.setText(item.getName()); //fruit_name
            viewHolder.item_name.setTextSize(26);
            viewHolder.item_name.setGravity(Gravity.CENTER);
            //为图片 设置 图像
            viewHolder.item_image.setImageResource(item.getImageId()); //imageView
            //把百分比传给 TextView
            viewHolder.percent.setText(item.getPercent()); //percent
            viewHolder.textView5.setText("点击反馈识别信息>"); //textView5
            //调用点击事件
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This card opens the feedback dialog instead of calling mListener.
                    setDialog();
                }
            });

        }else {
            // Resets the gravity that a reused holder may still carry from the centered
            // expert-review layout.
            viewHolder.item_name.setGravity(Gravity.TOP | Gravity.START);
            viewHolder.textView5.setText(R.string.identify_percent);
            boolean open=false;//使能开关
            String [] youdupests={"刺蛾幼虫","毒蛾幼虫","千足虫","红火蚁"};
            //带过度的名字处理
            int lenname=0;
            String [] guodushuzu={""};
            // open becomes true when the text before '(' equals any of the four names. For example
            // "红火蚁(abc)" splits into "红火蚁" and "abc)", lenname becomes 3 and open is set. Each
            // pass repeats the same split with the same result.
            for(int len=0;len<youdupests.length;len++) {
                guodushuzu = item.getName().split("\\(");
                lenname = guodushuzu[0].length();
                if (guodushuzu[0].equals(youdupests[len])){
                    open=true;
                }
            }
            if(open){
                // Puts the part after '(' on its own line, so the example becomes "红火蚁\r\n(abc)".
                String pestname = guodushuzu[0] + "\r\n(" + guodushuzu[1];
                // formatToSepara changes only text that parses as a number; after it, the
                // 22-character warning sentence is appended on a new line.
                pestname=formatToSepara(pestname) + "\r\n危险：此虫可能对人体有害，请亲注意不要触摸!";
                Spannable sp = new SpannableString(pestname);
                ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.parseColor("#FFCC00"));//黄色
                // The last 22 characters are the warning sentence, drawn at 12sp in yellow. The
                // text from index lenname, the line break after the name, up to the warning is set
                // to 15sp, so only the first line keeps the view's base size.
                sp.setSpan(new AbsoluteSizeSpan(15, true), lenname, pestname.length() - 21, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                sp.setSpan(new AbsoluteSizeSpan(12, true), pestname.length() - 22, pestname.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                sp.setSpan(yellowSpan, pestname.length() - 22, pestname.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                viewHolder.item_name.setText(sp);
            }
            else {
                String pestname=guodushuzu[0] + "\r\n(" + guodushuzu[1];
                Spannable spNoYellow = new SpannableString(pestname);
                // Same two-line layout without a warning: everything from the line break on is
                // drawn at 15sp.
                spNoYellow.setSpan(new AbsoluteSizeSpan(15, true), lenname, pestname.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                viewHolder.item_name.setText(spNoYellow);
            }
            // Sets the base size; the spans set above override it inside their ranges.
            viewHolder.item_name.setTextSize(26);
            //为图片 设置 图像
            viewHolder.item_image.setImageResource(item.getImageId());
            //把百分比传给 TextView
            viewHolder.percent.setText(item.getPercent());
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the tapped item view's id and the whole list rather than the row
                    // position.
                    mListener.onClick(view.getId(),objects);
                }
            });
        }
        String s = item.getPercent();
        // Runs after both branches, so the percent caption is hidden only for an empty string; a
        // null percent fails this check and stays visible.
        if ("".equals(s)) {
            viewHolder.textView5.setVisibility(View.INVISIBLE);//textView5
        } else {
            viewHolder.textView5.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 把数字字符串格式化为带千位分隔符的整数，无法解析时原样返回
     * @param data
     * @return
     */
    public String formatToSepara(String data){
        try {
            // For example "1234567.8" becomes "1,234,568", since the pattern keeps no decimals and
            // DecimalFormat rounds half-even.
            double value = Double.parseDouble(data);
            DecimalFormat df = new DecimalFormat("#,###");
            data = df.format(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
    @Override//总项数
    public int getItemCount() {
        return objects.size();
    }
    //定义点击事件接口
    public interface OnItemClickListener {
        /**
         * Receives the clicked view's id and the adapter's full list.
         */
        void onClick(int id, ArrayList<Listname> objects);
    }
    /**
     * Builds a new Dialog on every call, so no note text or state carries over between taps.
     */
    private  void  setDialog(){
        //获取 对话框 实例
        final Dialog dialog = new Dialog(mContext, R.style.AppTheme);
        //view 实例化 加载进来 布局
        final View view = View.inflate(mContext, R.layout.layout_dialog, null);
        //在view中 寻找 控件
        ImageView imageView=view.findViewById(R.id.imageView3) ;
        TextView textView = view.findViewById(R.id.textView9);
        Button cancel=view.findViewById(R.id.btn_cancel);
        Button confirm = view.findViewById(R.id.btn_send);
        final EditText note = view.findViewById(R.id.et_note);
        //    注意 这里 dialog加载view不会填充到整个屏幕
        dialog.setContentView(view);

        //获得 识别结果-过度
        String guodu="";
        String jielun="内容反馈：\n";
        // Reads static fields of MainActivity, so the current recognition image and result array
        // must be set there before the card is tapped.
        imageView.setImageBitmap(MainActivity.tongyongbitmap);
        //设置 输入 的结论
        if(MainActivity.dataguodu!=null){
           //获得有多少行 数据
           for(int i=1;i<=((MainActivity.dataguodu.length)/3);i++){
            // dataguodu is read in groups of three. Each group's second and third entries form one
            // "a-b" pair and the first entry is skipped, so six entries use indices 1-2 and 4-5.
            // Entries past the last full group of three are ignored.
            guodu=guodu+MainActivity.dataguodu[i*3-2]+"-"+MainActivity.dataguodu[i*3-1]+"\n";
            jielun=jielun+ MainActivity.dataguodu[i*3-2]+"-"+ MainActivity.dataguodu[i*3-1]+" ";
           }
            // 把结果过度矩阵给 textView
            textView.setText(guodu);
            // The editable note is filled with the same pairs on one line after the label, so the
            // user edits the result instead of typing from scratch.
            note.setText(jielun);

        }
        else {
            textView.setText("软件无法识别昆虫");
        }

        //获取当前 屏幕 的 尺寸工具
        WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        //获取 采纳的  当前窗体window 及设置窗体宽度
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // For example a 1080 px wide screen gives an 864 px wide dialog.
        lp.width = (int) (dm.widthPixels * 0.8);// 宽度: 获取屏幕的   80%
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; //高度：包裹元素
        lp.gravity = Gravity.CENTER;//居中
        //添加设置 到 窗体 中
        dialogWindow.setAttributes(lp);

        //取消按钮 对应事件
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //确认发送 反馈意见 设置
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获得 用户输入信息
                String sendContent=note.getText().toString();
                // Empty text shows an error toast and keeps the dialog open.
                if(sendContent.isEmpty()){
                    Toast.makeText(mContext,"发送失败！内容不能为空",Toast.LENGTH_LONG).show();
                    return;
                }
                try{
                    SendEmail sender= new SendEmail(sendContent);
                    // toEmail only queues the send on SendEmail's pool. The success toast
                    // therefore appears once the send is queued, and errors raised on the pool
                    // thread do not reach this catch.
                    sender.toEmail();
                    Toast.makeText(mContext,"邮件发送成功",Toast.LENGTH_LONG).show();
                }catch(Exception e){
                    System.err.println(e.getMessage());
                }
                // Runs after every non-empty attempt, including when the try block threw.
                dialog.dismiss();
            }
        });
        dialog.setTitle("反馈信息采集");
        dialog.show();
    }
}
