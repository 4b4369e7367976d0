/*
 * Drives one advertisement display from load to teardown. open asks the loader for data, and the
 * loader's result arrives in onFetched, which hands the entity to the load strategy's provider for
 * conversion. The converted result comes back through onResult, where the view strategy creates a
 * view, the subclass shows it, and the strategy binds data to it. Failures from onFetchFailed,
 * onError and onBindError, and those thrown in onFetched or onResult, all go to notifyFailed.
 * onFinished, dismiss and close remove the view on the main thread. Each callback first checks the
 * weakly held Context and does nothing once it is invalid.
 */
package com.dalsaria.spider.ui.strategy.container;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.dalsaria.spider.manager.SpiderManager;
import com.dalsaria.spider.provider.net.callback.FetchListener;
import com.dalsaria.spider.provider.net.entity.SpiderEntity;
import com.dalsaria.spider.provider.net.request.SpiderLoader;
import com.dalsaria.spider.provider.net.wrapper.EntityWrapper;
import com.dalsaria.spider.provider.dispatch.Dispatchers;
import com.dalsaria.spider.ui.base.OnSpiderDisplayListener;
import com.dalsaria.spider.ui.strategy.binding.BindListener;
import com.dalsaria.spider.ui.strategy.binding.ViewStrategy;
import com.dalsaria.spider.ui.strategy.load.LoadStrategy;
import com.dalsaria.spider.ui.strategy.load.ResultListener;
import com.dalsaria.spider.ui.strategy.timer.TimerManager;
import com.dalsaria.spider.util.ContextUtils;
import com.dalsaria.spider.util.SpiderException;

import java.lang.ref.WeakReference;

