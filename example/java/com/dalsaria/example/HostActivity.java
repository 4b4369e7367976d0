/*
 * The example host app: a TV app's Activity that starts the library with a demo key and secret and
 * opens the channel it was given, printing each display event.
 */
package com.dalsaria.example;

import android.app.Activity;
import android.os.Bundle;

import com.dalsaria.spider.manager.SpiderManager;
import com.dalsaria.spider.ui.base.OnSpiderDisplayListener;
import com.dalsaria.spider.ui.style.DialogSpiderContainer;

public class HostActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SpiderManager.getInstance().init(this, "demo-key", "demo-secret");

        DialogSpiderContainer container = new DialogSpiderContainer(this);
        container.setOnSpiderDisplayListener(new OnSpiderDisplayListener() {
            @Override
            public void onDisplaying() {
                System.out.println("listener: onDisplaying");
            }

            @Override
            public void onFailed(Throwable throwable) {
                System.out.println("listener: onFailed " + throwable);
            }

            @Override
            public void onFinished() {
                System.out.println("listener: onFinished");
            }

            @Override
            public void onClosed() {
                System.out.println("listener: onClosed");
            }
        });
        container.open(getIntent().getStringExtra("channel"));
    }
}
