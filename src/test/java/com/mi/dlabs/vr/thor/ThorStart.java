package com.mi.dlabs.vr.thor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mi.dlabs.component.swiperefresh.base.SuperSwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * The start: runs the app on Robolectric as a user would. It launches the launcher activity (or
 * -Dactivity=CLASS with -Dextras=key=value,...), runs
 * -Dsteps="tap:TEXT;hold:TEXT;type:ID_NAME=TEXT;rate:ID_NAME=N;pull;push:CONTENT;back;wait:MS" and
 * after the launch and each step prints the activity shown with its texts (with those its lists hold
 * below the fold, its dialogs and popups, and toasts) and writes target/screens/NN.png. The run ends
 * when no screen is left. Run it with `mvn -q test -Dtest=ThorStart`; plain `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThorStart {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private int screen;
    private Activity printed;
    /** How each activity on the stack was asked for, to hand its result back as the phone does. */
    private final Map<Activity, ShadowActivity.IntentForResult> asked = new HashMap<>();
    private int toasts;

    @Test
    public void start() throws Exception {
        new File("target/screens").mkdirs();
        Context app = RuntimeEnvironment.getApplication();
        // devices: the phone's Bluetooth and the headset's surroundings
        DevicesPhone.setUp(RuntimeEnvironment.getApplication());
        // library: the VR apps on the phone (-Dpackages) and the phone's media store
        LibraryPhone.setUp(app);
        LibraryMediaStore.setUp();
        // background: the phone runs the services the app starts, is on Wi-Fi with free storage, and
        // has the game-center installer
        PhoneServices.start();
        // library: -Dvideos=PATH:MB,... places video files under the phone's external storage
        LibraryPhone.placeVideos(System.getProperty("videos", ""));
        // devices: -Dcontroller=NAME puts a controller of that name in the phone's range
        if (!System.getProperty("controller", "").isEmpty()) {
            DevicesPhone.controllerInRange(app, System.getProperty("controller"));
        }
        Intent intent;
        String activity = System.getProperty("activity", "");
        if (activity.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            intent = new Intent().setComponent(new ComponentName(app,
                    activity.startsWith(".") ? app.getPackageName() + activity : activity));
        }
        addExtras(intent, System.getProperty("extras", ""));
        // settings: -Daction=ACTION gives the launch intent an action (the jump screen's deep links)
        if (!System.getProperty("action", "").isEmpty()) {
            intent.setAction(System.getProperty("action"));
        }
        launch(intent);
        print();
        settle(1500);
        String[] steps = System.getProperty("steps", "").split(";");
        for (int i = 0; i < steps.length; i++) {
            String step = steps[i].trim();
            if (stack.isEmpty()) {
                System.out.println("(no screen is left; the run ends, not run: "
                        + String.join(";", Arrays.copyOfRange(steps, i, steps.length)) + ")");
                return;
            }
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("> " + step);
            run(step);
            settle(1500);
            if (!stack.isEmpty()) {
                print();
            }
        }
        if (stack.isEmpty()) {
            System.out.println("(no screen is left; the run ends)");
        }
    }

    private static void addExtras(Intent intent, String extras) {
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq).trim();
            String value = pair.substring(eq + 1).trim();
            int colon = key.indexOf(':');
            String type = colon < 0 ? "" : key.substring(colon + 1);
            key = colon < 0 ? key : key.substring(0, colon);
            switch (type) {
                case "int":
                    intent.putExtra(key, Integer.parseInt(value));
                    break;
                case "long":
                    intent.putExtra(key, Long.parseLong(value));
                    break;
                case "bool":
                    intent.putExtra(key, Boolean.parseBoolean(value));
                    break;
                default:
                    intent.putExtra(key, value);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private ActivityController<? extends Activity> launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(
                intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        ActivityController<? extends Activity> previous = stack.peek();
        if (previous != null && !previous.get().isFinishing()) {
            previous.pause().stop();
        }
        stack.push(controller);
        controller.setup();
        return controller;
    }

    private Activity current() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** Lets the clock run for up to the given time, following activities as they start and finish. */
    private void settle(long millis) throws Exception {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            DevicesPhone.tick(RuntimeEnvironment.getApplication());
            follow();
            toasts();
        }
    }

    /** Prints the toast shown last, when one was shown since the last call. */
    private void toasts() {
        int shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size();
        if (shown > toasts) {
            toasts = shown;
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private void follow() throws Exception {
        PhoneServices.runStartedServices();
        ShadowActivity.IntentForResult started;
        while (!stack.isEmpty() && (started = shadowOf(current()).getNextStartedActivityForResult()) != null) {
            // the started intent stays as it was, the key of the result the starter waits for
            Intent next = new Intent(started.intent);
            // account: an action one of the app's own activities answers opens that activity.
            android.content.pm.ResolveInfo own = next.getComponent() != null ? null
                    : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
            if (own != null && own.activityInfo != null
                    && RuntimeEnvironment.getApplication().getPackageName().equals(own.activityInfo.packageName)) {
                next.setClassName(own.activityInfo.packageName, own.activityInfo.name);
            }
            if (next.getComponent() == null) {
                if (PhoneServices.answer(current(), started.intent)) {
                    System.out.println("(the phone answered " + next.getAction() + ")");
                    continue;
                }
                System.out.println("(started outside the app: " + next + ")");
                continue;
            }
            // settings: as on the phone, a single-top activity already on top gets the intent anew.
            if (!stack.isEmpty() && !current().isFinishing()
                    && current().getClass().getName().equals(next.getComponent().getClassName())
                    && ((next.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                    || RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(next.getComponent(), 0).launchMode
                    == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TOP)) {
                stack.peek().newIntent(next);
                shadowOf(Looper.getMainLooper()).idle();
                continue;
            }
            asked.put(launch(next).get(), started);
            shadowOf(Looper.getMainLooper()).idle();
        }
        boolean popped = false;
        while (!stack.isEmpty() && current().isFinishing()) {
            Activity done = stack.pop().pause().stop().destroy().get();
            ShadowActivity.IntentForResult request = asked.remove(done);
            // the one below gets the result it asked for, before it shows again
            if (request != null && request.requestCode >= 0 && !stack.isEmpty()) {
                shadowOf(current()).receiveResult(request.intent, shadowOf(done).getResultCode(),
                        shadowOf(done).getResultIntent());
            }
            popped = true;
        }
        if (popped && !stack.isEmpty()) {
            stack.peek().restart().resume();
        }
        if (!stack.isEmpty() && current() != printed) {
            print();
        }
    }

    private void run(String step) throws Exception {
        List<View> windows = windows();
        if (step.equals("back")) {
            // the key goes to the top window that takes keys: a popup, a dialog or the screen
            long now = SystemClock.uptimeMillis();
            View top = windows.get(windows.size() - 1);
            for (int i = windows.size() - 1; i > 0 && (((WindowManager.LayoutParams) top.getLayoutParams()).flags
                    & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0; i--) {
                top = windows.get(i - 1);
            }
            top.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
            top.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        } else if (step.startsWith("wait:")) {
            settle(Long.parseLong(step.substring(5)));
        } else if (step.startsWith("tap:") || step.startsWith("hold:")) {
            boolean hold = step.startsWith("hold:");
            String text = step.substring(step.indexOf(':') + 1);
            View view = find(windows, text);
            if (view == null) {
                throw new AssertionError("nothing to " + (hold ? "hold" : "tap") + " shows \"" + text + "\"");
            }
            View target = target(view);
            if (target == null || !view.isEnabled() || !target.isEnabled()) {
                System.out.println("disabled: " + text);
                return;
            }
            // a user scrolls it into sight first
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            if (hold) {
                target.performLongClick();
            } else if (target.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) target.getParent();
                int position = list.getPositionForView(target);
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
            } else {
                target.performClick();
            }
        } else if (step.startsWith("push:")) {
            PhoneServices.push(step.substring(5));
        } else if (step.startsWith("type:") || step.startsWith("rate:")) {
            String[] parts = step.substring(5).split("=", 2);
            View view = byId(windows, parts[0]);
            if (step.startsWith("type:")) {
                ((EditText) view).setText(parts[1]);
            } else {
                ((RatingBar) view).setRating(Float.parseFloat(parts[1]));
            }
        } else if (step.equals("pull")) {
            pull(topmost(windows, v -> v instanceof SuperSwipeRefreshLayout, "nothing to pull"));
        } else {
            throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /** The windows of the screen shown, bottom first: its own, then its dialogs and popups. */
    private List<View> windows() {
        View decor = current().getWindow().getDecorView();
        List<View> windows = new ArrayList<>();
        windows.add(decor);
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            Context context = root == null ? null : root.getContext();
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (root != decor && context == current() && root.isShown()) {
                windows.add(root);
            }
        }
        return windows;
    }

    private static boolean popup(View window) {
        int type = ((WindowManager.LayoutParams) window.getLayoutParams()).type;
        return type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW && type <= WindowManager.LayoutParams.LAST_SUB_WINDOW;
    }

    private View byId(List<View> windows, String name) {
        int id = current().getResources().getIdentifier(name, "id", current().getPackageName());
        return topmost(windows, v -> v.getId() == id, "no view " + name);
    }

    /** The first view that FOUND takes, from the top window down; fails with MISSING when none. */
    private static View topmost(List<View> windows, Predicate<View> found, String missing) {
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = visit(windows.get(i), false, found);
            if (view != null) {
                return view;
            }
        }
        throw new AssertionError(missing);
    }

    /** Drags a finger down the swipe-refresh layout from near its top, as a user pulls to refresh. */
    private static void pull(View layout) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        int from = layout.getHeight() / 10;
        int to = layout.getHeight() * 9 / 10;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int y = from + 20; y <= to; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + to + 20, MotionEvent.ACTION_UP, x, to, 0));
    }

    /**
     * The view showing TEXT that a user taps or holds, from the top window down: one that is
     * enabled if there is one, else a disabled one (or one in a disabled target).
     */
    private static View find(List<View> windows, String text) {
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = visit(windows.get(i), false, v -> shows(v, text) && target(v) != null
                    && v.isEnabled() && target(v).isEnabled());
            if (found == null) {
                found = visit(windows.get(i), false, v -> shows(v, text) && (!v.isEnabled()
                        || target(v) != null && !target(v).isEnabled()));
            }
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        CharSequence description = view.getContentDescription();
        return (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
                || (description != null && text.contentEquals(description));
    }

    /**
     * What takes a touch at the middle of VIEW, as Android hands a touch on: the topmost clickable
     * (or long-clickable) view there below the screen's root, or the row of a list; null for a
     * title or label that nothing takes.
     */
    private static View target(View view) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        View hit = handler(view, x, y);
        for (View v = view; hit == null && v.getParent() instanceof ViewGroup; v = (View) v.getParent()) {
            ViewGroup parent = (ViewGroup) v.getParent();
            if (v.getId() == android.R.id.content || parent.getId() == android.R.id.content) {
                return null;
            }
            x += v.getX() - parent.getScrollX();
            y += v.getY() - parent.getScrollY();
            for (int i = parent.getChildCount() - 1; i >= 0 && hit == null; i--) {
                View child = parent.getChildAt(i);
                hit = child == v ? null : handler(child, x + parent.getScrollX() - child.getX(),
                        y + parent.getScrollY() - child.getY());
            }
            if (hit == null && (parent instanceof AdapterView || parent.isClickable() || parent.isLongClickable())) {
                hit = parent instanceof AdapterView ? v : parent;
            }
        }
        return hit;
    }

    /** The view under VIEW's point (x, y) that takes a touch there, topmost first; null for none. */
    private static View handler(View view, float x, float y) {
        if (view.getVisibility() != View.VISIBLE || x < 0 || y < 0 || x >= view.getWidth() || y >= view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                View hit = handler(child, x + group.getScrollX() - child.getX(), y + group.getScrollY() - child.getY());
                if (hit != null) {
                    return hit;
                }
            }
        }
        return view.isClickable() || view.isLongClickable() ? view : null;
    }

    /**
     * Whether the view is shown and on the screen; below the fold of a scrolling parent (RELAXED),
     * whether it is shown and not on a page scrolled away sideways.
     */
    private static boolean onScreen(View view, boolean relaxed) {
        if (!view.isShown() || !relaxed) {
            return view.isShown() && view.getGlobalVisibleRect(new Rect());
        }
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[0] < view.getRootView().getWidth() && at[0] + view.getWidth() > 0;
    }

    /**
     * The first view under VIEW, in order, that FOUND takes, among those on the screen and those its
     * scrolling views hold below the fold: a list (ListView, GridView, RecyclerView) is scrolled down
     * a page at a time as a user scrolls, and back where it was when nothing in it is taken.
     */
    private static View visit(View view, boolean relaxed, Predicate<View> found) {
        if (!onScreen(view, relaxed)) {
            return null;
        }
        if (found.test(view)) {
            return view;
        }
        if (!(view instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) view;
        boolean list = group instanceof AbsListView || group instanceof RecyclerView;
        relaxed |= list || group.canScrollVertically(1) || group.canScrollVertically(-1);
        View first = list ? group.getChildAt(0) : null;
        int firstRow = first == null ? -1 : row(group, first);
        int firstTop = first == null ? 0 : first.getTop() - group.getPaddingTop();
        Set<Integer> seen = new HashSet<>();
        for (int page = 0; page == 0 || list && page < 50 && pageDown(group); page++) {
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                View hit = list && !seen.add(row(group, child)) ? null : visit(child, relaxed, found);
                if (hit != null) {
                    return hit;
                }
            }
        }
        if (list && firstRow >= 0 && row(group, group.getChildAt(0)) != firstRow) {
            if (group instanceof AbsListView) {
                ((AbsListView) group).setSelectionFromTop(firstRow, firstTop);
            } else if (((RecyclerView) group).getLayoutManager() instanceof LinearLayoutManager) {
                ((LinearLayoutManager) ((RecyclerView) group).getLayoutManager())
                        .scrollToPositionWithOffset(firstRow, firstTop);
            }
            group.measure(View.MeasureSpec.makeMeasureSpec(group.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(group.getHeight(), View.MeasureSpec.EXACTLY));
            group.layout(group.getLeft(), group.getTop(), group.getRight(), group.getBottom());
        }
        return null;
    }

    private static int row(ViewGroup list, View child) {
        return list instanceof AbsListView ? ((AbsListView) list).getPositionForView(child)
                : ((RecyclerView) list).getChildAdapterPosition(child);
    }

    /** Scrolls the list down by two thirds of its height; false at its end. */
    private static boolean pageDown(ViewGroup list) {
        if (!list.canScrollVertically(1)) {
            return false;
        }
        int page = Math.max(list.getHeight() * 2 / 3, 1);
        if (list instanceof AbsListView) {
            ((AbsListView) list).scrollListBy(page);
        } else {
            list.scrollBy(0, page);
        }
        return true;
    }

    private static void texts(View view, List<String> out) {
        visit(view, false, v -> {
            CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
            return false;
        });
    }

    private void print() throws Exception {
        Activity activity = current();
        printed = activity;
        View decor = activity.getWindow().getDecorView();
        List<View> windows = windows();
        // a window just shown is laid out in the next frame
        if (windows.stream().anyMatch(View::isLayoutRequested)) {
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        }
        String name = String.format("target/screens/%02d.png", screen++);
        int width = Math.max(decor.getWidth(), 1);
        int height = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (View window : windows.subList(1, windows.size())) {
            canvas.save();
            if (popup(window)) {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
                canvas.translate(params.x, params.y);
            } else {
                canvas.drawColor(0x99000000);
                canvas.translate((width - window.getWidth()) / 2f, (height - window.getHeight()) / 2f);
            }
            window.draw(canvas);
            canvas.restore();
        }
        List<String> lines = new ArrayList<>();
        for (View window : windows) {
            if (window != decor) {
                lines.add(popup(window) ? "[popup]" : "[dialog]");
            }
            texts(window, lines);
        }
        System.out.println("== " + activity.getClass().getName() + "  (" + name + ")");
        for (String line : lines) {
            System.out.println(line);
        }
        try (FileOutputStream out = new FileOutputStream(name)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
