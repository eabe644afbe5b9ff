/*
 * Shows the sale orders passed in as JSON so the driver can check them. It adds up, across all
 * orders, how far each order's recorded amountTotal exceeds the value of its selected ps units.
 * initdate parses the list once, shows it through ConfirmSaleOrderAdapter, sets per-product flags
 * and computes the total. Confirming forwards the same extras, including the unchanged jsonData
 * string, to ConfirmSignActivity and closes this screen. The screen also listens on EventBus and
 * closes when a GoodsReceiptEvent with code 0 arrives, which ConfirmSignActivity posts after a
 * successful submit.
 */
package com.example.xylogstics.dan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.xylogistics.Application.BaseApplication;
import com.example.xylogistics.R;
import com.example.xylogistics.activity.BaseActivity;
import com.example.xylogistics.adapter.ConfirmSaleOrderAdapter;
import com.example.xylogistics.bean.DriverOrderBean;
import com.example.xylogistics.bean.GoodsReceiptEvent;
import com.example.xylogistics.net.Get2Api;
import com.example.xylogistics.util.MathUtils;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConfirmSalesOrdeActivity extends BaseActivity {
    private LinearLayout img_back;
    private TextView tv_title;
    /**
     * Sale orders parsed from the jsonData extra, and the same list object the adapter displays;
     * it stays empty when there are no extras or parsing yields null.
     */
    private List<DriverOrderBean.Sale_listEntity> sale_list_send = new ArrayList<>();
    private ConfirmSaleOrderAdapter confirmSaleOrderAdapter;
    private RecyclerView recycleView;
    private TextView tv_totalMoney;
    private TextView tv_sure;
    private String imageList;
    private String putState;
    private String remark;
    private String shopId;
    private String refuseReson;
    private Get2Api server;
    private Context context;
    /**
     * Raw JSON exactly as received and forwarded unchanged, so flags and prices set on the parsed
     * objects here are not carried to the next screen, which parses this string again.
     */
    private String jsonData;
    private static final int REQUEST_SELECT_ADDRESS_CODE = 0x05;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_confirm_sale_order);
        context = this;
        initui();
        initdate();
        initEvent();
        // Registered after views and data are ready and paired with unregister in onDestroy, so
        // events can only close a live screen.
        EventBus.getDefault().register(this);
    }

    public void initui() {
        setStatusBarColor(ConfirmSalesOrdeActivity.this, getResources().getColor(R.color.white));
        img_back = (LinearLayout) findViewById(R.id.img_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        recycleView = (RecyclerView) findViewById(R.id.recycleView);
        tv_totalMoney = (TextView) findViewById(R.id.tv_totalMoney);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
    }

    public void initdate() {
        tv_title.setText("确认商品");
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            jsonData = extras.getString("jsonData");
            List<DriverOrderBean.Sale_listEntity> list_send = BaseApplication.mGson.fromJson(jsonData, new TypeToken<List<DriverOrderBean.Sale_listEntity>>() {
            }.getType());
            if (list_send != null) {
                sale_list_send.addAll(list_send);
            }
            // When extras exist, missing keys become empty strings; with no extras at all these
            // fields stay null and are forwarded as null.
            imageList = extras.getString("imageList", "");
            putState = extras.getString("putState", "");
            remark = extras.getString("remark", "");
            shopId = extras.getString("shopId", "");
            refuseReson = extras.getString("refuseReson", "");
        }
        confirmSaleOrderAdapter = new ConfirmSaleOrderAdapter(this, sale_list_send, R.layout.item_confirm_sale_order);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(confirmSaleOrderAdapter);
        // Running sum over all orders of the non-negative difference between each order's
        // amountTotal and the value of its selected ps units.
        double result = 0.00;
        for (int k = 0; k < sale_list_send.size(); k++) {
            DriverOrderBean.Sale_listEntity bean = sale_list_send.get(k);
            double tempMoney = 0;
            for (int i = 0; i < bean.getProduct().size(); i++) {
                DriverOrderBean.ProductEntity entity = bean.getProduct().get(i);
                // 是否有退货项
                if (entity.isHasRefund()) {
                    // Marks the whole order once any of its products has a refund; nothing here
                    // resets it to false.
                    bean.setHasReject(true);
                }
                // The flag ends true if any unit's selected count exceeds its product_qty, because
                // the else branch writes false only until the break; an empty unit list leaves the
                // flag as parsed. The cl, dh and zs loops below follow the same pattern.
                for (int j = 0; j < entity.getResult_units_ps().size(); j++) {
                    DriverOrderBean.ProductEntity.Result_unitsEntity uBean = entity.getResult_units_ps().get(j);
                    if (uBean.getSelectNun() > uBean.getProduct_qty()) {
                        entity.setAboveQtyFlag(true);
                        break;
                    } else {
                        entity.setAboveQtyFlag(false);
                    }
                }
                for (int j = 0; j < entity.getResult_units_cl().size(); j++) {
                    DriverOrderBean.ProductEntity.Result_unitsEntity uBean = entity.getResult_units_cl().get(j);
                    if (uBean.getSelectNun() > uBean.getProduct_qty()) {
                        entity.setAboveQtyFlag_cl(true);
                        break;
                    } else {
                        entity.setAboveQtyFlag_cl(false);
                    }
                }
                for (int j = 0; j < entity.getResult_units_dh().size(); j++) {
                    DriverOrderBean.ProductEntity.Result_unitsEntity uBean = entity.getResult_units_dh().get(j);
                    if (uBean.getSelectNun() > uBean.getProduct_qty()) {
                        entity.setAboveQtyFlag_dh(true);
                        break;
                    } else {
                        entity.setAboveQtyFlag_dh(false);
                    }
                }
                for (int j = 0; j < entity.getResult_units_zs().size(); j++) {
                    DriverOrderBean.ProductEntity.Result_unitsEntity uBean = entity.getResult_units_zs().get(j);
                    if (uBean.getSelectNun() > uBean.getProduct_qty()) {
                        entity.setAboveQtyFlag_zs(true);
                        break;
                    } else {
                        entity.setAboveQtyFlag_zs(false);
                    }
                }
                // Only the ps flag triggers an average price, amount_total divided by total_ps at
                // 6 decimals, for example 30 / 12 = 2.5.
                if (entity.isAboveQtyFlag()) {
                    BigDecimal v_p_1;
                    v_p_1 = MathUtils.divide(Double.parseDouble(entity.getAmount_total()), Double.parseDouble(entity.getTotal_ps() + ""), 6);
                    double aveaPrice = v_p_1.stripTrailingZeros().doubleValue();
                    entity.setAveragePrice(aveaPrice);
                }
                // Only ps units are priced; cl, dh and zs are flagged but add nothing. Above
                // quantity a unit is worth selected count × units_sum × average price, e.g. 2 × 6
                // × 2.5 = 30; otherwise selected count × units_money.
                for (int j = 0; j < entity.getResult_units_ps().size(); j++) {
                    DriverOrderBean.ProductEntity.Result_unitsEntity uBean = entity.getResult_units_ps().get(j);
                    double money = 0;
                    if (entity.isAboveQtyFlag()) {
                        money = MathUtils.multiply2((uBean.getSelectNun() * uBean.getUnits_sum()), entity.getAveragePrice(), 6).stripTrailingZeros().doubleValue();
                    } else {
                        money = MathUtils.multiply(uBean.getSelectNun(), uBean.getUnits_money());
                    }
                    tempMoney += money;
                }
            }
            double realPayMonty = Double.parseDouble(bean.getAmountTotal());
            // Difference at 3 decimals, clamped at zero: amountTotal 100 with units worth 80 adds
            // 20, while units worth 120 add 0.
            double discountMoney = MathUtils.sub(realPayMonty, tempMoney, 3).stripTrailingZeros().doubleValue();
            if (discountMoney <= 0) {
                discountMoney = 0;
            }
            double lastMoney = MathUtils.add(result, discountMoney, 3).stripTrailingZeros().doubleValue();
            result = lastMoney;
        }
        // Built by double-to-string concatenation, so a total of 20 appears as ¥20.0.
        tv_totalMoney.setText("¥" + result);
    }

    private void initEvent() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Passes the received extras through unchanged and finishes, so going back from the
        // signing screen skips this one.
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ConfirmSignActivity.class);
                intent.putExtra("jsonData", jsonData);
                intent.putExtra("imageList", imageList);
                intent.putExtra("putState", putState);
                intent.putExtra("remark", remark);
                intent.putExtra("shopId", shopId);
                intent.putExtra("refuseReson", refuseReson);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only code 0 closes the screen; any other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusMessage(GoodsReceiptEvent bean) {
        if (bean.getCode() == 0) {
            finish();
        }
    }
}
