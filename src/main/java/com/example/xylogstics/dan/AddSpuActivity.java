/*
 * Lets the user pick products and per-unit quantities for a supplier, then hands the picks back to
 * the calling screen as JSON. On start it requests the supplier's categories. The category
 * response selects the first category and starts a pull-to-refresh, which requests page 1 of that
 * category's products. Network results and the search-box timers all arrive as messages through
 * MyHandler into handleMessage, which shares the page, category and search fields with the UI
 * listeners. Tapping a product opens a quantity dialog, and its confirmation updates
 * selectProductList, the list the submit button serializes into the result.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xylogistics.Application.BaseApplication;
import com.example.xylogistics.R;
import com.example.xylogistics.activity.BaseActivity;
import com.example.xylogistics.adapter.ProductListAdapter;
import com.example.xylogistics.adapter.TagAdapter;
import com.example.xylogistics.bean.CategoryListBean;
import com.example.xylogistics.bean.ProductBean;
import com.example.xylogistics.bean.ProductResultListBean;
import com.example.xylogistics.bean.ProductUnitBean;
import com.example.xylogistics.dialog.BottomAddReturnProductDialog;
import com.example.xylogistics.net.ConstantsUrl;
import com.example.xylogistics.net.Get2Api;
import com.example.xylogistics.net.ModelAnylize;
import com.example.xylogistics.net.ModelAnylize2;
import com.example.xylogistics.net.VolleyErrorHelper;
import com.example.xylogistics.net.VolleyRequest;
import com.example.xylogistics.net.VolleyResponse;
import com.example.xylogistics.util.MathUtils;
import com.example.xylogistics.util.StringUtils;
import com.example.xylogistics.util.ViewCalculateUtil;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Listeners and handleMessage read and write the same fields below. mHandler is built during
 * construction with the no-argument Handler constructor, so it is bound to the looper of the
 * constructing thread and its messages run there.
 */
public class AddSpuActivity extends BaseActivity{

    private Context context;
    private TextView tv_title;
    private LinearLayout img_back;

    private EditText seek_nr;
    private RelativeLayout rl_clear;

    private ListView tag_list;
    private ListView spu_list;

    private RelativeLayout rl_submit;
    private TextView tv_has_select_num;

    /**
     * Category rows from the server, filled by the category response. After each change of
     * category_id the adapter is told the current id through setArea_id.
     */
    private List<CategoryListBean.ResultBean> tagListData;
    private TagAdapter tag;
    private ProductListAdapter spu;
    private int spuNumber;
    private  BottomAddReturnProductDialog bottomAddNewProductDialog;

    private LinearLayout layout_empty;
    private SmartRefreshLayout mSwipeLayout;

    /**
     * Rows shown in spu_list. A page-1 product response or a new search query clears it; later
     * pages are appended to it.
     */
    private List<ProductBean> productList;
    /**
     * Working selection that onSureSelect edits and goBack returns. It starts as a copy of the
     * entries passed in through the intent.
     */
    private List<ProductBean> selectProductList;
    /**
     * Selection parsed from the "selectProductListData" extra. It stays null when the extra is
     * missing or empty.
     */
    private List<ProductBean> oldSelectProductList;

    /**
     * Category id sent as "categoryId" with every product request. It is set to the first category
     * on load, to a tapped category, or to the "全部" category while a search query runs.
     */
    private String category_id="";
    /**
     * Category to go back to when the search is cleared. It changes on load and on a category tap,
     * but search queries leave it as it is.
     */
    private String select_category_id="";//已经选择过的
    /**
     * One-based page number sent as "page". Load-more adds one and refresh, category taps and
     * searches reset it to 1. A failed later page takes one away again so the next load-more asks
     * for the same page.
     */
    private int nuber=1;
    /**
     * True after a pull-to-refresh and false after a load-more. clearRefreshUi uses it to pick
     * which animation to stop. Category taps and searches do not set it, so they reuse the last
     * value.
     */
    private boolean isxia = true;
    /**
     * Search text sent as "name" with each product request. An empty string means no name filter.
     */
    private String FuzzySearch = "";
    private boolean isiv_xz = false;
    private String flag="0";
    private String shopId = "";

