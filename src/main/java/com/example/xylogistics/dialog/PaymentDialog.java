/*
 * Shows a bottom sheet for recording a payment against an order, with cash and online amount
 * fields, a remark, and a payment-method picker. The picker and the amount entry share one area:
 * ll_cash and ll_pay_list_containt are toggled so that only one is visible at a time. Choosing a
 * row in the method list stores its pay_id and returns to the amount panel. On confirm, onClick
 * checks each amount and their sum against balance before reporting to OnCloseListener.
 */
package com.example.xylogistics.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xylogistics.R;
import com.example.xylogistics.adapter.PaymentAdapter;
import com.example.xylogistics.util.EditInputFilter;
import com.example.xylogistics.util.EmojiFilter;
import com.example.xylogistics.util.EmojiFilter2;
import com.example.xylogistics.util.EmojiFilter3;
import com.example.xylogistics.util.MathUtils;
import com.example.xylogistics.util.ScreenUtils;
import com.example.xylogistics.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Created by the caller with the amounts as strings. The views only exist after onCreate has run
 * initView.
 */
public class PaymentDialog extends Dialog implements View.OnClickListener {

    private LinearLayout ll_left, ll_pay_list_containt;
    private LinearLayout ll_payment;//	付款方式列表布局
    private LinearLayout ll_close;//底部关闭按钮布局
    private TextView tv_totalMoney;//总应收金额
    private TextView tv_balance;//剩余应收余额
    private EditText et_remark;//备注
    private TextView tv_sure;//确定按钮
    private TextView tv_cancel;//取消按钮
    private EditText et_cash;//现金
    private EditText et_online_cash;//在线支付
    private LinearLayout ll_cash;//现金支付和在线支付布局
    /**
     * Rows are read by position in the item-click handler and need the keys "pay_id" and
     * "pay_type".
     */
    private ArrayList<HashMap<String, Object>> arrayList;//付款方式列表数据
    private ListView listView_pay;
    private PaymentAdapter paymentAdapter;
    /**
     * Holds the selected method's id. It starts empty until a list row is tapped.
     */
    private String pay_id = "";
    private boolean isPay = false;

    private Context mContext;
    private OnCloseListener listener;
    private String totalMoney;
    private boolean isBalance;
    private String balance;
    private TextView tv_pay_type;//当前选择的付款方式

    public interface OnCloseListener {
        /**
         * sure is true for confirm and false for cancel. On confirm, cash and onlepay hold the
         * parsed amounts as double strings, for example "60.0".
         */
        void onClick(Dialog dialog, boolean sure, String cash, String onlepay, String remark);
    }

    /**
     * arrayList stays null with this constructor.
     */
    public PaymentDialog(Context context, int theme, boolean isBalance, String totalMoney, String balance, OnCloseListener listenter) {
        super(context, theme);
        this.mContext = context;
        this.listener = listenter;
        this.totalMoney = totalMoney;
        this.isBalance = isBalance;
        this.balance = balance;
    }

