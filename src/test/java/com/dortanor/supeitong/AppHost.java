package com.dortanor.supeitong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import com.dortanor.supeitong.utils.FastDoubleClick;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

/**
 * The host's part of running the app under Robolectric: the sticky connectivity broadcast the
 * system sends, each activity the app asks for (with results handed back to the caller), each
 * service it starts, and the main looper. Intents for other apps (dialer, installer, browser) are
 * kept in {@link #outside}.
 */
public final class AppHost {
    private static final long STEP_MS = 50;
    private static final Pattern APP_CODE =
            Pattern.compile("(com\\.dortanor|com\\.lidroid|com\\.baidu|cn\\.smssdk|cn\\.jpush|download)\\.");
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Intent> starts = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    public final List<Intent> outside = new ArrayList<>();
    private int serviceStarts;

    public AppHost() {
        // Frames are drawn as the clock moves, so an endless animation (a loading spinner) can't
        // keep the looper from ever being idle.
        ShadowChoreographer.setPaused(true);
        // Each test is a new process: the app's double-click guard starts with no click.
        try {
            Field lastClick = FastDoubleClick.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, -1);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the launcher activity as the system does and runs until the app settles. */
    public Activity launch(Class<? extends Activity> launcher) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return open(launcher, new Intent(Intent.ACTION_MAIN));
    }

    /** Starts a screen the way its caller does (with the caller's extras) and settles. */
    public Activity open(Class<? extends Activity> cls, Intent intent) {
        intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), cls));
        push(intent);
        return settle();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper, following started and finished activities, until nothing changes for a while. */
    public Activity settle() {
        int quiet = 0;
        long busySince = 0;
        // A task due within a few seconds (a delayed jump) is waited for; a repeating timer is not,
        // nor a background thread (a countdown) that keeps running for more than a few seconds.
        while (quiet < 6 || (dueSoon() && quiet < 70)) {
            boolean changed = step();
            boolean waiting = !changed && busy();
            busySince = waiting ? (busySince == 0 ? System.currentTimeMillis() : busySince) : 0;
            quiet = changed || (waiting && System.currentTimeMillis() - busySince < 5000) ? 0 : quiet + 1;
        }
        return top();
    }

    /** Runs the app until the condition holds (network answers arrive on the main looper). */
    public boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            if (condition.getAsBoolean()) {
                return true;
            }
            step();
        }
        return condition.getAsBoolean();
    }

    /** Clicks a view as the user does, then settles. */
    public Activity click(View view) {
        view.performClick();
        return settle();
    }

    /** A task is posted on the main looper to run within the next few seconds (a delayed jump, say). */
    private static boolean dueSoon() {
        Duration next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
        return next.toMillis() > 0 && next.toMillis() - SystemClock.uptimeMillis() <= 3000;
    }

    /** A thread of the app's (or of a library stand-in it called) is running or sleeping: a request, a timer. */
    private static boolean busy() {
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            Thread.State state = t.getKey().getState();
            if (t.getKey() == Thread.currentThread() || state == Thread.State.WAITING) {
                continue;
            }
            for (StackTraceElement frame : t.getValue()) {
                if (APP_CODE.matcher(frame.getClassName()).lookingAt()) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        boolean changed = false;
        Application app = RuntimeEnvironment.getApplication();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            changed = true;
            if (next.getComponent() != null) {
                ShadowActivity.IntentForResult forResult = top() == null ? null
                        : shadowOf(top()).getNextStartedActivityForResult();
                int requestCode = forResult != null && forResult.intent.filterEquals(next) ? forResult.requestCode : -1;
                push(next);
                requestCodes.set(requestCodes.size() - 1, requestCode);
            } else {
                outside.add(next);
            }
        }
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            changed = true;
            runService(service);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                changed = true;
                Activity finished = c.get();
                Intent started = starts.get(i);
                stack.remove(i);
                starts.remove(i);
                int requestCode = requestCodes.remove(i);
                boolean wasTop = i == stack.size();
                if (wasTop) {
                    c.pause().stop();
                }
                if (i > 0 && wasTop && requestCode >= 0) {
                    Activity caller = stack.get(i - 1).get();
                    shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(),
                            shadowOf(finished).getResultIntent());
                }
                if (i > 0 && wasTop) {
                    stack.get(i - 1).resume();
                }
                c.destroy();
            }
        }
        return changed;
    }

    @SuppressWarnings("unchecked")
    private void runService(Intent intent) {
        try {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(cls, intent).create().startCommand(0, ++serviceStarts);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private void push(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).pause().stop();
            }
            stack.add(Robolectric.buildActivity(cls, intent).setup());
            starts.add(intent);
            requestCodes.add(-1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts shown on the top screen, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
