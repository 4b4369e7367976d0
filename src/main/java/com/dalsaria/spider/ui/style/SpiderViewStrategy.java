/*
 * Builds and binds the promotion view. bindView registers the entity's recommended apps with the
 * install receiver, reports a show statistic, gives the entity to the view, and arms a countdown
 * of the entity's showtime seconds that ends the display through the listener. Clicking an item
 * either starts an APK download, skipped when a download for that URL is still running, or builds
 * an intent from the item's routing data and launches it. Back dismisses at once, and any other
 * key ends the display about five seconds later.
 */
package com.dalsaria.spider.ui.style;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.spider.manager.ApkDownloader;
import com.dalsaria.spider.manager.SpiderManager;
import com.dalsaria.spider.provider.net.entity.RecommendAppEntity;
import com.dalsaria.spider.provider.net.entity.RouterInfo;
import com.dalsaria.spider.provider.net.entity.SpiderEntity;
import com.dalsaria.spider.provider.net.presenter.StatReporter;
import com.dalsaria.spider.provider.net.wrapper.EntityWrapper;
import com.dalsaria.spider.provider.dispatch.Dispatchers;
import com.dalsaria.spider.receiver.SpiderPackageInstallReceiver;
import com.dalsaria.spider.ui.strategy.binding.ViewStrategy;
import com.dalsaria.spider.ui.strategy.timer.TimerManager;
import com.dalsaria.spider.ui.style.view.SpiderView;
import com.dalsaria.spider.util.LogUtils;
import com.dalsaria.spider.util.StringUtils;
import com.dalsaria.spider.router.PactBundleBuilder;
import com.dalsaria.spider.timer.TimerScheduler;

import java.util.List;
import java.util.TimerTask;

