/*
 * Tests of a finished delivery run's detail and of taking money for one of its sale orders through
 * PaymentConfirmDialog. open() starts SalesOrderFinishListActivity for a run and waits until both
 * the run detail and the payment QR address have loaded; each test then works on the unpaid order
 * XS0009 (id O9). Checks are made both on the dialog's toasts and balance and on the stub server's
 * payment records, read through payments(). One step adds a payment to the stub data and removes
 * it again, so that the server's remaining balance differs from the balance the dialog shows.
 */
package com.example.xylogstics.dan;

import static com.example.xylogistics.Screens.dialog;
import static com.example.xylogistics.Screens.next;
import static com.example.xylogistics.Screens.rowWith;
import static com.example.xylogistics.Screens.start;
import static com.example.xylogistics.Screens.text;
import static com.example.xylogistics.TestServer.data;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.example.xylogistics.R;
import com.example.xylogistics.Screens;
import com.example.xylogistics.TestServer;
import com.example.xylogistics.dialog.PaymentConfirmDialog;
import com.example.xylogistics.dialog.ShowPayQrcodeDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.Data;

/**
 * A finished run's detail with its shop's call button, and taking money for a sale order: cash, online, the payment
 * QR code, the small-change write-off up to its cap, and the amounts the client or the server
 * refuses.
 * Legacy graphics: no pixels are checked, and it needs no native graphics library.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class PaymentJobsTest {

    /**
     * A JUnit rule, so the Screens object from loggedIn() wraps every test method in this class.
     */
    @Rule
    public final Screens screens = Screens.loggedIn();

    @Test
    public void finishedRun_paidInCashOnlineAndWriteOff() throws Exception {
        SalesOrderFinishListActivity a = open("D7");
        assertEquals("18.10km", text(a, R.id.tv_distrMilea));
        a.findViewById(R.id.ll_call_phone).performClick();
        Intent call = next();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call button sends ACTION_CALL with a tel: URI for the shop's phone number.
        assertEquals("tel:13900000006", call.getDataString());
        View order = rowWith(a, R.id.order_list, R.id.tv_pay_status);
        assertEquals("XS0009", text(order, R.id.tv_order_num));
        ((ListView) a.findViewById(R.id.order_list)).performItemClick(order, 0, 0);
        assertEquals("O9", next().getStringExtra("orderId"));

        order.findViewById(R.id.tv_pay_status).performClick();
        PaymentConfirmDialog pay = dialog(PaymentConfirmDialog.class);
        View v = pay.getWindow().getDecorView();
        // The dialog opens with the order's full 240.00 still owed.
        assertEquals("240.00元", text(v, R.id.tv_balanceTotal));
        pay.findViewById(R.id.ll_qrcode).performClick();
        // The QR code dialog is shown on top, and the payment dialog stays open beneath it.
        assertTrue(dialog(ShowPayQrcodeDialog.class).isShowing());

        // The write-off is capped at the order's 5.00.
        assertEquals(View.VISIBLE, pay.findViewById(R.id.ll_small_change).getVisibility());
        pay.findViewById(R.id.rb_yes).performClick();
        ((EditText) pay.findViewById(R.id.et_smallPrice)).setText("8");
        // An entry of 8 is cut to the 5.00 cap, the field is rewritten as "5.0", and the balance
        // drops to 240 - 5 = 235.00.
        TestServer.await(() -> "235.00".equals(text(v, R.id.tv_balanceTotal)));
        assertEquals("5.0", text(v, R.id.et_smallPrice));
        ((EditText) pay.findViewById(R.id.et_cash)).setText("200");
        ((EditText) pay.findViewById(R.id.et_cash_online)).setText("35");
        // 200 cash plus 35 online covers the 235.00 exactly.
        pay.findViewById(R.id.tv_sure).performClick();

        // After success the list reloads and the row's label changes to the paid text.
        TestServer.await(() -> "已收款".equals(text(rowWith(a, R.id.order_list, R.id.tv_pay_status), R.id.tv_pay_status)));
        assertEquals("收款成功", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isShowing());
        List<Data.Payment> paid = payments("O9");
        assertEquals(1, paid.size());
        // compareTo is used because BigDecimal.equals also compares scale.
        assertEquals(0, new BigDecimal("200").compareTo(paid.get(0).cash));
        assertEquals(0, new BigDecimal("35").compareTo(paid.get(0).online));
        assertEquals(0, new BigDecimal("5").compareTo(paid.get(0).smallMoney));
    }

    @Test
    public void amountsAreCheckedByTheDialogAndByTheServer() throws Exception {
        SalesOrderFinishListActivity a = open("D7");
        rowWith(a, R.id.order_list, R.id.tv_pay_status).findViewById(R.id.tv_pay_status).performClick();
        PaymentConfirmDialog pay = dialog(PaymentConfirmDialog.class);
        EditText cash = pay.findViewById(R.id.et_cash), online = pay.findViewById(R.id.et_cash_online);
        // Submitting with both amount fields empty is refused before anything is sent.
        pay.findViewById(R.id.tv_sure).performClick();
        assertEquals("必须输入收款金额", ShadowToast.getTextOfLatestToast());
        cash.setText("200");
        online.setText("50");
        pay.findViewById(R.id.tv_sure).performClick();
        // 200 + 50 = 250 is more than the 240 owed, so the dialog refuses it with its own toast,
        // which ends with a request to enter again.
        assertEquals("所收金额已大于剩余应收金额，请重新输入", ShadowToast.getTextOfLatestToast());

        // With one field filled the write-off still counts.
        online.setText("");
        cash.setText("240");
        pay.findViewById(R.id.rb_yes).performClick();
        ((EditText) pay.findViewById(R.id.et_smallPrice)).setText("3");
        // Cash 240 with a write-off of 3 leaves 237.00 owed; 240 > 237, so the empty online field
        // counts as zero and the submit is refused.
        TestServer.await(() -> "237.00".equals(text(pay, R.id.tv_balanceTotal)));
        // The refusal toast has the same text as the one before, so it is reset to prove this
        // click showed it again.
        ShadowToast.reset();
        pay.findViewById(R.id.tv_sure).performClick();
        assertEquals("所收金额已大于剩余应收金额，请重新输入", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isShowing());
        assertTrue(payments("O9").isEmpty());

        // Meanwhile 10.00 was taken elsewhere: the server refuses what the dialog allows.
        Data.Payment elsewhere = new Data.Payment();
        elsewhere.saleOrderId = "O9";
        elsewhere.cash = BigDecimal.TEN;
        data().payments.add(elsewhere);
        cash.setText("237");
        pay.findViewById(R.id.tv_sure).performClick();
        // The server's refusal text lacks the dialog's request to enter again, which is how this
        // wait tells the two apart.
        TestServer.await(() -> "所收金额已大于剩余应收金额".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(pay.isShowing());
        // Removing the extra payment puts the server back at 240 owed for the last step.
        data().payments.remove(elsewhere);

        // Exactly what is owed, in amounts whose sum a double overshoots, is taken.
        ((EditText) pay.findViewById(R.id.et_smallPrice)).setText("4.3");
        cash.setText("1.3");
        online.setText("234.4");
        pay.findViewById(R.id.tv_sure).performClick();
        TestServer.await(() -> "收款成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, new BigDecimal("234.4").compareTo(payments("O9").get(0).online));
    }

    /**
     * type "1" is passed along with the run id under the orderId key.
     */
    private static SalesOrderFinishListActivity open(String run) throws Exception {
        SalesOrderFinishListActivity a = start(SalesOrderFinishListActivity.class,
                new Intent().putExtra("orderId", run).putExtra("type", "1"));
        // The payment QR code's address arrives apart from the detail.
        Field qr = SalesOrderFinishListActivity.class.getDeclaredField("payQrcodeUrl");
        qr.setAccessible(true);
        TestServer.await(() -> {
            try {
                return !"".equals(qr.get(a)) && !text(a, R.id.tv_distrMilea).isEmpty();
            } catch (IllegalAccessException e) {
                // The checked exception is wrapped so the lambda can be passed to
                // TestServer.await.
                throw new AssertionError(e);
            }
        });
        return a;
    }

    private static List<Data.Payment> payments(String saleOrderId) {
        // Calling equals on the argument skips payments whose saleOrderId is null, such as ones
        // not tied to an order, without a NullPointerException.
        return data().payments.stream().filter(p -> saleOrderId.equals(p.saleOrderId)).collect(Collectors.toList());
    }
}
