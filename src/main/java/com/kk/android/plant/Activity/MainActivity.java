/*
 * Lets the user pick an image, decodes it at reduced size, stores copies on external storage, then
 * posts the original bytes to a recognition endpoint on an OkHttp worker thread. The JSON reply is
 * turned into flat [index, name, percent] triples using a label table loaded from assets at
 * creation. The triples are handed back to the main thread to build horizontal cards. The current
 * bitmap and the latest triples are kept in public static fields for other screens, and a click on
 * any card opens the detail page for the first triple.
 */
package com.kk.android.plant.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.kk.android.plant.R;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 识别页：选一张照片，上传识别，结果以横向卡片显示（最后一张为“专家识别”反馈卡）。
 * 照片同时存为外部存储的 eamilpicture.jpg（反馈邮件的附件）和 DCIM/pests_picturesuolye 下的记录。
 */
public class MainActivity extends Activity {
    /**
     * Request code for the image picker; onActivityResult ignores any result that does not carry
     * it.
     */
    private static final int PICK_PHOTO = 1;
    private static final int ASK_STORAGE = 2;
    //当前照片（反馈对话框显示它）
    public static Bitmap tongyongbitmap;
    //识别结果：每三项一组 [编号, 名称, 识别度]，最可能的在前
    public static String[] dataguodu;

