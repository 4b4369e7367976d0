/*
 * Base for turning a fetched model into a view: a container calls createView, then bind, which
 * stores the model and a weak view reference and delegates filling to bindView. It then registers
 * itself as the view's key listener and reports the outcome to the optional listener. Any
 * throwable raised while binding goes to onBindError instead of propagating.
 */
package com.dalsaria.spider.ui.strategy.binding;

import android.content.Context;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;

import com.dalsaria.spider.provider.net.entity.SpiderEntity;
import com.dalsaria.spider.provider.net.wrapper.EntityWrapper;

import java.lang.ref.WeakReference;

public abstract class ViewStrategy<V extends View, M extends EntityWrapper<SpiderEntity>>
        implements View.OnKeyListener {

    protected static final String TAG = ViewStrategy.class.getSimpleName();

    protected EntityWrapper model;
    /**
     * A weak reference, so it does not by itself keep the view from being collected and may read
     * null later.
     */
    public WeakReference<V> viewRef;

    @Nullable
    public BindListener<V, M> listener;

    public final void setListener(@Nullable BindListener listener) {
        this.listener = listener;
    }

    /**
     * create View instances with given context
     *
     * @return the view instance
     */
    @Nullable
    @MainThread
    public abstract V createView(@NonNull Context context);

    /**
     * bind data to view instance. Called after {@link #createView(Context)}
     */
    public final void bind(View view, EntityWrapper<SpiderEntity> cmd) {
        try {
            this.model = cmd;
            this.viewRef = new WeakReference<>((V) view);
            bindView((V) view, (M) cmd);

            // Set only after bindView returns without throwing, so a failed bind leaves no key
            // listener on the view.
            view.setOnKeyListener(this);

            if (listener != null) {
                listener.onBound((M) cmd);
            }
        } catch (Throwable throwable) {
            if (listener != null) {
                listener.onBindError(throwable);
            }
        }
    }

    /**
     * Fills the given view with the model's data.
     */
    public abstract boolean bindView(V view, M cmd);

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

}
