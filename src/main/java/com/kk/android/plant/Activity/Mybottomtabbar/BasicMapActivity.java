/*
 * Loads help requests from the server on an OkHttp worker thread and flattens each JSON item into
 * eleven strings in a fixed key order. It then downloads every photo on that same thread before
 * switching to the main thread. There it replaces the static record list and the adapter's static
 * photo and poster lists together, and refreshes a two-column staggered grid. A failed list
 * request or parse shows one toast, while a single failed photo only leaves a null entry.
 */
package com.kk.android.plant.Activity.Mybottomtabbar;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.widget.Toast;

import com.kk.android.plant.Activity.Mybottomtabbar.adapterstaggered.SampleAdapter;
import com.kk.android.plant.Activity.ServerSetting;
import com.kk.android.plant.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 求助页（名字沿用旧的地图页，这里不画地图）：从服务器取求助记录，瀑布流显示照片和发帖人，
 * 点击进入 jiandingActivity 查看和评论。
 */
public class BasicMapActivity extends Activity {
    private static final String TAG = "BasicMapActivity";

    // 每条求助 11 项，顺序与 jiandingActivity.sendComment 读取的一致：
    // 0 sentiment, 1 photoUrl, 2 location, 3 confidenceLevel, 4 plantId, 5 seekHelp,
    // 6 id, 7 phone, 8 diagnoseNum, 9 isDeleted, 10 createTime
    public static List<List<String>> otheruserinfoseekhelp = new ArrayList<>();
    /**
     * Key order fixes each record's index layout; changing it shifts every position that readers
     * of otheruserinfoseekhelp rely on.
     */
    private static final String[] KEYS = {"sentiment", "photoUrl", "location", "confidenceLevel", "plantId",
            "seekHelp", "id", "phone", "diagnoseNum", "isDeleted", "createTime"};

    private SampleAdapter sampleAdapter;
    private final OkHttpClient client = new OkHttpClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_map);
        RecyclerView recyclerView = findViewById(R.id.recyclerviewhelp);
        // Two vertical columns whose cells may differ in height.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        sampleAdapter = new SampleAdapter(this);
        recyclerView.setAdapter(sampleAdapter);
        // The adapter starts empty; cells appear only after getseekhelp refreshes it.
        getseekhelp();
    }

    // 取求助列表，照片在同一个后台线程里下载，完成后回到主线程刷新
    private void getseekhelp() {
        Request request = new Request.Builder()
                .url(ServerSetting.url("http://203.0.113.76/discernRecord/seekHelp"))
                .get()
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "求助列表获取失败", e);
                showfailure();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read in full before the status check; string() also closes it.
                String body = response.body().string();
                if (!response.isSuccessful()) {
                    Log.e(TAG, "求助列表返回 " + response.code());
                    showfailure();
                    return;
                }
                final List<List<String>> records = new ArrayList<>();
                final List<Bitmap> bitmaps = new ArrayList<>();
                final List<String> posters = new ArrayList<>();
                try {
                    JSONArray data = JSONObject.fromObject(body).getJSONArray("data");
                    for (int i = 0; i < data.size(); i++) {
                        JSONObject item = data.getJSONObject(i);
                        List<String> record = new ArrayList<>();
                        for (String key : KEYS) {
                            // optString with a default turns a missing key into an empty string
                            // rather than an exception, so every record has exactly eleven
                            // entries.
                            record.add(item.optString(key, ""));
                        }
                        records.add(record);
                    }
                } catch (RuntimeException e) {
                    Log.e(TAG, "求助列表解析失败: " + body, e);
                    showfailure();
                    return;
                }
                // Photos are fetched one after another with blocking calls, which is possible
                // because this callback already runs off the main thread; index 1 is photoUrl and
                // index 7 is phone.
                for (List<String> record : records) {
                    bitmaps.add(downloadbitmap(record.get(1)));
                    posters.add(record.get(7));
                }
                // All three shared lists are swapped in one main-thread step, and they were built
                // with one entry per record, so they match in length.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        otheruserinfoseekhelp = records;
                        SampleAdapter.jiandingbitmap = bitmaps;
                        SampleAdapter.names = posters;
                        sampleAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    // 下载并解码一张照片，失败返回 null（列表里显示默认图）
    private Bitmap downloadbitmap(String photoUrl) {
        if (photoUrl == null || photoUrl.length() == 0) {
            return null;
        }
        try {
            // An unparsable URL makes the request builder throw IllegalArgumentException, which is
            // caught together with IOException.
            Response response = client.newCall(new Request.Builder().url(photoUrl).build()).execute();
            try {
                if (!response.isSuccessful()) {
                    Log.e(TAG, "照片下载失败 " + response.code() + " " + photoUrl);
                    return null;
                }
                InputStream in = response.body().byteStream();
                // decodeStream returns null for undecodable data; it reads the stream before the
                // finally block closes the response.
                return BitmapFactory.decodeStream(in);
            } finally {
                response.close();
            }
        } catch (IOException | IllegalArgumentException e) {
            Log.e(TAG, "照片下载失败 " + photoUrl, e);
            return null;
        }
    }

    private void showfailure() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BasicMapActivity.this, R.string.help_load_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
