/*
 * Builds one focusable card for a recommended app. init creates every drawable and child view at
 * scaled sizes. setAppInfo then fills those views from the entity, attaches them, and picks the
 * action label from install and download state. Because the card is a FrameLayout, children sit at
 * fixed left and top margins rather than flowing. onFocusChange swaps backgrounds, text colours
 * and action icons and zooms the card, reading the stored entity each time, so setAppInfo must run
 * before the view can gain focus.
 */
package com.dalsaria.spider.ui.style.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dalsaria.library.R;
import com.dalsaria.spider.util.AppChecker;
import com.dalsaria.spider.util.ScreenAdapter;
import com.dalsaria.spider.glide.ImageLoader;
import com.dalsaria.spider.manager.ApkDownloader;
import com.dalsaria.spider.manager.SpiderManager;
import com.dalsaria.spider.provider.net.entity.RecommendAppEntity;

public class SpiderItemView extends FrameLayout implements View.OnFocusChangeListener {

    private ImageView iconView;
    private TextView titleView;

    private FrameLayout actionContainer;
    private ImageView actionIcon;
    private TextView actionText;
    private FrameLayout.LayoutParams actionParams;
    private String statusText;
    /**
     * Four backgrounds are built once and swapped by onFocusChange: the two card shapes use radius
     * 10 and the two action pill shapes use radius 23, in scaled units.
     */
    private GradientDrawable normalBackground;
    private GradientDrawable focusedBackground;
    private GradientDrawable actionBackground;
    private GradientDrawable actionFocusedBackground;
    private RecommendAppEntity appInfo;


    public SpiderItemView(Context context) {
        super(context);
        init();
    }

    public SpiderItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpiderItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Only builds views and drawables and adds no children; setAppInfo does that, so an item shown
     * before setAppInfo is an empty card.
     */
    private void init() {
        normalBackground = new GradientDrawable();
        normalBackground.setColor(0xB3000000);
        normalBackground.setCornerRadius(ScreenAdapter.getInstance().scaleWidth(10));

        focusedBackground = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{0xff315ff5, 0xff3193f5});
        focusedBackground.setCornerRadius(ScreenAdapter.getInstance().scaleWidth(10));

        actionBackground = new GradientDrawable();
        actionBackground.setCornerRadius(ScreenAdapter.getInstance().scaleWidth(23));
        // The unfocused pill is a 2-unit grey outline with no fill, while the focused variant is
        // solid white with no stroke.
        actionBackground.setStroke(ScreenAdapter.getInstance().scaleWidth(2), 0xffcccccc);

        actionFocusedBackground = new GradientDrawable();
        actionFocusedBackground.setColor(0xffffffff);
        actionFocusedBackground.setCornerRadius(ScreenAdapter.getInstance().scaleWidth(23));

        setBackgroundDrawable(normalBackground);

        // Focusability is needed for D-pad navigation, and listening to its own focus changes
        // drives all of the highlight styling.
        setFocusable(true);
        setOnFocusChangeListener(this);

        iconView = new ImageView(getContext());
        // Horizontal layout by left margin: the icon spans 10 to 90, the title 100 to 263 and the
        // action pill 310 to 400 in scaled width, which fits the 420-wide item that SpiderView
        // assigns.
        FrameLayout.LayoutParams iconlp = new FrameLayout.LayoutParams(ScreenAdapter.getInstance().scaleWidth(80),
                ScreenAdapter.getInstance().scaleHeight(80));
        iconlp.setMargins(ScreenAdapter.getInstance().scaleWidth(10), ScreenAdapter.getInstance().scaleHeight(10), 0, 0);

