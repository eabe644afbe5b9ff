/*
 * Lets a driver pick a store: it loads the region list once, then loads the current region's
 * stores 10 per page, filtered by a search keyword, and returns the tapped store's details as the
 * activity result. On creation the region request selects the first region and calls autoRefresh,
 * which fires the pull-to-refresh listener and so the first store request. Every store request
 * goes through ShopAdapte, which reads the shared fields area_id, FuzzySearch and nuber. Typing in
 * the search box is debounced through MyHandler messages. isxia records which refresh gesture
 * started a request so the matching animation can be finished.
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
import com.example.xylogistics.util.SpUtils;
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

/**
 * 司机端选择门店
 */
public class DriverAddReturnStoreActivity extends BaseActivity {

    /**
     * Message code for the delayed keyword search posted from the search box watcher.
     */
    private final static int REQUEST_CODE_QUERY = 1002;
    /**
     * Message code that resets the search and reloads the stores of the region last chosen.
     */
    private final static int REQUEST_CODE_CLEAR = 1003;
    private LinearLayout img_back;
    private TextView tv_title;
    private EditText seek_nr;
    private RelativeLayout rl_clear;
    private ListView region_list;
    private ListView shop_list;
    /**
     * Region id sent with every store request. While it is empty, ShopAdapte returns without
     * sending anything.
     */
    private String area_id = "";
    /**
     * Region the user last chose, or the first region after loading. Clearing the search restores
     * area_id from it.
     */
    private String select_category_id = "";
    private LinearLayout layout_empty;
    private SmartRefreshLayout mSwipeLayout;// 刷新控件
    private Context context;
    private Get2Api server;
    private Map<String, String> params;
    private String flag;
    private List<StoreRegionBean.ResultBean> regionListData;
    private RegionAdapter region;
    private List<ShopListBean.ResultBean> shopListData;
    private ShopAdapter shop;
    private GPSUtils gpsUtils;
    private String URL;
    private String TAG;
    private String FuzzySearch = "";//查询的门店关键字
    /**
     * One-based page number sent to shop_all. After a failed page load it is rolled back, so the
     * next load-more asks for the same page again.
     */
    private int nuber = 1;
    /**
     * True when the current request came from pull-to-refresh and false when it came from
     * load-more. clearRefreshUi uses it to finish the right animation.
     */
    private boolean isxia = true;
    /**
     * Stops an empty search box from posting REQUEST_CODE_CLEAR more than once. It is set before
     * code clears the text itself, so the watcher's empty-text branch skips the clear message.
     */
    private boolean isClearSearch = false;
    /**
     * All debounce messages go through this handler, and onDestroy removes both codes from it.
     */
    MyHandler mHandler = new MyHandler(this);


