/*
 * Lets a driver pick a store and returns the pick to the calling screen. initData starts the area
 * request (RegionAdapte). On success it selects the first area and calls autoRefresh, whose
 * refresh listener asks ShopAdapte for page 1 of that area's stores. Area taps, pull-to-refresh,
 * load-more and the search box all change the shared fields area_id, FuzzySearch, nuber and isxia,
 * then call ShopAdapte, which reads those fields to build its request. Search typing is debounced
 * through MyHandler messages. Tapping a store puts its fields in a result Intent and finishes.
 */
package com.example.xylogstics.dan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.xylogistics.Application.BaseApplication;
import com.example.xylogistics.R;
import com.example.xylogistics.activity.BaseActivity;
import com.example.xylogistics.adapter.RegionAdapter;
import com.example.xylogistics.adapter.ShopAdapter;
import com.example.xylogistics.bean.ShopListBean;
import com.example.xylogistics.bean.StoreRegionBean;
import com.example.xylogistics.net.ConstantsUrl;
import com.example.xylogistics.net.Get2Api;
import com.example.xylogistics.net.VolleyErrorHelper;
import com.example.xylogistics.net.VolleyInterface;
import com.example.xylogistics.net.VolleyRequest;
import com.example.xylogistics.util.ViewCalculateUtil;
import com.example.xylogistiics.GPS.GPSUtils;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DriverAddStoreActivity extends BaseActivity {
    private LinearLayout img_back, layout_empty;
    private TextView tv_title;
    private EditText seek_nr;
    private RelativeLayout rl_clear;
    private ListView region_list, shop_list;
    private SmartRefreshLayout mSwipeLayout;

    /**
     * TAG and URL hold the tag and endpoint of the latest store request; params holds the map that
     * request sends.
     */
    private String TAG, URL;
    private Map<String, String> params;
    private Get2Api server;
    private RegionAdapter region;
    private List<StoreRegionBean.ResultBean> regionListData;
    private List<ShopListBean.ResultBean> shopListData;
    private ShopAdapter shop;
    private Context context;
    /**
     * area_id is the area sent with each store query; select_category_id remembers the area last
     * chosen, so clearing the search can go back to it; FuzzySearch is the search text sent with
     * the query.
     */
    private String area_id = "", select_category_id = "",FuzzySearch = "";
    /**
     * Page number for the store query, counted from 1, with a fixed page size of 10.
     */
    private int nuber = 1;
    /**
     * isxia is true for a pull-to-refresh and false for a load-more, so clearRefreshUi knows which
     * animation to finish; isClearSearch stops an emptied search box from posting the clear
     * message more than once.
     */
    private boolean isxia = true, isClearSearch =false;
    private GPSUtils gpsUtils;
    private static final int REQUEST_CODE_QUERY = 1002;//重新查询
    private static final int REQUEST_CODE_CLEAR = 1003;//清空搜索
    private String flag;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addActivity(this);
        context = this;
        setContentView(R.layout.activity_addstore);
        setStatusBarColor(this, getResources().getColor(R.color.white));
        // 初始化控件
        initUI();
        // 初始化数据
        initData();
        // 事件处理
        initEvent();
    }


    /**
     * Runs on the main thread through MyHandler. A debounced query restarts at page 1 of the first
     * area, not the selected one, using the current FuzzySearch text.
     */
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case REQUEST_CODE_QUERY: {
                if(regionListData != null && regionListData.size() != 0){
                    // Reset so that emptying the box again will post a new clear message.
                    isClearSearch = false;
                    nuber = 1;
                    shopListData.clear();
                    shop.notifyDataSetChanged();
                    area_id = regionListData.get(0).getArea_id();
                    region.setArea_id(area_id);
                    region.notifyDataSetChanged();
                    // Passing false means no loading dialog; the old rows were cleared above so
                    // stale results don't show while the search runs.
                    ShopAdapte(false);
                }else{
                    showToast("没有门店信息");
                }
            }
            break;
            case REQUEST_CODE_CLEAR: {
                if(regionListData != null && regionListData.size() != 0){
                    // By the time this runs, the watcher has already set isClearSearch, so the
                    // afterTextChanged fired by setText("") returns without posting another clear.
                    FuzzySearch = "";
                    seek_nr.setText("");
                    rl_clear.setVisibility(View.GONE);
                    // Goes back to the area the user last chose before searching.
                    area_id = select_category_id;
                    region.setArea_id(area_id);
                    region.notifyDataSetChanged();
                    ShopAdapte(false);
                }
            }
            break;
        }
        return false;
    }

    /**
     * Holds the activity only weakly, so a pending delayed query does not keep a finished activity
     * in memory; if the activity has been collected, the message is dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<DriverAddStoreActivity> mActivityReference;

        MyHandler(DriverAddStoreActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            final DriverAddStoreActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    /**
     * Built during construction on the main thread, so its messages are handled on the main
     * looper.
     */
    MyHandler mHandler = new MyHandler(this);


    private void initUI() {
        tv_title = findViewById(R.id.tv_title);
        img_back = findViewById(R.id.img_back);

        seek_nr = findViewById(R.id.seek_nr);
        rl_clear = findViewById(R.id.rl_clear);

        region_list = findViewById(R.id.region_list);
        // Fixes the area column width to 100 in ViewCalculateUtil's units, filling the parent
        // height.
        ViewCalculateUtil.setViewLinearLayoutParam(region_list, 100, ViewGroup.LayoutParams.MATCH_PARENT, false);
        shop_list = findViewById(R.id.shop_list);
        layout_empty = findViewById(R.id.layout_empty);

        mSwipeLayout = findViewById(R.id.swipe_container);
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Restarts at page 1; clearing the old rows is left to ShopAdapte's success path
                // when nuber is 1.
                isxia = true;
                nuber =1;
                layout_empty.setVisibility(View.GONE);

                ShopAdapte(false);
            }
        });
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Moves to the next page before the request; the error paths in ShopAdapte step
                // nuber back if this page fails.
                isxia = false;
                nuber++;
                ShopAdapte(false);
            }
        });
    }

    private void initData() {
        tv_title.setText("门店列表");
        // Location updates start here and are stopped and released in onDestroy.
        gpsUtils = new GPSUtils(getApplication());
        gpsUtils.start();

        shopListData = new ArrayList<>();
        shop = new ShopAdapter(context,shopListData);
        shop_list.setAdapter(shop);

        regionListData = new ArrayList<>();

        // Created with the still-empty area_id; RegionAdapte sets the highlighted area once areas
        // arrive.
        region = new RegionAdapter(getApplication(),regionListData,area_id);
        region_list.setAdapter(region);

        RegionAdapte();
    }


    private void initEvent() {

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        seek_nr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both checks read the same text. An emptied box posts the clear message at once
                // and cancels any pending query or clear.
                if (TextUtils.isEmpty(s.toString()) && TextUtils.isEmpty(seek_nr.getText().toString())) {
                    if (!isClearSearch) {
                        if (mHandler.hasMessages(REQUEST_CODE_CLEAR))
                            mHandler.removeMessages(REQUEST_CODE_CLEAR);
                        if (mHandler.hasMessages(REQUEST_CODE_QUERY))
                            mHandler.removeMessages(REQUEST_CODE_QUERY);
                        mHandler.sendEmptyMessage(REQUEST_CODE_CLEAR);
                        isClearSearch = true;
                    }
                    return;
                }
                // Non-empty text shows the clear button and schedules a query 1000 ms out,
                // dropping any earlier one. For example, typing "a" then "b" within a second sends
                // one query for "ab".
                rl_clear.setVisibility(View.VISIBLE);
                isClearSearch = false;
                FuzzySearch = s.toString();
                if (mHandler.hasMessages(REQUEST_CODE_QUERY))
                    mHandler.removeMessages(REQUEST_CODE_QUERY);
                mHandler.sendEmptyMessageDelayed(REQUEST_CODE_QUERY, 1000);
            }
        });

        rl_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInputWindow();
                // Set before setText(""), so the watcher sees an empty box with isClearSearch true
                // and posts nothing. The query below runs directly instead.
                isClearSearch = true;
                mHandler.removeMessages(REQUEST_CODE_QUERY);
                FuzzySearch = "";
                seek_nr.setText("");
                seek_nr.clearFocus();
                rl_clear.setVisibility(View.GONE);
                area_id = select_category_id;
                region.setArea_id(area_id);
                region.notifyDataSetChanged();
                ShopAdapte(false);
            }
        });

        layout_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty view retries from page 1 with the current area and search
                // text.
                nuber =1;
                ShopAdapte(false);
            }
        });

        region_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideSoftInputWindow();
                // Marks the search as handled and cancels a pending debounced query, so it can't
                // switch back to the first area after this tap.
                isClearSearch = true;
                if (mHandler.hasMessages(REQUEST_CODE_QUERY))
                    mHandler.removeMessages(REQUEST_CODE_QUERY);
                // Tapping the area already shown does nothing, but the pending query has already
                // been cancelled.
                if(regionListData.get(position).getArea_id().equals(area_id)){
                    return;
                }
                area_id = regionListData.get(position).getArea_id();
                shopListData.clear();
                shop.notifyDataSetChanged();
                nuber = 1;
                // Remembered so that clearing the search returns to this area. The search text is
                // kept and still filters the new area.
                select_category_id = area_id;
                region.setArea_id(select_category_id);
                region.notifyDataSetChanged();

                // True shows the loading dialog, since the list was just emptied.
                ShopAdapte(true);
            }
        });

        shop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against taps when the store list is empty.
                if(shopListData.size() <= 0){
                    return;
                }
                Intent intent = new Intent();
                // The shop id is turned into a String with + "".
                intent.putExtra("shopId", shopListData.get(position).getShopId()+"");
                intent.putExtra("shopName", shopListData.get(position).getShopName());
                intent.putExtra("shopContact", shopListData.get(position).getShopContact());
                intent.putExtra("shopTel", shopListData.get(position).getShopTel());
                intent.putExtra("shopAddress", shopListData.get(position).getShopAddress());

                // -1 is the value of Activity.RESULT_OK.
                setResult(-1, intent);
                finish();
            }
        });

    }


    /**
     * 查询区域接口
     */
    public void RegionAdapte() {
        // ShopAdapte is not called directly here; it only runs once the areas have loaded.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> map = server.area_all();
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.AREA_ALL, "area_all", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.getString("code");
                        if (code.equals("0")) {
                            StoreRegionBean store = BaseApplication.mGson.fromJson(result, StoreRegionBean.class);
                            List<StoreRegionBean.ResultBean> storelist = store.getResult();

                            // Areas are appended, not replaced, so this request is meant to run
                            // once, from initData. The first area becomes both the current and the
                            // remembered one.
                            if(storelist != null && !storelist.isEmpty()){
                                regionListData.addAll(storelist);
                                area_id = regionListData.get(0).getArea_id();
                                select_category_id = area_id;
                                region.setArea_id(area_id);
                                region.notifyDataSetChanged();
                                // Fires the refresh listener, which sets isxia and nuber and loads
                                // page 1.
                                mSwipeLayout.autoRefresh();
                            }else {
                                // No areas, or a non-zero code, shows the empty view in place of
                                // the list.
                                mSwipeLayout.setVisibility(View.GONE);
                                layout_empty.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mSwipeLayout.setVisibility(View.GONE);
                            layout_empty.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        // A parse failure is only logged; the dialog was already dismissed above.
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();

                Toast.makeText(DriverAddStoreActivity.this, VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 门店列表查询
     */
    public void ShopAdapte(boolean IsShowLoading) {
        // The dialog is shown before the area check, so with an empty area_id the method returns
        // while the dialog is still showing.
        if (IsShowLoading) {
            showLoadingDialog("正在加载");
        }
        if(TextUtils.isEmpty(area_id)){
            return ;
        }
        server = BaseApplication.gatService();
        // Sends the search text, page size "10", page number and area id.
        params = server.shop_all(FuzzySearch,"10",nuber+"",area_id);
        URL = ConstantsUrl.SHOP_ALL;
        TAG = "shop_all";
        VolleyRequest.requestPost(getApplication(), URL, TAG, params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                clearRefreshUi();
                dismissLoadingDialog();
                // Page 1 replaces the list; later pages append to it. The clearing waits for the
                // response, so old rows stay visible until then.
                if (nuber == 1) {
                    shopListData.clear();
                    shop.notifyDataSetChanged();
                }

                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.getString("code");

                        if (code.equals("0")) {
                            ShopListBean shopListBean = BaseApplication.mGson.fromJson(result, ShopListBean.class);
                            List<ShopListBean.ResultBean> shoplist = shopListBean.getResult();
                            if (shoplist != null) {
                                shopListData.addAll(shoplist);
                            }

                            // The empty view depends on the whole list, not on this page. A
                            // load-more that returns nothing still keeps earlier rows visible.
                            if (shopListData != null && shopListData.size() > 0) {
                                mSwipeLayout.setVisibility(View.VISIBLE);
                                layout_empty.setVisibility(View.GONE);
                            } else {
                                mSwipeLayout.setVisibility(View.GONE);
                                layout_empty.setVisibility(View.VISIBLE);
                            }

                            // A page shorter than 10 means the end, so load-more is turned off. A
                            // full page leaves it on, even if the next page turns out empty.
                            if (shoplist != null && shoplist.size() >= 10) {
                                mSwipeLayout.setNoMoreData(false);
                            } else {
                                mSwipeLayout.setNoMoreData(true);
                            }

                            shop.notifyDataSetChanged();
                        } else {
                            // On a non-zero code with no rows, show the empty view. If rows exist,
                            // the failed page was a load-more, so the page number steps back: if
                            // page 3 fails, nuber returns to 2 and the next load-more asks for 3
                            // again.
                            if (shopListData.size() == 0) {
                                mSwipeLayout.setVisibility(View.GONE);
                                layout_empty.setVisibility(View.VISIBLE);
                                shop.notifyDataSetChanged();
                            }else {
                                nuber --;
                            }
                            shop.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onError(VolleyError error) {
                clearRefreshUi();
                dismissLoadingDialog();
                // A network error keeps rows already shown. Page 1 is never decremented, so nuber
                // stays at least 1.
                if (shopListData.size() == 0) {
                    mSwipeLayout.setVisibility(View.GONE);
                    layout_empty.setVisibility(View.VISIBLE);
                    shop.notifyDataSetChanged();
                }
                if (nuber > 1) {
                    nuber--;
                }
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Ends whichever animation started the request, as chosen by isxia. Requests started elsewhere
     * (a search, an area tap) end whichever one the last pull or load-more gesture chose.
     */
    private void clearRefreshUi() {
        if (isxia) {
            mSwipeLayout.finishRefresh(true);
        } else {
            mSwipeLayout.finishLoadMore(true);
        }
    }

    @Override
    protected void onDestroy() {
        // The stop and release of location mirror the start in initData.
        super.onDestroy();
        if (gpsUtils != null) {
            gpsUtils.stop();
            gpsUtils.destroyLocation();
        }
        if(shopListData != null){
            shopListData.clear();
        }
        if(regionListData != null){
            regionListData.clear();
        }
        // Drops pending debounced messages so no query runs against a destroyed activity.
        mHandler.removeMessages(REQUEST_CODE_QUERY);
        mHandler.removeMessages(REQUEST_CODE_CLEAR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with request code 1 and result code 1 is passed up to this screen's caller as
        // RESULT_OK, and this screen closes.
        if(requestCode == 1 && resultCode == 1){
            setResult(-1,data);
            finish();
        }
    }
}
