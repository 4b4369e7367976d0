/*
 * Shows the strategy's view in a full-screen dialog with a transparent background, using the
 * default loader, the spider view strategy and an entity converter run by the background
 * dispatcher.
 */
package com.dalsaria.spider.ui.style;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dalsaria.library.R;
import com.dalsaria.spider.provider.net.request.DefaultSpiderLoader;
import com.dalsaria.spider.provider.dispatch.Dispatchers;
import com.dalsaria.spider.ui.strategy.container.AbstractSpiderContainer;
import com.dalsaria.spider.ui.style.dialog.SpiderDialog;

public final class DialogSpiderContainer extends AbstractSpiderContainer {
    private SpiderDialog dialog;

    public DialogSpiderContainer(Context context) {

        super(context, new DefaultSpiderLoader(), new SpiderViewStrategy(),
                new SpiderEntityConverter(Dispatchers.background));
    }

    @Override
    public final void showView(View view) {

        // A fresh dialog is built on every show and replaces any dialog held from before.
        dialog = new SpiderDialog(view.getContext());

        dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        // The dialog is shown first; its window is then widened to match the parent in both
        // directions, and only after that does it get the content view.
        dialog.show();

        Window window = dialog.getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(windowParams);

        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Marks the view as displayed, so the base container ignores further results until
        // hideView clears the flag.
        this.shown = true;
    }

    @Override
    public final void hideView() {
        // With no dialog yet, only the flag is reset.
        if (dialog != null) {
            dialog.dismiss();
        }
        this.shown = false;
    }


}
