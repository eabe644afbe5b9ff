/*
 * Shows the phone book as a list backed by mListData, a list of maps with the keys name, position
 * and phone that a SimpleAdapter binds to three TextViews. onCreate builds the views and wires the
 * listeners, then loads the whole book with an empty keyword. The search button, the keyboard's
 * search action and a tap on the empty view all call getData again with the trimmed text, which
 * refills the same list.
 */
package com.example.xylogistics.Homefeatures;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.xylogistics.Application.BaseApplication;
import com.example.xylogistics.R;
import com.example.xylogistics.activity.BaseActivity;
import com.example.xylogistics.net.ConstantsUrl;
import com.example.xylogistics.net.Get2Api;
import com.example.xylogistics.net.VolleyErrorHelper;
import com.example.xylogistics.net.VolleyInterface;
import com.example.xylogistics.net.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通讯录: the company phone book. GET_MOBILE_BOOK lists everyone, MOBILE_BOOK_SEARCH the entries
 * matching the typed keyword; both answer {code, result:[{name, phone, position}]}. Tapping an
 * entry opens the dialer with its number.
 */
public class AddressBookActivity extends BaseActivity {

    private TextView tv_title;
    private LinearLayout img_back;
    private EditText et_search;
    private TextView seek;
    private ListView listview;
    private LinearLayout layout_empty;//查询无结果
    private Get2Api server;
    private List<Map<String, String>> mListData = new ArrayList<>();
    private SimpleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with BaseActivity's static screen list so finishAllActivity can close it;
        // onDestroy removes it again.
        addActivity(this);
        setContentView(R.layout.activity_address_book);
        setStatusBarColor(AddressBookActivity.this, getResources().getColor(R.color.white));
        initui();
        initdate();
        getData("");
    }

    private void initui() {
        tv_title = findViewById(R.id.tv_title);
        img_back = findViewById(R.id.img_back);
        et_search = findViewById(R.id.et_search);
        seek = findViewById(R.id.seek);
        listview = findViewById(R.id.listview);
        layout_empty = findViewById(R.id.layout_empty);
        tv_title.setText("通讯录");
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initdate() {
        // The adapter is given mListData itself, so getData must clear and refill this same list
        // and then notify; assigning a new list to the field would leave the adapter showing the
        // old entries.
        adapter = new SimpleAdapter(this, mListData, R.layout.item_address_book_layout,
                new String[]{"name", "position", "phone"},
                new int[]{R.id.tv_name, R.id.tv_position, R.id.tv_phone});
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A phone missing from the reply was stored as an empty string by optString, so
                // tapping that entry opens nothing.
                String phone = mListData.get(position).get("phone");
                if (!TextUtils.isEmpty(phone)) {
                    // ACTION_DIAL only fills in the dialer; the user still places the call.
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                }
            }
        });
        seek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action triggers a search; returning false leaves other
                // actions to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        // Tapping the empty-result view searches again with the current text, e.g. to retry after
        // an empty lookup.
        layout_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
    }

    private void search() {
        // The keyboard is hidden first so it does not cover the list and the loading dialog.
        hideSoftInputWindow();
        getData(et_search.getText().toString().trim());
    }

    /**
     * An empty keyword loads the whole book from GET_MOBILE_BOOK; any other keyword goes to
     * MOBILE_BOOK_SEARCH. The list is replaced by the reply.
     */
    private void getData(String keywords) {
        // Both onSuccess and onError dismiss this dialog.
        showLoadingDialog("正在加载中");
        server = BaseApplication.gatService();
        // Both endpoints get the same parameter map; the first argument is always empty here.
        Map<String, String> params = server.get_mobile_book("", keywords);
        // Example: "" goes to GET_MOBILE_BOOK, "li" to MOBILE_BOOK_SEARCH; search trims first, so
        // input of only spaces loads the whole book.
        String url = TextUtils.isEmpty(keywords) ? ConstantsUrl.GET_MOBILE_BOOK : ConstantsUrl.MOBILE_BOOK_SEARCH;
        VolleyRequest.requestPost(getApplication(), url, "get_mobile_book", params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        dismissLoadingDialog();
                        // A null result leaves the list and the empty view as they were.
                        if (result != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // getString turns a numeric code into text, so 0 matches whether
                                // it is sent as a number or a string; a missing code throws into
                                // the catch below.
                                if ("0".equals(jsonObject.getString("code"))) {
                                    // Cleared only on success, so an error reply keeps the
                                    // previous results on screen.
                                    mListData.clear();
                                    JSONArray array = jsonObject.getJSONArray("result");
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject item = array.getJSONObject(i);
                                        Map<String, String> map = new HashMap<>();
                                        // optString gives an empty string for a missing key, so
                                        // every map holds all three keys the adapter binds.
                                        map.put("name", item.optString("name"));
                                        map.put("phone", item.optString("phone"));
                                        map.put("position", item.optString("position"));
                                        mListData.add(map);
                                    }
                                    adapter.notifyDataSetChanged();
                                    // Example: an empty result array leaves mListData empty and
                                    // shows layout_empty; three entries hide it.
                                    layout_empty.setVisibility(mListData.size() > 0 ? View.GONE : View.VISIBLE);
                                } else {
                                    // A non-zero code shows the server's error text and keeps the
                                    // list; a missing error key throws and ends in the parse
                                    // toast.
                                    showToast(jsonObject.getString("error") + "");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any JSON error, such as a missing result array, ends here with a
                                // generic toast.
                                showToast("数据解析异常");
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError volleyError) {
                        dismissLoadingDialog();
                        // Network and HTTP failures are turned into a readable message by
                        // VolleyErrorHelper; the list is left untouched.
                        Toast.makeText(getApplicationContext(),
                                VolleyErrorHelper.getMessage(volleyError, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
