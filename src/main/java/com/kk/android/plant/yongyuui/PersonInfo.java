/*
 * Fills the profile screen from the shared LoginUser.login_user when the activity is created.
 * Later changes to that object show only after the activity is recreated.
 */
package com.kk.android.plant.yongyuui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.android.plant.R;

/**
 * 个人信息：显示 LoginUser.login_user 的头像、名字、性别、地区、生日
 */
public class PersonInfo extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info);

        LoginUser user = LoginUser.login_user;
        ((TextView) findViewById(R.id.person_name)).setText(orUnset(user.name));
        ((TextView) findViewById(R.id.person_gender)).setText(orUnset(user.gender));
        ((TextView) findViewById(R.id.person_region)).setText(orUnset(user.region));
        ((TextView) findViewById(R.id.person_brithday)).setText(orUnset(user.brithday));

        ImageView portrait = findViewById(R.id.person_portrait);
        // With no portrait bytes, or with bytes BitmapFactory cannot decode (it returns null), the
        // layout's default image stays.
        if (user.portrait != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(user.portrait, 0, user.portrait.length);
            if (bitmap != null) {
                portrait.setImageBitmap(bitmap);
            }
        }

        // Back just finishes the activity, returning to the screen that opened it.
        findViewById(R.id.person_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Null and empty fields both show the me_unset string, so the screen never shows a blank
     * value.
     */
    private String orUnset(String value) {
        return value == null || value.isEmpty() ? getString(R.string.me_unset) : value;
    }
}
