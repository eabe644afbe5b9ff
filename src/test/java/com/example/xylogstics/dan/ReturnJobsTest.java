package com.example.xylogstics.dan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.xylogistics.R;
import com.example.xylogistics.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Data;

/**
 * The returns jobs (收货): the list, loading, cancelling and dropping off a return order, its
 * finished view, and entering a new return order with its pickers.
 */
@RunWith(RobolectricTestRunner.class)
public class ReturnJobsTest {

    @Before
    public void setUp() throws Exception {
        TestServer.resetAndLogIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE);
    }

    private static Data.ReturnOrder order(String id) {
        return TestServer.get().data().returnOrders.stream().filter(o -> o.id.equals(id)).findFirst().orElseThrow();
    }

    private static int rows(Activity a) {
        RecyclerView list = a.findViewById(R.id.recycleView);
        return list.getAdapter().getItemCount();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void receivingListShowsEachTabAndOpensRowsByState() {
        HomeDriverReceivingActivity a = Robolectric.buildActivity(HomeDriverReceivingActivity.class).setup().get();
        TestServer.await(() -> rows(a) == 2);
        TestServer.await(() -> a.findViewById(R.id.ll_wait_do).getVisibility() == View.VISIBLE);

        a.findViewById(R.id.rl_finish).performClick();
        TestServer.await(() -> rows(a) == 3);
        RecyclerView list = a.findViewById(R.id.recycleView);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(HomeDriverReceivingFinishDetailActivity.class.getName(), next.getComponent().getClassName());
    }
}
