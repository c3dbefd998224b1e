/*
 * Accepts a phone number and, when it is non-empty after trimming, records a logged-in state in
 * the private "data" preferences and in the shared current-user object, then closes the screen.
 */
package com.kk.android.plant.Activity.Loadzhanghao;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.kk.android.plant.R;
import com.kk.android.plant.yongyuui.LoginUser;

/**
 * 登录：输入手机号，保存到 "data"（login="1"、phone、Name 为手机号）并作为当前用户的名字，然后关闭
 */
public class SplashActivity extends Activity {

    private EditText phoneEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        phoneEdit = findViewById(R.id.login_phone);
        Button login = findViewById(R.id.login_btn);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming means input made only of spaces counts as empty, so it is rejected with
                // a toast and nothing is stored.
                String phone = phoneEdit.getText().toString().trim();
                if (phone.isEmpty()) {
                    Toast.makeText(SplashActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                SharedPreferences.Editor editor = getSharedPreferences("data", Context.MODE_PRIVATE).edit();
                editor.putString("login", "1");
                editor.putString("phone", phone);
                editor.putString("Name", phone);
                // commit writes synchronously, so the preferences are on disk before the screen
                // finishes and any later reader sees them.
                editor.commit();
                LoginUser.login_user.name = phone;
                finish();
            }
        });
    }
}
