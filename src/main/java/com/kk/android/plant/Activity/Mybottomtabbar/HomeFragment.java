/*
 * Shows a list of articles taken from a WeChat official-account material library, below a header
 * and a category bar whose icons open WeChat mini-program pages. With a network connected, loading
 * runs as a chain of background callbacks: gettoken fetches an access token, getMaterialCount
 * learns the total article count, and getMaterialList fetches every article, parses its fields and
 * downloads the first covers. Results go into static lists shared across instances, and the
 * adapter is installed on the UI thread. Reaching the list bottom reveals two more articles at a
 * time, and failures or no network install the adapter with whatever list is held.
 */
package com.kk.android.plant.Activity.Mybottomtabbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.kk.android.plant.Activity.Mybottomtabbar.adapter.myListViewAdapter;
import com.kk.android.plant.Activity.ServerSetting;
import com.kk.android.plant.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HomeFragment extends Fragment {

    private ListView listView;
    private View mView;
    private View mHeaderView;
    private View mTopBarView;
    /**
     * Number of articles currently shown. It starts at 4, grows by 2 per load-more, and is also
     * the count sent in the first batchget request.
     */
    public static int wenzhangshow=4;
    /**
     * Total reported by the server as total_count. The initial 4 only matters until the first
     * response.
     */
    public static int wenzhangsizemax=4;

    /**
     * One entry per article, holding in order the title, the digest, the cover image URL (possibly
     * empty) and the article URL. It stays null until a list response arrives, so offline or
     * failed starts hand null to the adapter.
     */
    public static List<List<String>> wangzixinxi=null;
    /**
     * Cover bitmaps indexed like wangzixinxi and pre-filled with nulls so that set(index) works.
     * Slots whose download failed or was never attempted stay null.
     */
    public static List<Bitmap> showbitmap;
    private myListViewAdapter mAdapter;
    private FrameLayout flOutSideBar;
    private RelativeLayout rlInsideFixed;
    private Activity mactivity;
    /**
     * Set on the UI thread before the worker starts and cleared on the UI thread after it
     * publishes, because onScroll keeps firing while the list rests at the bottom.
     */
    private boolean jiazaizhong=false; //正在加载更多，加载完之前不再开线程

    public static HomeFragment newInstance(Activity activity) {
        HomeFragment fragment = new HomeFragment();
        fragment.mactivity= activity;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager attaches the returned view.
        // initView must run after this because it searches mView.
        mView = inflater.inflate(R.layout.fragment_home1, container, false);
        initView();

        return mView;
    }


    private void initView() {
        listView=mView.findViewById(R.id.lv);
        rlInsideFixed=mView.findViewById(R.id.rl_inside_fixed);
        flOutSideBar=mView.findViewById(R.id.fl_outside_fixed);
        // 获取头部headerview并且添加
        mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.header,listView,false);
        // The category bar becomes the second list header. The separate fl_outside_fixed bar is
        // toggled by the scroll listener below.
        mTopBarView = LayoutInflater.from(getActivity()).inflate(R.layout.
                inside_fixed_bar,listView,false);



        ImageView imageViewnongyao=mTopBarView.findViewById(R.id.imageView4);
        ImageView imageViewcaizhi=mTopBarView.findViewById(R.id.imageView5);
        ImageView imageViewgongju=mTopBarView.findViewById(R.id.imageView6);
        ImageView imageViewyanghe=mTopBarView.findViewById(R.id.imageView7);
        ImageView imageViewfuwu=mTopBarView.findViewById(R.id.imageView8);
        // Each category icon builds a WeChat API instance and a launch request for the release
        // build of the mini program. The icons differ only in the page path and its pageid query.
        imageViewnongyao.setOnClickListener(new View.OnClickListener() {
            @Override
            //农耗分类跳转微信小程序
            public void onClick(View v) {
                String appId = "YOUR_WECHAT_APP_ID";
                IWXAPI api = WXAPIFactory.createWXAPI(getContext(), appId, true);
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "YOUR_MINI_PROGRAM_ID";
                req.path = "pages/index/index.html?pageid=34703";
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                api.sendReq(req);
            }
        });
        imageViewcaizhi.setOnClickListener(new View.OnClickListener() {
            @Override
            //彩植分类跳转到微信小程序
            public void onClick(View v) {
                String appId = "YOUR_WECHAT_APP_ID";
                IWXAPI api = WXAPIFactory.createWXAPI(getContext(), appId, true);
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "YOUR_MINI_PROGRAM_ID";
                req.path = "pages/index/index.html?pageid=34707";
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                api.sendReq(req);
            }
        });
        imageViewgongju.setOnClickListener(new View.OnClickListener() {
            @Override
            //跳转到微信小程序
            public void onClick(View v) {
                String appId = "YOUR_WECHAT_APP_ID";
                IWXAPI api = WXAPIFactory.createWXAPI(getContext(), appId, true);
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "YOUR_MINI_PROGRAM_ID";
                req.path = "pages/index/index.html?pageid=51579";
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                api.sendReq(req);
            }
        });
        imageViewyanghe.setOnClickListener(new View.OnClickListener() {
            @Override
            //跳转到微信小程序
            public void onClick(View v) {
                String appId = "YOUR_WECHAT_APP_ID";
                IWXAPI api = WXAPIFactory.createWXAPI(getContext(), appId, true);
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "YOUR_MINI_PROGRAM_ID";
                req.path = "pages/index/index.html?pageid=33513";
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                api.sendReq(req);
            }
        });
        imageViewfuwu.setOnClickListener(new View.OnClickListener() {
            @Override
            //跳转到微信小程序首页
            public void onClick(View v) {
                String appId = "YOUR_WECHAT_APP_ID";
                IWXAPI api = WXAPIFactory.createWXAPI(getContext(), appId, true);
                // Unlike the other icons, this request sets no path, so the mini program opens at
                // its default page.
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "YOUR_MINI_PROGRAM_ID";
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                api.sendReq(req);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Index 0 is mHeaderView, so once it has scrolled off the top the outside bar is
                // shown, and it is hidden again when the header returns.
                if (firstVisibleItem >= 1) {
                    flOutSideBar.setVisibility(View.VISIBLE);
                }else {
                    flOutSideBar.setVisibility(View.GONE);
                }
                // The last adapter item is visible. The child-bottom check then requires it to sit
                // flush with the list bottom, so loading only starts when scrolling has truly
                // reached the end.
                if(firstVisibleItem + visibleItemCount == totalItemCount){
                    View lastVisibleItemView = listView.getChildAt(listView. getChildCount() - 1);
                    if(lastVisibleItemView != null && lastVisibleItemView. getBottom() == listView.getHeight()){

                        // Example: with 4 shown and a total of 7, the check 6<=7 raises the count
                        // to 6. The next check, 8<=7, fails, so no further load starts.
                        if(!jiazaizhong && wenzhangshow+2<=wenzhangsizemax){
                            jiazaizhong=true;
                            Toast.makeText(getContext(),"加载更多图片",Toast.LENGTH_SHORT).show();

                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // The counter is raised on the worker before copying. The copy
                                    // loop reads wangzixinxi up to the new count, so that list
                                    // must already hold at least that many entries.
                                    wenzhangshow+=2;

                                    List<List<String>> guodu=new ArrayList<>();
                                    for(int i=0;i<wenzhangshow;i++){
                                        guodu.add(wangzixinxi.get(i));
                                    }
                                    // Downloads go into a copy of the published bitmap list, so
                                    // set(s) needs s below its pre-filled size. Every cover up to
                                    // the new count is fetched again, not just the two new ones.
                                    List<Bitmap> xinbitmap=new ArrayList<>(showbitmap);
                                    for(int s=0;s<wenzhangshow;s++){
                                        String urlStr = wangzixinxi.get(s).get(2);
                                        URL url = null;
                                        try {

                                            url = new URL(urlStr);
                                        } catch (MalformedURLException e) {
                                            e.printStackTrace();
                                            continue;
                                        }
                                        // A failed read only logs and leaves the slot as copied.
                                        // decodeStream yields null for data it cannot decode.
                                        try (InputStream in = url.openStream()) {
                                            Bitmap bitmap = BitmapFactory.decodeStream(in);
                                            xinbitmap.set(s,bitmap);

                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // A detached fragment has no activity. Returning here skips
                                    // publishing and leaves jiazaizhong true.
                                    final Activity activity=getActivity();
                                    if(activity==null){
                                        return;
                                    }
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Everything is published together on the UI thread:
                                            // the bitmap list reference is swapped, the adapter
                                            // gets the longer article prefix, and the flag is
                                            // cleared for the next load.
                                            showbitmap=xinbitmap;
                                            mAdapter.setDatas(guodu);
                                            mAdapter.notifyDataSetChanged();
                                            jiazaizhong=false;

                                            Toast.makeText(activity,"完成",Toast.LENGTH_SHORT).show();
                                        }
                                    });

                                }
                            }).start();

                            }



                        }

                }
            }
        });

            //判断是否接入网络
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // open makes getMaterial run at most once even when several networks report CONNECTED.
        // jinrucishu counts how many times the offline setup ran.
        boolean open=false;
        int jinrucishu=0;
        if (connectivityManager != null) {
            NetworkInfo[] net_info = connectivityManager.getAllNetworkInfo();
            if (net_info != null) {
                for (int i = 0; i < net_info.length; i++) {
                    if (!open && net_info[i].getState() == NetworkInfo.State.CONNECTED) {
                        getMaterial();
                        open=true;
                    }
                }if(open==false){
                    mAdapter = new myListViewAdapter(wangzixinxi,getActivity());
                    listView.setAdapter(mAdapter);
                    listView.addHeaderView(mHeaderView);
                    listView.addHeaderView(mTopBarView);
                    jinrucishu++;
                }
            }else{
                mAdapter = new myListViewAdapter(wangzixinxi,getActivity());
                listView.setAdapter(mAdapter);
                listView.addHeaderView(mHeaderView);
                listView.addHeaderView(mTopBarView);
                jinrucishu++;
            }
        }else{
            mAdapter = new myListViewAdapter(wangzixinxi,getActivity());
            listView.setAdapter(mAdapter);
            listView.addHeaderView(mHeaderView);
            listView.addHeaderView(mTopBarView);
            jinrucishu++;
        }
        if(open==false){
            if(jinrucishu==0){
                mAdapter = new myListViewAdapter(wangzixinxi,getActivity());
                listView.setAdapter(mAdapter);
                listView.addHeaderView(mHeaderView);
                listView.addHeaderView(mTopBarView);
            }
        }
    }


    /**
     * The thread only issues the token request. gettoken enqueues it asynchronously, so the rest
     * of the chain runs on OkHttp callback threads.
     */
    public void getMaterial(){  //开启线程获取access_token
        new Thread(){   //开启的新线程，通过访问服务器token接口获取
            @Override
            public void run() {
                super.run();

                gettoken();

            }
        }.start();

    }
    private void getMaterialCount(String token){    //得到token以后访问微信接口
        // This request asks for wenzhangshow articles only to read total_count, which then sizes
        // the full request in getMaterialList.
        String requestUrl="https://api.weixin.qq.com/cgi-bin/material/batchget_material?access_token=ACCESS_TOKEN";
        String url =ServerSetting.url(requestUrl.replace("ACCESS_TOKEN", token));
        //填写访问内容
        String json1="{\"type\":\"news\",\"offset\":0,\"count\":"+wenzhangshow+"}";
        //填写访问的格式
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        //增加访问过程
        OkHttpClient client = new OkHttpClient.Builder().build();
        RequestBody body = RequestBody.create(JSON, json1);
        //发送post请求
        Request request = new Request.Builder().url(url).post(body).build();

        Call call = client.newCall(request);
        //加入请求  等待发送请求
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                showEmptyList();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str = response.body().string();

                JSONObject json=JSONObject.fromObject(str);
                // Only a response with exactly three top-level keys is taken as a listing. Any
                // other shape falls back to showEmptyList instead of reading total_count.
                if(json.size()==3){
                    json.getJSONArray("item");
                    wenzhangsizemax=Integer.parseInt(json.getString("total_count"));
                    getMaterialList(token);
                }else{
                    showEmptyList();
                }


            }
        });
    }

    private void getMaterialList(String token){
        // Both static lists are replaced before the request, so earlier articles and bitmaps are
        // dropped. showbitmap gets wenzhangsizemax null slots so that later set(index) calls have
        // room.
        wangzixinxi=new ArrayList<>();
        showbitmap =new ArrayList<>();
        //初始化准备
        for(int i=0;i< wenzhangsizemax;i++){
            showbitmap.add(null);
        }

        String requestUrl="https://api.weixin.qq.com/cgi-bin/material/batchget_material?access_token=ACCESS_TOKEN";
        String url =ServerSetting.url(requestUrl.replace("ACCESS_TOKEN", token));
        //填写访问内容
        String json2="{\"type\":\"news\",\"offset\":0,\"count\":"+ wenzhangsizemax +"}";
        //获取所有图文消息
        //填写访问的格式
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        //增加访问过程
        OkHttpClient client = new OkHttpClient.Builder().build();
        RequestBody body = RequestBody.create(JSON, json2);
        //发送post请求
        Request request = new Request.Builder().url(url).post(body).build();

        Call call = client.newCall(request);
        //加入请求  等待发送请求

        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                showEmptyList();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str = response.body().string();

                JSONObject json=JSONObject.fromObject(str);
                JSONArray wenzhang=json.getJSONArray("item");

                // total_count is read again here, so wenzhangsizemax follows the latest server
                // total, while showbitmap keeps the size set before the request.
                wenzhangsizemax=Integer.parseInt(json.getString("total_count"));
                for(int i=0;i<wenzhang.size();i++){

                    JSONObject xinxi=wenzhang.getJSONObject(i);
                    // Only the first news_item of each material is used. Its content field is
                    // itself a JSON string and is parsed a second time.
                    String wangzi=xinxi.getString("content");
                    JSONObject wanzichuli=JSONObject.fromObject(wangzi);
                    JSONArray wangzinum0=wanzichuli.getJSONArray("news_item");
                    JSONObject wangzinum=wangzinum0.getJSONObject(0);//第一条新闻
                    String newstitle=wangzinum.getString("title");//标题
                    String digest=wangzinum.getString("digest");//简短的一句话
                    String fengmianurl=wangzinum.getString("content");
                    // The cover URL is cut from the article HTML: +10 skips data-src= and its
                    // opening quote, and -2 steps back over the closing quote and the space before
                    // data-type=. Example: data-src="U" data-type= yields U. A missing data-src
                    // gives -1+10=9, which is below 10, and an out-of-order pair gives type<src.
                    // Both cases become an empty string, which later fails URL parsing and leaves
                    // a null bitmap.
                    int src=fengmianurl.indexOf("data-src=")+10, type=fengmianurl.indexOf("data-type=")-2;
                    String fengmianurlfinal=src<10||type<src ? "" : fengmianurl.substring(src,type);
                    String newsurl=wangzinum.getString("url");
                    List<String> guoduwangzixinxi=new ArrayList<>();
                    guoduwangzixinxi.add(newstitle);
                    guoduwangzixinxi.add(digest);
                    guoduwangzixinxi.add(fengmianurlfinal);
                    guoduwangzixinxi.add(newsurl);
                       wangzixinxi.add(guoduwangzixinxi);
                }


                // Covers are downloaded for at most wenzhangshow articles, bounded by the list
                // size in case the server returned fewer. This runs on the callback thread, where
                // blocking reads are allowed.
                for(int s=0;s< wenzhangshow && s<wangzixinxi.size();s++){

                    String urlStr = wangzixinxi.get(s).get(2);
                    URL url = null;
                    try {

                        url = new URL(urlStr);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        continue;
                    }
                    try (InputStream in = url.openStream()) {
                        Bitmap bitmap = BitmapFactory.decodeStream(in);

                        showbitmap.set(s,bitmap);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                final Activity activity=getActivity();
                if(activity==null){
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter receives a new list holding only the first wenzhangshow
                        // articles, while wangzixinxi keeps all of them for load-more to extend
                        // from.
                        List<List<String>> guodu=new ArrayList<>();
                        for(int i=0;i< wenzhangshow && i<wangzixinxi.size();i++){
                            guodu.add( wangzixinxi.get(i));
                        }

                        mAdapter = new myListViewAdapter(guodu,activity);
                        listView.setAdapter(mAdapter);
                        listView.addHeaderView(mHeaderView);
                        listView.addHeaderView(mTopBarView);
                    }
                });


            }
        });
    }


    /**
     * First step of the chain: a GET to the app's server, whose JSON field data holds the token
     * text. A failure shows the list without articles.
     */
    private void gettoken(){

        //获取存储的微信接口access_token
       //填写访问的网址
        String url=ServerSetting.url("https://203.0.113.1/manager/weChatToken");
        //增加访问过程
        OkHttpClient client = new OkHttpClient.Builder().build();
        //客户端去访问
        Request request = new Request.Builder().url(url).get().build();
        Call call = client.newCall(request);
        //向服务器请求
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                //这里时刻监听访问服务器的过程，成功的话就不会执行这个函数，如果得到一种是连接失败的没有回应值那么执行
                showEmptyList();

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //执行这个函数，说明获得了回应值
               //将回应值存入res

                String res = response.body().string();

                JSONObject json= JSONObject.fromObject(res);
                String guodu=json.getString("data");
                // The token is cut from the data text instead of being parsed. +15 skips
                // access_token plus the quote, colon and quote after it, and -3 drops the quote,
                // comma and quote before expires_in. Example: {"access_token":"T","expires_in":N}
                // yields T.
                String tokens=guodu.substring(guodu.indexOf("access_token")+15,guodu.indexOf("expires_in")-3);

                getMaterialCount(tokens);

            }
        });

    }

    //访问失败时和没有网络时一样：列表为空，显示头部
    private void showEmptyList(){
        // Called from OkHttp callback threads, so it posts to the UI thread and does nothing if
        // the fragment is detached. wangzixinxi may still be null at this point.
        final Activity activity=getActivity();
        if(activity==null){
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter = new myListViewAdapter(wangzixinxi,activity);
                listView.setAdapter(mAdapter);
                listView.addHeaderView(mHeaderView);
                listView.addHeaderView(mTopBarView);
            }
        });
    }


}