    public PaymentDialog(Context context, int theme, boolean isBalance, String totalMoney, String balance, ArrayList<HashMap<String, Object>> arrayList, OnCloseListener listenter) {
        super(context, theme);
        this.mContext = context;
        this.listener = listenter;
        this.arrayList = arrayList;
        this.totalMoney = totalMoney;
        this.isBalance = isBalance;
        this.balance = balance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_payment);
        // The later call to true overrides this false, so a touch outside closes the dialog.
        setCanceledOnTouchOutside(false);
        // 点击空白处是否关闭dialog
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window win = getWindow();
        // Docks the window at the bottom at full screen width, with the action-sheet animation.
        win.setGravity(Gravity.BOTTOM);
        win.setWindowAnimations(R.style.ActionSheetDialogAnimation);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = ScreenUtils.getScreenWidth(mContext);
        win.setAttributes(lp);
        initView();
    }

    private void initView() {
        ll_cash = findViewById(R.id.ll_cash);//现金支付（现金和在线支付）
        ll_close = findViewById(R.id.ll_close);
        tv_totalMoney = findViewById(R.id.tv_totalMoney);
        tv_balance = findViewById(R.id.tv_balance);
        ll_payment = findViewById(R.id.ll_payment);//付款方式列表
        et_remark = findViewById(R.id.et_remark);
        tv_sure = findViewById(R.id.tv_sure);
        tv_cancel = findViewById(R.id.tv_cancel);
        et_cash = findViewById(R.id.et_cash);
        ll_pay_list_containt = findViewById(R.id.ll_pay_list_containt);//付款方式列表显示布局
        ll_left = findViewById(R.id.ll_left);//返回
        listView_pay = findViewById(R.id.listView_pay);
        tv_pay_type = findViewById(R.id.tv_pay_type);
        et_online_cash = findViewById(R.id.et_online_cash);
        paymentAdapter = new PaymentAdapter(mContext, arrayList);
        listView_pay.setAdapter(paymentAdapter);
        tv_totalMoney.setText(totalMoney);
        // balance is shown with the currency prefix from resources. onClick later parses it as a
        // double, so it must be numeric.
        tv_balance.setText(mContext.getResources().getString(R.string.rmb) + balance);
        et_cash.setHint("0.00");
        et_cash.setSelection(et_cash.getText().toString().length());
        // Gives the balance label the initial focus so that neither amount field has it when the
        // dialog opens.
        tv_balance.setFocusableInTouchMode(true);
        tv_balance.setFocusable(true);
        tv_balance.requestFocus();
        tv_sure.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        ll_close.setOnClickListener(this);
        ll_left.setOnClickListener(this);
        ll_payment.setOnClickListener(this);
        listView_pay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Uses the clicked position to index arrayList directly, so the adapter must show
                // the rows in the same order. A row without "pay_id" or "pay_type" would make
                // toString throw.
                HashMap map = arrayList.get(i);
                pay_id = map.get("pay_id").toString();
                tv_pay_type.setText(map.get("pay_type").toString());
                // Hides the list and shows the amount panel again, the same switch that the
                // ll_left back button makes.
                ll_pay_list_containt.setVisibility(View.GONE);
                ll_cash.setVisibility(View.VISIBLE);
            }
        });
        // One filter instance caps both amount fields at 999999.999. Its over-limit callback is
        // empty, so no message is shown.
        EditInputFilter editInputFilter = new EditInputFilter();
        editInputFilter.setMaxValue(999999.999);
        editInputFilter.setOnOutMaxValueListener(new EditInputFilter.OnOutMaxValueListener() {
            @Override
            public void outMaxValue(double maxValue) {
            }
        });
        et_cash.setFilters(new InputFilter[]{editInputFilter});
        et_cash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the caret to the end of existing text on every tap so that typing appends.
                if (!TextUtils.isEmpty(et_cash.getText().toString())) {
                    et_cash.setSelection(et_cash.getText().toString().length());
                }
            }
        });

        et_cash.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !TextUtils.isEmpty(et_cash.getText().toString())) {
                    et_cash.setSelection(et_cash.getText().toString().length());
                }
                // Runs on both gaining and losing focus, so the "0.00" hint disappears once the
                // field has been touched and does not come back.
                et_cash.setHint("");
            }
        });

        et_online_cash.setFilters(new InputFilter[]{editInputFilter});
        et_online_cash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(et_online_cash.getText().toString())) {
                    et_online_cash.setSelection(et_online_cash.getText().toString().length());
                }
            }
        });

        et_online_cash.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !TextUtils.isEmpty(et_online_cash.getText().toString())) {
                    et_online_cash.setSelection(et_online_cash.getText().toString().length());
                }
                et_online_cash.setHint("");
            }
        });

        // Three emoji filters are chained on the remark. onClick also rejects remarks that
        // StringUtils.inputJudge2 flags.
        EmojiFilter emojiFilter = new EmojiFilter();
        EmojiFilter2 emojiFilter2 = new EmojiFilter2();
        EmojiFilter3 emojiFilter3 = new EmojiFilter3();
        et_remark.setFilters(new InputFilter[]{emojiFilter, emojiFilter2, emojiFilter3});
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_close://关闭底部
                dismiss();
                break;
            case R.id.ll_left://返回现金录入键盘
                ll_pay_list_containt.setVisibility(View.GONE);
                ll_cash.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_payment://显示支付方式列表
                ll_pay_list_containt.setVisibility(View.VISIBLE);
                ll_cash.setVisibility(View.GONE);
                //刷新支付方式列表
                paymentAdapter.setCheckId(pay_id);
                paymentAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_cancel://取消
                if (listener != null) {
                    listener.onClick(PaymentDialog.this, false, pay_id, "", "");
                }
                dismiss();
                break;
            case R.id.tv_sure://确定
                String cashStr = et_cash.getText().toString();
                String cash_onlinStr = et_online_cash.getText().toString();
                double cash;
                double cash_online;
                // At least one amount is required. A blank field counts as 0.0. For example, cash
                // "50" with online blank gives cash=50.0 and cash_online=0.0.
                if (TextUtils.isEmpty(cashStr) && TextUtils.isEmpty(cash_onlinStr)) {//判空
                    Toast.makeText(mContext, "请输入收款金额", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    if (TextUtils.isEmpty(cashStr)) {
                        cash = 0.0d;
                    } else {
                        cash = Double.parseDouble(cashStr);
                    }
                    if (TextUtils.isEmpty(cash_onlinStr)) {
                        cash_online = 0.0d;
                    } else {
                        cash_online = Double.parseDouble(cash_onlinStr);
                    }
                }
                // Each field is checked alone and then the sum is checked. With balance "100",
                // cash 60 and online 50 pass the single checks, but the total 110 fails the third
                // check.
                double total_cash = MathUtils.add(cash, cash_online);
                if (cash > Double.parseDouble(balance)) {//如果当前的现金收款金额大于剩余金额（判断现金输入框）
                    Toast.makeText(mContext, "收款不可超过剩余收款金额", Toast.LENGTH_LONG).show();
                    return;
                }
                if (cash_online > Double.parseDouble(balance)) {//(判断在线输入框)
                    Toast.makeText(mContext, "收款不可超过剩余收款金额", Toast.LENGTH_LONG).show();
                    return;
                }
                if (total_cash > Double.parseDouble(balance)) {//(判断总金额)
                    Toast.makeText(mContext, "总收款不可超过剩余收款金额", Toast.LENGTH_LONG).show();
                    return;
                }
                if (!TextUtils.isEmpty(et_remark.getText().toString()) && StringUtils.inputJudge2(et_remark.getText().toString())) {
                    Toast.makeText(mContext, "不能输入特殊字符", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The dialog is not dismissed on confirm. It stays open unless the listener closes
                // the Dialog it receives.
                if (listener != null) {
                    listener.onClick(PaymentDialog.this, true, cash + "", cash_online + "", et_remark.getText().toString());
                }
                break;
            default:
                break;
        }
    }
}
