/*
 * Shows a bottom-right overlay that lists recommended apps under a back-key hint. init builds the
 * hint row and styling. setSpiderEntiy adds an intro line plus one SpiderItemView per app, focuses
 * the first item and wires clicks. A click checks install state to report play or download to the
 * item listener, switching the item to its downloading label in the download case.
 * dispatchKeyEvent reports back and other key presses to the key listener, then still runs normal
 * dispatch.
 */
package com.dalsaria.spider.ui.style.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalsaria.library.R;
import com.dalsaria.spider.util.AppChecker;
import com.dalsaria.spider.util.ScreenAdapter;
import com.dalsaria.spider.provider.net.entity.RecommendAppEntity;
import com.dalsaria.spider.provider.net.entity.SpiderEntity;

import java.util.ArrayList;
import java.util.List;

public class SpiderView extends RelativeLayout {

    private TextView introView;
    private LinearLayout listLayout;
    private LinearLayout.LayoutParams itemParams;
    /**
     * Filled in the same order as the entity's recommended apps, so a list index is also the app's
     * position.
     */
    private List<SpiderItemView> itemViews = new ArrayList<>();
    private OnSpiderItemClickListener itemClickListener;
    private SpiderEntity entity;
    private OnSpiderViewKeyListener keyListener;

    public SpiderView(Context context) {
        super(context);
        init();
    }

    public SpiderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpiderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setOnSpiderViewKeyListener (OnSpiderViewKeyListener keyListener){
        this.keyListener = keyListener;
    }


    /**
     * The root anchors to the parent's bottom-right with 50-unit margins; the list's 54-unit top
     * margin places it below the back hint row.
     */
    private void init() {
        setBackgroundColor(getResources().getColor(android.R.color.transparent));
        LayoutParams rootParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rootParams.addRule(ALIGN_PARENT_BOTTOM);
        rootParams.addRule(ALIGN_PARENT_RIGHT);
        rootParams.setMargins(0, 0, ScreenAdapter.getInstance().scaleWidth(50), ScreenAdapter.getInstance().scaleHeight(50));
        setLayoutParams(rootParams);

        listLayout = new LinearLayout(getContext());
        LayoutParams listParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        listParams.addRule(ALIGN_PARENT_RIGHT);
        listParams.setMargins(0, ScreenAdapter.getInstance().scaleHeight(54), 0, 0);
        listLayout.setLayoutParams(listParams);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable listBack = new GradientDrawable();
        listBack.setColor(0xb3000000);
        listBack.setCornerRadius(ScreenAdapter.getInstance().scaleWidth(14));
        listLayout.setBackgroundDrawable(listBack);

        introView = new TextView(getContext());
        LinearLayout.LayoutParams introParams = new LinearLayout.LayoutParams(ScreenAdapter.getInstance().scaleWidth(420),
                LayoutParams.WRAP_CONTENT);
        introParams.setMargins(ScreenAdapter.getInstance().scaleWidth(40),
                ScreenAdapter.getInstance().scaleHeight(30),
                ScreenAdapter.getInstance().scaleWidth(40),
                ScreenAdapter.getInstance().scaleHeight(30));
        introView.setMaxLines(1);
        introView.setLayoutParams(introParams);
        introView.setGravity(Gravity.CENTER_VERTICAL);
        introView.setTextSize(ScreenAdapter.getInstance().scaleDp(32));
        introView.setTextColor(0xffffffff);
        // Shared by every item: 420 wide like the intro and 100 tall, with a -10 top margin
        // pulling each item up and a 30-unit bottom gap.
        itemParams = new LinearLayout.LayoutParams(ScreenAdapter.getInstance().scaleWidth(420), ScreenAdapter.getInstance().scaleHeight(100));
        itemParams.setMargins(ScreenAdapter.getInstance().scaleWidth(40),
                ScreenAdapter.getInstance().scaleHeight(-10),
                ScreenAdapter.getInstance().scaleWidth(40),
                ScreenAdapter.getInstance().scaleHeight(30));

        // The hint icon and text are both right-aligned; the icon's 162-unit right margin places
        // it to the left of the text.
        ImageView backIcon = new ImageView(getContext());
        LayoutParams backLp =
                new LayoutParams(ScreenAdapter.getInstance().scaleWidth(26), ScreenAdapter.getInstance().scaleHeight(26));
        backLp.addRule(ALIGN_PARENT_RIGHT);
        backLp.setMargins(0, ScreenAdapter.getInstance().scaleHeight(2), ScreenAdapter.getInstance().scaleWidth(162), 0);
        Glide.with(getContext()).load(R.drawable.back).into(backIcon);
        backIcon.setLayoutParams(backLp);
        addView(backIcon);
        TextView backView = new TextView(getContext());
        LayoutParams backlp =
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        backlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        backView.setLayoutParams(backlp);
        backView.setText("按返回键取消");
        backView.setTextSize(ScreenAdapter.getInstance().scaleDp(26));
        backView.setTextColor(Color.WHITE);
        addView(backView);

    }

