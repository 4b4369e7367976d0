/*
 * Builds a dialog class that cannot be subclassed; it runs the base dialog's creation and then
 * installs a dismiss listener whose callback does nothing.
 */
package com.dalsaria.spider.ui.style.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;

public final class SpiderDialog extends com.dalsaria.spider.ui.base.SpiderDialog {

    public SpiderDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A Dialog keeps a single dismiss listener, so this replaces any listener a caller set
        // before onCreate ran.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialog) {
            }
        });
    }
}