    private Get2Api server;
    /**
     * Message codes for the delayed search query and the immediate clear. They are handled by the
     * first switch in handleMessage.
     */
    private static final int REQUEST_CODE_QUERY= 1002;
    private static final int REQUEST_CODE_CLEAR= 1003;
    /**
     * Single target for the search timers and for the Volley results passed through ModelAnylize
     * and ModelAnylize2.
     */
    MyHandler mHandler = new MyHandler(this);

    /**
     * 供应商编号
     */
    private String supplierId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addActivity(this);
        context = this;
        setContentView(R.layout.activity_addspu);
        setStatusBarColor(this,getResources().getColor(R.color.white));
        // initUI has to run before initData, because initData writes to the views it looks up.
        // initData also starts the category request, whose response later uses mSwipeLayout and
        // the adapters.
        initUI();
        initData();
        initEvent();
        fitScreen();

    }

    /**
     * 屏幕适配操作
     */
    private void fitScreen(){
        ViewCalculateUtil.setViewLinearLayoutParam(tag_list,100, LinearLayout.LayoutParams.MATCH_PARENT,false);
    }

    private void initUI(){
        tv_title = (TextView)findViewById(R.id.tv_title);
        img_back = (LinearLayout)findViewById(R.id.img_back);
        seek_nr = (EditText) findViewById(R.id.seek_nr);
        seek_nr.setHint("请输入商品名称或条码");
        rl_clear=(RelativeLayout) findViewById(R.id.rl_clear);
        tag_list=(ListView) findViewById(R.id.tag_list);
        spu_list=(ListView) findViewById(R.id.spu_list);
        rl_submit=(RelativeLayout) findViewById(R.id.rl_submit);
        tv_has_select_num=(TextView) findViewById(R.id.tv_has_select_num);

        layout_empty=(LinearLayout) findViewById(R.id.layout_empty);
        mSwipeLayout=(SmartRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        // Pull-to-refresh starts again from page 1 and hides the empty view until the response
        // decides. autoRefresh in the category response also fires this listener.
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isxia = true;
                nuber = 1;

                layout_empty.setVisibility(View.GONE);
                //顶部刷新
                SpuAdapte(false);
            }
        });

        // Load-more requests the next page. The response appends to productList, because only page
        // 1 clears it.
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isxia = false;
                nuber++;

                //加载更多
                SpuAdapte(false);
            }
        });

    }

    private void initData(){
        tv_title.setText("选择商品");

        if(getIntent().getExtras()!= null){

            // When an extras bundle exists but has no "supplierId" key, the supplier id falls back
            // to "1". It stays "" only when there are no extras at all.
            supplierId = getIntent().getExtras().getString("supplierId","1");

            String selectProductListData=getIntent().getExtras().getString("selectProductListData","");
            if(!TextUtils.isEmpty(selectProductListData)){
                oldSelectProductList = BaseApplication.mGson.fromJson(selectProductListData, new TypeToken<List<ProductBean>>() {}.getType());
            }
        }

        tagListData=new ArrayList<>();
        // category_id is still "" here. The adapter gets the real id through setArea_id once the
        // categories arrive.
        tag = new TagAdapter(getApplication(),tagListData,category_id);
        tag_list.setAdapter(tag);

        productList=new ArrayList<>();
        selectProductList=new ArrayList<>();
        // The selected-count label is only set here when a selection was passed in. Otherwise the
        // layout's own text stays until the first confirmation.
        if(oldSelectProductList!=null){
            selectProductList.addAll(oldSelectProductList);

            if (selectProductList.size() > 0) {
                tv_has_select_num.setText("已选（" + selectProductList.size() + "）");
                rl_submit.setBackgroundResource(R.drawable.bg_round_blue_3);
            } else {
                tv_has_select_num.setText("已选（0）");
                rl_submit.setBackgroundResource(R.drawable.bg_round_blue_3);
            }
        }

        spu = new ProductListAdapter(context,productList);
        spu_list.setAdapter(spu);

        // Only categories are requested here. Products are requested after the category response
        // picks a category and triggers autoRefresh.
        TagAdapte();

    }

    private void initEvent(){
        //提交
        rl_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit returns the current selection right away, even when it is empty.
                goBack();
            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a non-empty selection, back goes to FinishshowDialog, which is inherited,
                // instead of finishing directly. onKeyDown applies the same rule to the hardware
                // back key.
                if(selectProductList!=null && selectProductList.size()>0){
                    FinishshowDialog("返回将清空已选商品");
                }else{
                    finish();
                }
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
                // Emptying the box posts a clear at once, but only when isClearSearch is false.
                // The flag is set right after posting. So when the clear handler calls setText("")
                // and this watcher fires again with empty text, no second clear is posted.
                if(TextUtils.isEmpty(s.toString())){

                    if (!isClearSearch) {

                        // Any pending clear or pending query is dropped first. That way a query
                        // scheduled just before the text was erased cannot run after the clear.
                        if (mHandler.hasMessages(REQUEST_CODE_CLEAR)) {
                            mHandler.removeMessages(REQUEST_CODE_CLEAR);
                        }
                        if (mHandler.hasMessages(REQUEST_CODE_QUERY)) {
                            mHandler.removeMessages(REQUEST_CODE_QUERY);
                        }

                        mHandler.sendEmptyMessage(REQUEST_CODE_CLEAR);
                        isClearSearch = true;
                    }
                }else{
                    // Every non-empty edit cancels the pending query and schedules a new one 1000
                    // ms later, so only the text left after a pause is searched.
                    rl_clear.setVisibility(View.VISIBLE);
                    FuzzySearch = s.toString();

                    if (mHandler.hasMessages(REQUEST_CODE_QUERY)) {
                        mHandler.removeMessages(REQUEST_CODE_QUERY);
                    }

                    // 纯数字（条码）至少输入4位才搜索
                    if (StringUtils.isNumeric(FuzzySearch)) {
                        if (FuzzySearch.length() >= 4) {
                            mHandler.sendEmptyMessageDelayed(REQUEST_CODE_QUERY, 1000);
                        }
                    } else {
                        mHandler.sendEmptyMessageDelayed(REQUEST_CODE_QUERY, 1000);
                    }
                }
            }
        });

        rl_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clear button drops the search and goes back to the category chosen before
                // the search, asking for page 1 directly rather than through the handler.
                // isClearSearch is set so that later empty-text events from the watcher post no
                // further clear message.
                hideSoftInputWindow();
                FuzzySearch = "";
                seek_nr.setText("");
                isClearSearch = true;
                seek_nr.clearFocus();
                rl_clear.setVisibility(View.GONE);

                // A search query may have moved category_id to "全部". Here it is restored from
                // select_category_id.
                category_id = select_category_id;
                tag.setArea_id(category_id);
                tag.notifyDataSetChanged();

                nuber=1;
                SpuAdapte(false);
            }
        });
        //分类
        tag_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                hideSoftInputWindow();

                // A category tap cancels any query still waiting on its timer, so a half-typed
                // search cannot replace this category's list. The text already in FuzzySearch is
                // still sent as "name" with the request below.
                isClearSearch = true;
                if (mHandler.hasMessages(REQUEST_CODE_QUERY)) {
                    mHandler.removeMessages(REQUEST_CODE_QUERY);
                }

                String tappedCategoryId = tagListData.get(i).getCategory_id()+"";

                // Tapping the category already in use, including "全部" while a search is showing,
                // neither reloads nor shows the loading dialog.
                if(tappedCategoryId.equals(category_id)){
                    return;
                }
                category_id = tappedCategoryId;
                nuber=1;
                select_category_id=category_id;
                tag.setArea_id(category_id);
                tag.notifyDataSetChanged();

                // nuber is 1, so the response replaces the list instead of appending. Passing true
                // shows the loading dialog, which the product response dismisses.
                SpuAdapte(true);
            }
        });
        //商品
        spu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards clicks that arrive while the list is empty, so get(position) is never
                // called on an empty list.
                if(productList.size()<=0) {
                    return;
                }

                ProductBean selectProductBean = productList.get(position);
                showChooseProductAmountDialog(selectProductBean);
            }
        });
    }

    public void goBack(){
        Intent intent=new Intent();
        // The whole selection is written as one JSON array under "selectProductList", with
        // RESULT_OK.
        intent.putExtra("selectProductList", BaseApplication.mGson.toJson(selectProductList));
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 商品数量选择对话框
     */
    private void showChooseProductAmountDialog(ProductBean selectProductBean){

        // Only one quantity dialog can be open at a time. A second tap while it is showing does
        // nothing.
        if(bottomAddNewProductDialog!=null && bottomAddNewProductDialog.isShowing()){
            return;
        }

        bottomAddNewProductDialog=new BottomAddReturnProductDialog(this,selectProductBean);
        //对话框回调
        bottomAddNewProductDialog.setOnItemClickListener(new BottomAddReturnProductDialog.OnProductClickListener() {
            @Override
            public void onProductTipMessage(String alterString) {
                showToast(alterString);
            }

            @Override
            public void onSureSelect(ProductBean selectProductBean) {

                List<ProductUnitBean> unitList = selectProductBean.getResult_units();

                //计算该商品的退货数量
                int finish_return_total = 0;
                // The picked counts of all units are added up. For example, units with counts 2
                // and 3 give 5, so the product stays selected. If every count is 0, the total is 0
                // and the product is removed, or not added.
                for(int i = 0; i < unitList.size(); i++){//遍历单位数量
                    ProductUnitBean productUnitBean = unitList.get(i);
                    finish_return_total += productUnitBean.getSelectNun();
                }

                //当前选择商品id
                String productId = selectProductBean.getProductId();

                //判断是否为重复选择商品
                boolean isUpdate = false;
                //判断是否重复选择商品
                for(int i = 0; i < selectProductList.size(); i++){//遍历已选商品

                    ProductBean selectProduct = selectProductList.get(i);
                    if(selectProduct.getProductId().equals(productId)){
                        isUpdate = true;
                        break;
                    }
                }

                //移除旧的选择商品信息，并添加最新选择商品信息
                if(isUpdate){

                    //执行信息修改操作
                    for(int j = 0; j < selectProductList.size(); j++){//遍历已选商品

                        ProductBean selectProduct = selectProductList.get(j);
                        if(selectProduct.getProductId().equals(productId)){

                            if(finish_return_total > 0){
                                selectProductList.remove(selectProduct);
                                selectProductList.add(selectProductBean);
                            }else{
                                selectProductList.remove(selectProduct);
                            }
                        }
                    }

                }else{

                    if(finish_return_total > 0){
                        selectProductList.add(selectProductBean);
                    }
                }

                //更新数据
                for(int i = 0; i < productList.size(); i++){

                    ProductBean productBean = productList.get(i);
                    //判断是否为重复选择商品
                    boolean isRepeatUpdate = false;
                    //判断是否重复选择商品
                    for(int j = 0; j < selectProductList.size(); j++){//遍历已选商品

                        ProductBean selectProduct = selectProductList.get(j);
                        if(productBean.getProductId().equals(selectProduct.getProductId())){
                            isRepeatUpdate = true;
                            break;
                        }
                    }

                    //标记选择商品
                    if(isRepeatUpdate){
                        productBean.setSelectProduct(true);
                    }else{
                        productBean.setSelectProduct(false);
                    }
                }

                spu.notifyDataSetChanged();

                // Both branches use the same background. Only the count in the label differs, for
                // example "已选（3）" for three selected products.
                if (selectProductList.size() > 0) {
                    tv_has_select_num.setText("已选（" + selectProductList.size() + "）");
                    rl_submit.setBackgroundResource(R.drawable.bg_round_blue_3);
                } else {
                    tv_has_select_num.setText("已选（0）");
                    rl_submit.setBackgroundResource(R.drawable.bg_round_blue_3);
                }
            }

            @Override
            public void notifyDataChange() {
                // The dialog can change unit counts on the bean it was given, so the list is only
                // redrawn here.
                spu.notifyDataSetChanged();
            }
        });
        bottomAddNewProductDialog.show();
    }

    public void TagAdapte(){

        showLoadingDialog("正在加载....");
        server= BaseApplication.gatService();

        Map<String,String> params = new HashMap<>();
        params.put("supplierId",supplierId);

        // The result is delivered to mHandler through ModelAnylize. handleMessage parses it in the
        // 6115 branch and reports failures in the 6114 branch. Both branches dismiss the loading
        // dialog shown above.
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.GETCATEGORY, "getcategory", params, new VolleyResponse(new ModelAnylize(mHandler)));
    }

    /**
     * islogin only decides whether the loading dialog appears. Refresh and load-more pass false
     * because the refresh header or footer already shows progress.
     */
    public void SpuAdapte( boolean islogin){
        if(islogin){
            showLoadingDialog("正在加载");
        }
        server= BaseApplication.gatService();

        List<String> resetProductIds = new ArrayList<>();
        if(oldSelectProductList!=null){
            for(int i = 0; i < oldSelectProductList.size(); i++){//遍历商品
                resetProductIds.add(oldSelectProductList.get(i).getProductId());
            }
        }
        Map<String,String> params = new HashMap<>();
        params.put("supplierId",supplierId);
        // For example, page 2 of category "5" with no search sends categoryId "5", name "", page
        // "2" and size "20".
        params.put("categoryId",category_id);
        params.put("name",FuzzySearch);
        params.put("page",nuber+"");
        params.put("size","20");
        // The result comes back through ModelAnylize2. It is handled in the 7115 branch, and
        // failures in the 7114 branch.
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.GETPRODUCTLIST, "getproductlist", params, new VolleyResponse(new ModelAnylize2(mHandler)));
    }

    boolean isClearSearch = false;

    /**
     * Both switches run for every message. The first handles the search timers and the second the
     * network results. The codes never overlap, so at most one branch acts.
     */
    public boolean handleMessage(Message msg) {

        int requestCode = msg.what;
        switch (requestCode) {
            // A search always runs in the category named "全部". If no category has that name,
            // category_id stays as it is. select_category_id is left alone so the clear can go
            // back to it. isClearSearch goes false, so a later empty box posts a clear again.
            case REQUEST_CODE_QUERY: {
                isClearSearch = false;
                nuber = 1;
                productList.clear();
                spu.notifyDataSetChanged();
                for (int i = 0; i < tagListData.size(); i++) {
                    if ("全部".equals(tagListData.get(i).getCategory_name())) {
                        category_id = tagListData.get(i).getCategory_id()+"";
                        break;
                    }
                }
                tag.setArea_id(category_id);
                tag.notifyDataSetChanged();
                SpuAdapte(false);
            }
            break;

            case REQUEST_CODE_CLEAR: {
                FuzzySearch = "";
                // setText("") fires the watcher again. isClearSearch is already true by then, so
                // no second clear is posted.
                seek_nr.setText("");

                rl_clear.setVisibility(View.GONE);

                category_id = select_category_id;
                tag.setArea_id(category_id);
                tag.notifyDataSetChanged();

                nuber = 1;
                SpuAdapte(false);
            }
            break;

            default:
                break;
        }
        switch (msg.what) {
            //分类列表返回
            case 6115: {
                String ysdId = (String) msg.obj;
                if (ysdId != null) {
                    try {
                        JSONObject obj = new JSONObject(ysdId);
                        if (obj.getString("code").equals("0")) {

                            CategoryListBean categoryListBean=BaseApplication.mGson.fromJson(ysdId, CategoryListBean.class);
                            List<CategoryListBean.ResultBean> result=categoryListBean.getResult();

                            tagListData.addAll(result);
                            category_id = tagListData.get(0).getCategory_id()+"";
                            select_category_id=category_id;
                            tag.setArea_id(category_id);
                            tag.notifyDataSetChanged();

                            mSwipeLayout.autoRefresh();

                        } else {
                            // Any other code shows the server's "error" text. A missing "code" or
                            // "error" key throws a JSONException, which is caught and printed.
                            String error = obj.getString("error").toString();
                            showToast(error);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                dismissLoadingDialog();
            }
            break;
            //商品列表返回
            case 7115: {
                String ysdId = (String) msg.obj;
                // Spinners are stopped before anything is parsed, so they end on every outcome,
                // including a null body.
                clearRefreshUi();
                dismissLoadingDialog();

                // A page-1 response replaces the list. Later pages keep the earlier rows and
                // append to them.
                if(nuber == 1){

                    productList.clear();
                    if(spu!=null){
                        spu.notifyDataSetChanged();
                    }
                }

                if (ysdId != null) {
                    try {
                        JSONObject obj = new JSONObject(ysdId);
                        if (obj.getString("code").equals("0")) {

                            ProductResultListBean productResultListBean = BaseApplication.mGson.fromJson(ysdId, ProductResultListBean.class);

                            // After Gson parsing, the numeric code is checked again. Only when it
                            // is 0 are the rows added and the empty view and footer updated.
                            if(productResultListBean.getCode()==0){

                                List<ProductBean> dataList = productResultListBean.getResult().getData();

                                if(dataList!=null){
                                    productList.addAll(dataList);

                                    for(int k = 0; k < dataList.size(); k++){//遍历下载的商品

                                        ProductBean productBean=dataList.get(k);

                                        // Each downloaded product gets three copies of its unit
                                        // list. Each copy keeps the unit fields copied below but
                                        // starts with selectNun 0, so edits to the copies leave
                                        // result_units untouched.
                                        List<ProductUnitBean> result_units_cl=new ArrayList<>();
                                        List<ProductUnitBean> result_units_zs=new ArrayList<>();
                                        List<ProductUnitBean> result_units_dh=new ArrayList<>();

                                        //复制单位列表，选择数量清零
                                        List<ProductUnitBean>  result_units=productBean.getResult_units();
                                        for(int j = 0; j < productBean.getResult_units().size(); j++){
                                            ProductUnitBean unit=result_units.get(j);
                                            ProductUnitBean unit_cl=new ProductUnitBean();
                                            unit_cl.setSelectNun(0);
                                            unit_cl.setUnits(unit.getUnits());
                                            unit_cl.setUnits_id(unit.getUnits_id());
                                            unit_cl.setUnits_money(unit.getUnits_money());
                                            unit_cl.setUnits_sum(unit.getUnits_sum());
                                            unit_cl.setUnits_weight(unit.getUnits_weight());
                                            unit_cl.setUnits_volume(unit.getUnits_volume());
                                            result_units_cl.add(unit_cl);


                                            ProductUnitBean unit_zs=new ProductUnitBean();
                                            unit_zs.setSelectNun(0);
                                            unit_zs.setUnits(unit.getUnits());
                                            unit_zs.setUnits_id(unit.getUnits_id());
                                            unit_zs.setUnits_money(unit.getUnits_money());
                                            unit_zs.setUnits_sum(unit.getUnits_sum());
                                            unit_zs.setUnits_weight(unit.getUnits_weight());
                                            unit_zs.setUnits_volume(unit.getUnits_volume());
                                            result_units_zs.add(unit_zs);

                                            ProductUnitBean unit_dh=new ProductUnitBean();
                                            unit_dh.setSelectNun(0);
                                            unit_dh.setUnits(unit.getUnits());
                                            unit_dh.setUnits_id(unit.getUnits_id());
                                            unit_dh.setUnits_money(unit.getUnits_money());
                                            unit_dh.setUnits_sum(unit.getUnits_sum());
                                            unit_dh.setUnits_weight(unit.getUnits_weight());
                                            unit_dh.setUnits_volume(unit.getUnits_volume());
                                            result_units_dh.add(unit_dh);
                                        }
                                        productBean.setResult_units_cl(result_units_cl);
                                        productBean.setResult_units_zs(result_units_zs);
                                        productBean.setResult_units_dh(result_units_dh);

                                        //恢复选择状态
                                        for(int i = 0; i < selectProductList.size(); i++){//遍历已选商品

                                            ProductBean selectProduct = selectProductList.get(i);
                                            if(selectProduct.getProductId().equals(productBean.getProductId())){

                                                List<ProductUnitBean>  oldResultUnitList=selectProduct.getResult_units();
                                                for(int j = 0; j < oldResultUnitList.size(); j++) {//遍历已选单位

                                                    ProductUnitBean oldUnit=oldResultUnitList.get(j);
                                                    for(int x = 0; x < productBean.getResult_units().size(); x++) {//遍历新下载数据

                                                        if(productBean.getResult_units().get(x).getUnits_id().equals(oldUnit.getUnits_id())){
                                                            productBean.getResult_units().get(x).setSelectNun(oldUnit.getSelectNun());
                                                            productBean.getResult_units().get(x).setOriginalSelectNum(oldUnit.getSelectNun());
                                                            break;
                                                        }
                                                    }
                                                }
                                                //标记选择商品
                                                productBean.setSelectProduct(true);
                                            }
                                        }
                                    }
                                }

                                // The empty view is only shown when, after this page, there are no
                                // rows at all.
                                if (productList != null && productList.size() > 0) {
                                    mSwipeLayout.setVisibility(View.VISIBLE);
                                    layout_empty.setVisibility(View.GONE);
                                } else {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                }

                                // Load-more stays enabled only when the page held at least 10 rows
                                // and the category is not "-1". For example, 20 rows in category
                                // "5" allow another page, while 9 rows, or any count under "-1",
                                // end paging.
                                if(dataList!=null && dataList.size()>=10){
                                    if("-1".equals(category_id)){
                                        mSwipeLayout.setNoMoreData(true);
                                    }else{
                                        mSwipeLayout.setNoMoreData(false);
                                    }
                                }else{
                                    mSwipeLayout.setNoMoreData(true);
                                }

                                spu.notifyDataSetChanged();
                            }

                        } else {
                            String error = obj.getString("error").toString();
                            // On a server error for page 1, the list was just cleared, so the
                            // empty view appears. On a later page the page number is taken back,
                            // so the next load-more retries the same page.
                            if (productList.size() == 0) {
                                mSwipeLayout.setVisibility(View.GONE);
                                layout_empty.setVisibility(View.VISIBLE);
                            } else {
                                nuber--;
                            }

                            spu.notifyDataSetChanged();
                            showToast(error);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse failure or a missing field ends in a generic "获取数据失败" dialog.
                        // The rows that were already shown are kept.
                        showDialog("获取数据失败", true);
                    }
                }
            }
            break;
            //请求失败
            case 6114:
            // Both request failures stop the spinners and show the message VolleyErrorHelper
            // builds from the response string.
            case 7114: {

                String responseString = (String) msg.obj;
                clearRefreshUi();
                dismissLoadingDialog();
                // Only a failed product page after the first takes the page number back. Category
                // failures and page-1 failures leave it unchanged.
                if (msg.what == 7114 && nuber > 1) {
                    nuber--;
                }
                Toast.makeText(getApplicationContext(),VolleyErrorHelper.getMessage(responseString,getApplication()),Toast.LENGTH_SHORT).show();

            }
            break;
        }

        // Always returns false. MyHandler ignores the value.
        return false;
    }

    /**
     * The handler only holds the activity weakly. If the activity has been collected, messages
     * still queued are dropped instead of keeping it alive.
     */
    private static class MyHandler extends Handler {
        WeakReference<AddSpuActivity> mActivityReference;

        MyHandler(AddSpuActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AddSpuActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            if (selectProductList != null && selectProductList.size() > 0) {
                FinishshowDialog("返回将清空已选商品");
            } else {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode,event);
    }

    //清除刷新ui
    private void clearRefreshUi(){
        // Stops whichever animation the last refresh or load-more started, based on isxia.
        if (isxia)
            mSwipeLayout.finishRefresh(true);
        else
            mSwipeLayout.finishLoadMore(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("TAG","AddSpuActivity onDestroy");

        // The pending search timers and any queued result messages are removed, so no query or UI
        // update runs for this destroyed screen.
        if (mHandler.hasMessages(REQUEST_CODE_QUERY)) {
            mHandler.removeMessages(REQUEST_CODE_QUERY);
        }
        if (mHandler.hasMessages(REQUEST_CODE_CLEAR)) {
            mHandler.removeMessages(REQUEST_CODE_CLEAR);
        }

        if (mHandler.hasMessages(6115)) {
            mHandler.removeMessages(6115);
        }

        if (mHandler.hasMessages(6114)) {
            mHandler.removeMessages(6114);
        }

        if (mHandler.hasMessages(7115)) {
            mHandler.removeMessages(7115);
        }

        if (mHandler.hasMessages(7114)) {
            mHandler.removeMessages(7114);
        }

        // The lists are cleared last. goBack has already serialized the selection by the time the
        // activity is destroyed.
        if (selectProductList != null) {
            selectProductList.clear();
        }

        if (productList != null) {
            productList.clear();
        }

        if (tagListData != null) {
            tagListData.clear();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request 1 with result 1, the returned data is passed up unchanged and this screen
        // closes. Result 10022 for the same request closes it without setting a result.
        if(requestCode == 1 && resultCode == 1) {
            setResult(1, data);
            finish();
        }
        if(requestCode == 1 && resultCode == 10022) {
            finish();
        }

        if(requestCode == 10 && resultCode == 10) {
            // The "OrderData" map must hold every key read below. A missing key makes toString
            // throw a NullPointerException. "productStock" must parse as an int, or parseInt
            // throws a NumberFormatException.
            HashMap map = (HashMap) data.getSerializableExtra("OrderData");

            //重新封装商品
            ProductBean productBean =null;
            ProductBean selectProduct = null;

            productBean = new ProductBean();
            productBean.setProductId(map.get("productId").toString());
            productBean.setProductImage(map.get("productImage").toString());
            productBean.setProductName(map.get("productName").toString());
            productBean.setProductPrice(map.get("productPrice").toString());
            productBean.setProductModel(map.get("productModel").toString());
            productBean.setBarcode(map.get("barcode").toString());
            productBean.setUnits_change(map.get("units_change").toString());
            productBean.setProductStock(Integer.parseInt(map.get("productStock").toString()));
            productBean.setProductWeight(map.get("productWeight").toString());
            productBean.setProductStandard(map.get("productStandard").toString());
            productBean.setProductUom(map.get("productUom").toString());
            productBean.setProductVolume(map.get("productVolume").toString());

            String result_units_json=map.get("result_units_json").toString();
            // The unit list arrives as a JSON string under "result_units_json" and is parsed into
            // ProductUnitBean objects.
            List<ProductUnitBean> result_units=BaseApplication.mGson.fromJson(result_units_json, new TypeToken<List<ProductUnitBean>>() {}.getType());
            productBean.setResult_units(result_units);

            List<ProductUnitBean> result_units_cl=new ArrayList<>();
            List<ProductUnitBean> result_units_zs=new ArrayList<>();
            List<ProductUnitBean> result_units_dh=new ArrayList<>();

            //复制单位列表，选择数量清零
            for(int j = 0; j < productBean.getResult_units().size(); j++){
                ProductUnitBean unit=productBean.getResult_units().get(j);
                ProductUnitBean unit_cl=new ProductUnitBean();
                unit_cl.setSelectNun(0);
                unit_cl.setUnits(unit.getUnits());
                unit_cl.setUnits_id(unit.getUnits_id());
                unit_cl.setUnits_money(unit.getUnits_money());
                unit_cl.setUnits_sum(unit.getUnits_sum());
                unit_cl.setUnits_weight(unit.getUnits_weight());
                unit_cl.setUnits_volume(unit.getUnits_volume());
                result_units_cl.add(unit_cl);


                ProductUnitBean unit_zs=new ProductUnitBean();
                unit_zs.setSelectNun(0);
                unit_zs.setUnits(unit.getUnits());
                unit_zs.setUnits_id(unit.getUnits_id());
                unit_zs.setUnits_money(unit.getUnits_money());
                unit_zs.setUnits_sum(unit.getUnits_sum());
                unit_zs.setUnits_weight(unit.getUnits_weight());
                unit_zs.setUnits_volume(unit.getUnits_volume());
                result_units_zs.add(unit_zs);

                ProductUnitBean unit_dh=new ProductUnitBean();
                unit_dh.setSelectNun(0);
                unit_dh.setUnits(unit.getUnits());
                unit_dh.setUnits_id(unit.getUnits_id());
                unit_dh.setUnits_money(unit.getUnits_money());
                unit_dh.setUnits_sum(unit.getUnits_sum());
                unit_dh.setUnits_weight(unit.getUnits_weight());
                unit_dh.setUnits_volume(unit.getUnits_volume());
                result_units_dh.add(unit_dh);
            }
            productBean.setResult_units_cl(result_units_cl);
            productBean.setResult_units_zs(result_units_zs);
            productBean.setResult_units_dh(result_units_dh);

            //恢复选择状态
            for(int i = 0; i < selectProductList.size(); i++){
                selectProduct = selectProductList.get(i);
                if(productBean.getProductId().equals(selectProduct.getProductId())){
                    //匹配最新库存
                    int stockTotal = 0;
                    List<ProductBean> allProductList = BaseApplication.getProductList();
                    for(int x = 0; x < allProductList.size(); x++){//遍历商品库已有商品
                        if(productBean.getProductId().equals(allProductList.get(x).getProductId())){
                            stockTotal = allProductList.get(x).getProductStock();
                            break;
                        }
                    }
                    //计算新品退货数量
                    int returnProductTotal = 0;
                    List<ProductUnitBean> newUnitList = productBean.getResult_units_total();
                    for(int k = 0; k < productBean.getResult_units_total().size(); k++){//遍历已选新品单位列表

                        ProductUnitBean selectNewProductUnit = newUnitList.get(k);
                        returnProductTotal +=  MathUtils.multiplyInt(selectNewProductUnit.getSelectNun(),selectNewProductUnit.getUnits_sum());
                    }

                    productBean.setProductStock(returnProductTotal + stockTotal);
                }
            }

            // The dialog opens with the rebuilt product. If a quantity dialog is already showing,
            // the guard in showChooseProductAmountDialog drops this call.
            showChooseProductAmountDialog(productBean);
        }
    }
}
