/*
 * Shows a bottom sheet for confirming a payment on an existing record. It takes cash and online
 * amounts and a remark, and can open a payment QR code image. The sure handler accepts the input
 * only when at least one amount is present and the amounts fit within balanceTotal. It then hands
 * the raw field text to OnCloseListener. setPayQrcode supplies the image reference, which the QR
 * tap reads later.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xylogistics.R;
import com.example.xylogistics.adapter.PaymentConfirmAdapter;
import com.example.xylogistics.util.EditInputFilter;
import com.example.xylogistics.util.EmojiFilter;
import com.example.xylogistics.util.EmojiFilter2;
import com.example.xylogistics.util.EmojiFilter3;
import com.example.xylogistics.util.ScreenUtils;
import com.example.xylogistics.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Uses R.style.dialog as its theme. It is built only from the totals and the listener.
 */
public class PaymentHistoryConfirmDialog extends Dialog {

    private ImageView iv_qrcode;//二维码
    private TextView tv_totalPrice;//总金额
    private TextView tv_balanceTotal;//剩余应收金额
    private EditText et_remark;//备注
    private TextView tv_sure;//确定按钮
    private TextView tv_cancel;//取消按钮
    private EditText et_cash;//现金
    private EditText et_cash_online;//在线支付
    private ArrayList<HashMap<String, Object>> arrayList;//付款方式列表数据
    private ListView listView_pay;
    private PaymentConfirmAdapter paymentAdapter;
    private String pay_id = "";
    private boolean isShowPay = false;

    private Context mContext;
    private OnCloseListener listener;
    private String totalMoney;
    private boolean isBalance;
    /**
     * Shown with a "元" suffix. The sure handler parses it as a double, so it must be numeric.
     */
    private String balanceTotal;
    private TextView tv_pay_type;//当前选择的付款方式
    private ImageView iv_close;
    /**
     * Null until setPayQrcode is called. Tapping the QR image then shows "暂无图片" instead of the
     * viewer.
     */
    private String payQrcode;

    public interface OnCloseListener {
        /**
         * On confirm, cash and onlepay are the typed strings unchanged, and either one may be
         * empty. On cancel, all three strings are empty.
         */
        void onClick(Dialog dialog, boolean sure, String cash, String onlepay, String remark);
    }

    public PaymentHistoryConfirmDialog(Context context, String totalMoney, String balance, OnCloseListener listenter) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.listener = listenter;
        this.balanceTotal = balance;
        this.totalMoney = totalMoney;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_payment_history_confirm);
        // The second call to true takes effect, so the dialog can be closed by touching outside.
        setCanceledOnTouchOutside(false);
        // 点击空白处是否关闭dialog
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window win = getWindow();
        win.setGravity(Gravity.BOTTOM);
        win.setWindowAnimations(R.style.ActionSheetDialogAnimation);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = ScreenUtils.getScreenWidth(mContext);
        win.setAttributes(lp);
        initView();
    }

    private void initView() {
        tv_totalPrice = findViewById(R.id.tv_totalPrice);
        tv_balanceTotal = findViewById(R.id.tv_balanceTotal);
        et_remark = findViewById(R.id.et_remark);
        tv_sure = findViewById(R.id.tv_sure);
        tv_cancel = findViewById(R.id.tv_cancel);
        et_cash = findViewById(R.id.et_cash);
        listView_pay = findViewById(R.id.listView_pay);
        tv_pay_type = findViewById(R.id.tv_pay_type);
        iv_close = findViewById(R.id.iv_close);
        et_cash_online = findViewById(R.id.et_cash_online);
        tv_totalPrice.setText(totalMoney + "元");
        tv_balanceTotal.setText(balanceTotal + "元");
        iv_qrcode = findViewById(R.id.iv_qrcode);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cash_onlineStr = et_cash_online.getText().toString();
                String cashStr = et_cash.getText().toString();
                // Requires at least one amount before any parsing happens.
                if (TextUtils.isEmpty(cash_onlineStr) && TextUtils.isEmpty(cashStr)) {
                    Toast.makeText(getContext(), "必须输入收款金额", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    // When both fields are filled, only their sum is compared. With balance 100,
                    // online 40 and cash 70 give 110, which is rejected. Online 40 with cash 60
                    // passes.
                    if (!TextUtils.isEmpty(cash_onlineStr) && !TextUtils.isEmpty(cashStr)) {//两个输入框都不为空
                        double cash_onlineValue = Double.parseDouble(cash_onlineStr);
                        double cashValue = Double.parseDouble(cashStr);
                        if (cash_onlineValue + cashValue > Double.parseDouble(balanceTotal)) {
                            Toast.makeText(getContext(), "所收金额已大于剩余应收金额，请重新输入", Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else {
                        // When only one field is filled, only that value is compared against the
                        // balance.
                        if (!TextUtils.isEmpty(cash_onlineStr)) {
                            if (Double.parseDouble(cash_onlineStr) > Double.parseDouble(balanceTotal)) {
                                Toast.makeText(getContext(), "所收金额已大于剩余应收金额，请重新输入", Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                        if (!TextUtils.isEmpty(cashStr)) {
                            if (Double.parseDouble(cashStr) > Double.parseDouble(balanceTotal)) {
                                Toast.makeText(getContext(), "所收金额已大于剩余应收金额，请重新输入", Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                    }
                }
                if (!TextUtils.isEmpty(et_remark.getText().toString()) && StringUtils.inputJudge2(et_remark.getText().toString())) {
                    Toast.makeText(mContext, "不能输入特殊字符", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The handler does not dismiss the dialog after a successful confirm. Closing it
                // is left to the listener through the Dialog argument.
                if (listener != null) {
                    listener.onClick(PaymentHistoryConfirmDialog.this, true, cashStr, cash_onlineStr, et_remark.getText().toString());
                }
            }
        });
        // Closes the dialog without notifying the listener, unlike cancel, which reports
        // sure=false first.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(PaymentHistoryConfirmDialog.this, false, "", "", "");
                }
                dismiss();
            }
        });
        iv_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value of payQrcode is read at tap time, so setPayQrcode may be called after
                // the dialog is shown.
                if (!TextUtils.isEmpty(payQrcode)) {
                    //弹出查看二维码的dialog
                    ShowPayQrcodeDialog showPayQrcodeDialog = new ShowPayQrcodeDialog(mContext, payQrcode);
                    showPayQrcodeDialog.show();
                } else {
                    Toast.makeText(mContext, "暂无图片", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Both amount fields share one filter capped at 999999.99. Its over-limit callback does
        // nothing.
        EditInputFilter editInputFilter = new EditInputFilter();
        editInputFilter.setMaxValue(999999.99);
        editInputFilter.setOnOutMaxValueListener(new EditInputFilter.OnOutMaxValueListener() {
            @Override
            public void outMaxValue(double maxValue) {
            }
        });
        et_cash.setFilters(new InputFilter[]{editInputFilter});
        et_cash_online.setFilters(new InputFilter[]{editInputFilter});

        EmojiFilter emojiFilter = new EmojiFilter();
        EmojiFilter2 emojiFilter2 = new EmojiFilter2();
        EmojiFilter3 emojiFilter3 = new EmojiFilter3();
        et_remark.setFilters(new InputFilter[]{emojiFilter, emojiFilter2, emojiFilter3});
    }

    /**
     * Stores the reference that the QR image click passes to ShowPayQrcodeDialog.
     */
    public void setPayQrcode(String qrcode) {
        this.payQrcode = qrcode;

    }
}
