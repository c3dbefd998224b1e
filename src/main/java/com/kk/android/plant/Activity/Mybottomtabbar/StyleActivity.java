/*
 * Hosts the bottom tab bar: home and me switch fragments inside one container, while identify and
 * help open separate activities on top. Fragments are looked up by tag, so ones already restored
 * by the fragment manager are reused rather than added again.
 */
package com.kk.android.plant.Activity.Mybottomtabbar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.kk.android.plant.Activity.MainActivity;
import com.kk.android.plant.R;

/**
 * 主界面：底部四个标签 首页 / 识别 / 求助 / 我的
 */
public class StyleActivity extends FragmentActivity implements View.OnClickListener {
    private static final String HOME = "home";
    private static final String ME = "me";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_style);
        findViewById(R.id.tab_home).setOnClickListener(this);
        findViewById(R.id.tab_identify).setOnClickListener(this);
        findViewById(R.id.tab_help).setOnClickListener(this);
        findViewById(R.id.tab_me).setOnClickListener(this);
        // On recreation the fragment manager restores the earlier fragments and their visibility,
        // so home is shown explicitly only on a fresh start.
        if (savedInstanceState == null) {
            show(HOME);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_home:
                show(HOME);
                break;
            case R.id.tab_identify:
                startActivity(new Intent(this, MainActivity.class));
                break;
            case R.id.tab_help:
                startActivity(new Intent(this, BasicMapActivity.class));
                break;
            case R.id.tab_me:
                show(ME);
                break;
        }
    }

    /**
     * 显示一个标签页并隐藏另一个：每个标签页的 Fragment 只用 newInstance 创建并添加一次
     */
    private void show(String tag) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Only two tags exist, so the other tab is whichever of home and me was not requested.
        Fragment other = manager.findFragmentByTag(HOME.equals(tag) ? ME : HOME);
        if (other != null) {
            transaction.hide(other);
        }
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment == null) {
            // Created and added only when the tag is not yet found; later switches just show it.
            fragment = HOME.equals(tag) ? HomeFragment.newInstance(this) : personalcenterFragment.newInstance(this);
            transaction.add(R.id.fragment_container, fragment, tag);
        } else {
            transaction.show(fragment);
        }
        // commitNow applies the change immediately, so a quick second tap already finds the
        // fragment by tag.
        transaction.commitNow();
    }
}