        iconView.setLayoutParams(iconlp);
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);

        titleView = new TextView(getContext());
        titleView.setTextColor(0xffcccccc);
        titleView.setTextSize(ScreenAdapter.getInstance().scaleDp(28));
        FrameLayout.LayoutParams titleLP = new FrameLayout.LayoutParams(ScreenAdapter.getInstance().scaleWidth(163), FrameLayout.LayoutParams.WRAP_CONTENT);
        titleLP.setMargins(ScreenAdapter.getInstance().scaleWidth(100), ScreenAdapter.getInstance().scaleHeight(32), 0, 0);
        titleView.setLayoutParams(titleLP);

        // A marquee needs single-line text with horizontal scrolling; a repeat limit of -1 loops
        // forever, and it scrolls only while the view is selected, which onFocusChange toggles.
        titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleView.setSingleLine(true);
        titleView.setMarqueeRepeatLimit(-1);
        titleView.setHorizontallyScrolling(true);

        actionContainer = new FrameLayout(getContext());
        actionContainer.setBackgroundDrawable(actionBackground);
        FrameLayout.LayoutParams aclp = new FrameLayout.LayoutParams(ScreenAdapter.getInstance().scaleWidth(90),
                ScreenAdapter.getInstance().scaleHeight(40));
        aclp.setMargins(ScreenAdapter.getInstance().scaleWidth(310), ScreenAdapter.getInstance().scaleHeight(30), 0, 0);

        actionContainer.setLayoutParams(aclp);

        actionIcon = new ImageView(getContext());
        FrameLayout.LayoutParams actionIconLP = new FrameLayout.LayoutParams(ScreenAdapter.getInstance().scaleWidth(22),
                ScreenAdapter.getInstance().scaleHeight(22));
        actionIconLP.setMargins(ScreenAdapter.getInstance().scaleWidth(14), ScreenAdapter.getInstance().scaleHeight(9), 0, 0);
        actionIcon.setLayoutParams(actionIconLP);

        actionText = new TextView(getContext());
        actionText.setTextColor(0xffcccccc);
        actionText.setTextSize(ScreenAdapter.getInstance().scaleDp(18));
        actionParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        // The text starts right-aligned with a 14-unit right margin, clear of the icon at left 14;
        // setButtonStatus may later center it.
        actionParams.gravity = Gravity.RIGHT;
        actionParams.setMargins(0, ScreenAdapter.getInstance().scaleHeight(7), ScreenAdapter.getInstance().scaleWidth(14), 0);

        actionText.setLayoutParams(actionParams);
    }

    /**
     * Adds the title, icon and action container as children, so call it once per instance; a
     * second call would add views that already have a parent, which Android rejects with an
     * exception.
     */
    public void setAppInfo(RecommendAppEntity appInfo) {
        this.appInfo = appInfo;
        titleView.setText(appInfo.getTitle());
        addView(titleView);
        // Loads the icon URL with the shared default options plus a 6-unit rounded-corner
        // transform; the application context ties the request to the application, not to this
        // view's screen.
        Glide.with(SpiderManager.getInstance().getApplicationContext())
                .applyDefaultRequestOptions(ImageLoader.InstanceHolder.INSTANCE.defaultOptions)
                .load(appInfo.getAppico())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(ScreenAdapter.getInstance().scaleWidth(6))))
                .into(iconView);
        addView(iconView);
        // Three states are possible: installed shows the play icon and the "播放" (play) label; a
        // download task keyed by url1 shows "正在下载" (downloading) with the icon gone; otherwise it
        // shows the download icon and "下载" (download).
        if (AppChecker.isInstalled(appInfo.getPackname())) {
            ImageLoader.InstanceHolder.INSTANCE.displayResource(R.drawable.play_nor, actionIcon);
            setButtonStatus("播放", View.VISIBLE);
        } else {
            ApkDownloader downloader = ApkDownloader.getInstance();
            if (downloader.tasks != null && downloader.tasks.containsKey(appInfo.getUrl1())) {
                setButtonStatus("正在下载", View.GONE);

            } else {
                ImageLoader.InstanceHolder.INSTANCE.displayResource(R.drawable.down_nor, actionIcon);
                setButtonStatus("下载", View.VISIBLE);

            }

        }


        actionContainer.addView(actionIcon);
        actionContainer.addView(actionText);
        addView(actionContainer);
    }

    /**
     * Always stores and shows the label. Only the downloading label re-centers the text with zero
     * margins and applies visibility to the icon. For any other label the visibility argument has
     * no effect, and an earlier re-centering stays, since actionParams is never restored.
     */
    public final void setButtonStatus(String status, int visibility) {
        statusText = status;
        actionText.setText(statusText);
        if (actionText.getText().equals("正在下载")){
            actionParams.gravity = Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL;
            actionParams.setMargins(0, 0, 0, 0);
            actionText.setLayoutParams(actionParams);
            actionIcon.setVisibility(visibility);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focused means a gradient card with a white pill; unfocused means a translucent card with
        // an outlined pill. Selecting the title starts or stops its marquee.
        setBackgroundDrawable(hasFocus ? focusedBackground : normalBackground);
        titleView.setSelected(hasFocus);
        actionContainer.setBackgroundDrawable(hasFocus ? actionFocusedBackground : actionBackground);
        titleView.setTextColor(hasFocus ? 0xffffffff : 0xffcccccc);
        actionText.setTextColor(hasFocus ? 0xff3193f5 : 0xffcccccc);

        // Zooms the whole card to 110% over 200 ms on focus and back to 100% when focus is lost.
        ViewCompat.animate(SpiderItemView.this).setDuration(200).scaleX(hasFocus ? 1.1f : 1.0f).scaleY(hasFocus ? 1.1f : 1.0f).start();
        // Install state is checked again on every focus change, so an app installed after
        // setAppInfo gets play icons here while the earlier label stays. In the downloading state
        // the icon is still loaded but stays hidden.
        if (AppChecker.isInstalled(appInfo.getPackname())) {
            ImageLoader.InstanceHolder.INSTANCE.displayResource(hasFocus ? R.drawable.play_foc : R.drawable.play_nor, actionIcon);

        } else {
            ImageLoader.InstanceHolder.INSTANCE.displayResource(hasFocus ? R.drawable.down_foc : R.drawable.down_nor, actionIcon);
        }
    }

}
