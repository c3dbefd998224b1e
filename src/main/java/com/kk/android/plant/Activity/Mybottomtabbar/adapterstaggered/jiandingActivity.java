/*
 * Shows one help-seeking record for the user to identify: a season label from the current month, a
 * randomly chosen verse, the record's image and its comments, and lets the user post a new
 * comment. Comments come from element 0 of a shared record list in BasicMapActivity, separated by
 * "&间隔符&", and are shown through jingdianadapter. Posting first changes that shared string and
 * rebuilds the list, then sends the full record with a PUT request. A failed request restores the
 * old string and drops the last list row.
 */
package com.kk.android.plant.Activity.Mybottomtabbar.adapterstaggered;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.kk.android.plant.Activity.Mybottomtabbar.BasicMapActivity;
import com.kk.android.plant.Activity.ServerSetting;
import com.kk.android.plant.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import net.sf.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class jiandingActivity extends Activity {
    private ImageView rl_backgroundjianding;
    private ListView Listviewjianding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jianding_view);
        TextView textViewseason=findViewById(R.id.season);

        // "MM" gives a two-digit month such as "07", which Double.valueOf reads as 7 for the range
        // checks below.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("MM"); // 月份

       String date = sDateFormat.format(new Date());

        if (Double.valueOf(date)<=5&Double.valueOf(date)>=3){
            textViewseason.setText(date+"月 春");
        }else if (Double.valueOf(date)<=8&Double.valueOf(date)>=6){
            textViewseason.setText(date+"月 夏");
        }else if (Double.valueOf(date)<=11&Double.valueOf(date)>=9){
            textViewseason.setText(date+"月 秋");
        }else {
            textViewseason.setText(date+"月 冬");
        }
        TextView textViewduanju=findViewById(R.id.season2);
        String[] duanju={
                "荆溪白石出 天寒红叶稀",
                "漠漠水田飞白鹭 阴阴夏木啭黄鹂",
                "渭城朝雨浥轻尘 客舍青青柳色新",
                "草色全经细雨湿 花枝欲动春风寒",
                "可怜盘石临泉水 复有垂杨拂酒杯",
                "醉后不知天在水 满船清梦压星河",
                "山中习静观朝槿 松下清斋折露葵",
                "若逢新雪初霁 满月当空",
                "一钩冷雾悬珠箔 满面西风凭玉阑",
                "杨花零落月溶溶 尘掩玉筝弦柱画堂空",
                "天与云与山与水 上下一白",
        };
        Random random=new Random();
        // nextInt(length) returns a value from 0 to length-1, so any entry of the array can be
        // chosen.
        int index= random.nextInt(duanju.length);
        textViewduanju.setText(duanju[index]);

        Button cancel=findViewById(R.id.button5jianding);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        rl_backgroundjianding=findViewById(R.id.Imageheaderjianding);
       // The extra is a 1-based position as text; each lookup below subtracts 1, and a missing or
       // non-numeric extra makes the parse throw.
       final String position=getIntent().getStringExtra("position");
        rl_backgroundjianding.setImageBitmap(SampleAdapter.jiandingbitmap.get(Integer.valueOf(position)-1));
        Listviewjianding=findViewById(R.id.jiandinglistview);
        List<String> pinglun=new ArrayList<>();
        String guodu=BasicMapActivity.otheruserinfoseekhelp.get(Integer.parseInt(position)-1).get(0);
        // A string that starts with the separator splits into a leading empty entry, e.g.
        // "&间隔符&好看" gives ["", "好看"], so the loop shows the placeholder first and then "好看"; an
        // empty string gives one empty entry.
        String[] guodustring=guodu.split("&间隔符&");
        for (int i=0;i<guodustring.length;i++){

            if (guodustring[i].equals("")){
                pinglun.add("很想知道他的名字，在线等高手！");
            }else {
                pinglun.add(guodustring[i]);
            }

        }
        // Row 0 of the adapter shows this name and the comment count; every later row is shown as
        // anonymous.
        final jingdianadapter jingdianadapter1=new jingdianadapter(jiandingActivity.this,pinglun, SampleAdapter.names.get(Integer.parseInt(position)-1),jiandingActivity.this);

            Listviewjianding.setAdapter(jingdianadapter1);
        final TextView textViewpinlun=findViewById(R.id.et_note2);

        Button pinglunbutton = findViewById(R.id.button18);
        pinglunbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String guodu=String.valueOf(textViewpinlun.getText());
                //发送评论并写入数据库
                if (guodu.equals("")||guodu.equals("  简单说两句")) {
                    Toast.makeText(getBaseContext(), "亲，请求评论后再发送！", Toast.LENGTH_SHORT).show();
                } else{
                    // sendComment appends to the shared record at once, so the list rebuilt below
                    // already contains the new comment.
                    sendComment(Integer.parseInt(position)-1,"&间隔符&"+textViewpinlun.getText());
                    List<String> pinglun=new ArrayList<>();
                    String[] guodustring=BasicMapActivity.otheruserinfoseekhelp.get(Integer.parseInt(position)-1).get(0).split("&间隔符&");
                    for (int i=0;i<guodustring.length;i++){

                        if (guodustring[i].equals("")){
                            pinglun.add("很想知道他的名字，在线等高手！");
                        }else {
                            pinglun.add(guodustring[i]);
                        }

                    }
                    // setDatas only swaps the list reference; notifyDataSetChanged is what makes
                    // the ListView draw it again.
                    jingdianadapter1.setDatas(pinglun);
                    jingdianadapter1.notifyDataSetChanged();
                }
            }
        });


    }

    /**
     * position is 0-based here. The JSON is built by concatenating the record's fields. Indices 3
     * and 8 must parse as numbers or Double.valueOf throws, and Boolean.valueOf returns false for
     * anything other than "true" in any case. The sentiment field is the stored comment string
     * plus the new one, escaped.
     */
    public void sendComment(int position,String pinlun){
        String url=ServerSetting.url("http://203.0.113.76/discernRecord/update");
        String json="{\"confidenceLevel\":"
                +Double.valueOf(BasicMapActivity.otheruserinfoseekhelp.get(position).get(3))+
                ",\"createTime\":\""+BasicMapActivity.otheruserinfoseekhelp.get(position).get(10)
                +"\",\"diagnoseNum\":"
                +Double.valueOf(BasicMapActivity.otheruserinfoseekhelp.get(position).get(8))
                +",\"id\":\""
                +BasicMapActivity.otheruserinfoseekhelp.get(position).get(6)
                +"\",\"isDeleted\":"+Boolean.valueOf(BasicMapActivity.otheruserinfoseekhelp.get(position).get(9))
                +",\"location\":\""+BasicMapActivity.otheruserinfoseekhelp.get(position).get(2)
                +"\",\"phone\":\""+ BasicMapActivity.otheruserinfoseekhelp.get(position).get(7)
                +"\",\"photoUrl\":\""+BasicMapActivity.otheruserinfoseekhelp.get(position).get(1)
                +"\",\"plantId\":\""+ BasicMapActivity.otheruserinfoseekhelp.get(position).get(4)
                +"\",\"seekHelp\":"+Boolean.valueOf(BasicMapActivity.otheruserinfoseekhelp.get(position).get(5))
                +",\"sentiment\":\""+
                escapeJson(BasicMapActivity.otheruserinfoseekhelp.get(position).get(0)
                +pinlun)
                +"\"}";
        // The string from before the append is kept so that a failure can restore it.
        final String yuanlai=BasicMapActivity.otheruserinfoseekhelp.get(position).get(0);
        BasicMapActivity.otheruserinfoseekhelp.get(position).set(0, BasicMapActivity.otheruserinfoseekhelp.get(position).get(0)+pinlun);

        //服务器没有存下评论：去掉本地已加的评论并提示
        final Runnable shibai=new Runnable() {
            @Override
            public void run() {
                // Removing the last row relies on the list rebuilt in the click handler, which
                // ends with the new comment. The click handler is still running on the UI thread
                // when this task is posted, so the rebuild always happens first.
                BasicMapActivity.otheruserinfoseekhelp.get(position).set(0, yuanlai);
                jingdianadapter adapter=(jingdianadapter) Listviewjianding.getAdapter();
                adapter.mydatas.remove(adapter.getCount()-1);
                adapter.notifyDataSetChanged();
                Toast.makeText(getBaseContext(), "评论发送失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        };

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder().url(url).put(body)
                .build(); // 创建Request 对象
        Call call = client.newCall(request);
        // Callbacks run on an OkHttp background thread, so the rollback is posted back to the UI
        // thread through runOnUiThread.
        call.enqueue(new Callback() {
            public void onFailure(Call call, IOException e) {
                runOnUiThread(shibai);
            }
            public void onResponse(Call call, Response response)
                    throws IOException {

                String res = response.body().string(); //获得返回体
                // The body is read before the status check, and any non-2xx status triggers the
                // same rollback as a network failure.
                if (!response.isSuccessful()) {
                    runOnUiThread(shibai);
                    return;
                }

                JSONObject.fromObject(res);

            }
        });

    }

    // 转义用户输入，使其能安全地放入JSON字符串值中
    private static String escapeJson(String value){
        // Backslashes are doubled first so the backslashes added by the later replacements are not
        // doubled again, e.g. a"b becomes a\"b and a\b becomes a\\b.
        return value.replace("\\","\\\\")
                .replace("\"","\\\"")
                .replace("\n","\\n")
                .replace("\r","\\r");
    }

}
