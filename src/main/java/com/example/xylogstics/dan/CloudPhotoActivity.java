/*
 * Loads an order's cloud-stored image paths from the server into a four-column grid, lets the user
 * toggle a selection on the image cells, and returns the picked full URLs to the caller. onCreate
 * reads the "orders" extra and builds the grid, cloudImgs() fills mListData, and initEvent() wires
 * the listeners. The network callback and the listeners share mListData, selectNum and baseUrl.
 * Tapping position 0 returns result code 2. Submitting with selections returns code 1 with the
 * paths as JSON plus baseUrl, and submitting with none just closes.
 */
package com.example.xylogstics.dan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.example.xylogistics.Application.BaseApplication;
import com.example.xylogistics.R;
import com.example.xylogistics.activity.BaseActivity;
import com.example.xylogistics.adapter.BaseAdapter2;
import com.example.xylogistics.adapter.CloudPhoneAdapter;
import com.example.xylogistics.bean.CloudImageBean;
import com.example.xylogistics.net.ConstantsUrl;
import com.example.xylogistics.net.Get2Api;
import com.example.xylogistics.net.VolleyErrorHelper;
import com.example.xylogistics.net.VolleyInterface;
import com.example.xylogistics.net.VolleyRequest;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CloudPhotoActivity extends BaseActivity {
    private RecyclerView recycleView;
    private CloudPhoneAdapter adapter;
    /**
     * After a successful load, index 0 holds the entry built in onSuccess, so server image i sits
     * at position i + 1.
     */
    private List<CloudImageBean.ResultBean> mListData = new ArrayList<>();
    private LinearLayout img_back;
    private TextView tb_submit;
    /**
     * 选中数据
     */
    private List<String> selectData = new ArrayList<>();

    /**
     * 用来标记已经选择了某个位置上数据的条数
     */
    private int selectNum = 0;

    /**
     * Order identifier taken from the "orders" extra, defaulting to an empty string, and sent as
     * the only request input.
     */
    private String orders;
    /**
     * Set from the server response; it is prepended to each relative path and also handed back to
     * the caller on submit.
     */
    private String baseUrl;

    private Get2Api server;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_cloud_photo);
        setStatusBarColor(this, getResources().getColor(R.color.white));
        // The launching intent must carry extras; with none, getExtras() returns null and the next
        // line throws.
        Bundle extras = getIntent().getExtras();
        orders = extras.getString("orders", "");

        recycleView = (RecyclerView) findViewById(R.id.recycleView);
        img_back = (LinearLayout) findViewById(R.id.img_back);
        tb_submit = (TextView) findViewById(R.id.tb_submit);

        recycleView.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new CloudPhoneAdapter(this, mListData, R.layout.item_cloud_phone);
        recycleView.setAdapter(adapter);

        cloudImgs();
        initEvent();
    }

    public void initEvent() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /**
         * 点击第一项（相册入口）时返回结果码2并关闭页面
         */
        adapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only position 0 reacts to a plain item click; the image cells are handled by the
                // select listener below.
                if (position == 0) {
                    setResult(2);
                    finish();
                }
            }
        });

        adapter.setOnSelectListener(new CloudPhoneAdapter.OnSelectListener() {
            @Override
            public void onSelect(int position) {
                if (position != 0) {
                    mListData.get(position).setSelect(!mListData.get(position).isSelect());
                    // Recounting from scratch keeps the count right after both selecting and
                    // deselecting, for example selecting positions 2 and 5 gives 2 and the button
                    // reads "下一步(2)".
                    selectNum = 0;//每次点击之后先初始化，后由下面遍历赋值
                    for (int i = 0; i < mListData.size(); i++) {
                        if (mListData.get(i).isSelect()) {
                            selectNum++;
                        }
                    }

                    /**
                     * <<<======== 刷新标题状态 =======>>>
                     */
                    if (selectNum > 0) {
                        tb_submit.setText(new StringBuilder().append("下一步(").append(selectNum).append(")").toString());
                    } else {
                        tb_submit.setText("下一步");
                    }

                    // At exactly three selections, every unselected item gets show=false; any
                    // other count sets show=true on every unselected item, including the position
                    // 0 entry that started with show=false.
                    if (selectNum == 3) {
                        /**
                         * <<<======== 当选择第三张时，隐藏掉未选中的项 =======>>>
                         */
                        for (int i = 0; i < mListData.size(); i++) {
                            if (!mListData.get(i).isSelect()) {
                                mListData.get(i).setShow(false);
                            }
                        }
                    } else {
                        /**
                         * <<<======== 如果没有选中第三张将显示全部 =======>>>
                         */
                        for (int i = 0; i < mListData.size(); i++) {
                            if (!mListData.get(i).isSelect()) {
                                mListData.get(i).setShow(true);
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });

        tb_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected the page closes without setResult, so the caller receives
                // the default canceled result.
                if (selectNum == 0) {
                    finish();
                } else {
                    // Paths are gathered in grid order and are already full URLs, since baseUrl
                    // was prepended when the list was built.
                    for (int i = 0; i < mListData.size(); i++) {
                        if (mListData.get(i).isSelect()) {
                            selectData.add(mListData.get(i).getPath());
                        }
                    }
                    Intent intent = new Intent();
                    intent.putExtra("jsonData", BaseApplication.mGson.toJson(selectData));
                    intent.putExtra("baseUrl", baseUrl);
                    setResult(1, intent);
                    finish();
                }
            }
        });
    }


    /**
     * Posts the order parameters under the tag "driver_cloudimgs". On code 0 it rebuilds mListData
     * as the position 0 entry followed by one item per image path; otherwise it toasts the server
     * error. The loading dialog is dismissed on both success and error.
     */
    public void cloudImgs() {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.cloudImgs(orders);

        VolleyRequest.requestPost(getApplication(), ConstantsUrl.DRIVER_CLOUDIMGS, "driver_cloudimgs", params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {


                    @Override
                    public void onSuccess(String result) {
                        dismissLoadingDialog();
                        if (result != null) {
                            try {
                                CloudImageBean bean = BaseApplication.mGson.fromJson(result, CloudImageBean.class);
                                if (bean.getCode() == 0) {
                                    mListData.clear();
                                    CloudImageBean.ResultBean cameraBean = new CloudImageBean.ResultBean();
                                    cameraBean.setShow(false);
                                    cameraBean.setSelect(false);
                                    mListData.add(cameraBean);

                                    // The path field is itself a JSON-encoded string array, so it
                                    // is parsed a second time with a TypeToken, for example
                                    // "[\"a.jpg\",\"b.jpg\"]" with baseUrl "B" gives positions 1
                                    // and 2 holding "Ba.jpg" and "Bb.jpg".
                                    String path = bean.getResult().getPath();//图片路径的JSON数组
                                    baseUrl = bean.getResult().getBaseUrl();
                                    List<String> images = BaseApplication.mGson.fromJson(path, new TypeToken<List<String>>() {
                                    }.getType());

                                    // If path parses to null, images.size() throws, and the catch
                                    // below swallows it after the list has already been cleared to
                                    // just the position 0 entry, without notifying the adapter.
                                    for (int i = 0; i < images.size(); i++) {
                                        CloudImageBean.ResultBean strBean = new CloudImageBean.ResultBean();
                                        strBean.setPath(baseUrl + images.get(i));
                                        mListData.add(strBean);
                                    }
                                    adapter.setBasePath(baseUrl);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    showToast(bean.getError());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, CloudPhotoActivity.this.getApplication()), Toast.LENGTH_SHORT).show();
                    }
                });
    }

}
