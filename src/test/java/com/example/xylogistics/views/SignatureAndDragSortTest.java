/*
 * Robolectric tests with native graphics for the signature pad and for the item touch callback
 * behind drag-sorted delivery lists. Each view is measured and laid out by hand with exact sizes
 * before any touch or drawing, since none is attached to a window. The pad test feeds one
 * synthetic down, move, up stroke and checks listener calls, emptiness and bitmap pixels. The drag
 * test wires the receipt goods adapter into a RecyclerView and calls the callback methods directly
 * rather than through touch gestures.
 */
package com.example.xylogistics.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.xylogistics.adapter.BaseViewHolder;
import com.example.xylogistics.adapter.HomeDriverReceiptGoodAdapter;
import com.example.xylogistics.bean.ReceiptGoodBean;
import com.example.xylogistics.views.signaturepad.views.SignaturePad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The customer's signature (signed state, bitmap, clear) and drag sorting of the delivery lists.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignatureAndDragSortTest {

    /**
     * Application context from Robolectric; the views built here never belong to an activity.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void signaturePad_strokeSigns_clearEmptiesAndTellsListener() {
        SignaturePad pad = new SignaturePad(context, null);
        // The pad needs a laid-out size to draw into; 200×200 is also the bitmap size checked
        // below.
        layout(pad, 200, 200);
        final List<String> calls = new ArrayList<>();
        pad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
                calls.add("start");
            }

            @Override
            public void onSigned() {
                calls.add("signed");
            }

            @Override
            public void onClear() {
                calls.add("clear");
            }
        });
        assertTrue(pad.isEmpty());

        // obtain(downTime, eventTime, action, x, y, metaState): every event shares downTime 1000
        // and event times step by 20 ms, so the pad sees one continuous stroke from (20,20)
        // through (100,100) to (180,180).
        pad.onTouchEvent(MotionEvent.obtain(1000, 1000, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.onTouchEvent(MotionEvent.obtain(1000, 1020, MotionEvent.ACTION_MOVE, 100, 100, 0));
        pad.onTouchEvent(MotionEvent.obtain(1000, 1040, MotionEvent.ACTION_MOVE, 180, 180, 0));
        pad.onTouchEvent(MotionEvent.obtain(1000, 1060, MotionEvent.ACTION_UP, 180, 180, 0));

        assertFalse(pad.isEmpty());
        // After the stroke the listener has seen exactly start, then signed; onClear comes only
        // with clear().
        assertEquals(Arrays.asList("start", "signed"), calls);
        Bitmap signed = pad.getSignatureBitmap();
        assertEquals(200, signed.getWidth());
        assertEquals(200, signed.getHeight());
        // White background away from the stroke, ink on it.
        assertEquals(Color.WHITE, signed.getPixel(190, 5));
        // (100,100) lies on the diagonal stroke, so it carries ink.
        assertNotEquals(Color.WHITE, signed.getPixel(100, 100));

        // clear() resets emptiness and notifies onClear, and the next bitmap is white again at the
        // former ink point.
        pad.clear();
        assertTrue(pad.isEmpty());
        assertEquals(Arrays.asList("start", "signed", "clear"), calls);
        assertEquals(Color.WHITE, pad.getSignatureBitmap().getPixel(100, 100));
    }

    @Test
    public void dragSort_movingARowReordersTheListAndReportsIt() {
        List<ReceiptGoodBean.ResultEntity> data = new ArrayList<>();
        for (String id : new String[]{"A", "B", "C"}) {
            // ResultEntity is an inner class, so each instance needs an enclosing ReceiptGoodBean.
            ReceiptGoodBean.ResultEntity entity = new ReceiptGoodBean().new ResultEntity();
            entity.setOrderId(id);
            data.add(entity);
        }
        // Rows are plain views here; only the drag handling of the adapter is under test.
        HomeDriverReceiptGoodAdapter adapter = new HomeDriverReceiptGoodAdapter(context, data, 0) {
            @Override
            public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new BaseViewHolder(row);
            }

            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
            }
        };
        // A one-element array lets the anonymous listener increment a count the test reads
        // afterwards, since captured locals must be effectively final.
        final int[] sortReports = {0};
        adapter.setOnOrderItemClickListener(new HomeDriverReceiptGoodAdapter.OnOrderItemClickListener() {
            @Override
            public void storeNav(String lat, String lng, String shopname) {
            }

            @Override
            public void callPhone(String tel1, String tel2) {
            }

            @Override
            public void updateDistrSort() {
                // The adapter reports a reorder through updateDistrSort; the count checks it fires
                // once for the single move.
                sortReports[0]++;
            }
        });
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // 1000 px holds three 100 px rows, so positions 0 and 2 both return holders instead of
        // null.
        layout(recyclerView, 400, 1000);
        RecyclerView.ViewHolder first = recyclerView.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder last = recyclerView.findViewHolderForAdapterPosition(2);

        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(adapter);
        // Long press drags up and down; rows are never swiped away.
        assertTrue(callback.isLongPressDragEnabled());
        assertFalse(callback.isItemViewSwipeEnabled());
        // Drag directions up and down, and zero swipe directions.
        assertEquals(ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0),
                callback.getMovementFlags(recyclerView, first));

        // Selecting a row for drag scales it to 1.2; clearView below restores the scale to 1.
        callback.onSelectedChanged(first, ItemTouchHelper.ACTION_STATE_DRAG);
        assertEquals(1.2f, first.itemView.getScaleX(), 0.001f);

        // Moving row 0 onto row 2 swaps the two in the backing list: A,B,C becomes C,B,A, not the
        // shifted B,C,A.
        assertTrue(callback.onMove(recyclerView, first, last));
        // data is the list the adapter was built with, so the reorder shows in it directly.
        assertEquals(Arrays.asList("C", "B", "A"), ids(data));
        assertEquals(1, sortReports[0]);

        callback.clearView(recyclerView, first);
        assertEquals(1f, first.itemView.getScaleX(), 0.001f);
    }

    /**
     * Measures with exact specs and lays out at the origin, giving the view the width and height
     * that drawing and child layout rely on.
     */
    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /**
     * Order ids in current list order, so one assertion checks the whole arrangement.
     */
    private static List<String> ids(List<ReceiptGoodBean.ResultEntity> data) {
        List<String> ids = new ArrayList<>();
        for (ReceiptGoodBean.ResultEntity entity : data) {
            ids.add(entity.getOrderId());
        }
        return ids;
    }
}
