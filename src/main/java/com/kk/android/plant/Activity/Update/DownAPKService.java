/*
 * Downloads the installer package named by the apk_url extra into the app's files directory, then
 * hands it to the system installer. onStartCommand runs download and then install on a new thread.
 * It stops the service with its start id after the hand-off or after an IOException. A failed
 * download is only logged, and no install is attempted.
 */
package com.kk.android.plant.Activity.Update;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载新版本安装包 apk_url 到应用文件目录，完成后交给系统安装程序
 */
public class DownAPKService extends Service {

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        final String apkUrl = intent.getStringExtra("apk_url");
        // The blocking OkHttp call runs off the main thread, where Android forbids network access.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    install(download(apkUrl));
                } catch (IOException e) {
                    Log.e("DownAPKService", "下载失败：" + e.getMessage());
                }
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    private File download(String apkUrl) throws IOException {
        Request request = new Request.Builder().url(apkUrl).get().build();
        // Every run writes the same file name, so a new download replaces the previous one.
        File apk = new File(getFilesDir(), "gardenDoctor.apk");
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        }
        return apk;
    }

    private void install(File apk) {
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is needed to start an activity from a service, and the read grant lets the
        // installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
