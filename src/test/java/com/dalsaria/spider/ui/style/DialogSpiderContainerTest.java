/*
 * Drives DialogSpiderContainer end to end against a loopback TestServer. Each test serves a
 * recommendation reply, opens the "home" channel, waits for the display listener and then checks
 * the dialog's rows, the requests the server saw, toasts and the intents the shadow application
 * recorded. Keys go through press as a remote's down and up, and the main looper is idled by hand,
 * so delayed work runs only when a test advances it. events collects the listener calls in order
 * as short strings.
 */
package com.dalsaria.spider.ui.style;

import static com.dalsaria.spider.TestServer.json;
import static com.dalsaria.spider.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaria.spider.TestServer;
import com.dalsaria.spider.manager.ApkDownloader;
import com.dalsaria.spider.manager.SpiderManager;
import com.dalsaria.spider.provider.config.ServerUrls;
import com.dalsaria.spider.provider.net.presenter.StatReporter;
import com.dalsaria.spider.ui.base.OnSpiderDisplayListener;
import com.dalsaria.spider.ui.style.view.SpiderItemView;
import com.dalsaria.spider.util.Md5Util;
import com.dalsaria.spider.util.StorageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class DialogSpiderContainerTest {
    private TestServer server;
    private Activity activity;
    /**
     * Holds each listener call in order, such as "displaying" then "finished".
     */
    private final List<String> events = new ArrayList<>();
    private DialogSpiderContainer container;

    @Before
    public void setUp() throws Exception {
        // A new server for each test, stopped in tearDown.
        server = new TestServer();
        ServerUrls.mainHost = server.base;
        // The alternate host sits under "/backup" on the same server, so a test can tell from the
        // path which host a request went to.
        ServerUrls.alternateHost = server.base + "/backup";
        // ServerUrls fields are static, so a flag left set by an earlier test is cleared here.
        ServerUrls.useAlternateHost = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // init must come before open, which throws otherwise.
        SpiderManager.getInstance().init(activity, "key1", "secret1");
        container = new DialogSpiderContainer(activity);
        container.setOnSpiderDisplayListener(new OnSpiderDisplayListener() {
            public void onDisplaying() {
                events.add("displaying");
            }

            public void onFailed(Throwable throwable) {
                // A null throwable is recorded as "failed null".
                events.add("failed " + (throwable == null ? null : throwable.getMessage()));
            }

            public void onFinished() {
                events.add("finished");
            }

            public void onClosed() {
                events.add("closed");
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * One app entry in single-quote JSON with title "T" + id and a download URL under {base},
     * which serve replaces; app("2", "p.b", null) gives
     * {'appid':'2','title':'T2','packname':'p.b','url1':'{base}/files/2.apk'}, and a jumpconfig is
     * appended as given.
     */
    private static String app(String id, String pkg, String jumpconfig) {
        return "{'appid':'" + id + "','title':'T" + id + "','packname':'" + pkg + "','url1':'{base}/files/" + id
                + ".apk'" + (jumpconfig == null ? "" : ",'jumpconfig':" + jumpconfig) + "}";
    }

    /**
     * Wraps the apps in a code 1 reply with intro "Try these" and the given showtime; json turns
     * all quotes, including those in jumpconfigs, into double quotes, and then {base} becomes the
     * server address.
     */
    private void serve(String showtime, String... apps) {
        server.appReply = json("{'code':1,'data':{'intro':'Try these','showtime':'" + showtime + "','reapps':["
                + String.join(",", apps) + "]}}").replace("{base}", server.base);
    }

    /**
     * Registering the package and an activity pkg + ".Main" in the shadow package manager makes
     * the app count as installed.
     */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(activity.getPackageManager()).installPackage(info);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(new ComponentName(pkg, pkg + ".Main"));
    }

    /**
     * Returns the latest dialog once "displaying" was recorded; waitFor fails the test after 15
     * seconds without it.
     */
    private Dialog openAndShow(String showtime, String... apps) {
        serve(showtime, apps);
        container.open("home");
        waitFor(() -> events.contains("displaying"));
        return ShadowDialog.getLatestDialog();
    }

    /** Each row as its title and button word, with > before the focused one. */
    private static List<String> rows(Dialog dialog) {
        List<String> rows = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), rows);
        return rows;
    }

    /**
     * A SpiderItemView becomes one entry of its texts joined by spaces, with ">" when focused,
     * such as ">T2 下载"; unlike the launcher's view dump, visibility is not checked.
     */
    private static void collect(View view, List<String> out) {
        if (view instanceof SpiderItemView) {
            List<String> texts = new ArrayList<>();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
            out.add((view.isFocused() ? ">" : "") + String.join(" ", texts));
        } else if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * The up event goes only to a dialog still showing, since the down may have closed it; each
     * event is followed by an idle so posted work runs.
     */
    private static void press(Dialog dialog, int keyCode) {
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
        if (dialog.isShowing()) {
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Splits after the first '?' and each pair at its first '='; values stay URL-encoded, and
     * TreeMap sorts the keys, which the signature check needs.
     */
    private static TreeMap<String, String> query(String request) {
        TreeMap<String, String> params = new TreeMap<>();
        for (String pair : request.substring(request.indexOf('?') + 1).split("&")) {
            params.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        return params;
    }

    @Test
    public void showsNotInstalledAppsFirstAndAtMostThree() {
        // p.a and p.c are installed, and p.b and p.d are not.
        install("p.a");
        install("p.c");
        Dialog dialog = openAndShow("30", app("1", "p.a", null), app("2", "p.b", null), app("3", "p.c", null),
                app("4", "p.d", null));

        String fetch = server.await("/v1/app");
        TreeMap<String, String> params = query(fetch);
        assertEquals("[appkey, channel, deviceid, packname, sign, vcode, vname]", params.keySet().toString());
        assertEquals("home", params.get("channel"));
        assertEquals("key1", params.get("appkey"));
        assertEquals(activity.getPackageName(), params.get("packname"));
        assertTrue(dialog.isShowing());
        // The not-installed T2 and T4 come first in reply order with 下载, then the installed T1
        // with 播放, and T3 is left out as a fourth row; the first row holds focus, below the hint
        // and the intro.
        assertEquals("[按返回键取消, Try these, >T2 下载, T4 下载, T1 播放]", rows(dialog).toString());
        // The show stat is reported with action=show followed by more parameters.
        assertTrue(server.await("/v1/datacount").contains("action=show&"));
        assertEquals("[displaying]", events.toString());
    }

    @Test
    public void signatureIsMd5OfSortedParamsAndSecret() {
        openAndShow("30", app("2", "p.b", null));
        TreeMap<String, String> params = query(server.await("/v1/app"));
        String sign = params.remove("sign");
        StringBuilder input = new StringBuilder();
        for (String key : params.keySet()) {
            input.append(input.length() == 0 ? "" : "&").append(key).append('=').append(params.get(key));
        }
        assertEquals(Md5Util.md5(input + "&appsecret=secret1"), sign);
    }

    @Test
    public void fetchErrorsReachOnFailedAndLaterRequestsGoToBackupHost() {
        // The default reply {"code":0} carries no data, which fails with "no available apps
        // display".
        container.open("home");
        waitFor(() -> events.size() == 1);
        server.appReply = json("{'code':7}");
        container.open("home");
        waitFor(() -> events.size() == 2);
        server.appStatus = 500;
        container.open("home");
        waitFor(() -> events.size() == 3);
        assertEquals("[failed no available apps display, failed error occurred,response code 7, "
                + "failed network request failed----reponsecode:500]", events.toString());
        // After the 500, the third fetch still went to the main host.
        assertFalse(server.requests.get(2).startsWith("/backup"));

        server.appStatus = 200;
        container.open("home");
        waitFor(() -> events.size() == 4);
        // The fourth fetch, after the 500 failure, goes to the backup path.
        assertTrue(server.requests.get(3).startsWith("/backup/v1/app?"));

        server.stop();
        // With the server stopped, the fetch fails with the connection's own message.
        container.open("home");
        waitFor(() -> events.size() == 5);
        assertEquals("failed Connection refused", events.get(4));
    }

    @Test
    public void openWithShortDelayWaitsSevenSeconds() throws Exception {
        serve("30", app("2", "p.b", null));
        long start = System.currentTimeMillis();
        // A 100 ms delay is asked for, yet the fetch must not come before about seven seconds;
        // 6900 leaves 100 ms for timing.
        container.open("home", 100);
        new StatReporter().report("", "show");
        // await fails the test if no fetch comes within 15 seconds.
        server.await("/v1/app");
        assertTrue(System.currentTimeMillis() - start >= 6900);
    }

    @Test
    public void closesAfterShowtimeOrFiveSecondsAfterAnotherKey() throws Exception {
        // With showtime "3", three seconds of looper time close the dialog and report finished.
        Dialog dialog = openAndShow("3", app("2", "p.b", null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(dialog.isShowing());
        assertEquals("[displaying, finished]", events.toString());

        events.clear();
        dialog = openAndShow("3", app("2", "p.b", null));
        // After a key press, the same three seconds no longer close the dialog.
        press(dialog, KeyEvent.KEYCODE_DPAD_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(dialog.isShowing());
        // Thread.sleep lets real time pass, which idleFor alone does not; with the later second of
        // looper time this goes past five seconds after the key.
        Thread.sleep(4200);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
        assertEquals("[displaying, finished]", events.toString());
    }

    @Test
    public void backKeyOrCloseClosesTheDialog() {
        Dialog dialog = openAndShow("30", app("2", "p.b", null));
        // Back closes the dialog and reports closed, not finished.
        press(dialog, KeyEvent.KEYCODE_BACK);
        assertFalse(dialog.isShowing());
        assertEquals("[displaying, closed]", events.toString());

        events.clear();
        // A reply with no apps still shows the dialog here, and close() then reports closed as
        // back does.
        dialog = openAndShow("30");
        container.close();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("[displaying, closed]", events.toString());
    }

    @Test
    public void okOnNotInstalledAppDownloadsAndInstallsIt() throws Exception {
        server.files.put("/files/2.apk", "apk".getBytes());
        // ApkDownloader opens the file without creating its directory, so the cache directory is
        // made first.
        new File(StorageUtils.getCacheDirectory(activity)).mkdirs();
        Dialog dialog = openAndShow("30", app("2", "p.b", null));
        press(dialog, KeyEvent.KEYCODE_DPAD_CENTER);

        // The pressed row's button reads 正在下载 while the download runs.
        assertEquals(">T2 正在下载", rows(dialog).get(2));
        assertEquals("正在为您下载T2", ShadowToast.getTextOfLatestToast());
        assertTrue(server.await("/v1/datacount?action=download&appid=2&").length() > 0);
        server.await("action=download_success&appid=2&");
        // The installer is the next started activity: a view intent with the APK type on a file in
        // the cache directory that holds the served bytes.
        Intent installer = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        File apk = new File(installer.getData().getPath());
        assertEquals(new File(StorageUtils.getCacheDirectory(activity)), apk.getParentFile());
        assertEquals("apk", new String(Files.readAllBytes(apk.toPath())));
        assertTrue((installer.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // One second of looper time after the install starts closes the dialog with finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
        assertTrue(events.contains("finished"));
    }

    @Test
    public void downloadFailureAndRepeatedOkAreToasted() {
        // A latch of 1 holds the file request on the server, so the download stays running.
        server.filesGate = new CountDownLatch(1);
        Dialog dialog = openAndShow("30", app("2", "p.b", null));
        press(dialog, KeyEvent.KEYCODE_DPAD_CENTER);
        // tasks is keyed by the download URL, the server base plus "/files/2.apk" as built by
        // app().
        waitFor(() -> ApkDownloader.getInstance().tasks.get(server.base + "/files/2.apk").getStatus()
                == android.os.AsyncTask.Status.RUNNING);
        // A second OK on the same row while its download runs only toasts.
        press(dialog, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("该应用正在下载中", ShadowToast.getTextOfLatestToast());

        // No file was stored for this path, so the released request gets 404, doInBackground
        // returns null and the failure stat and toast follow.
        server.filesGate.countDown();
        server.await("action=download_fail&appid=2&");
        waitFor(() -> "应用下载失败".equals(ShadowToast.getTextOfLatestToast()));
        // onPostExecute removed the task, so the URL is free again.
        assertNull(ApkDownloader.getInstance().tasks.get(server.base + "/files/2.apk"));
    }

    @Test
    public void okOnInstalledAppOpensItThroughItsJumpconfig() {
        install("p.a");
        // startType 0 with intentType 3 names the component p.a.Main and one string argument s =
        // v.
        Dialog dialog = openAndShow("30", app("1", "p.a", json("{'startType':0,'intentType':3,'packageName':'p.a',"
                + "'actionObject':{'componentString':'p.a.Main'},'args':[{'key':'s','value':'v','vtype':'string'}]}")));
        press(dialog, KeyEvent.KEYCODE_DPAD_CENTER);

        server.await("action=open&appid=1&");
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(new ComponentName("p.a", "p.a.Main"), started.getComponent());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("v", started.getStringExtra("s"));
    }

    @Test
    public void routerBuildsEachIntentTypeAndStartsItByStartType() {
        install("p.a");
        install("p.b");
        install("p.c");
        // All three apps are installed, so the rows keep reply order; each jumpconfig pairs a
        // startType with an intentType: a broadcast built from action, package, category and
        // flags, an activity from a URI, and a service from a component with nested arguments.
        Dialog dialog = openAndShow("30",
                app("1", "p.a", "{'startType':1,'intentType':1,'packageName':'p.a','actionObject':{'actionString':'act.X'},"
                        + "'category':['cat.Y'],'flags':" + (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NO_HISTORY) + "}"),
                app("2", "p.b", "{'startType':2,'intentType':2,'packageName':'p.b','actionObject':{'actionUri':'b://x'}}"),
                app("3", "p.c", "{'startType':3,'intentType':3,'packageName':'p.c','actionObject':{'componentString':'p.c.Main'},'args':["
                        + "{'key':'s','value':'v','vtype':'string'},{'key':'i','value':'3','vtype':'int'},"
                        + "{'key':'b','value':'true','vtype':'boolean'},{'key':'l','value':'9000000000','vtype':'long'},"
                        + "{'key':'n','vtype':'bundle','bundleValue':[{'key':'m','vtype':'bundle','bundleValue':["
                        + "{'key':'i','value':'5','vtype':'int'}]},{'key':'s','value':'w','vtype':'string'}]}]}"));
        press(dialog, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent broadcast = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals("act.X", broadcast.getAction());
        assertEquals("p.a", broadcast.getPackage());
        assertTrue(broadcast.hasCategory("cat.Y"));
        // The broadcast keeps NO_HISTORY but not GRANT_READ_URI_PERMISSION from the flags sent.
        assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY, broadcast.getFlags());

        // press does no focus search, so focus moves to the next row by hand.
        dialog.getCurrentFocus().focusSearch(View.FOCUS_DOWN).requestFocus();
        press(dialog, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(Uri.parse("b://x"), shadowOf(activity.getApplication()).getNextStartedActivity().getData());

        dialog.getCurrentFocus().focusSearch(View.FOCUS_DOWN).requestFocus();
        press(dialog, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(new ComponentName("p.c", "p.c.Main"), service.getComponent());
        Bundle extras = service.getExtras();
        assertEquals("v", extras.getString("s"));
        assertEquals(3, extras.getInt("i"));
        assertTrue(extras.getBoolean("b"));
        // 9000000000 is beyond int range, so only the "long" type holds it.
        assertEquals(9000000000L, extras.getLong("l"));
        assertEquals("w", extras.getBundle("n").getString("s"));
        // Bundles nest two levels: n holds m, which holds int i = 5.
        assertEquals(5, extras.getBundle("n").getBundle("m").getInt("i"));
    }

    @Test
    public void installOfRecommendedAppIsCountedAndOthersAreNot() throws Exception {
        openAndShow("30", app("2", "p.b", null));
        server.await("action=show&");
        // p.other is not a recommended app and p.b is.
        for (String pkg : new String[]{"p.other", "p.b"}) {
            Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg));
            // the system hands the broadcast to the receivers that the manifest declares for it
            List<ResolveInfo> receivers = activity.getPackageManager().queryBroadcastReceivers(added, 0);
            // Exactly one manifest receiver answers PACKAGE_ADDED with package data.
            assertEquals(1, receivers.size());
            ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(activity, added);
        }
        server.await("action=install_success&appid=2&");
        // Three requests in all, the fetch, the show stat and p.b's install_success, so p.other
        // was not reported.
        assertEquals(3, server.requests.size());
    }
}
