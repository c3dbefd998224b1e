/*
 * Shows the full agreement and policy text from R.string.xieyi on a screen whose back button just
 * closes it.
 */
package com.kk.android.plant.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.kk.android.plant.R;

/**
 * 协议与政策：显示 R.string.xieyi 的全文
 */
public class xieyizhengce extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xieyizhengce);

        ((TextView) findViewById(R.id.xieyi_txt)).setText(getString(R.string.xieyi));
        // Back only finishes this activity, returning to whichever screen opened it.
        findViewById(R.id.xieyi_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
