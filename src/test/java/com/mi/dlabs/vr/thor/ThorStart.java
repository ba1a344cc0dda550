package com.mi.dlabs.vr.thor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The start: runs the app on Robolectric as a user would. It launches the launcher activity (or
 * -Dactivity=CLASS with -Dextras=key=value,...), runs -Dsteps="tap:TEXT;type:ID_NAME=TEXT;back;wait:MS"
 * and after the launch and each step prints the activity shown with its visible texts and writes
 * target/screens/NN.png. Run it with `mvn -q test -Dtest=ThorStart`; plain `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThorStart {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private int screen;
    private Activity printed;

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
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("> " + step);
            run(step);
            settle(1500);
            print();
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
    private void launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(
                intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        ActivityController<? extends Activity> previous = stack.peek();
        if (previous != null && !previous.get().isFinishing()) {
            previous.pause().stop();
        }
        stack.push(controller);
        controller.setup();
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
        }
    }

    private void follow() throws Exception {
        PhoneServices.runStartedServices();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // account: an action one of the app's own activities answers opens that activity.
            android.content.pm.ResolveInfo own = next.getComponent() != null ? null
                    : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
            if (own != null && own.activityInfo != null
                    && RuntimeEnvironment.getApplication().getPackageName().equals(own.activityInfo.packageName)) {
                next.setClassName(own.activityInfo.packageName, own.activityInfo.name);
            }
            if (next.getComponent() == null) {
                if (DevicesPhone.answer(current(), next)) {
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
            launch(next);
            shadowOf(Looper.getMainLooper()).idle();
        }
        boolean popped = false;
        while (!stack.isEmpty() && current().isFinishing()) {
            stack.pop().pause().stop().destroy();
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
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean dialogShown = dialog != null && dialog.isShowing();
        if (step.equals("back")) {
            if (dialogShown) {
                dialog.onBackPressed();
            } else {
                current().onBackPressed();
            }
        } else if (step.startsWith("wait:")) {
            settle(Long.parseLong(step.substring(5)));
        } else if (step.startsWith("tap:")) {
            String text = step.substring(4);
            View view = dialogShown ? find(dialog.getWindow().getDecorView(), text) : null;
            if (view == null) {
                view = find(current().getWindow().getDecorView(), text);
            }
            if (view == null) {
                throw new AssertionError("nothing shows \"" + text + "\"");
            }
            while (!view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            view.performClick();
        } else if (step.startsWith("type:")) {
            String[] parts = step.substring(5).split("=", 2);
            Activity activity = current();
            int id = activity.getResources().getIdentifier(parts[0], "id", activity.getPackageName());
            View root = dialogShown ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
            EditText edit = (EditText) root.findViewById(id);
            if (edit == null) {
                edit = (EditText) activity.getWindow().getDecorView().findViewById(id);
            }
            edit.setText(parts[1]);
        } else {
            throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /** Whether the view is shown and at least partly on the screen (not a page scrolled away). */
    private static boolean onScreen(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect());
    }

    private static View find(View view, String text) {
        if (!onScreen(view)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        CharSequence description = view.getContentDescription();
        if ((view instanceof TextView && text.contentEquals(((TextView) view).getText()))
                || (description != null && text.contentEquals(description))) {
            return view;
        }
        return null;
    }

    private static void texts(View view, List<String> out) {
        if (!onScreen(view)) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    private void print() throws Exception {
        Activity activity = current();
        printed = activity;
        View decor = activity.getWindow().getDecorView();
        List<String> lines = new ArrayList<>();
        texts(decor, lines);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            lines.add("[dialog]");
            texts(dialog.getWindow().getDecorView(), lines);
        }
        // share: a toast the app showed since the last screen
        if (ShadowToast.shownToastCount() > 0) {
            lines.add("[toast] " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        String name = String.format("target/screens/%02d.png", screen++);
        System.out.println("== " + activity.getClass().getName() + "  (" + name + ")");
        for (String line : lines) {
            System.out.println(line);
        }
        int width = Math.max(decor.getWidth(), 1);
        int height = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(0x99000000);
            canvas.translate((width - dialogView.getWidth()) / 2f, (height - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(name)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