public abstract class AbstractSpiderContainer<V extends View, M extends EntityWrapper<SpiderEntity>>
        implements View.OnAttachStateChangeListener, FetchListener, ResultListener,
        BindListener<V, M>, ISpiderContainer {

    private SpiderLoader loader;
    private LoadStrategy dataHolder;
    private ViewStrategy viewStrategy;
    private WeakReference<Context> contextRef;

    /**
     * Set and cleared by subclasses in showView and hideView; onResult reads it to ignore results
     * while a view is displayed.
     */
    protected boolean shown = false;
    /**
     * Optional parent used for removal; when it is unset, removeView falls back to the Activity's
     * content view.
     */
    protected WeakReference<ViewGroup> parentRef;
    WeakReference<V> viewRef;
    OnSpiderDisplayListener displayListener;

    /**
     * Registers this container as the listener of all three collaborators, so construction must
     * finish before open; a null loader, dataHolder or viewStrategy throws here.
     */
    public AbstractSpiderContainer(Context context, SpiderLoader loader,
                                   ViewStrategy viewStrategy, LoadStrategy dataHolder) {
        this.loader = loader;
        this.dataHolder = dataHolder;
        this.viewStrategy = viewStrategy;

        this.loader.setListener(this);
        this.dataHolder.listener = this;
        // Kept weakly so the container does not by itself hold the Activity; getContext may
        // therefore return null later.
        this.contextRef = new WeakReference<>(context);

        this.viewStrategy.setListener(this);
    }

    @Override
    public void open(String id) {
        // A null loader cannot get past the constructor, so in practice this throws only when the
        // SDK manager reports it is not initialized.
        if (loader == null || !SpiderManager.getInstance().isInitialized()) {
            throw new SpiderException("you may haven't initialized spider sdk");
        }
        loader.load(id, 0, false);
    }

    @Override
    public void open(String id, long delay) {
        if (loader == null || !SpiderManager.getInstance().isInitialized()) {
            throw new SpiderException("you may haven't initialized spider sdk");
        }
        loader.load(id, delay, true);
    }

    @Override
    public void close() {
        if (!ContextUtils.isValid(getContext())) {
            return;
        }
        closeView();
    }

    @Override
    public void setOnSpiderDisplayListener(@Nullable OnSpiderDisplayListener listener) {
        this.displayListener = listener;
    }


    @Override
    public final void onFetched(@Nullable SpiderEntity result) {

        if (!ContextUtils.isValid(getContext())) {
            return;
        }

        try {
            // A null entity is treated as a failure and reported through the same path as fetch
            // errors.
            if (result == null) {
                throw new SpiderException("no available advertisement");
            }
            dataHolder.entity = result;// Assign result to a temporary member
            dataHolder.provider.execute(dataHolder); // Convert data to what we want

        } catch (Throwable throwable) {
            notifyFailed(throwable);
        }
    }

    @Override
    public final void onFetchFailed(Throwable throwable) {
        if (!ContextUtils.isValid(getContext())) {
            return;
        }
        notifyFailed(throwable);
    }

    @Override
    public final void onError(Throwable throwable) {
        if (!ContextUtils.isValid(getContext())) {
            return;
        }
        notifyFailed(throwable);
    }

    @Override
    public final void onBindError(Throwable throwable) {
        if (!ContextUtils.isValid(getContext())) {
            return;
        }
        notifyFailed(throwable);
    }

    @Override
    public final void onFinished() {

        if (!ContextUtils.isValid(getContext())) {
            return;
        }

        TimerManager.SingletonHolder.getInstance().cancelCountDown();

        // Posted to the main thread, so hiding and removal happen there whatever thread called
        // onFinished.
        Dispatchers.mainThread.execute(new Runnable() {
            public final void run() {
                hideView();
                // The null checks on the weak references make removeView just return false when
                // nothing was shown or the view was collected.
                removeView(getContext(), viewRef == null ? null : viewRef.get(),
                        parentRef == null ? null : parentRef.get());
                if (displayListener != null) {
                    displayListener.onFinished();
                }
            }
        });
    }

    @Override
    public final void dismiss() {

        if (!ContextUtils.isValid(getContext())) {
            return;
        }

        closeView();
    }

    @Override
    public final void onBound(EntityWrapper result) {

        if (!ContextUtils.isValid(getContext())) {
            return;
        }

        // Only the display listener is told; the view is already on screen because onResult shows
        // it before binding.
        Dispatchers.mainThread.execute(new Runnable() {
            public final void run() {
                if (displayListener != null) {
                    displayListener.onDisplaying();
                }
            }
        });
    }

    @Override
    public final void onResult(EntityWrapper result) {

        try {
            Context context = getContext();
            if (!ContextUtils.isValid(context)) {
                return;
            }

            // A result that arrives while the subclass reports a view as shown is ignored, so only
            // one view is displayed at a time.
            if (shown) {
                return;
            }

            // createView may return null under its contract; a null then throws on the next line
            // and is handled by the catch below.
            View view = viewStrategy.createView(context);

            view.addOnAttachStateChangeListener(this);
            viewRef = new WeakReference<>((V) view);
            showView((V) view);// Show view first
            viewStrategy.bind(view, result); // Bind data to view
        } catch (Throwable throwable) {
            // Reached for failures in createView, listener registration or showView; bind errors
            // never get here because bind catches them and calls onBindError.
            hideView();
            notifyFailed(throwable);
        }
    }

    public abstract void showView(V view);

    public abstract void hideView();

    @Nullable
    final Context getContext() {
        return contextRef == null ? null : contextRef.get();
    }

    public void onViewAttachedToWindow(View v) {

    }

    public void onViewDetachedFromWindow(View v) {

    }


    /**
     * Removes the view from the given parent, or from the Activity's content frame when no parent
     * is known. It returns false without removing anything for a null or non-Activity context, a
     * null view, or any exception during removal.
     */
    protected static boolean removeView(@Nullable Context context,
                                        @Nullable View view, @Nullable ViewGroup parent) {

        if (context == null || view == null || !(context instanceof Activity)) {
            return false;
        }

        try {

            if (parent == null) {
                ViewGroup container = ((Activity) context).findViewById(android.R.id.content);
                container.removeView(view);
            } else {
                parent.removeView(view);
            }
        } catch (Throwable throwable) {
            return false;
        }
        return true;
    }

    /**
     * Same teardown as onFinished, but it leaves the countdown running and reports onClosed
     * instead of onFinished.
     */
    private void closeView() {
        Dispatchers.mainThread.execute(new Runnable() {
            public final void run() {
                hideView();
                removeView(getContext(), viewRef == null ? null : viewRef.get(),
                        parentRef == null ? null : parentRef.get());
                if (displayListener != null) {
                    displayListener.onClosed();
                }
            }
        });
    }

    /**
     * Removes the view and reports onFailed on the main thread; it does not call hideView, which
     * onResult's catch does itself before calling here.
     */
    private void notifyFailed(Throwable throwable) {
        Dispatchers.mainThread.execute(new Runnable() {
            public final void run() {
                removeView(getContext(), viewRef == null ? null : viewRef.get(),
                        parentRef == null ? null : parentRef.get());

                if (displayListener != null) {
                    displayListener.onFailed(throwable);
                }
            }
        });
    }
}
