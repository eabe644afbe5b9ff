/*
 * Bottom-sheet payment dialog that collects cash and online amounts, a remark and an optional
 * write-off of small change. It checks these against the remaining balance and reports them to
 * OnCloseListener. The constructor, setSmallMoney and setPayQrcode only store strings. onCreate
 * then runs initView, which subtracts any fixed write-off from the displayed totals and prefills
 * the manual write-off field, and only after that initEvent, which attaches the listeners. Because
 * initView reads the configuration once, setSmallMoney must be called before the dialog is first
 * shown.
 */
package com.example.xylogistics.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xylogistics.Application.BaseApplication;
import com.example.xylogistics.R;
import com.example.xylogistics.util.EditInputFilter;
import com.example.xylogistics.util.EmojiFilter;
import com.example.xylogistics.util.EmojiFilter2;
import com.example.xylogistics.util.MathUtils;
import com.example.xylogistics.util.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class PaymentConfirmDialog extends Dialog {

    private Context mContext;

    private TextView tv_totalPrice, tv_balanceTotal;
    private String balanceTotal, totalMoney;
    private OnCloseListener listener;
    private TextView tv_cancel;
    private TextView tv_sure;
    private EditText et_cash;
    private EditText et_cash_online;
    private EditText et_remark;
    private ImageView iv_close;
    private String pay_id = "";
    private ImageView iv_qrcode;
    private LinearLayout ll_qrcode;
    private String payQrcode;
    private boolean isShowPay = false;
    private LinearLayout ll_small_change, ll_small_price;
    private RadioGroup radioGroup;
    private EditText et_smallPrice;
    private ArrayList<HashMap<String, Object>> arrayList;
    /**
     * Holds "1" or "2" as the existing comments describe; it is changed by setSmallMoney,
     * initView, the radio buttons and the confirm handler, and its final value is reported to the
     * listener.
     */
    private String smallSwitch = "2";
    /**
     * Fractional part of balanceTotal, e.g. 0.35 for "100.35". It is a field, so it keeps the
     * previous value when a later parse does not assign it.
     */
    double small = 0;
    private String smallMoney, maxSmall;
    private String haveReceivedMoney;
    private TextView tv_have_received_money;

    /**
     * All amounts are kept as decimal strings and parsed with Double.parseDouble only where they
     * are used, so non-numeric text throws NumberFormatException at that later point.
     */
    public PaymentConfirmDialog(Context context,
                                String totalMoney,
                                String haveReceivedMoney,
                                String balanceTotal,
                                OnCloseListener listener) {
        super(context, R.style.dialog);
        mContext = context;
        this.listener = listener;
        this.balanceTotal = balanceTotal;
        this.totalMoney = totalMoney;
        this.haveReceivedMoney = haveReceivedMoney;
    }

    /**
     * 配置抹零规则
     */
    public void setSmallMoney(String smallSwitch, String smallMoney, String maxSmall) {
        //smallSwitch 1是启用，2是不启用
        this.smallSwitch = smallSwitch;
        // A non-empty, non-zero smallMoney is subtracted from totalMoney and haveReceivedMoney in
        // initView and hides the write-off controls. maxSmall caps the manual write-off, and an
        // empty value means a cap of 0.
        this.smallMoney = smallMoney;
        this.maxSmall = maxSmall;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_payment_confirm);
        setCanceledOnTouchOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        Window window = this.getWindow();
        // Anchored to the bottom and stretched to the full screen width so it appears as a sheet.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.ActionSheetDialogAnimation);//添加动画
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ScreenUtils.getScreenWidth(mContext);//设置宽度
        window.setAttributes(lp);
        // initView must run before initEvent. It checks rb_no and prefills et_smallPrice before
        // any listener exists, so those changes fire neither the radio listener nor the
        // TextWatcher.
        initView();
        initEvent();
    }

    private void initEvent() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // rb_no restores the labels to the raw balanceTotal and totalMoney. rb_yes calls
                // setTv_balanceTotal to prefill the write-off and reduce the balance label.
                switch (checkedId) {
                    case R.id.rb_no:
                        ll_small_price.setVisibility(View.GONE);
                        //smallSwitch 1是启用，2是不启用
                        smallSwitch = "2";
                        tv_balanceTotal.setText(balanceTotal);
                        tv_totalPrice.setText(totalMoney);
                        break;
                    case R.id.rb_yes:
                        ll_small_price.setVisibility(View.VISIBLE);
                        //smallSwitch 1是启用，2是不启用
                        smallSwitch = "1";
                        setTv_balanceTotal();
                        break;
                }


            }
        });
        //确定
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String cash_online = et_cash_online.getText().toString();
                String cash = et_cash.getText().toString();
                // Stays "0" unless a manual write-off is enabled, so the sums below always have a
                // parsable third term.
                String et_smallPriceStr = "0";
                //抹零input
                if (TextUtils.isEmpty(smallMoney) || Double.parseDouble(smallMoney) == 0) {
                    //smallSwitch 1是启用，2是不启用
                    if ("1".equals(smallSwitch)) {
                        // The manual write-off is read only when no fixed smallMoney is
                        // configured. It must be positive and must not exceed totalMoney, e.g. 0.5
                        // against a total of 200 passes.
                        et_smallPriceStr = et_smallPrice.getText().toString();
                        if (TextUtils.isEmpty(et_smallPriceStr) || Double.parseDouble(et_smallPriceStr) == 0) {
                            Toast.makeText(mContext, "请输入抹零金额", Toast.LENGTH_LONG).show();
                            return;
                        }

                        if (Double.parseDouble(et_smallPriceStr) > Double.parseDouble(totalMoney)) {
                            Toast.makeText(mContext, "抹零金额不能大于订单金额", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                } else {
                    // A fixed write-off is already subtracted from totalMoney in initView, so the
                    // reported switch is forced to "2" and the written-off amount stays "0".
                    smallSwitch = "2";
                }

                // At least one of the two amount fields must be filled; otherwise the else branch
                // shows a toast and nothing is reported.
                if (!TextUtils.isEmpty(cash_online) || !TextUtils.isEmpty(cash)) { //就算输了，也要符合条件
                    // Cash + online + write-off must not exceed balanceTotal, an empty field
                    // counting as nothing. With balance 100.5, 60 + 40 + 0.5 passes and
                    // 60 + 40.6 + 0.5 fails.
                    if (!TextUtils.isEmpty(cash_online) && !TextUtils.isEmpty(cash)) {
                        //就算两个都得有数啊
                        if (MathUtils.add(MathUtils.add(Double.parseDouble(cash_online), Double.parseDouble(cash)), Double.parseDouble(et_smallPriceStr)) > Double.parseDouble(balanceTotal)) {
                            Toast.makeText(getContext(), "所收金额已大于剩余应收金额，请重新输入", Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else if (!TextUtils.isEmpty(cash_online) && MathUtils.add(Double.parseDouble(cash_online), Double.parseDouble(et_smallPriceStr)) > Double.parseDouble(balanceTotal)) {
                        Toast.makeText(getContext(), "所收金额已大于剩余应收金额，请重新输入", Toast.LENGTH_LONG).show();
                        return;
                    } else if (!TextUtils.isEmpty(cash) && MathUtils.add(Double.parseDouble(cash), Double.parseDouble(et_smallPriceStr)) > Double.parseDouble(balanceTotal)) {
                        Toast.makeText(getContext(), "所收金额已大于剩余应收金额，请重新输入", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Sums every entered part. Cash "0" with online empty and write-off "0" gives
                    // 0 and is rejected, while cash "0" with write-off "0.3" gives 0.3 and passes.
                    double totalPay = 0;
                    if (!TextUtils.isEmpty(cash)) {
                        totalPay += Double.parseDouble(cash);
                    }
                    if (!TextUtils.isEmpty(cash_online)) {
                        totalPay += Double.parseDouble(cash_online);
                    }
                    if (!TextUtils.isEmpty(et_smallPriceStr)) {
                        totalPay = MathUtils.add(totalPay, Double.parseDouble(et_smallPriceStr)).doubleValue();
                    }
                    if (totalPay <= 0) {
                        Toast.makeText(mContext, "总收款金额需大于0", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (listener != null) {
                        // Empty fields are reported as "0". The dialog is not dismissed here, so a
                        // caller that wants it closed must do so in the listener.
                        cash = TextUtils.isEmpty(cash) ? "0" : cash;
                        cash_online = TextUtils.isEmpty(cash_online) ? "0" : cash_online;
                        listener.onClick(PaymentConfirmDialog.this, true,
                                cash, cash_online, et_remark.getText().toString(), et_smallPriceStr, smallSwitch);
                    }
                } else {
                    Toast.makeText(getContext(), "必须输入收款金额", Toast.LENGTH_LONG).show();
                    return;
                }
            }
        });
        // Closing with the icon dismisses without notifying the listener, unlike the cancel
        // button.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Cancel reports confirm=false with all strings empty and then dismisses.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(PaymentConfirmDialog.this, false, "",
                            "", "", "", "");
                }
                dismiss();
            }
        });
        ll_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // payQrcode is read at tap time, so setPayQrcode may be called at any point before
                // the tap.
                if (!TextUtils.isEmpty(payQrcode)) {
                    new ShowPayQrcodeDialog(mContext, payQrcode).show();
                } else {
                    Toast.makeText(mContext, "暂无图片", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // One filter instance, configured with a maximum of 999999.99, is shared by both amount
        // fields; its over-limit callback does nothing.
        EditInputFilter editInputFilter = new EditInputFilter();
        editInputFilter.setMaxValue(999999.99);
        editInputFilter.setOnOutMaxValueListener(new EditInputFilter.OnOutMaxValueListener() {
            @Override
            public void outMaxValue(double maxValue) {
            }
        });
        et_cash.setFilters(new InputFilter[]{editInputFilter});
        et_cash_online.setFilters(new InputFilter[]{editInputFilter});

        //抹零
        et_smallPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field returns here without touching the balance label.
                if (TextUtils.isEmpty(s.toString())) {
                    return;
                }
                BaseApplication.mMainHandler.removeCallbacksAndMessages(this);
                // One second after an edit, the runnable re-reads s, which is the live Editable
                // and may have changed since. It clamps the value to maxSmall and shows
                // balanceTotal minus the write-off. With balance 100.35, maxSmall 0.5 and 0.8
                // typed, the field is reset to 0.5 and the label shows 100.35 minus 0.5.
                BaseApplication.mMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(s.toString())) {
                            Double sub = MathUtils.sub(Double.valueOf(Double.parseDouble(balanceTotal)), Double.valueOf(0));
                            tv_balanceTotal.setText(sub + "");
                            return;
                        }
                        double doubleUpMoney = Double.parseDouble(s.toString());
                        // With an empty maxSmall the cap is 0, so any positive input is reset to
                        // "0.0".
                        double doubleUpMaxMoney = TextUtils.isEmpty(maxSmall) ? 0 : Double.parseDouble(maxSmall);
                        //大于最大值
                        if (doubleUpMoney > doubleUpMaxMoney) {
                            // setText runs afterTextChanged again and schedules another pass,
                            // which then finds the value within the cap and only updates the
                            // label.
                            et_smallPrice.setText(doubleUpMaxMoney + "");
                            et_smallPrice.setSelection(et_smallPrice.getText().toString().length());
                            doubleUpMoney = doubleUpMaxMoney;
                        }

                        Double sub = MathUtils.sub(Double.valueOf(Double.parseDouble(balanceTotal)), Double.valueOf(doubleUpMoney));
                        tv_balanceTotal.setText(MathUtils.priceDataFormat(sub));

                    }
                }, 1000);
            }
        });
    }

    /**
     * Prefills the write-off with the cents of balanceTotal, capped by maxSmall, and lowers the
     * balance label to match. Balance "100.35" with maxSmall 0.5 gives write-off 0.35 and a label
     * of 100.35 minus 0.35; with maxSmall 0.2 it gives write-off 0.2. A balance without a dot
     * changes nothing.
     */
    public void setTv_balanceTotal() {
        double doubleUpMoney = TextUtils.isEmpty(maxSmall) ? 0 : Double.parseDouble(maxSmall);
        if (!TextUtils.isEmpty(balanceTotal)) {
            if (balanceTotal.contains(".")) {
                try {
                    // Splits on a literal dot. "100." yields a single element, so small keeps its
                    // earlier value.
                    String[] split = balanceTotal.split("\\.");
                    if (split.length > 1) {
                        small = Double.parseDouble("0." + split[1]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (doubleUpMoney >= small) {
                    // A zero fraction, as in "100.00", sets the field to "0" and leaves the label
                    // to the TextWatcher, which then shows the balance minus 0.
                    if (small == 0) {
                        et_smallPrice.setText("0");
                    } else {
                        Double sub = MathUtils.sub(Double.valueOf(Double.parseDouble(balanceTotal)), Double.valueOf(small));
                        tv_balanceTotal.setText(MathUtils.priceDataFormat(sub));
                        et_smallPrice.setText(small + "");
                    }

                } else {
                    // The fraction exceeds the cap, so only maxSmall is written off.
                    Double sub = MathUtils.sub(Double.valueOf(Double.parseDouble(balanceTotal)), Double.valueOf(doubleUpMoney));
                    tv_balanceTotal.setText(MathUtils.priceDataFormat(sub));
                    et_smallPrice.setText(doubleUpMoney + "");
                }
            }

        }
    }

    /**
     * Reads the smallMoney, maxSmall and smallSwitch values stored by setSmallMoney to set the
     * labels, the write-off controls and the initial prefill.
     */
    private void initView() {
        //本次已收款
        tv_have_received_money = (TextView) findViewById(R.id.tv_have_received_money);
        tv_totalPrice = (TextView) findViewById(R.id.tv_totalPrice);
        //剩余应收金额
        tv_balanceTotal = (TextView) findViewById(R.id.tv_balanceTotal);
        et_remark = (EditText) findViewById(R.id.et_remark);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        et_cash = (EditText) findViewById(R.id.et_cash);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        et_cash_online = (EditText) findViewById(R.id.et_cash_online);
        iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);
        ll_qrcode = (LinearLayout) findViewById(R.id.ll_qrcode);

        ll_small_change = (LinearLayout) findViewById(R.id.ll_small_change); //是否开启抹零
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup); //是否开启抹零
        ll_small_price = (LinearLayout) findViewById(R.id.ll_small_price); //抹零
        et_smallPrice = (EditText) findViewById(R.id.et_smallPrice); //抹零

        //抹零规则
        if (!TextUtils.isEmpty(smallMoney)) {
            double doubleSmallMoney = Double.parseDouble(smallMoney);
            // A fixed write-off lowers the shown total, e.g. total "200" with smallMoney "0.5"
            // becomes 200 minus 0.5 formatted by priceDataFormat.
            totalMoney = MathUtils.priceDataFormat(MathUtils.sub(Double.valueOf(Double.parseDouble(totalMoney)), Double.valueOf(doubleSmallMoney)));
            // Received money is lowered only when it is positive and at least the write-off, so
            // 0.3 received with a write-off of 0.5 stays 0.3.
            if (Double.parseDouble(haveReceivedMoney) > 0) {
                if (MathUtils.sub(Double.valueOf(Double.parseDouble(haveReceivedMoney)), Double.valueOf(doubleSmallMoney)) >= 0) {
                    haveReceivedMoney = MathUtils.priceDataFormat(MathUtils.sub(Double.valueOf(Double.parseDouble(haveReceivedMoney)), Double.valueOf(doubleSmallMoney)));
                }
            }
        }
        tv_totalPrice.setText(totalMoney + "元");
        tv_have_received_money.setText(haveReceivedMoney + "元");
        // The remaining balance is shown as passed in; a fixed write-off does not change it here.
        tv_balanceTotal.setText(balanceTotal + "元");

        //抹零规则
        //如果最大抹零大于剩余应收金额，则默认为剩余应收金额
        if (!TextUtils.isEmpty(balanceTotal) && !TextUtils.isEmpty(maxSmall)) {
            // The cap never exceeds what is still owed, e.g. maxSmall 5 with balance 3 becomes
            // "3".
            if (Double.parseDouble(maxSmall) > Double.parseDouble(balanceTotal)) {
                maxSmall = balanceTotal;
            }
        }
        // A fixed write-off hides both the switch and the amount row. Otherwise the switch appears
        // only when smallSwitch is "1".
        if (!TextUtils.isEmpty(smallMoney) && Double.parseDouble(smallMoney) != 0) {
            ll_small_change.setVisibility(View.GONE);
            ll_small_price.setVisibility(View.GONE);
        } else {
            //smallSwitch 1是启用，2是不启用
            if ("1".equals(smallSwitch)) {
                ll_small_change.setVisibility(View.VISIBLE);
                ll_small_price.setVisibility(View.GONE);
                // The dialog opens with the write-off off, and smallSwitch is reset to "2" until
                // the user picks rb_yes. The prefill below follows the same rules as
                // setTv_balanceTotal but leaves the balance label unchanged.
                radioGroup.check(R.id.rb_no);
                smallSwitch = "2";
                //抹零规则
                double doubleUpMoney = TextUtils.isEmpty(maxSmall) ? 0 : Double.parseDouble(maxSmall);
                if (!TextUtils.isEmpty(balanceTotal)) {
                    if (balanceTotal.contains(".")) {
                        try {
                            String[] split = balanceTotal.split("\\.");
                            if (split.length > 1) {
                                small = Double.parseDouble("0." + split[1]);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (doubleUpMoney >= small) {
                            if (small == 0) {
                                et_smallPrice.setText("0");
                            } else {
                                et_smallPrice.setText(small + "");
                            }
                        } else {
                            et_smallPrice.setText(doubleUpMoney + "");
                        }
                    }
                }
            } else {
                ll_small_change.setVisibility(View.GONE);
                ll_small_price.setVisibility(View.GONE);
            }
        }

        // Both filters are applied to the remark field only; the amount fields use the numeric
        // filter set in initEvent.
        EmojiFilter myFilters = new EmojiFilter();
        EmojiFilter2 expressionFilter = new EmojiFilter2();
        et_remark.setFilters(new InputFilter[]{myFilters, expressionFilter});


    }

    /**
     * On confirm the strings are the validated inputs with empty amounts replaced by "0"; on
     * cancel they are all empty.
     */
    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm,
                     String cash, String cash_online, String remark, String smallPrice,
                     String smallSwitch);
    }


    public void setPayQrcode(String payQrcode) {
        this.payQrcode = payQrcode;
    }
}
