package com.kk.android.plant.Activity.Mybottomtabbar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.kk.android.plant.Activity.MainActivity;
import com.kk.android.plant.R;

/**
 * 主界面：底部四个标签 首页 / 识别 / 求助 / 我的
 */
public class StyleActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_style);
        findViewById(R.id.tab_home).setOnClickListener(this);
        findViewById(R.id.tab_identify).setOnClickListener(this);
        findViewById(R.id.tab_help).setOnClickListener(this);
        findViewById(R.id.tab_me).setOnClickListener(this);
        if (savedInstanceState == null) {
            show(HomeFragment.newInstance(this));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_home:
                show(HomeFragment.newInstance(this));
                break;
            case R.id.tab_identify:
                startActivity(new Intent(this, MainActivity.class));
                break;
            case R.id.tab_help:
                startActivity(new Intent(this, BasicMapActivity.class));
                break;
            case R.id.tab_me:
                show(personalcenterFragment.newInstance(this));
                break;
        }
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }
}
