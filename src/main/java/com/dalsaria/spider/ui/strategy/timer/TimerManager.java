/*
 * Process-wide countdown holder reached through SingletonHolder.getInstance, which keeps at most
 * one of its CountDownTimers running.
 */
package com.dalsaria.spider.ui.strategy.timer;

import android.os.CountDownTimer;

/**
 * 计时管理器
 *
 */
public final class TimerManager {

    private TimerManager() {

    }

    private CountDownTimer timer;
    
    public static final class SingletonHolder {
        private static TimerManager instance = new TimerManager();

        public static TimerManager getInstance() {
            return instance;
        }
    }

    public final void startCountDown(long countTime, TimerCallback callback) {
        // Starting a new countdown cancels the previous one, so only the latest callback fires.
        if (timer != null) {
            timer.cancel();
        }
        // Ticks every 1000 ms but ignores each tick, so only onFinish matters. For example, a
        // countTime of 5000 calls onTimeUp once after about five seconds.
        timer = new CountDownTimer(countTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onTimeUp();
                }
            }
        };
        timer.start();
    }

    public final void cancelCountDown() {
        if (timer != null) {
            timer.cancel();
        }
    }

    public interface TimerCallback {
        void onTimeUp();
    }
}
