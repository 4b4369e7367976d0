/*
 * The smallest launcher that plays an Android TV under Robolectric for HostActivity. It installs
 * the packages named by -Dtv.installed (comma separated, each with a launcher activity), points
 * ServerUrls at -Dspider.host, starts HostActivity on channel -Dtv.channel and keeps the main
 * looper running in real time. It prints what the dialog shows whenever that changes, each toast
 * and each intent that is started, and reads remote keys from standard input: up, down, ok, back,
 * install PKG (the TV installs a package) and quit.
 */
package com.dalsaria.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaria.spider.provider.config.ServerUrls;
import com.dalsaria.spider.ui.style.view.SpiderItemView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Runs as a JUnit test under RobolectricTestRunner, so the Android classes and their shadows
 * exist; main starts this single test through JUnitCore rather than a test build.
 */
@RunWith(RobolectricTestRunner.class)
public class TvLauncher {
    /**
     * screen holds the dialog text printed last, so report prints only when it changes; toasts is
     * how many toasts were already printed, and broadcasts is the index of the first broadcast not
     * yet printed.
     */
    private Application app;
    private String screen = "";
    private int toasts;
    private int broadcasts;

    /**
     * Prints each failure's stack trace and exits with 0 on success and 1 otherwise, so a shell
     * can tell how the run ended.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(TvLauncher.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Both hosts point at the same server, so a switch to the alternate host still reaches it;
        // with -Dspider.host unset, both become null.
        ServerUrls.mainHost = ServerUrls.alternateHost = System.getProperty("spider.host");
        // The empty default splits into one empty string, which the isEmpty check skips, as it
        // does the gap in "a,,b".
        for (String pkg : System.getProperty("tv.installed", "").split(",")) {
            if (!pkg.isEmpty()) {
                install(pkg);
            }
        }
        // setup() takes the activity through create, start and resume, so HostActivity's onCreate
        // opens the channel here; without -Dtv.channel the channel is "home".
        Robolectric.buildActivity(HostActivity.class, new Intent(app, HostActivity.class)
                .putExtra("channel", System.getProperty("tv.channel", "home"))).setup();

        // Standard input is read on its own thread because readLine blocks, while this thread must
        // keep turning the looper; the queue hands each trimmed line over.
        BlockingQueue<String> keys = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                String line;
                while ((line = in.readLine()) != null) {
                    keys.add(line.trim());
                }
            } catch (Exception ignored) {
            }
            // End of input or a read error both become "quit", so closing standard input ends the
            // run.
            keys.add("quit");
        });
        // A daemon thread, so a reader still blocked in readLine does not keep the JVM alive.
        reader.setDaemon(true);
        reader.start();

        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long last = System.nanoTime();
        while (true) {
            // Waits at most 50 ms, so the looper advances about twenty times a second even when no
            // key comes.
            String key = keys.poll(50, TimeUnit.MILLISECONDS);
            long now = System.nanoTime();
            // Moves the main looper's clock by the real time that passed, so delayed posts fire on
            // a wall-clock schedule; a 50 ms poll with no key advances the looper 50 ms.
            looper.idleFor(Duration.ofNanos(now - last));
            last = now;
            if ("quit".equals(key)) {
                return;
            } else if (key != null && key.startsWith("install ")) {
                // substring(8) drops the eight characters of "install ", so "install p.x" installs
                // "p.x".
                String pkg = key.substring(8).trim();
                install(pkg);
                // Installing comes first, so the package manager already knows the package when
                // the receivers handle the broadcast.
                packageAdded(pkg);
            } else if (key != null) {
                press(key, looper);
            }
            // Runs whatever the key or broadcast posted before report reads the views.
            looper.idle();
            report();
        }
    }

    /**
     * Registers the package with an ApplicationInfo and an activity named pkg + ".MainActivity"
     * that answers MAIN with category LAUNCHER, so a query for the package's launcher activity
     * resolves to it.
     */
    private void install(String pkg) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    /**
     * The system's broadcast to the receivers that manifests declare for it (Robolectric registers
     * them by action alone, which a package: intent does not match).
     */
    private void packageAdded(String pkg) throws Exception {
        Intent intent = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg));
        System.out.println("broadcast: " + intent.getAction() + " " + intent.getDataString());
        // Each receiver class is built with its no-argument constructor and called directly on
        // this thread; a class that cannot be loaded or built throws out of run and fails the
        // test.
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, intent);
        }
    }

    private void press(String key, ShadowLooper looper) {
        // Any other word maps to -1.
        int code = key.equals("up") ? KeyEvent.KEYCODE_DPAD_UP : key.equals("down") ? KeyEvent.KEYCODE_DPAD_DOWN
                : key.equals("ok") ? KeyEvent.KEYCODE_DPAD_CENTER : key.equals("back") ? KeyEvent.KEYCODE_BACK : -1;
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An unknown word, or no showing dialog, prints a note and sends no key.
        if (code < 0 || dialog == null || !dialog.isShowing()) {
            System.out.println("tv: " + (code < 0 ? "unknown key " + key : "no dialog for " + key));
            return;
        }
        // The handled flag decides below whether the view root's focus search stands in.
        boolean handled = dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        looper.idle();
        View focused = dialog.getCurrentFocus();
        if (!handled && focused != null && (code == KeyEvent.KEYCODE_DPAD_UP || code == KeyEvent.KEYCODE_DPAD_DOWN)) {
            // what the TV's view root does with an arrow key that no view took
            View next = focused.focusSearch(code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : View.FOCUS_DOWN);
            // focusSearch gives null past the first or last focusable view, and then focus stays
            // where it is.
            if (next != null) {
                next.requestFocus();
            }
        }
        // The up event goes only to a dialog that still shows, since the down may have closed it,
        // as back does.
        if (dialog.isShowing()) {
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
        report();
    }

    /**
     * Started activities and services are drained from their queues, so each prints once; the
     * broadcast list is not drained, which is why the broadcasts index is kept.
     */
    private void report() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder now = new StringBuilder();
        if (dialog != null && dialog.isShowing()) {
            describe(dialog.getWindow().getDecorView(), now);
        } else {
            now.append("  (no dialog)\n");
        }
        if (!now.toString().equals(screen)) {
            screen = now.toString();
            System.out.print("screen:\n" + screen);
        }
        // Only the latest toast's text is printed, so if two toasts come between reports the count
        // jumps by two and one line is printed.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        ShadowApplication shadowApp = shadowOf(app);
        Intent intent;
        while ((intent = shadowApp.getNextStartedActivity()) != null) {
            System.out.println("started activity: " + describe(intent));
        }
        while ((intent = shadowApp.getNextStartedService()) != null) {
            System.out.println("started service: " + describe(intent));
        }
        List<Intent> sent = shadowApp.getBroadcastIntents();
        for (; broadcasts < sent.size(); broadcasts++) {
            System.out.println("broadcast: " + describe(sent.get(broadcasts)));
        }
    }

    /**
     * The intent's own text, followed by its extras Bundle when it has any.
     */
    private static String describe(Intent intent) {
        if (intent.getExtras() != null) {
            intent.getExtras().keySet();
        }
        return intent + (intent.getExtras() == null ? "" : " extras " + intent.getExtras());
    }

    /**
     * A hidden view, with everything under it, prints nothing; SpiderItemView is checked before
     * TextView and ViewGroup so its texts make one row, such as "  > [T2][下载]" for the focused
     * row.
     */
    private static void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof SpiderItemView) {
            StringBuilder row = new StringBuilder(view.isFocused() ? "  > " : "    ");
            collectText(view, row);
            out.append(row).append('\n');
        } else if (view instanceof TextView) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * No visibility check here, so a hidden text inside a row still appears in brackets.
     */
    private static void collectText(View view, StringBuilder row) {
        if (view instanceof TextView) {
            row.append('[').append(((TextView) view).getText()).append(']');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), row);
            }
        }
    }
}
