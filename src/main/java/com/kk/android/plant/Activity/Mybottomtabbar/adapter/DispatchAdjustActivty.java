/*
 * Shows a work-dispatch adjustment screen with two lists built from in-memory sample data. The
 * first list holds five rows, each a map with a "one" label and a "two" name. Tapping a row asks
 * for confirmation and then overwrites that row's name with the static ListViewAdapter.name. The
 * second list holds five group labels, each drawn by DispatchAjustListAdapter2 with its own nested
 * member list. onCreate sets the layout before initview because every findViewById call there
 * needs the inflated views.
 */
package com.kk.android.plant.Activity.Mybottomtabbar.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.kk.android.plant.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 类描述：  农业综合性工作包管理，也叫 检修作业包
 */

public class DispatchAdjustActivty extends Activity {

    private TextView mtitle_txt;

    private ListView mdispatch_lv1;
    private ListView mdispatch_lv2;
    private TextView mdispatch_car_txt;
    private TextView mdispatch_group_txt;

    private DispatchAjustListAdapter dispatchAjustListAdapter;
    private DispatchAjustListAdapter2 dispatchAjustListAdapter2;
    private ArrayList<String> mArrayList;
    private ArrayList<String> childArrayList;
    /**
     * Rows of the first list; this same list object is handed to DispatchAjustListAdapter, so
     * in-place edits here appear after notifyDataSetChanged.
     */
    ArrayList<HashMap<String, Object>> data1 = new ArrayList<HashMap<String, Object>>();
    String[] name = new String[]{"张三", "李四", "王五", "赵六", "霍七"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dispatch_ajust);
        initview();
    }

    private void initview() {
        mtitle_txt = findViewById(R.id.title_txt);
        mtitle_txt.setText("派工调整");

        mdispatch_lv1 = findViewById(R.id.dispatch_lv1);

        mdispatch_lv2 = findViewById(R.id.dispatch_lv2);

        mdispatch_car_txt = findViewById(R.id.dispatch_car_txt);
        mdispatch_group_txt = findViewById(R.id.dispatch_group_txt);
        mdispatch_car_txt.setText("检修车组：CRH5A 检修作业包：B包");
        mdispatch_group_txt.setText("检修班组：二级修一组 ");

        // The listener is attached before data1() fills the rows, which works because taps can
        // only arrive after onCreate has returned and the adapter is set.
        mdispatch_lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // position indexes data1 directly, which holds because the adapter is built on
                // this same list.
                final String list1_name = data1.get(position).get("two").toString();
                AlertDialog.Builder builder = new AlertDialog.Builder(DispatchAdjustActivty.this);

                builder.setIcon(R.drawable.head);
                builder.setTitle("确认提示框！");

                builder.setMessage("确定替换" + list1_name + "吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // A null name means nothing has been picked, so the row stays unchanged
                        // and a short toast is shown instead.
                        if (ListViewAdapter.name != null) {

                            // Only the tapped row is replaced, even when another row has the same name.
                            for (HashMap<String, Object> map : data1) {
                                Object object = map.get("two");
                                if (map == data1.get(position) && object.equals(list1_name)) {
                                    map.put("two", ListViewAdapter.name);
                                    break;
                                }
                            }
                            // Needed so the ListView redraws, since the map was changed in place
                            // and the adapter is not told otherwise.
                            dispatchAjustListAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(DispatchAdjustActivty.this, "未选中任何项", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
            }
        });
        data1();
        initData2();
    }


    /**
     * list1 假数据
     */
    private void data1() {

        // One map per entry in name gives five rows; row i gets the label suffix i and name[i], so
        // row 2 gets suffix 2 and the third name.
        for (int i = 0; i < name.length; i++) {
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put("one", "这是啥" + i);
            hashMap.put("two", name[i]);
            data1.add(hashMap);
        }
        dispatchAjustListAdapter = new DispatchAjustListAdapter(data1, DispatchAdjustActivty.this);
        mdispatch_lv1.setAdapter(dispatchAjustListAdapter);
    }


    //假数据
    private void initData2() {
        // Five group labels, each an index from 0 to 4 followed by the same suffix.
        mArrayList = new ArrayList<String>();

        for (int i = 0; i < 5; i++) {
            mArrayList.add(i + "组");
        }
        dispatchAjustListAdapter2 = new DispatchAjustListAdapter2(mArrayList, DispatchAdjustActivty.this);
        mdispatch_lv2.setAdapter(dispatchAjustListAdapter2);


    }


}
