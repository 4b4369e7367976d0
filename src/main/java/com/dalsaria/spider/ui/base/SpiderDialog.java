/*
 * Dialog that places its content inside a full-window RelativeLayout whose first child is a
 * transparent background view, then stretches its window to fill the screen and centers it.
 * onCreate builds rootLayout, so the setContentView overloads, which add to rootLayout, need
 * onCreate to have run first.
 */
package com.dalsaria.spider.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.dalsaria.library.R;

/**
 * Spider自定义Dialog
 *
 */

public class SpiderDialog extends Dialog {

    protected View backgroundView;
    public RelativeLayout rootLayout;
    protected Activity activity;

    /**
     * The Activity is kept and set as owner only when the context is an Activity; otherwise
     * activity stays null.
     */
    public SpiderDialog(Context context) {
        super(context, R.style.BaseDialog);
        if (context instanceof Activity) {//检查当前Dialog所属Activity是否为Activity对象
            this.activity = (Activity) context;
            setOwnerActivity((Activity) context);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootLayout = new RelativeLayout(getContext());
        backgroundView = new View(rootLayout.getContext());//背景
        // Inserted at index 0, so any content added later through setContentView sits on top of
        // it.
        rootLayout.addView(backgroundView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        backgroundView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * 设置布局资源Id
     *
     * @param layResId 布局资源Id
     */
    public void setContentView(int layResId) {
        // Inflates against rootLayout with attachToRoot false, so the layout's root params are
        // resolved for a RelativeLayout parent, then passes the view to the overload below.
        setContentView(LayoutInflater.from(getContext()).inflate(layResId, rootLayout, false));
    }

    /**
     * 设置布局
     *
     * @param view view对象
     */
    public void setContentView(@NonNull View view) {
        rootLayout.addView(view);
        super.setContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        applyFullScreen();
    }

    /**
     * 设置布局
     *
     * @param view   view对象
     * @param params ViewGroup.LayoutParams
     */
    @Override
    public void setContentView(@NonNull View view, ViewGroup.LayoutParams params) {
        rootLayout.addView(view);
        // Here the caller's params apply to rootLayout, not to the view, which rootLayout adds
        // with its default params.
        super.setContentView(rootLayout, params);
        applyFullScreen();
    }

    /**
     * 全屏展示
     */
    private void applyFullScreen() {
        Window window = getWindow();
        if (window != null) {
            // Skipped when the dialog has no window; otherwise the window fills the screen in both
            // dimensions.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.CENTER);
        }
    }

}
