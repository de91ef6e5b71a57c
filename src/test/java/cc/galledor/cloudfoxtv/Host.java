package cc.galledor.cloudfoxtv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.galledor.cloudfoxtv.homepage.MainActivity;
import cc.galledor.cloudfoxtv.net.SocketService;
import cc.galledor.cloudfoxtv.repository.UnreadCallInfoUtils;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device the app runs on under Robolectric, for the tests and the Launcher: it starts the
 * activities and services that the app asks for as the system would, keeps one back stack, goes
 * to the home screen on a HOME intent, runs the main looper in step with real time, and plays
 * media for as long as its file lasts (8 kHz 8-bit WAV). It does none of the app's own work.
 */
public class Host {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Set<ActivityController<? extends Activity>> stopped = new HashSet<>();
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    /** Every media source played, in order: "file://..." for files, a descriptor for resources. */
    public final List<String> played = Collections.synchronizedList(new ArrayList<String>());
    private long lastPump = System.nanoTime();
    private int startId;

    public Host() {
        // A new process: no call is waiting to be spoken and the board is not shown.
        UnreadCallInfoUtils.mNewCallInfos.clear();
        MainActivity.isVisible = false;
        // a TV, driven by a remote: not in touch mode
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // as on a device, an exception that nothing catches on the main thread ends the app
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> {
            throw new IllegalStateException("the app crashed", e);
        });
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            String source = ReflectionHelpers.getField(dataSource, "dataSource");
            played.add(source);
            File file = source.startsWith("file:") ? new File(Uri.parse(source).getPath()) : null;
            if (file != null && !isWav(file)) {
                return null; // as a device, which plays no file that is not audio
            }
            long bytes = file != null ? file.length() : 3644;
            return new ShadowMediaPlayer.MediaInfo((int) Math.max(100, bytes / 8), 0);
        });
    }

    private static boolean isWav(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return new String(in.readNBytes(4), StandardCharsets.US_ASCII).equals("RIFF");
        } catch (IOException e) {
            return false;
        }
    }

    /** Opens the app from its launcher entry, as a home screen does. */
    public Host launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        pump();
        return this;
    }

    public Activity top() {
        return stack.isEmpty() || stopped.contains(stack.get(stack.size() - 1)) ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper for the real time passed since the last call, then what it started. */
    public void pump() {
        long now = System.nanoTime();
        long passed = (now - lastPump) / 1_000_000;
        lastPump = now;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(passed));
        boolean changed = true;
        while (changed) {
            changed = false;
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                startService(intent);
                changed = true;
            }
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                start(intent);
                changed = true;
            }
            for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
                if (controller.get().isFinishing()) {
                    end(controller);
                    changed = true;
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Pumps until the condition holds; false when it did not within the time. */
    public boolean waitFor(long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            pump();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    public void sleep(long millis) {
        waitFor(millis, () -> false);
    }

    private void start(Intent intent) {
        if (intent.hasCategory(Intent.CATEGORY_HOME)) {
            ActivityController<? extends Activity> top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (top != null && !stopped.contains(top)) {
                top.pause().stop();
                stopped.add(top);
            }
            return;
        }
        ComponentName component = intent.getComponent() != null ? intent.getComponent() : intent.resolveActivity(app.getPackageManager());
        Class<? extends Activity> activityClass = load(component.getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        ActivityController<? extends Activity> existing = null;
        for (ActivityController<? extends Activity> controller : stack) {
            if (controller.get().getClass() == activityClass && !controller.get().isFinishing()) {
                existing = controller;
            }
        }
        if (below != null && !stopped.contains(below)) {
            below.pause();
        }
        if (existing != null && launchMode(component) == ActivityInfo.LAUNCH_SINGLE_TASK) {
            // singleTask: the activities above it close and it comes back with the new intent
            while (stack.get(stack.size() - 1) != existing) {
                ActivityController<? extends Activity> above = stack.remove(stack.size() - 1);
                if (!stopped.remove(above)) {
                    above.stop();
                }
                above.destroy();
            }
            existing.newIntent(intent);
            if (stopped.remove(existing)) {
                existing.restart();
            }
            existing.resume();
            return;
        }
        ActivityController<? extends Activity> started = Robolectric.buildActivity(activityClass, intent).setup();
        stack.add(started);
        // the first frames, as a device draws them at once: the window gets attached
        View decor = started.get().getWindow().getDecorView();
        for (int frame = 0; frame < 100 && !decor.isAttachedToWindow(); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        }
        if (below != null && !stopped.contains(below)) {
            below.stop();
            stopped.add(below);
        }
    }

    private void end(ActivityController<? extends Activity> controller) {
        boolean wasTop = stack.get(stack.size() - 1) == controller;
        if (!stopped.remove(controller)) {
            controller.pause().stop();
        }
        controller.destroy();
        stack.remove(controller);
        if (wasTop && !stack.isEmpty()) {
            ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
            if (stopped.remove(top)) {
                top.restart().resume();
            }
        }
    }

    private void startService(Intent intent) {
        Class<? extends Service> serviceClass = load(intent.getComponent().getClassName()).asSubclass(Service.class);
        ServiceController<? extends Service> controller = services.get(serviceClass);
        if (controller == null) {
            controller = Robolectric.buildService(serviceClass, intent).create();
            services.put(serviceClass, controller);
        }
        controller.get().onStartCommand(intent, 0, ++startId);
    }

    /** The process ends: activities close, and the socket the service holds goes with it. */
    public void close() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (!stopped.contains(controller)) {
                controller.pause().stop();
            }
            controller.destroy();
        }
        stack.clear();
        ServiceController<? extends Service> socket = services.get(SocketService.class);
        if (socket != null) {
            socket.get().onStartCommand(SocketService.createIntent(SocketService.ACTION_DISCONNECT), 0, ++startId);
        }
        services.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void sendBroadcast(Intent intent) {
        app.sendBroadcast(intent);
        pump();
    }

    /* The screen: the top activity and the dialogs shown over it. */

    /** The dialogs shown over the top activity, the last on top. */
    public List<Dialog> dialogs() {
        List<Dialog> dialogs = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context context = dialog.getContext();
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (dialog.isShowing() && context == top()) {
                dialogs.add(dialog);
            }
        }
        return dialogs;
    }

    public List<View> roots() {
        List<View> roots = new ArrayList<>();
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        for (Dialog dialog : dialogs()) {
            roots.add(dialog.getWindow().getDecorView());
        }
        return roots;
    }

    /** The view of that id name, or else the shown TextView with that text, topmost first. */
    public View find(String idOrText) {
        int id = app.getResources().getIdentifier(idOrText, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(idOrText, "id", "android");
        }
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = find(roots.get(i), id, idOrText);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private View find(View view, int id, String text) {
        if ((id != 0 && view.getId() == id)
                || (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Shown texts as "id: text" lines (or hints of empty fields), from the top activity up. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View root : roots()) {
            texts(root, texts);
        }
        return texts;
    }

    private void texts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String name = view.getId() > 0 ? app.getResources().getResourceEntryName(view.getId()) : "";
            if (textView.getText().length() > 0) {
                texts.add(name + ": " + textView.getText());
            } else if (textView.getHint() != null) {
                texts.add(name + ": [" + textView.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public String text(String id) {
        View view = find(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    /** The remote's OK on a view: one that is not enabled takes no click. Says what happened. */
    public String click(String idOrText) {
        View view = find(idOrText);
        if (view != null && !view.isEnabled()) {
            return "not enabled";
        }
        boolean clicked = view != null && view.performClick();
        pump();
        return clicked ? "clicked" : "nothing to click";
    }

    public boolean type(String id, String text) {
        View view = find(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        pump();
        return view instanceof TextView;
    }

    /** A remote key, down and up, to the dialog on top or else the activity. */
    public void key(int keyCode) {
        List<Dialog> shown = dialogs();
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent event = new KeyEvent(action, keyCode);
            if (!shown.isEmpty()) {
                shown.get(shown.size() - 1).dispatchKeyEvent(event);
            } else if (top() != null) {
                top().dispatchKeyEvent(event);
            }
        }
        pump();
    }

    private static int launchMode(ComponentName component) {
        try {
            return RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(component, 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            return ActivityInfo.LAUNCH_MULTIPLE;
        }
    }

    private static Class<?> load(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
