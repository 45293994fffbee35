// Stand-in replacement for the litesuits common library (Toastor), written for this project.
package com.litesuits.common.assist;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short toasts through one shared Toast, so a new message replaces the one on screen
 * instead of queueing behind it. Call on the main thread.
 */
public class Toastor {
    private static Toast singleton;
    private static Context singletonContext;

    private final Context context;

    public Toastor(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public void showSingletonToast(int resId) {
        showSingletonToast(context.getText(resId));
    }

    public void showSingletonToast(String text) {
        showSingletonToast((CharSequence) text);
    }

    private void showSingletonToast(CharSequence text) {
        if (singleton == null || singletonContext != context) {
            singleton = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            singletonContext = context;
        } else {
            singleton.setText(text);
            singleton.setDuration(Toast.LENGTH_SHORT);
        }
        singleton.show();
    }
}