public final class SpiderViewStrategy extends ViewStrategy<SpiderView, EntityWrapper<SpiderEntity>>
        implements ApkDownloader.DownloadListener, SpiderView.OnSpiderViewKeyListener {
    public StatReporter reporter = new StatReporter();

    @Override
    @Nullable
    public final SpiderView createView(@NonNull Context context) {
        return new SpiderView(context);
    }

    @Override
    public final void onSuccess(String targetId) {
        reporter.report(targetId, "download_success");
    }

    @Override
    public final void onFailure(String targetId) {
        // Posted to the main thread, so the toast is shown there whatever thread reports the
        // failure.
        Dispatchers.mainThread.execute(new Runnable() {
            @Override
            public void run() {
                LogUtils.showToast("应用下载失败");
            }
        });
        reporter.report(targetId, "download_fail");
    }

    /**
     * 推广页面五秒后消失
     */
    @Override
    public final void onOtherKey() {
        // Cancels the showtime countdown, waits 4000 ms through TimerScheduler, then starts a 1000
        // ms countdown on the main thread, so a key press swaps the remaining showtime for about
        // five seconds in total.
        TimerManager.SingletonHolder.getInstance().cancelCountDown();
        TimerScheduler.getInstance().scheduleTask(new TimerTask() {
            @Override
            public void run() {
                Dispatchers.mainThread.execute(new Runnable() {
                    @Override
                    public void run() {
                        TimerManager.SingletonHolder.getInstance().startCountDown(1000L, new TimerManager.TimerCallback() {
                            @Override
                            public void onTimeUp() {
                                if (listener != null) {
                                    listener.onFinished();
                                }
                            }
                        });
                    }
                });
            }
        }, 4000L);
    }

    /**
     * 返回键将推广页面销毁
     */
    @Override
    public final void onBack() {
        // Cancels the countdown and dismisses at once; with the container as listener this ends in
        // onClosed rather than onFinished.
        TimerManager.SingletonHolder.getInstance().cancelCountDown();
        if (listener != null) {
            listener.dismiss();
        }
    }

    @Override
    @SuppressWarnings("ALL")
    public final boolean bindView(SpiderView spiderView, EntityWrapper cmd) {
        SpiderEntity entity = (SpiderEntity) cmd.entity;
        SpiderPackageInstallReceiver.addRecommendApps(entity.getReapps());

        spiderView.setOnSpiderViewKeyListener(this);
        // The show statistic carries an empty target id, while the per-app events use the app id.
        reporter.report("", "show");
        spiderView.setSpiderEntiy(entity);
        spiderView.setOnSpiderItemClickListener(new SpiderView.OnSpiderItemClickListener() {
            /**
             * 点击下载之后的处理逻辑
             * @param recommendAppEntity 广告数据中的某一条
             */
            @Override
            public void onDownload(RecommendAppEntity recommendAppEntity) {
                ApkDownloader downloader = ApkDownloader.getInstance();
                String title = recommendAppEntity.getTitle();
                String taskKey = recommendAppEntity.getAppid();
                String url = recommendAppEntity.getUrl1();
                String packageName = recommendAppEntity.getPackname();

                ApkDownloader.DownloadTask runningTask;
                // A new download starts unless the map has a task for the same URL whose status is
                // RUNNING; a pending or finished task for that URL is replaced.
                if (downloader.tasks != null && downloader.tasks.size() > 0
                        && (runningTask = downloader.tasks.get(url)) != null
                        && runningTask.getStatus() == AsyncTask.Status.RUNNING) {
                    LogUtils.showToast("该应用正在下载中");
                } else {
                    LogUtils.showToast("正在为您下载" + title);
                    new StatReporter().report(taskKey, "download");
                    ApkDownloader.DownloadTask downloadTask = downloader.new DownloadTask();
                    downloadTask.listener = SpiderViewStrategy.this;
                    downloadTask.taskKey = taskKey;
                    downloadTask.execute(url);
                    downloadTask.packageName = packageName;
                    // Keyed by URL, which is the key the duplicate check above looks up.
                    downloader.tasks.put(url, downloadTask);
                }
                // Whether or not a new download started, a 1000 ms countdown is armed whose expiry
                // ends the display.
                TimerManager.SingletonHolder.getInstance().startCountDown(1000L, new TimerManager.TimerCallback() {
                    @Override
                    public void onTimeUp() {
                        if (listener != null) {
                            listener.onFinished();
                        }
                    }
                });
            }

            /**
             * 点击玩按钮是地处理逻辑
             * @param recommendAppEntity 广告数据中的某一条
             */
            @Override
            public void onPlay(RecommendAppEntity recommendAppEntity) {
                //目标广告的跳转数据
                RouterInfo routerInfo = recommendAppEntity.getJumpconfig();
                // Items without routing data do nothing on play, and no open statistic is sent.
                if (routerInfo != null) {
                    reporter.report(recommendAppEntity.getAppid(), "open");
                    int startType;
                    Context context = (viewRef == null ? null : viewRef.get()).getContext();
                    // router returns null for routes it cannot use, and then nothing is launched.
                    Intent intent = router(routerInfo);//跳转数据拼装
                    if (intent != null) {
                        startType = routerInfo.getStartType();//跳转方式 activity,broadcast ,service等
                        // ActivityNotFoundException and SecurityException from the launch are
                        // caught and dropped, so a bad route leaves the view as it is.
                        try {
                            // Only START_TYPE_ACTIVITY checks that an activity resolves and adds
                            // FLAG_ACTIVITY_NEW_TASK, which a non-Activity Context needs; the
                            // internal activity type starts the intent as built.
                            switch (startType) {
                                case RouterInfo.START_TYPE_ACTIVITY:
                                    if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                    }
                                    break;
                                case RouterInfo.START_TYPE_BROADCAST:
                                    context.sendBroadcast(intent);
                                    break;
                                case RouterInfo.START_TYPE_ACTIVITY_INTERNAL:
                                    context.startActivity(intent);
                                    break;
                                case RouterInfo.START_TYPE_SERVICE:
                                    context.startService(intent);
                                    break;
                                default:
                                    break;
                            }
                        } catch (ActivityNotFoundException exception) {

                        } catch (SecurityException securityException) {

                        }
                    }
                }
            }
        });


        // showtime is parsed as seconds, so a value of "5" arms a 5000 ms countdown whose expiry
        // calls onFinished. A non-numeric value throws NumberFormatException, which bind reports
        // as a bind error.
        TimerManager.SingletonHolder.getInstance().startCountDown(Long.parseLong(entity.getShowtime()) * 1000L, new TimerManager.TimerCallback() {
            @Override
            public void onTimeUp() {
                if (listener != null) {
                    listener.onFinished();
                }
            }
        });

        return true;
    }

    //拼装intent
    private static Intent router(RouterInfo intentInfo) {
        // Returns null when there is no routing data, when the package name is blank, or when it
        // names this app's own package, so a promotion never launches into this app.
        if (intentInfo == null) return null;
        String pkgName = intentInfo.getPackageName();//推广目标包名
        String[] categories = intentInfo.getCategory();//intent.addCategory  数据
        Integer flags = intentInfo.getFlags();//intent.setFlags   数据
        if (StringUtils.isBlank(pkgName)) return null;
        if (StringUtils.isEqual(pkgName,
                SpiderManager.getInstance().getApplicationContext().getPackageName())) return null;


        RouterInfo.ActionInfo actionInfo = intentInfo.getActionObject();
        String action = actionInfo == null ? "" : actionInfo.getActionString();//action
        Intent intent = new Intent();
        if (!StringUtils.isBlank(action)) {//action不为空时
            intent.setAction(action);
        }
        // For an action route with no action, the package's launch intent replaces the empty one
        // when there is one; either way, setPackage then limits the intent to the target package.
        switch (intentInfo.getIntentType()) {//跳转类型
            case RouterInfo.ROUTER_TYPE_ACTION:
                if (StringUtils.isBlank(action)) {//action为空时
                    PackageManager pm = SpiderManager.getInstance().getApplicationContext().getPackageManager();
                    Intent pressIntent = pm.getLaunchIntentForPackage(pkgName);
                    if (pressIntent != null) {//如果能拿到启动的intent则取，否则设空intent
                        intent = pressIntent;
                    }
                }

                intent.setPackage(pkgName);
                break;
            // URI routes only set the data URI; the target package is not set on the intent for
            // this type.
            case RouterInfo.ROUTER_TYPE_URI:
                intent.setData(Uri.parse(actionInfo.getActionUri()));
                break;
            // Component routes name the exact class inside the target package.
            case RouterInfo.ROUTER_TYPE_COMPONENT:
                String clsName = actionInfo.getComponentString();
                intent.setComponent(new ComponentName(pkgName, clsName));
                break;
            default:
                break;
        }

        // Categories and flags are applied after the switch, so they also reach a launch intent
        // picked above.
        if (categories != null) {
            for (String category : categories) {
                intent.addCategory(category);
            }
        }

        // The four URI-permission grant flags are masked out, so for NEW_TASK plus
        // GRANT_READ_URI_PERMISSION only NEW_TASK is kept. setFlags replaces any flags already on
        // the intent, and a zero or negative value leaves them unchanged.
        if (flags != null && flags > 0) {
            intent.setFlags(flags & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
        }
        List<RouterInfo.PactData> kvs = intentInfo.getArgs();
        // Extras are added only when there are key-value args, converted to a Bundle by
        // PactBundleBuilder.
        if (kvs == null || kvs.isEmpty()) return intent;

        intent.putExtras(PactBundleBuilder.toBundle(kvs));


        return intent;
    }

}
