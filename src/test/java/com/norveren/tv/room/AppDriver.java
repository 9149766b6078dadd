/*
 * Drives the app inside Robolectric by standing in for the system parts that the shadows leave
 * idle. pump and key run the main looper and then call settle. settle drains the activity and
 * service starts that the shadow application recorded, tears down finished activities, restores
 * their callers with any result, and hands surfaces and prepared streams to views that became
 * visible. The activity stack, the started services and the maps of prepared and surfaced views
 * are shared state that every pump updates. The static window helpers read the window manager's
 * own window list by reflection, so dialogs and popups are seen as well as activities.
 */
package com.norveren.tv.room;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.VideoView;

import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Hosts the app under Robolectric as Android would: activities that the app starts are created and
 * stacked, finished ones destroyed, started services created, and the main looper runs in real time.
 * Used by the start (Start) and by the tests.
 */
public class AppDriver {

    /**
     * Head is the top activity (push and peek); it holds the controllers of activities not yet
     * torn down.
     */
    public final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * Each service is created once and reused when started again, as Android does.
     */
    public final List<Service> services = new ArrayList<>();
    /**
     * The intent each activity was built with; deliverResult needs it to match the caller's
     * request, and the entry is dropped when the activity finishes.
     */
    private final java.util.Map<ActivityController<?>, Intent> startedWith = new java.util.HashMap<>();
    /**
     * The open count at which each VideoView was last prepared. Weak keys let views of closed
     * windows be collected.
     */
    private final java.util.Map<View, Integer> prepared = new WeakHashMap<>();
    /**
     * Surface views that already received a surface, so their callbacks fire only once per view.
     */
    private final Set<View> surfaced = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    public AppDriver() {
        // The device's part: every media source plays (one minute, prepared at once).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // A TV: no touch mode, and mounted storage with room on it (8 GB free of 16).
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The number of blocks in 8 GiB. Total is twice that (16 GiB), and both free and available
        // are that count, so half the storage is free.
        int blocks = (int) ((8L << 30) / ShadowStatFs.BLOCK_SIZE);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks * 2, blocks, blocks);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), blocks * 2, blocks, blocks);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The launcher activity that the packaged manifest names (MAIN with LAUNCHER). */
    public static Intent launcherIntent() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app().getPackageName());
        List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(main, 0);
        // If the manifest resolves no launcher, this class name is used.
        String name = found.isEmpty() ? "com.norveren.tv.room.mw.MainActivity" : found.get(0).activityInfo.name;
        return main.setComponent(new ComponentName(app(), name));
    }

    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            // An implicit intent is resolved through the package manager as a device would.
            ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                System.out.println("[driver] no activity for " + intent);
                return top();
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        try {
            // as Android: only what the packaged manifest declares is started
            app().getPackageManager().getActivityInfo(component, 0);
        } catch (PackageManager.NameNotFoundException e) {
            System.out.println("[driver] not declared: " + component.getClassName() + " for " + intent);
            return top();
        }
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            System.out.println("[driver] no class " + component.getClassName() + " for " + intent);
            return top();
        }
        ActivityController<? extends Activity> previous = stack.peek();
        // An activity already finishing is not paused or stopped here; settle tears it down.
        if (previous != null && !previous.get().isFinishing()) {
            previous.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        // Recorded so that a result can be delivered when this activity finishes.
        startedWith.put(controller, intent);
        stack.push(controller);
        controller.setup();
        if (previous != null && !previous.get().isFinishing()) {
            previous.stop();
        }
        System.out.println("[driver] started " + cls.getSimpleName());
        return controller.get();
    }

    public Activity top() {
        ActivityController<? extends Activity> c = stack.peek();
        return c == null ? null : c.get();
    }

    /**
     * android-async-http 1.4.6 hands every call the client's one HttpContext, where HttpClient 4.0 keeps the call's
     * connection: calls made side by side now and then read another's released connection and fail ("Adapter is
     * detached", the library's issue 918). Each of the client's threads gets its own context here, so that a job
     * fails only for its own faults.
     */
    public static void ownHttpContexts() throws ReflectiveOperationException {
        // The private field is read by reflection, so this depends on its name in the client
        // class.
        Field shared = com.loopj.android.http.AsyncHttpClient.class.getDeclaredField("httpContext");
        shared.setAccessible(true);
        // Each thread gets its own BasicHttpContext, made lazily on its first use.
        final ThreadLocal<HttpContext> own = ThreadLocal.withInitial(BasicHttpContext::new);
        // The shared context is replaced with a facade that passes every call on to the calling
        // thread's own context.
        shared.set(com.norveren.tv.room.util.HttpUtil.getClient(), new HttpContext() {
            @Override
            public Object getAttribute(String id) {
                return own.get().getAttribute(id);
            }

            @Override
            public void setAttribute(String id, Object obj) {
                own.get().setAttribute(id, obj);
            }

            @Override
            public Object removeAttribute(String id) {
                return own.get().removeAttribute(id);
            }
        });
    }

    /** Runs the main looper for about ms of real time, launching and ending what the app asks for. */
    public void pump(long ms) {
        // Each step sleeps about 20 ms, then advances the looper by the real time measured since
        // the last step.
        long last = System.currentTimeMillis();
        long end = last + ms;
        do {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            // the looper's clock moves as far as real time did, so a slow step leaves no posted delay behind
            long now = System.currentTimeMillis();
            // For example, a step that took 70 ms advances 70 ms, so a task posted with a 50 ms
            // delay runs in this step, not later.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            settle();
        } while (last < end);
        // A final idle runs tasks already due without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
        settle();
    }

    /** Pumps until the condition holds or ms pass; returns whether it holds. */
    public boolean pumpUntil(long ms, java.util.function.BooleanSupplier condition) {
        // The condition is checked between pumps of about 50 ms, so a false result can arrive up
        // to one pump after ms has passed.
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // Each wait is a full pump, so starts, finishes and surfaces are handled before the
            // next check.
            pump(50);
        }
        return true;
    }

    private void settle() {
        // Repeats until a whole pass changes nothing, because starting an activity can start
        // another or finish one, and tearing one down can post more work.
        boolean changed = true;
        while (changed) {
            changed = false;
            Intent next;
            while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
                start(next);
                changed = true;
            }
            Intent service;
            while ((service = shadowOf(app()).getNextStartedService()) != null) {
                startService(service);
                changed = true;
            }
            // The loop iterates over a copy, because the stack is changed inside it.
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                if (c.get().isFinishing()) {
                    // Only when the top activity finishes does the activity beneath come back to
                    // the front.
                    boolean wasTop = c == stack.peek();
                    stack.remove(c);
                    c.pause().stop().destroy();
                    System.out.println("[driver] finished " + c.get().getClass().getSimpleName());
                    if (wasTop && stack.peek() != null) {
                        // The caller is restarted, receives the result, then resumes, so
                        // onActivityResult runs before onResume as on a device.
                        ActivityController<? extends Activity> caller = stack.peek().restart();
                        deliverResult(c, caller.get());
                        caller.resume();
                    }
                    startedWith.remove(c);
                    changed = true;
                }
            }
            // Runs after the activity changes, so views shown by a newly started activity get
            // their surface in the same pass.
            createSurfaces();
            // Runs whatever the surface and prepare callbacks posted, before the next pass checks
            // for changes.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Whether the device has prepared the stream now set on this video view. */
    public boolean isPrepared(VideoView v) {
        String source = shadowOf(v).getVideoURIString() != null ? shadowOf(v).getVideoURIString()
                : shadowOf(v).getVideoPath();
        // true only if the stream was prepared at the current open count; a reopen raises opened
        // and needs a fresh prepare from createSurfaces.
        return source != null && Integer.valueOf(((DeviceVideoView) shadowOf(v)).opened).equals(prepared.get(v));
    }

    /** What a finished activity that was started for a result hands back to its caller. */
    private void deliverResult(ActivityController<? extends Activity> finished, Activity caller) {
        try {
            // The stored intent is the one the activity was started with, which is what
            // receiveResult matches against the caller's pending request.
            shadowOf(caller).receiveResult(startedWith.get(finished), shadowOf(finished.get()).getResultCode(),
                    shadowOf(finished.get()).getResultIntent());
        } catch (RuntimeException notForResult) {
            // started with startActivity: no result
        }
    }

    /**
     * The display's part: a surface view that is shown gets its surface, so a player opens; a shown
     * VideoView's stream (one minute) is prepared each time it is opened (set, or resumed).
     */
    private void createSurfaces() {
        for (View w : windows()) {
            for (View v : findAll(w, VideoView.class)) {
                ShadowVideoView video = shadowOf((VideoView) v);
                String source = video.getVideoURIString() != null ? video.getVideoURIString() : video.getVideoPath();
                int opened = ((DeviceVideoView) video).opened;
                // A view is prepared only when it is visible, attached, has a source and a
                // listener, and its current open count has not yet been prepared; each open is
                // prepared once.
                if (v.getVisibility() == View.VISIBLE && v.isAttachedToWindow() && source != null
                        && video.getOnPreparedListener() != null && !Integer.valueOf(opened).equals(prepared.get(v))) {
                    prepared.put(v, opened);
                    // The duration is set so that the player reports one minute, matching the
                    // media info set in the constructor.
                    video.setDuration(60000);
                    video.getOnPreparedListener().onPrepared(new MediaPlayer());
                }
            }
            for (View v : findAll(w, SurfaceView.class)) {
                // isShown requires every ancestor to be visible, and add returns false for a view
                // already served, so each view's callbacks run once.
                if (v.isShown() && surfaced.add(v)) {
                    ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) v).getFakeSurfaceHolder();
                    // The callbacks are iterated over a copy, because a callback may add or remove
                    // callbacks.
                    for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                        callback.surfaceCreated(holder);
                        callback.surfaceChanged(holder, PixelFormat.RGBA_8888, v.getWidth(), v.getHeight());
                    }
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        // An intent without a component gives a null name; Class.forName then throws, and the
        // failure is printed.
        String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        for (Service s : services) {
            if (s.getClass().getName().equals(name)) {
                // A running service only gets onStartCommand again, with startId always 1.
                s.onStartCommand(intent, 0, 1);
                return;
            }
        }
        try {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name);
            Service s = Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
            services.add(s);
            System.out.println("[driver] started service " + cls.getSimpleName());
        } catch (Exception e) {
            System.out.println("[driver] could not start service " + intent + ": " + e);
        }
    }

    /** Every window on screen, oldest first (activities, dialogs and popups). */
    @SuppressWarnings("unchecked")
    public static List<View> windows() {
        try {
            // WindowManagerGlobal keeps mViews in the order the windows were added; reflection
            // reads the list and copies it.
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            return stacked(new ArrayList<>((List<View>) views.get(instance)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * As the window manager stacks them: a window added before its activity's own window (a dialog
     * shown in onCreate) stands above that window, not below it.
     */
    private static List<View> stacked(List<View> added) {
        List<View> out = new ArrayList<>();
        java.util.Map<View, List<View>> above = new java.util.HashMap<>();
        for (int i = 0; i < added.size(); i++) {
            View v = added.get(i);
            // Base windows, and the last window (which has nothing after it), always stand on
            // their own.
            View base = i + 1 < added.size() && !isBase(v) ? baseOf(v, added.subList(i + 1, added.size())) : null;
            if (base != null) {
                above.computeIfAbsent(base, k -> new ArrayList<>()).add(v);
                continue;
            }
            out.add(v);
            List<View> over = above.remove(v);
            if (over != null) {
                out.addAll(over);
            }
        }
        return out;
    }

    private static boolean isBase(View v) {
        return v.getLayoutParams() instanceof WindowManager.LayoutParams
                && ((WindowManager.LayoutParams) v.getLayoutParams()).type
                        == WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
    }

    private static View baseOf(View v, List<View> later) {
        if (!(v.getLayoutParams() instanceof WindowManager.LayoutParams)
                || ((WindowManager.LayoutParams) v.getLayoutParams()).token == null) {
            // Without a token a window cannot be tied to any base, so it keeps its place.
            return null;
        }
        for (View b : later) {
            if (isBase(b) && ((WindowManager.LayoutParams) v.getLayoutParams()).token
                    == ((WindowManager.LayoutParams) b.getLayoutParams()).token) {
                return b;
            }
        }
        return null;
    }

    /** The window that takes keys: the newest focusable one that is shown. */
    public static View focusedWindow() {
        List<View> all = windows();
        // Scans from the newest window, skipping those that are not visible or that carry
        // FLAG_NOT_FOCUSABLE.
        for (int i = all.size() - 1; i >= 0; i--) {
            View v = all.get(i);
            if (v.getVisibility() != View.VISIBLE || !(v.getLayoutParams() instanceof WindowManager.LayoutParams)) {
                continue;
            }
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) v.getLayoutParams();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                return v;
            }
        }
        // If no window qualifies, the newest one is returned anyway, or null when there are no
        // windows at all.
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /** Sends a key (a KeyEvent name without KEYCODE_, or a digit) down and up to the focused window. */
    public void key(String name) {
        // "DPAD_DOWN" becomes KEYCODE_DPAD_DOWN, and "5" becomes KEYCODE_5.
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + name.trim());
        View window = focusedWindow();
        if (window == null) {
            return;
        }
        if (!window.hasWindowFocus()) {
            giveWindowFocus(window);
        }
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            // Checked before each action, so a key down that closed the window sends no key up.
            if (!windows().contains(window)) {
                break; // the key closed its window: as on a device, the key up goes nowhere
            }
            KeyEvent event = new KeyEvent(android.os.SystemClock.uptimeMillis(), android.os.SystemClock.uptimeMillis(),
                    action, code, 0);
            dispatch(window, event);
            // Idling between down and up lets handlers posted by the key down run first.
            shadowOf(Looper.getMainLooper()).idle();
        }
        settle();
    }

    /** The window manager's part: the window that takes keys has window focus, else keys are dropped. */
    private static void giveWindowFocus(View window) {
        try {
            Object root = View.class.getMethod("getViewRootImpl").invoke(window);
            // Both the one-argument and the two-argument windowFocusChanged are invoked when
            // present, so either signature gives the window focus.
            for (Method m : root.getClass().getMethods()) {
                if (m.getName().equals("windowFocusChanged") && m.getParameterTypes().length == 1) {
                    m.invoke(root, true);
                } else if (m.getName().equals("windowFocusChanged") && m.getParameterTypes().length == 2) {
                    m.invoke(root, true, false);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        } catch (Exception e) {
            System.out.println("[driver] no window focus for " + window + ": " + e);
        }
    }

    /** Through the window's ViewRootImpl, so that focus moves on an unhandled D-pad key as on a device. */
    private static void dispatch(View window, KeyEvent event) {
        try {
            Object root = View.class.getMethod("getViewRootImpl").invoke(window);
            // If the root cannot be reached, the key goes straight to the view's dispatchKeyEvent,
            // and an unhandled D-pad key then moves no focus.
            Method m = root.getClass().getMethod("dispatchInputEvent", android.view.InputEvent.class);
            m.invoke(root, event);
        } catch (Exception e) {
            window.dispatchKeyEvent(event);
        }
    }

    public static List<View> findAll(View root, Class<?> type) {
        List<View> out = new ArrayList<>();
        collect(root, type, out);
        return out;
    }

    private static void collect(View v, Class<?> type, List<View> out) {
        // Depth-first in child order, and the root itself is included when it matches.
        if (type.isInstance(v)) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), type, out);
            }
        }
    }

    /** The shown texts of every window, for assertions. */
    public static String screenText() {
        StringBuilder sb = new StringBuilder();
        for (View w : windows()) {
            for (View t : findAll(w, TextView.class)) {
                // isShown leaves out text inside hidden ancestors.
                if (t.isShown()) {
                    sb.append(((TextView) t).getText()).append('\n');
                }
            }
        }
        return sb.toString();
    }

    public static String dump() {
        StringBuilder sb = new StringBuilder();
        List<View> all = windows();
        for (int i = 0; i < all.size(); i++) {
            View w = all.get(i);
            sb.append("== window ").append(i).append(": ").append(w.getClass().getSimpleName())
                    .append(w == focusedWindow() ? " (focused)" : "").append('\n');
            tree(w, 1, sb);
        }
        return sb.toString();
    }

    private static void tree(View v, int depth, StringBuilder sb) {
        for (int i = 0; i < depth; i++) {
            sb.append("  ");
        }
        sb.append(v.getClass().getSimpleName());
        // Ids whose top byte is 0, such as generated ones, are not resource ids and are printed as
        // numbers; resource ids carry a package byte, e.g. 0x7f, and are printed by entry name.
        if (v.getId() != View.NO_ID && (v.getId() >>> 24) == 0) {
            sb.append(" #").append(v.getId());
        } else if (v.getId() != View.NO_ID) {
            try {
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Exception e) {
                sb.append(" #").append(v.getId());
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" \"").append(((TextView) v).getText().toString().replace('\n', ' ')).append('"');
        }
        if (v.getVisibility() != View.VISIBLE) {
            sb.append(v.getVisibility() == View.GONE ? " gone" : " invisible");
        }
        if (v.isFocused()) {
            sb.append(" [focused]");
        }
        sb.append('\n');
        // Children of a hidden group are not listed.
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                tree(g.getChildAt(i), depth + 1, sb);
            }
        }
    }

    /** Saves each window as a PNG in dir (name-0.png, name-1.png, ...). */
    public static void savePngs(File dir, String name) {
        dir.mkdirs();
        List<View> all = windows();
        for (int i = 0; i < all.size(); i++) {
            View w = all.get(i);
            // Windows not yet laid out are skipped, but the index still counts them, so file
            // numbers match window indices.
            if (w.getWidth() <= 0 || w.getHeight() <= 0) {
                continue;
            }
            Bitmap bitmap = Bitmap.createBitmap(w.getWidth(), w.getHeight(), Bitmap.Config.ARGB_8888);
            // The window is drawn in software onto a bitmap the size of the window.
            w.draw(new Canvas(bitmap));
            File f = new File(dir, name + "-" + i + ".png");
            // try-with-resources closes the file even when compress fails.
            try (FileOutputStream out = new FileOutputStream(f)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                System.out.println("[driver] saved " + f);
            } catch (Exception e) {
                System.out.println("[driver] could not save " + f + ": " + e);
            }
        }
    }
}