    public void setOnSpiderItemClickListener(OnSpiderItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.d("focusview","-----"+findFocus());
        // Center, enter and back, or any key when no key listener is set, go here, and only a back
        // key-down with a listener calls onBack. Any other key-down calls onOtherKey, so key-up
        // events never reach the listener; for example, one DPAD_DOWN press calls onOtherKey once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_BACK  || keyListener == null){
            if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && keyListener != null && event.getAction() == KeyEvent.ACTION_DOWN){
                keyListener.onBack();
            }
        }else if (event.getAction() == KeyEvent.ACTION_DOWN) {
            keyListener.onOtherKey();
        }
        // Always falls through, so focus still moves between items and center or enter still fire
        // their click listeners.
        return super.dispatchKeyEvent(event);

    }

    /**
     * Call once after construction: it adds introView and the list to this layout, and a second
     * call would re-add introView, which already has a parent.
     */
    public void setSpiderEntiy(final SpiderEntity spiderEntity) {
        this.entity = spiderEntity;
        introView.setText(spiderEntity.getIntro());
        listLayout.addView(introView);
        for (int i = 0; i < spiderEntity.getReapps().size(); i++) {
            SpiderItemView itemView = new SpiderItemView(getContext());
            itemView.setLayoutParams(itemParams);
            itemView.setAppInfo(spiderEntity.getReapps().get(i));
            listLayout.addView(itemView);
            itemViews.add(i, itemView);
        }

        addView(listLayout);

        // Focusing the first item gives D-pad users a starting point and shows its focused
        // styling; an empty app list leaves nothing focused.
        if (!itemViews.isEmpty()) {
            itemViews.get(0).requestFocus();
        }

        for (int i = 0; i < itemViews.size(); i++) {
            // The loop index is copied to a final local so each anonymous listener keeps its own
            // position.
            final int position = i;
            itemViews.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Install state is read at click time, not build time, so an app installed
                    // since then plays instead of downloading; itemClickListener must be set
                    // before any click.
                    RecommendAppEntity entity = spiderEntity.getReapps().get(position);
                    if (AppChecker.isInstalled(entity.getPackname())) {
                        itemClickListener.onPlay(entity);
                    } else {
                        // The item switches to the downloading label, with its icon gone, before
                        // the listener is told.
                        itemViews.get(position).setButtonStatus("正在下载", View.GONE);
                        itemClickListener.onDownload(entity);
                    }
                }
            });
        }
    }


    /**
     * 列表中 item 的点击回调
     */
    public interface OnSpiderItemClickListener {
        /** 跳转 */
         void onPlay(RecommendAppEntity entity);

        /** 下载 */
        void onDownload(RecommendAppEntity entity);
    }

    /**
     * Callbacks from dispatchKeyEvent: onBack for a back-key press and onOtherKey for a press of
     * any key other than center, enter or back.
     */
    public interface OnSpiderViewKeyListener {
        void onOtherKey();

        void onBack();
    }
}
