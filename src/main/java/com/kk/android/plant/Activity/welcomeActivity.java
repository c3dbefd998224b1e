/*
 * Splash screen that stores the screen size in static fields, rebuilds a local User from the
 * "data" SharedPreferences according to the "login" flag, and mirrors it into LoginUser. If the
 * user has never answered the service agreement, it shows a non-cancelable consent dialog, and
 * accepting stores "xieyizhengce" = "1". Once that flag is set, startMainActivity opens
 * StyleActivity after a 2-second Timer. Two asynchronous OkHttp requests also run on each launch:
 * a sign-in ping and a version check that may start DownAPKService. onDestroy cancels any pending
 * timer.
 */
package com.kk.android.plant.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.kk.android.plant.Activity.Mybottomtabbar.StyleActivity;
import com.kk.android.plant.Activity.Update.DownAPKService;
import com.kk.android.plant.R;
import com.kk.android.plant.yongyuui.LoginUser;
import com.kk.android.plant.yongyuui.PhotoUtils;
import com.kk.android.plant.yongyuui.User;
import com.mob.MobSDK;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import net.sf.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class welcomeActivity extends Activity {

    /**
     * Public static screen size, holding 100 until onCreate overwrites it with the real pixel
     * dimensions.
     */
    public static int widthALL = 100;
    static int heightALL = 100;
    OkHttpClient okHttpClient = new OkHttpClient();
    public String string = null;

    /**
     * Replaced inside returnNet before the request is built, so this initial value is never
     * requested.
     */
    String url = ServerSetting.url("http://203.0.113.5/user/signIn");
    /**
     * Written from OkHttp callback threads: the response body on success, or "失败" on an
     * IOException.
     */
    String res = null;
    String url1 = ServerSetting.url("http://203.0.113.5:8080/apk/lastVersion");
    String url2 = ServerSetting.url("http://203.0.113.5:8080/apk/gardenDoctor.apk");
    /**
     * Compared with the server's version number, e.g. a server value of 1.2 exceeds 1.1 and
     * triggers the APK download.
     */
    double currentversion = 1.1;
    boolean versionjudge = false;
    /**
     * Holds the most recently scheduled launch timer so onDestroy can cancel it.
     */
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);



        // Formatting today as yyyy-MM-dd and splitting on "-" puts the year at index 0.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String[] perxuke = sDateFormat.format(new Date()).split("-");
        // Passed to setRemember in both login branches.
        Integer integer = 0;
        int year = Integer.valueOf(perxuke[0]);
        int month = Integer.valueOf(perxuke[1]);
        int day = Integer.valueOf(perxuke[2]);

        if(year<=3021) {
            setContentView(R.layout.welcome);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            DisplayMetrics metric = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metric);
            widthALL = metric.widthPixels;  // 屏幕宽度（像素）
            heightALL = metric.heightPixels;  // 屏幕高度（像素）

            // "0" seeds a guest profile, and "1" restores a registered profile. Any other value,
            // including a missing key, leaves LoginUser unchanged.
            SharedPreferences pref = MobSDK.getContext().getSharedPreferences("data", Context.MODE_PRIVATE);
            if (pref.getString("login", "").equals("0")) { //第一次登陆
                String username = "园艺新手";
                String password = "666";
                User user = new User();
                user.setName(username);
                user.setPassword(password);
                // The portrait comes from the bytes of default_portrait.jpg, read through
                // PhotoUtils.file2byte.
                user.setPortrait((new PhotoUtils()).file2byte(this, "default_portrait.jpg"));
                user.setRemember(integer);
                // The id is fixed at 0 and the record is saved before its fields are copied into
                // the static LoginUser.
                user.setId(0);
                user.save();
                // Later screens read the static LoginUser.login_user, so every profile field is
                // copied across here.
                LoginUser._user = user;
                LoginUser.login_user.id = LoginUser._user.getId();
                LoginUser.login_user.name = LoginUser._user.getName();
                LoginUser.login_user.portrait = LoginUser._user.getPortrait();
                LoginUser.login_user.region = LoginUser._user.getRegion();
                LoginUser.login_user.gender = LoginUser._user.getGender();
                LoginUser.login_user.brithday = LoginUser._user.getBrithday();
            } else if (pref.getString("login", "").equals("1")) {//已经注册过用户了
                User user = new User();
                // Missing preference keys become empty strings; the password and portrait are
                // fixed, just as in the guest branch.
                user.setName(pref.getString("Name", ""));
                String password = "666";
                user.setPassword(password);
                user.setPortrait((new PhotoUtils()).file2byte(this, "default_portrait.jpg"));
                user.setGender(pref.getString("gender",""));
                user.setRegion(pref.getString("region", ""));
                user.setBrithday(pref.getString("brithday", ""));
                user.setRemember(integer);
                user.setId(0);
                user.save();
                LoginUser._user = user;
                LoginUser.login_user.id = LoginUser._user.getId();
                LoginUser.login_user.name = LoginUser._user.getName();
                LoginUser.login_user.portrait = LoginUser._user.getPortrait();
                LoginUser.login_user.region = LoginUser._user.getRegion();
                LoginUser.login_user.gender = LoginUser._user.getGender();
                LoginUser.login_user.brithday = LoginUser._user.getBrithday();

            }

            //后面就是首次就弹出这个Dialog来询问用户是否同意 1.服务协议 2.隐私政策
            final SharedPreferences xieyizhengce = MobSDK.getContext().getSharedPreferences("data", Context.MODE_PRIVATE);
            // A null default means the user has never answered the dialog, so the dialog appears
            // only until a choice is stored.
            if (xieyizhengce.getString("xieyizhengce", null) == null) {
                String content = getString(R.string.xieyi);
                String sub = getString(R.string.fuwuxieyi);
                // Finds where the agreement title sits inside the full text; that range becomes
                // the clickable span.
                final int start = content.indexOf(sub);
                SpannableString spannableString = formatMessage(this, content, start, sub.length());
                TextView tv = new TextView(this);
                tv.setText(spannableString);
                tv.setTextColor(getResources().getColor(R.color.black));
                tv.setMovementMethod(LinkMovementMethod.getInstance());

                // setCancelable(false) forces one of the three buttons, because back or an outside
                // tap cannot dismiss the dialog.
                new AlertDialog.Builder(this)
                        .setTitle("服务协议和隐私政策")
                        .setMessage("请你务必审慎阅读，充分理解“服务协议和“隐秘政策”各条款，包括但不限于：为了向你提供即时通讯、内容分享等服务、我们需要收集你的设备信息、操作日志等个人信息。你可以在“设置”中查看、变更、删除个人信息并管理你的授权。\n" +
                                "你可阅读《服务协议》和《隐私政策》了解详细信息。如你同意，请点击“同意”开始接受我们的服务。")
                        .setNegativeButton("暂不使用", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Declining closes the splash without storing anything, so the
                                // dialog appears again on the next launch.
                                finish();
                            }
                        })
                        .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SharedPreferences pre = getSharedPreferences("data", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = pre.edit();
                                // commit writes synchronously, so the flag is persisted before the
                                // main screen is scheduled, and later launches skip the dialog.
                                editor.putString("xieyizhengce", "1");
                                editor.commit();
                                startMainActivity();
                            }
                        })
                        .setNeutralButton("《协议与政策》", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens the agreement screen and closes the splash without
                                // recording consent.
                                Intent mainIntent1 = new Intent(welcomeActivity.this, xieyizhengce.class);
                                welcomeActivity.this.finish();
                                welcomeActivity.this.startActivity(mainIntent1);
                            }
                        })
                        .setCancelable(false)
                        .show();
            }

            // On the first run this is false because show() does not block, so only returning
            // users who agreed skip straight to the timer.
            if (xieyizhengce.getString("xieyizhengce", "").equals("1")) {
                startMainActivity();
            }

            // Both network calls run whatever the consent state, and nothing here waits for their
            // results.
            returnNet();
            getversion();

        }

    }

    /**
     * Makes msg[start, start+len) a blue clickable span whose tap schedules the main screen. An
     * empty msg, or a start at or past its end, returns an unstyled span. An end past the text is
     * set to length-1, e.g. length 10, start 8, len 5 gives end 13, which becomes 9.
     */
    public SpannableString formatMessage(final Context context, String msg, final int start, int len) {
        if (TextUtils.isEmpty(msg) || start >= msg.length()) {
            return new SpannableString(msg);
        }
        SpannableString spannableString = new SpannableString(msg);

        int end = start + len;
        if (end > msg.length()) {
            end = msg.length() - 1;
        }
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startMainActivity();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Forces the blue colour and removes any shadow from the link text.
                ds.setColor(context.getResources().getColor(R.color.blue));
                ds.clearShadowLayer();
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }


    /**
     * Builds the sign-in URL from the stored "phone", or uses "anonymity" when none is stored. It
     * then sends an asynchronous GET whose outcome lands in res.
     */
    public void returnNet(){

        SharedPreferences pref = MobSDK.getContext().getSharedPreferences("data", Context.MODE_PRIVATE);
        if(pref.getString("phone",null)==null){

            url=ServerSetting.url("http://203.0.113.5/user/signIn?phone=anonymity");
        }else{
            url=ServerSetting.url("http://203.0.113.5/user/signIn?phone=".concat(pref.getString("phone","")));
        }
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                res="失败";
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                res = response.body().string();
            }
        });


    }

    /**
     * Fetches the latest version as JSON and reads its "data" field as a double. Any
     * RuntimeException from parsing, such as malformed JSON, a missing key or a non-numeric value,
     * ends the check without updating.
     */
    public void getversion(){
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url1)
                .get()
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                res="失败";
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // This local variable shadows the field, so the version response never reaches the
                // field res.
                String res = response.body().string();
                double newversion;
                try {
                    JSONObject json = JSONObject.fromObject(res);
                    String s = json.getString("data");
                    newversion = Double.valueOf(s);
                } catch (RuntimeException e) { //不是版本号就不更新
                    return;
                }
                if(newversion > currentversion) {
                    // The callback runs off the UI thread, and the application context starts the
                    // download service with url2 as "apk_url".
                    Intent intent = new Intent(getApplicationContext(), DownAPKService.class);
                    intent.putExtra("apk_url", url2);
                    getApplicationContext().startService(intent);
                }



            }
        });


    }

    /**
     * Each call creates a new Timer that, 2000 ms later and on the timer's own thread, starts
     * StyleActivity and finishes the splash.
     */
    private void startMainActivity() {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Intent mainIntent = new Intent(welcomeActivity.this, StyleActivity.class);
                welcomeActivity.this.startActivity(mainIntent);
                welcomeActivity.this.finish();
            }
        };
        timer = new Timer();
        timer.schedule(task, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timer stays null if startMainActivity never ran. Cancelling it stops a pending launch
        // when the splash is destroyed within the 2 seconds.
        if (timer != null) {
            timer.cancel();
        }
    }


}
