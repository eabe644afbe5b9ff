/*
 * Lets the user pick a dealer for a shop: dealers are fetched by shopId and the current search
 * text, shown in a RecyclerView, and handed back to the caller when one is tapped. Typing in the
 * search box is debounced through MyHandler, which holds the activity weakly and forwards message
 * 1002 to handleMessage, and that method re-runs getSupplierList with the latest name. A tap
 * returns supplierId and name with result code 1 and closes the screen.
 */
package com.example.xylogstics.dan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.example.xylogistics.Application.BaseApplication;
import com.example.xylogistics.R;
import com.example.xylogistics.activity.BaseActivity;
import com.example.xylogistics.adapter.BaseAdapter;
import com.example.xylogistics.adapter.SupplierInfoAdapter;
import com.example.xylogistics.bean.BaseBean;
import com.example.xylogistics.bean.SupplierInfoBean;
import com.example.xylogistics.net.ConstantsUrl;
import com.example.xylogistics.net.VolleyErrorHelper;
import com.example.xylogistics.net.VolleyInterface;
import com.example.xylogistics.net.VolleyRequest;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectSupplierActivity extends BaseActivity {
    private TextView tv_title;
    private LinearLayout img_back;
    private RecyclerView recycleView;
    private SupplierInfoAdapter adapter;
    private List<SupplierInfoBean> mList = new ArrayList<>();
    private String shopId;
    private EditText et_search;
    /**
     * Search text sent as the name filter. It starts empty for the first load and is overwritten
     * on every text change.
     */
    private String name = "";
    /**
     * Created during construction on the main thread, so it binds to the main looper and its
     * messages run on the UI thread.
     */
    MyHandler mHandler = new MyHandler(this);
    private static final int REQUEST_ADD_STORE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_select_supplier);
        setStatusBarColor(this, getResources().getColor(R.color.white));
        initUI();
        initData();
    }

    private void initUI() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        img_back = (LinearLayout) findViewById(R.id.img_back);
        recycleView = (RecyclerView) findViewById(R.id.recycleView);
        et_search = (EditText) findViewById(R.id.et_search);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        tv_title.setText("选择经销商");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // With extras but no shopId key the id becomes an empty string; with no extras at all
            // shopId stays null and is still put into the request map.
            this.shopId = bundle.getString("shopId", "");
        }
        adapter = new SupplierInfoAdapter(this, mList, R.layout.item_supplier_info);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(adapter);
        getSupplierList();
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each change cancels the pending 1002 message and schedules a new one 1000 ms
                // later. Typing "a", "ab", "abc" within a second therefore sends a single request,
                // with name "abc", one second after the last keystroke.
                name = editable.toString();
                if (mHandler.hasMessages(1002)) {
                    mHandler.removeMessages(1002);
                }
                mHandler.sendEmptyMessageDelayed(1002, 1000);
            }
        });
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int positon) {
                Intent intent = new Intent();
                // The position indexes mList because the adapter was built on that same list
                // instance. The caller receives result code 1 with both extras.
                intent.putExtra("supplierId", mList.get(positon).getId());
                intent.putExtra("name", mList.get(positon).getName());
                setResult(1, intent);
                finish();
            }
        });
    }

    /**
     * 经销商列表接口
     */
    public void getSupplierList() {
        showLoadingDialog("正在加载....");
        Map<String, String> map = new HashMap<>();
        map.put("shopId", shopId);
        map.put("name", name);
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.GETSUPPLIERLIST, "getSupplierList", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        // A TypeToken is used so that Gson builds result as a List of
                        // SupplierInfoBean, which lets the unchecked cast below hold.
                        BaseBean bean = BaseApplication.mGson.fromJson(result, new TypeToken<BaseBean<List<SupplierInfoBean>>>() {
                        }.getType());
                        if (bean.getCode() == 0) {
                            List<SupplierInfoBean> supplierInfoBeanList = (List<SupplierInfoBean>) bean.getResult();
                            // The list is cleared even when result is null, so an empty reply
                            // empties the screen instead of keeping rows from the previous search.
                            mList.clear();
                            if (supplierInfoBeanList != null) {
                                mList.addAll(supplierInfoBeanList);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            showToast(bean.getError());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("返回数据异常");
                    }

                }
                // The loading dialog closes after the whole success path, including a null result
                // and a parse error.
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Called by MyHandler, which ignores the return value; only message 1002 triggers a reload.
     */
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1002:
                getSupplierList();
                break;
        }
        return false;
    }

    /**
     * The class is static and holds the activity through a WeakReference, so delayed messages
     * still in the queue do not keep a finished activity in memory. Once the activity has been
     * collected, its messages are dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<SelectSupplierActivity> mActivityReference;

        MyHandler(SelectSupplierActivity activity) {
            this.mActivityReference = new WeakReference<SelectSupplierActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SelectSupplierActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }
}
