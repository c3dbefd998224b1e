/*
 * Personal-center tab that lists the user's saved pest pictures grouped by key, with
 * pull-to-refresh, load-more on scroll, a sticky bar, a login or profile button and an agreement
 * button. getpicture reads a text record file from external storage and rebuilds three shared
 * lists. The adapter displays the last of these lists. Both refresh paths call getpicture with a
 * larger count, give listdatajv10fanzhuan to the adapter and notify it on the UI thread.
 * totalpicture and zhanshipicture, set by getpicture, tell the scroll listener whether to add the
 * END footer or to load more. A login flag in the "data" preferences, seeded in onCreate, decides
 * which screen the avatar opens.
 */
package com.kk.android.plant.Activity.Mybottomtabbar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kk.android.plant.Activity.Loadzhanghao.SplashActivity;
import com.kk.android.plant.Activity.Mybottomtabbar.adapter.ExchangeListAdapter;
import com.kk.android.plant.Activity.PullRefreshLayout.PullRefreshLayout;
import com.kk.android.plant.Activity.mycircle.CircularImageView;
import com.kk.android.plant.Activity.xieyizhengce;
import com.kk.android.plant.R;
import com.kk.android.plant.yongyuui.PersonInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class personalcenterFragment extends Fragment {

    private Activity mActivity;
    private View mView;
    private FrameLayout flOutSideBar;
    private ListView listView;
    private View mHeaderView, mTopBarView;
    private RelativeLayout rlInsideFixed;

    private List<String> list;
    PullRefreshLayout layout;

    public static String[] group = {"1", "2", "3", "4"}; // 固定的列标
    /**
     * Only messages whose what equals this code are handled by handler below; other messages are
     * ignored.
     */
    public static final int GET_GRIDVIEW = 0x01; //固定传值token

    public static String[][] grid_item = {{"A1", "A2"}, {"A1", "A2", "A3"}, {"A1", "A2", "A3", "C4"}, {"crh"}};
    private ExchangeListAdapter adapter2;
    private static ExchangeListAdapter adapter;

    private int list1_position;
    int list1_grid;
    String list1_grid_content;
    int index;

    /**
     * Given to the adapter in initView; it reads the position, content and index from the message
     * bundle and shows them in a toast. The no-argument Handler constructor binds it to the looper
     * of the thread that creates the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == GET_GRIDVIEW) {
                list1_position = msg.getData().getInt(ExchangeListAdapter.LIST_POSITION); // First List View Position
                list1_grid_content = msg.getData().getString(ExchangeListAdapter.CONTENT); // Click Item
                index = msg.getData().getInt(ExchangeListAdapter.INDEX);

                Toast.makeText(getContext(), "已选中" + list1_position + index + ":" + list1_grid + ":" + list1_grid_content, Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * One entry per run of consecutive lines sharing a key: element 0 is the key, the rest are the
     * existing picture paths in file order.
     */
    List<List<String>> listdatasjv = null;//[i][j]
    /**
     * Groups run from last to first, and paths within each group run from newest to oldest; the
     * total path count is capped at the requested number.
     */
    List<List<String>> listdatajv10 = null;//按数量截取的信息[i][j]
    List<List<String>> listdatajv10fanzhuan = null;//按数量截取的信息[i][j] 倒转
    /**
     * Counts only lines whose picture file exists, and is updated only when the file was read
     * without an exception.
     */
    int totalpicture = 0; //总共有多少图片
    int zhanshipicture = 0; //已经加载了多少图片
    List<String> strArray = new ArrayList<>();
    List<List<String>> listdatas = new ArrayList<>();

    /*
     * 读取图片记录文件，按分组截取最近的 coutpic 张图片
     */
    public void getpicture(int coutpic) {
        // All three lists are replaced on every call, so the adapter must be given
        // listdatajv10fanzhuan again after each call to show the new data.
        listdatasjv = new ArrayList<>();
        listdatajv10 = new ArrayList<>();
        listdatajv10fanzhuan = new ArrayList<>();
        String sdCardDir = Environment.getExternalStorageDirectory().getPath() + "/DCIM/";
        String directory = "pests_picturesuolye";
        File appDirtxt = new File(sdCardDir, directory);
        String fileName = "pests_picturejilv.txt";
        File file = new File(appDirtxt, fileName);
        //判断文件名是否为txt文件
        if (file.getName().endsWith("txt")) {
            try {
                InputStream instream = new FileInputStream(file);  //打开file指定文件
                InputStreamReader inputreader = new InputStreamReader(instream, "UTF-8");    //创建一个以指定的字符编码把字节转换为字符的 InputStreamReader 对象
                BufferedReader buffreader = new BufferedReader(inputreader);  //将创建的 InputStreamReader 对象作为参数来创建一个 BufferedReader 对象
                String line = "";    //新建一个变量，用于存储从file读出来的一行字符串
                int js = 0;//计算有多少条数据
                while ((line = buffreader.readLine()) != null) {    //循环读对象中包含的字符数据流，直到数据流读完为止
                    // Each line is read as a key, then a path, split on single spaces; only the
                    // first two fields are used.
                    String[] guodu = line.split(" ");
                    File f = new File(guodu[1]);
                    // Missing pictures are skipped before js is incremented, so they neither form
                    // groups nor count toward totalpicture.
                    if (!f.exists()) {
                        continue;
                    }
                    List<String> guodulist = new ArrayList<>();
                    if (js == 0) {//如果是第一个，直接加，列数+1
                        guodulist.add(guodu[0]);
                        guodulist.add(guodu[1]);
                        listdatasjv.add(guodulist);
                    } else {
                        // Only adjacent lines merge: a key that reappears after a different key
                        // starts a new group.
                        if (guodu[0].equals(listdatasjv.get(listdatasjv.size() - 1).get(0))) {//与上相同，那就将数据加到相同数据下
                            listdatasjv.get(listdatasjv.size() - 1).add(guodu[1]);
                        } else { //与前面数据不同，那就新建一数据
                            guodulist.add(guodu[0]);
                            guodulist.add(guodu[1]);
                            listdatasjv.add(guodulist);
                        }
                    }
                    js++;
                }
                totalpicture = js;
                instream.close();      //关闭输入流

            } catch (FileNotFoundException e) {
                Log.d("TestFile", "The File doesn't not exist.");
            } catch (IOException e) {
                Log.d("TestFile", e.getMessage());
            }
        }
        //加到最多 coutpic 条信息
        int cout = 0;
        boolean open = false;
        // Walks groups and paths from the end, taking at most coutpic paths. For lines a p1, a p2,
        // b p3, b p4, b p5 and coutpic 4, group b gives [b,p5,p4,p3] with cout 3, then group a
        // gives [a,p2] and cout reaches 4, so the loop stops with zhanshipicture 4 and
        // totalpicture 5. The oldest group kept can therefore be partial.
        for (int i = listdatasjv.size() - 1; i >= 0; i--) {
            List<String> guodulist = new ArrayList<>();
            guodulist.add(listdatasjv.get(i).get(0));
            for (int j = listdatasjv.get(i).size() - 1; j >= 1; j--) {
                guodulist.add(listdatasjv.get(i).get(j));
                cout++;
                if (cout == coutpic) {
                    open = true;
                    break;
                }
            }
            listdatajv10.add(guodulist);
            if (open) break;
        }
        zhanshipicture = cout;

        //倒转显示
        for (int i = 0; i < listdatajv10.size(); i++) {
            List<String> guodulist = new ArrayList<>();
            guodulist.add(listdatajv10.get(i).get(0));
            for (int j = listdatajv10.get(i).size() - 1; j >= 1; j--) {
                guodulist.add(listdatajv10.get(i).get(j));
            }
            listdatajv10fanzhuan.add(guodulist);
        }
    }

    /**
     * Each instance keeps the activity it was made for. The load callbacks post back to the UI
     * thread through the list's layout, which works in a fragment that the system recreated too.
     */
    public static personalcenterFragment newInstance(Activity activity) {
        personalcenterFragment fragment = new personalcenterFragment();
        fragment.mActivity = activity;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Writes login as 0 only when the key is absent, so the avatar click below always finds a
        // value; an existing value is left as it is.
        SharedPreferences.Editor editor = getContext().getSharedPreferences("data", Context.MODE_PRIVATE).edit();
        SharedPreferences pref = getContext().getSharedPreferences("data", Context.MODE_PRIVATE);
        if (pref.getString("login", null) == null) {
            editor.putString("login", "0");
            editor.commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated before initList and initView run, because initView looks up every view through
        // mView.
        mView = inflater.inflate(R.layout.fragment_home1_user, container, false);

        initList();
        initView();

        return mView;
    }

    // 为列表项数据赋值
    private void initList() {
        list = new ArrayList<String>();
        for (int i = 1; i <= 3; i++) {
            list.add("" + i);
        }
    }

    int shanglacishu = 0; //判断上拉刷新是第几次请求的

    List<String> test;
    boolean bottendaodi = false; //底部已经到第一条数据没得再刷新灰色提示
    boolean jiazaizhong = false; //正在加载更多，加载完之前不再开线程

    private void initView() {

        listView = mView.findViewById(R.id.lv_user);
        // 下拉刷新获取数据
        layout = mView.findViewById(R.id.refresh_layout);
        layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // View.postDelayed runs the runnable on the UI thread after two seconds. It loads
                // (shanglacishu + 1) * 9 + 12 pictures but does not increment shanglacishu, so
                // repeated pulls reload the same count, for example 21 before any load-more.
                layout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getpicture((shanglacishu + 1) * 9 + 12);
                        adapter.setDatas(listdatajv10fanzhuan);
                        layout.post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                            }
                        });
                        layout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
        // First load takes the newest 12 pictures, done before the adapter is built so it can be
        // handed the result.
        getpicture(12);
        adapter = new ExchangeListAdapter(strArray, getContext(), handler);
        adapter.setDatas(listdatajv10fanzhuan);
        listView.setAdapter(adapter);

        rlInsideFixed = mView.findViewById(R.id.rl_inside_fixed_user);
        flOutSideBar = mView.findViewById(R.id.fl_outside_fixed);

        mHeaderView = LayoutInflater.from(getActivity()).inflate(
                R.layout.header_user, listView, false);
        mTopBarView = LayoutInflater.from(getActivity()).inflate(
                R.layout.inside_fixed_bar_user, listView, false);

        // The two headers take list positions 0 and 1 ahead of the picture groups, which the
        // position checks in onScroll rely on.
        listView.addHeaderView(mHeaderView);
        listView.addHeaderView(mTopBarView);

        // ListView滚动监听
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    }

                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Position 0 is mHeaderView, so the outside bar appears once that header has
                // scrolled off the top.
                if (firstVisibleItem >= 1) { //firstVisibleItem >= 1时显示输入栏。
                    flOutSideBar.setVisibility(View.VISIBLE);
                } else {
                    flOutSideBar.setVisibility(View.GONE);
                }

                //实现底部没得加载数据
                if (totalpicture == zhanshipicture && bottendaodi == false) {
                    View footer = LayoutInflater.from(getActivity())
                            .inflate(R.layout.list_item_header_footer, listView,
                                    false);
                    TextView txt_title = footer
                            .findViewById(R.id.txt_title);
                    txt_title.setText("END");

                    listView.addFooterView(footer);
                    bottendaodi = true; //已经有了，不用再加了
                }
                //实现底部自动加载数据
                if (totalpicture != zhanshipicture) {
                    // A load starts only when the last row is visible, its bottom is flush with
                    // the list's bottom edge and no load is running. jiazaizhong is set before the
                    // thread starts so later scroll events in the same pass do not start another.
                    if (firstVisibleItem + visibleItemCount == totalItemCount) {
                        View lastVisibleItemView = listView.getChildAt(listView.getChildCount() - 1);
                        if (!jiazaizhong && lastVisibleItemView != null && lastVisibleItemView.getBottom() == listView.getHeight()) {
                            jiazaizhong = true;
                            Toast.makeText(getContext(), "加载更多图片", Toast.LENGTH_SHORT).show();
                            // The file is read off the UI thread, one load at a time. The new
                            // data goes to the adapter back on the UI thread, which then allows the
                            // next load.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    //子线程
                                    getpicture((shanglacishu + 1) * 9 + 12);
                                    // Incremented after each load, so successive loads request 21,
                                    // 30, 39 and so on, nine more each time.
                                    shanglacishu++;
                                    layout.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            adapter.setDatas(listdatajv10fanzhuan);
                                            adapter.notifyDataSetChanged();
                                            jiazaizhong = false;
                                        }
                                    });
                                    layout.setRefreshing(false);

                                }
                            }).start();

                        }
                    }
                }
            }
        });

        /////////////设置登陆按钮

        CircularImageView zhuce = mView.findViewById(R.id.iv_icon);
        // The flag 0 opens SplashActivity and 1 opens PersonInfo; any other value leaves the click
        // without effect.
        zhuce.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SharedPreferences.Editor editor = getContext().getSharedPreferences("data", Context.MODE_PRIVATE).edit();
                SharedPreferences pref = getContext().getSharedPreferences("data", Context.MODE_PRIVATE);
                if (pref.getString("login", "").equals("0")) {
                    Intent intent = new Intent(getContext(), SplashActivity.class);
                    startActivity(intent);
                } else if (pref.getString("login", "").equals("1")) {
                    //账号信息显示到人员信息界面
                    Intent intent = new Intent(getContext(), PersonInfo.class);
                    startActivity(intent);
                }
            }
        });
        //提取协议内容
        ImageView image = mView.findViewById(R.id.imageView9);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens xieyizhengce with no extras attached.
                Intent mainIntent1 = new Intent(getContext(), xieyizhengce.class);
                startActivity(mainIntent1);
            }
        });

    }

}
