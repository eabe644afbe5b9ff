package com.example.xylogistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.example.xylogistics.Application.BaseApplication;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import kotlinx.coroutines.Job;

/**
 * What the screen tests share. As a JUnit rule ({@code @Rule public final Screens screens =
 * Screens.loggedIn();}) it resets the server before each test and afterwards destroys the screens
 * the test started (their uploads end with them, and they leave the EventBus) and drops the
 * requests still under way, so that nothing of one test reaches the next. Its static helpers start
 * screens, read texts and rows, wait for dialogs and uploads, and play the camera and the gallery.
 */
public final class Screens extends ExternalResource {

    private static final List<ActivityController<?>> started = new ArrayList<>();

    private final boolean logIn;

    private Screens(boolean logIn) {
        this.logIn = logIn;
    }

    /** Before each test: {@link TestServer#resetAndLogIn()}. */
    public static Screens loggedIn() {
        return new Screens(true);
    }

    /** Before each test: {@link TestServer#reset()}, a first run with nobody logged in. */
    public static Screens firstRun() {
        return new Screens(false);
    }

    @Override
    protected void before() throws Throwable {
        if (logIn) {
            TestServer.resetAndLogIn();
        } else {
            TestServer.reset();
        }
    }

    @Override
    protected void after() {
        // First no reply may reach a screen being closed, then none of what closing sends.
        RequestQueue queue = BaseApplication.getHttpQueue();
        queue.cancelAll(request -> true);
        try {
            for (int i = started.size() - 1; i >= 0; i--) {
                started.get(i).pause().stop().destroy();
            }
        } finally {
            started.clear();
            queue.cancelAll(request -> true);
            queue.stop();
        }
    }

    // --- screens ---------------------------------------------------------------------------------

    /** Starts the screen (created, started, resumed); destroyed after the test. */
    public static <T extends Activity> T start(Class<T> screen) {
        return start(screen, null);
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return controller(screen, intent).get();
    }

    /** Starts the screen and returns its controller, for a test that pauses or resumes it. */
    public static <T extends Activity> ActivityController<T> controller(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        started.add(c);
        return c;
    }

    /** The screen the app started last, taken off the list; null if none. */
    public static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits until the app starts a screen; its intent. */
    public static Intent awaitNext() {
        Intent[] next = new Intent[1];
        TestServer.await(() -> (next[0] = next()) != null);
        return next[0];
    }

    /** Taps the view; the screen the tap started. */
    public static Intent opens(View view) {
        view.performClick();
        return next();
    }

    // --- texts and rows --------------------------------------------------------------------------

    public static String text(View root, int id) {
        TextView view = root.findViewById(id);
        assertNotNull("no text view " + id, view);
        return view.getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static String text(Dialog d, int id) {
        return text(d.getWindow().getDecorView(), id);
    }

    /** The row at the position, once the list has laid it out. */
    public static View row(RecyclerView list, int position) {
        TestServer.await(() -> !list.isLayoutRequested() && list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row at the position as the list's adapter makes it. */
    public static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The first shown row of the list that holds a shown view with that id, once laid out. */
    public static View rowWith(Activity a, int listId, int viewId) {
        ViewGroup list = a.findViewById(listId);
        View[] found = {null};
        TestServer.await(() -> {
            for (int i = 0; i < list.getChildCount() && found[0] == null; i++) {
                View v = list.getChildAt(i).findViewById(viewId);
                if (v != null && v.isShown()) found[0] = list.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits until the adapter of the list (a RecyclerView or an AdapterView) holds that many rows. */
    public static <T extends ViewGroup> T awaitCount(T list, int rows) {
        TestServer.await(() -> count(list) == rows);
        return list;
    }

    /** Waits until the list (a RecyclerView or an AdapterView) has that many rows, all laid out. */
    public static <T extends ViewGroup> T awaitRows(T list, int rows) {
        try {
            TestServer.await(() -> count(list) == rows && list.getChildCount() == rows);
        } catch (AssertionError e) {
            throw new AssertionError(count(list) + " rows, " + list.getChildCount() + " shown, not " + rows, e);
        }
        return list;
    }

    private static int count(ViewGroup list) {
        if (list instanceof RecyclerView) {
            RecyclerView.Adapter<?> adapter = ((RecyclerView) list).getAdapter();
            return adapter == null ? -1 : adapter.getItemCount();
        }
        android.widget.Adapter adapter = ((AdapterView<?>) list).getAdapter();
        return adapter == null ? -1 : adapter.getCount();
    }

    // --- dialogs ---------------------------------------------------------------------------------

    /** The dialog of that class shown last, once one shows. */
    @SuppressWarnings("unchecked")
    public static <T extends Dialog> T dialog(Class<T> type) {
        TestServer.await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> type.isInstance(d) && d.isShowing()));
        return (T) ShadowDialog.getShownDialogs().stream().filter(d -> type.isInstance(d) && d.isShowing())
                .reduce((x, y) -> y).get();
    }

    /** Taps the view, turns the wheel dialog it opens to the entry at the index and confirms. */
    public static void pickInWheel(View open, int index) {
        open.performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((NumberPicker) wheel.findViewById(R.id.wheelView)).setValue(index);
        wheel.findViewById(R.id.tv_sure).performClick();
    }

    /** The text of the message dialog (BaseActivity.showDialog) shown last and still showing, or null. */
    public static String messageShown() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.messageText) != null)
                .map(d -> text(d, R.id.messageText)).reduce((x, y) -> y).orElse(null);
    }

    // --- photos ----------------------------------------------------------------------------------

    /** Taps add, then 拍照 in the sheet it opens; the camera's photo is uploaded. Its server path. */
    public static String cameraUpload(Activity a, View add) {
        int before = TestServer.data().images.size();
        add.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.takePhoto).performClick();
        camera(a);
        return awaitUpload(a, before);
    }

    /**
     * The camera's part, for the camera screen the app started last: writes a small JPEG to the
     * file behind the app's FileProvider Uri (which also reads it back) and returns RESULT_OK.
     */
    public static void camera(Activity a) {
        Intent camera = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.example.xylogisticsDriver.fileprovider", output.getAuthority());
        File file = jpeg(new File(a.getExternalCacheDir(), output.getLastPathSegment()));
        shadowOf(a.getContentResolver()).registerInputStreamSupplier(output, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new UncheckedIOException(e);
            }
        });
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** Taps add, then 从相册选择 in the sheet it opens, and hands the app a small JPEG as the gallery's pick. */
    public static void galleryPick(Activity a, View add) {
        add.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choosePhoto).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        try {
            File file = jpeg(File.createTempFile("pick", ".jpg", a.getCacheDir()));
            shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** {@link #galleryPick}, then waits for the upload. Its server path. */
    public static String galleryUpload(Activity a, View add) {
        int before = TestServer.data().images.size();
        galleryPick(a, add);
        return awaitUpload(a, before);
    }

    /**
     * Until the server holds a new image and the screen has taken its reply: NetUtil.upload sends
     * from a coroutine of the screen's lifecycle scope and replies in another, so none is left.
     */
    private static String awaitUpload(Activity a, int before) {
        Job screen = LifecycleOwnerKt.getLifecycleScope((LifecycleOwner) a).getCoroutineContext().get(Job.Key);
        TestServer.await(() -> TestServer.data().images.size() > before && !screen.getChildren().iterator().hasNext());
        return TestServer.data().images.get(before).path;
    }

    private static File jpeg(File file) {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2E81F2);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return file;
    }
}
