package com.kk.android.plant.mail;

import android.util.Log;

// 邮件模块的日志输出
public class MyLog {
    private static final String TAG = "PlantMail";

    public static void e(String msg) {
        // Log 不接受 null 信息，异常的 getMessage() 可能为 null
        Log.e(TAG, String.valueOf(msg));
    }
}