    /**
     * Holds the activity only weakly, so a delayed message cannot keep a finished activity alive.
     * Once the activity is collected, messages are dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<DriverAddReturnStoreActivity> mActivityReference;

        MyHandler(DriverAddReturnStoreActivity activity) {
            mActivityReference = new WeakReference<DriverAddReturnStoreActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final DriverAddReturnStoreActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        context = this;
        setContentView(R.layout.activity_addstore);
        setStatusBarColor(this, getResources().getColor(R.color.white));
        initUI();
        initData();
        initEvent();
    }

    /**
     * QUERY starts a keyword search from page 1 in the first region, not the chosen one, and
     * highlights that region. CLEAR empties the keyword and reloads the region saved in
     * select_category_id. Both cases do nothing when no regions were loaded.
     */
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case REQUEST_CODE_QUERY:
                if (regionListData == null || regionListData.size() == 0) {
                    showToast("没有门店信息");
                } else {
                    isClearSearch = false;
                    nuber = 1;
                    shopListData.clear();
                    shop.notifyDataSetChanged();
                    area_id = regionListData.get(0).getArea_id();
                    region.setArea_id(area_id);
                    region.notifyDataSetChanged();
                    ShopAdapte(false);
                }
                break;
            case REQUEST_CODE_CLEAR:
                if (regionListData != null && regionListData.size() != 0) {
                    FuzzySearch = "";
                    // Clearing the text here fires afterTextChanged again. isClearSearch is
                    // already true by then, so no second CLEAR is posted.
                    seek_nr.setText("");
                    rl_clear.setVisibility(View.GONE);
                    area_id = select_category_id;
                    region.setArea_id(area_id);
                    region.notifyDataSetChanged();
                    ShopAdapte(false);
                }
                break;
        }
        // MyHandler ignores this return value.
        return false;
    }


    private void initUI() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        img_back = (LinearLayout) findViewById(R.id.img_back);
        seek_nr = (EditText) findViewById(R.id.seek_nr);
        rl_clear = (RelativeLayout) findViewById(R.id.rl_clear);
        region_list = (ListView) findViewById(R.id.region_list);
        ViewCalculateUtil.setViewLinearLayoutParam(region_list, 100, ViewGroup.LayoutParams.MATCH_PARENT, false);
        shop_list = (ListView) findViewById(R.id.shop_list);
        layout_empty = (LinearLayout) findViewById(R.id.layout_empty);
        mSwipeLayout = (SmartRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        // Pull-to-refresh always reloads from page 1. The old rows stay on screen until the
        // response clears them.
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isxia = true;
                nuber = 1;
                layout_empty.setVisibility(View.GONE);
                ShopAdapte(false);
            }
        });

        // Load-more asks for the next page. The response appends its rows because nuber is no
        // longer 1.
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                isxia = false;
                nuber += 1;
                ShopAdapte(false);
            }
        });
    }


    /**
     * The adapters keep these same list objects, so later code must change them in place
     * (clear/addAll) and never replace them.
     */
    private void initData() {
        tv_title.setText("选择门店");
        gpsUtils = new GPSUtils(getApplication());
        gpsUtils.start();
        shopListData = new ArrayList<>();
        shop = new ShopAdapter(context, shopListData);
        shop_list.setAdapter(shop);

        regionListData = new ArrayList<>();
        // area_id is still empty here. The region that gets highlighted is set later through
        // setArea_id.
        region = new RegionAdapter(getApplication(), regionListData, area_id);
        region_list.setAdapter(region);

        // Only this call loads regions, and its results are appended to regionListData.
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
                // Empty text cancels any pending search. It posts one CLEAR unless a clear is
                // already under way.
                if (TextUtils.isEmpty(s.toString()) && TextUtils.isEmpty(seek_nr.getText().toString())) {
                    if (mHandler.hasMessages(REQUEST_CODE_QUERY)) {
                        mHandler.removeMessages(REQUEST_CODE_QUERY);
                    }
                    if (!isClearSearch) {
                        if (mHandler.hasMessages(REQUEST_CODE_CLEAR)) {
                            mHandler.removeMessages(REQUEST_CODE_CLEAR);
                        }
                        mHandler.sendEmptyMessage(REQUEST_CODE_CLEAR);
                        isClearSearch = true;
                    }
                    return;
                }

                // Each keystroke cancels the pending search and posts a new one 1000 ms later. For
                // example, typing "abc" quickly sends a single query one second after "c".
                rl_clear.setVisibility(View.VISIBLE);
                isClearSearch = false;
                FuzzySearch = s.toString();
                if (mHandler.hasMessages(REQUEST_CODE_QUERY)) {
                    mHandler.removeMessages(REQUEST_CODE_QUERY);
                }
                mHandler.sendEmptyMessageDelayed(REQUEST_CODE_QUERY, 1000);
            }
        });


        rl_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isClearSearch is set before setText(""), so the watcher does not post a CLEAR as
                // well. The reload below runs right away instead.
                hideSoftInputWindow();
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

        // Tapping the empty view retries page 1 with the current region and keyword.
        layout_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nuber = 1;
                ShopAdapte(false);
            }
        });

        /**
         * 切换地区
         */
        region_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Switching region cancels a pending keyword search but keeps FuzzySearch. Tapping the
            // region already selected does nothing.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideSoftInputWindow();
                isClearSearch = true;
                if (mHandler.hasMessages(REQUEST_CODE_QUERY)) {
                    mHandler.removeMessages(REQUEST_CODE_QUERY);
                }
                // Comparing with area_id rather than select_category_id stops a repeat request for
                // the region already shown.
                if (regionListData.get(position).getArea_id().equals(area_id)) {
                    return;
                }
                area_id = regionListData.get(position).getArea_id();
                shopListData.clear();
                shop.notifyDataSetChanged();
                nuber = 1;
                // The choice is saved so that clearing the search later comes back to this region.
                select_category_id = area_id;//记录
                region.setArea_id(select_category_id);//设置
                region.notifyDataSetChanged();//刷新
                // Passing true shows a loading dialog, because the list was just emptied and no
                // refresh animation is running.
                ShopAdapte(true);
            }
        });

        // The size check guards taps when no shops are loaded. The shop id is turned into a String
        // before it is put in the intent.
        shop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (shopListData.size() <= 0) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("shopId", shopListData.get(position).getShopId() + "");
                intent.putExtra("shopName", shopListData.get(position).getShopName());
                intent.putExtra("shopContact", shopListData.get(position).getShopContact());
                intent.putExtra("shopTel", shopListData.get(position).getShopTel());
                intent.putExtra("shopAddress", shopListData.get(position).getShopAddress());
                // -1 is Activity.RESULT_OK. The caller receives the five shop extras.
                setResult(-1, intent);
                finish();
            }
        });
    }

    /**
     * 获取地区
     */
    public void RegionAdapte() {
        // Called once, from initData. When the response code is "0" and the list is not empty, the
        // first region becomes current and autoRefresh starts the store load. Any other code, or
        // an empty list, shows the empty view instead. A parse exception is only printed and
        // leaves the UI as it is.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.area_all();
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.GETSHOPAREA, "getshoparea", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String codeStr = jsonObject.getString("code");

                        if (codeStr.equals("0")) {
                            List<StoreRegionBean.ResultBean> result_region = BaseApplication.mGson.fromJson(result, StoreRegionBean.class).getResult();
                            if (result_region != null && result_region.size() > 0) {
                                regionListData.addAll(result_region);
                                area_id = regionListData.get(0).getArea_id();
                                select_category_id = area_id;//记录
                                region.setArea_id(select_category_id);//设置
                                region.notifyDataSetChanged();//刷新
                                mSwipeLayout.autoRefresh();
                            } else {
                                mSwipeLayout.setVisibility(View.GONE);
                                layout_empty.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mSwipeLayout.setVisibility(View.GONE);
                            layout_empty.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(DriverAddReturnStoreActivity.this, VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取当前地区的门店列表(分页)
     */
    public void ShopAdapte(final boolean ifDialog) {
        // The dialog flag only affects showing the dialog. The success and error callbacks always
        // dismiss it.
        if (ifDialog) {
            showLoadingDialog("正在加载");
        }
        if (TextUtils.isEmpty(area_id)) {
            return;
        }
        server = BaseApplication.gatService();
        // The page size "10" here must stay in step with the `< 10` end-of-data check in
        // onSuccess.
        params = server.shop_all(FuzzySearch, "10", nuber + "", area_id);
        String gps_latitude = SpUtils.getString(context, "gps_latitude", "");
        String gps_longitude = SpUtils.getString(context, "gps_longitude", "");
        // The saved position is sent as "longitude,latitude". With nothing saved this becomes ",".
        params.put("currentGps", gps_longitude + "," + gps_latitude);

        URL = ConstantsUrl.GETSHOPLIST;
        TAG = "shop_all";
        VolleyRequest.requestPost(getApplication(), URL, TAG, params, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                clearRefreshUi();
                dismissLoadingDialog();
                // Page 1 replaces the list only once the response arrives, so the old rows stay
                // visible while a refresh is running.
                if (nuber == 1) {
                    shopListData.clear();
                    shop.notifyDataSetChanged();
                }
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String codeStr = jsonObject.getString("code");

                        if (codeStr.equals("0")) {
                            List<ShopListBean.ResultBean> shoplistbeans = BaseApplication.mGson.fromJson(result, ShopListBean.class).getResult();

                            if (shoplistbeans != null) {
                                shopListData.addAll(shoplistbeans);
                            }

                            // Whether the empty view shows depends on the whole list, not on this
                            // page alone.
                            if (shopListData != null && shopListData.size() > 0) {
                                mSwipeLayout.setVisibility(View.VISIBLE);
                                layout_empty.setVisibility(View.GONE);
                            } else {
                                mSwipeLayout.setVisibility(View.GONE);
                                layout_empty.setVisibility(View.VISIBLE);
                            }

                            // A short page marks the end of the data. For example, 7 rows on page
                            // 3 turns load-more off. Exactly 10 rows keeps it on, and the next
                            // page may then come back empty.
                            if (shoplistbeans == null || shoplistbeans.size() < 10) {
                                mSwipeLayout.setNoMoreData(true);// 数据加载完毕;
                            } else {
                                mSwipeLayout.setNoMoreData(false);
                            }
                            shop.notifyDataSetChanged();
                        } else {
                            if (shopListData.size() == 0) {
                                mSwipeLayout.setVisibility(View.GONE);
                                layout_empty.setVisibility(View.VISIBLE);
                                shop.notifyDataSetChanged();
                            } else {
                                nuber--;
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
                // Shops already loaded stay visible after a network error. The empty view appears
                // only when the list is empty.
                if (shopListData.size() == 0) {
                    mSwipeLayout.setVisibility(View.GONE);
                    layout_empty.setVisibility(View.VISIBLE);
                    shop.notifyDataSetChanged();
                }
                // The page is rolled back only above 1, so nuber never drops below 1. For example,
                // a failed load of page 3 leaves nuber at 2.
                if (nuber > 1) {
                    nuber--;
                }

                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Ends the animation that isxia records. A tap on the empty view does not change isxia, so the
     * last gesture's animation is the one finished.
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
        super.onDestroy();
        // Stops the GPS helper started in initData.
        if (gpsUtils != null) {
            gpsUtils.stop();
            gpsUtils.destroyLocation();
        }
        if (shopListData != null) {
            shopListData.clear();
        }
        if (regionListData != null) {
            regionListData.clear();
        }
        // Pending delayed messages are removed, so no search or clear runs after the activity is
        // destroyed.
        mHandler.removeMessages(REQUEST_CODE_CLEAR);
        mHandler.removeMessages(REQUEST_CODE_QUERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When a screen started with request code 1 returns result code 1, its data is passed on
        // to this activity's caller as RESULT_OK, and this activity closes.
        if (requestCode == 1 && resultCode == 1) {
            setResult(-1, data);
            finish();
        }
    }
}