    private ImageView imageView;
    private TextView status;
    private RecyclerView recyclerView;
    /**
     * Label names indexed by class number; filled once in onCreate and only read afterwards by
     * parse on the network thread.
     */
    private List<String> labels = new ArrayList<String>();
    /**
     * One client reused for every identification request made by this activity.
     */
    private OkHttpClient client = new OkHttpClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        imageView = findViewById(R.id.iv_picture);
        status = findViewById(R.id.tv_status);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        Button pick = findViewById(R.id.btn_pick);
        pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_GET_CONTENT with an image type lets any content provider supply the
                // photo, which comes back as a content Uri.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_PHOTO);
            }
        });
        //类别名称表：第 n 行是编号 n 的名称
        try {
            // Each line of the asset becomes one entry, so line order defines the index the server
            // reports; a missing or unreadable file stops the activity with a RuntimeException.
            BufferedReader br = new BufferedReader(new InputStreamReader(getAssets().open("labels.txt"), "UTF-8"));
            String line;
            while ((line = br.readLine()) != null) {
                labels.add(line);
            }
            br.close();
        } catch (IOException e) {
            throw new RuntimeException("Problem reading label file!", e);
        }
        //照片要写到外部存储
        if (Build.VERSION.SDK_INT >= 23
                && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, ASK_STORAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, cancelled picks and results without a Uri.
        if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        byte[] bytes;
        Bitmap bitmap;
        // The raw bytes are kept for upload, while the decoded bitmap is used only for display and
        // saving.
        try {
            bytes = readBytes(uri);
            bitmap = decode(bytes);
        } catch (IOException e) {
            bitmap = null;
            bytes = null;
        }
        // decodeByteArray returns null for data it cannot decode, so both an IOException and an
        // unrecognised format end here with the same message.
        if (bitmap == null) {
            Toast.makeText(this, "无法读取这张照片", Toast.LENGTH_LONG).show();
            return;
        }
        // Published as the current photo before identification starts.
        tongyongbitmap = bitmap;
        imageView.setImageBitmap(bitmap);
        savePicture(bitmap);
        // The provider's MIME type is passed on; identify falls back to JPEG when it is missing or
        // not an image type.
        identify(bytes, getContentResolver().getType(uri));
    }

    /**
     * Copies the whole stream into memory in 8 KB chunks; openInputStream can return null, which
     * becomes an IOException so the caller treats it like any read failure.
     */
    private byte[] readBytes(Uri uri) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("no stream for " + uri);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    //大图按 2 的倍数缩小到 1600 像素以内
    private Bitmap decode(byte[] bytes) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        int sample = 1;
        // Doubles the sample size until both sides fit: a 4000x3000 image gives 4000 at 1, 2000 at
        // 2, 1000 at 4, so sample is 4 and the bitmap is about 1000x750.
        while (options.outWidth / sample > 1600 || options.outHeight / sample > 1600) {
            sample *= 2;
        }
        // When the first pass cannot read the header, outWidth and outHeight are -1, the loop is
        // skipped, and this second decode returns null for the caller to report.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    /**
     * 存为 eamilpicture.jpg（反馈邮件附件），再存一份到 DCIM/pests_picturesuolye，
     * 并在 pests_picturejilv.txt 末尾记一行“日期 路径”（“我的”页按日期分组显示）。
     */
    private void savePicture(Bitmap bitmap) {
        try {
            // Overwritten on every pick, so it holds the latest photo.
            writeJpeg(bitmap, new File(Environment.getExternalStorageDirectory(), "eamilpicture.jpg"));
            File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM/", "pests_picturesuolye");
            // An existing folder is accepted; otherwise it must be created or the rest of the save
            // is abandoned before any history line is written.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            long now = System.currentTimeMillis();
            File picture = new File(dir, "pests_" + now + ".jpg");
            // If a file with this millisecond name already exists, a counter is appended:
            // pests_<ms>.jpg, then pests_<ms>_1.jpg, pests_<ms>_2.jpg, until an unused name is
            // found.
            for (int i = 1; picture.exists(); i++) {
                picture = new File(dir, "pests_" + now + "_" + i + ".jpg");
            }
            writeJpeg(bitmap, picture);
            // The history line is "yyyy-MM-dd path" in the device's default time zone, appended in
            // UTF-8 so earlier lines are kept.
            String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            OutputStream record = new FileOutputStream(new File(dir, "pests_picturejilv.txt"), true);
            record.write((day + " " + picture.getPath() + "\n").getBytes("UTF-8"));
            record.close();
        } catch (IOException e) {
            Log.e("MainActivity", "保存照片失败", e);
            Toast.makeText(this, "照片保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void writeJpeg(Bitmap bitmap, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            // Writes a quality-90 JPEG; the finally block closes the stream even if compress
            // throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
    }

    //上传照片原始字节，服务器返回 {"data":[{"index":12,"percent":"61.2345%"},...]}
    private void identify(byte[] bytes, String type) {
        status.setText(R.string.identify_running);
        // Clearing the adapter removes the previous cards while the new request is in flight.
        recyclerView.setAdapter(null);
        // Example: a provider type of image/png is sent as-is, while null or
        // application/octet-stream is sent as image/jpeg.
        MediaType mediaType = MediaType.parse(type != null && type.startsWith("image/") ? type : "image/jpeg");
        Request request = new Request.Builder()
                .url(ServerSetting.url("http://203.0.113.5:8080/discern/identify"))
                .post(RequestBody.create(mediaType, bytes))
                .build();
        // enqueue runs the callbacks on an OkHttp worker thread, so every UI change goes through
        // showOnUi.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("MainActivity", "识别请求失败", e);
                showOnUi(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads and closes the body; a non-2xx status leaves results null, which
                // shows the failure text.
                String res = response.body().string();
                String[] results = null;
                if (response.isSuccessful()) {
                    try {
                        // json-lib throws runtime exceptions for malformed JSON or missing keys;
                        // catching them turns a bad reply into the failure state instead of an
                        // uncaught exception on the worker thread.
                        results = parse(res);
                    } catch (RuntimeException e) {
                        Log.e("MainActivity", "识别结果无法解析：" + res, e);
                    }
                }
                showOnUi(results);
            }
        });
    }

    /**
     * Flattens the reply into consecutive triples. Example with 20 labels and data [{index:12,
     * percent:"61.2%"}, {index:25, percent:"5%"}]: index 25 is out of range and skipped, giving
     * ["12", labels[12], "61.2%"]. An empty result becomes null so the caller treats it like a
     * failure.
     */
    private String[] parse(String res) {
        JSONArray data = JSONObject.fromObject(res).getJSONArray("data");
        List<String> triples = new ArrayList<String>();
        for (int i = 0; i < data.size(); i++) {
            JSONObject one = data.getJSONObject(i);
            int index = one.getInt("index");
            if (index < 0 || index >= labels.size()) {
                continue;
            }
            triples.add(String.valueOf(index));
            triples.add(labels.get(index));
            triples.add(one.getString("percent"));
        }
        return triples.isEmpty() ? null : triples.toArray(new String[0]);
    }

    /**
     * Moves display onto the main thread; a null argument signals failure.
     */
    private void showOnUi(final String[] results) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showResults(results);
            }
        });
    }

    //结果卡片：图片为 c(2n+1)，最后一张是“专家识别”
    private void showResults(String[] results) {
        // Stored even when null, replacing the previous result.
        dataguodu = results;
        ArrayList<Listname> cards = new ArrayList<Listname>();
        if (results != null) {
            // The i + 2 < length test skips a trailing partial group; each pass reads one triple.
            for (int i = 0; i + 2 < results.length; i += 3) {
                int index = Integer.parseInt(results[i]);
                // Class index n uses drawables named c(2n+1) and c(2n+2), so index 12 uses c25 and
                // c26; getIdentifier returns 0 when no such drawable exists.
                int image = getResources().getIdentifier("c" + (2 * index + 1), "drawable", getPackageName());
                int image1 = getResources().getIdentifier("c" + (2 * index + 2), "drawable", getPackageName());
                cards.add(new Listname(results[i + 1], image, image1, results[i + 2]));
            }
        }
        // The expert card is added even when there are no results, so the list always has at least
        // one card.
        cards.add(new Listname("专家识别", R.drawable.head, ""));
        status.setText(results == null ? R.string.identify_failed : R.string.identify_done);
        recyclerView.setAdapter(new HorAdapter(this, new HorAdapter.OnItemClickListener() {
            @Override
            public void onClick(int id, ArrayList<Listname> objects) {
                //详情页显示最可能的一项
                Intent intent = new Intent(MainActivity.this, clicklistActivity.class);
                // Whichever card is clicked, the detail page receives the index of the first, most
                // likely, triple as a string.
                intent.putExtra("id", dataguodu[0]);
                startActivity(intent);
            }
        }, cards));
    }
}
