// Stand-in replacement for the ShareSDK library, written for this project.
package cn.sharesdk.framework;

import android.content.Context;

/**
 * Entry point of the sharing library. Sharing goes through Android's own share chooser,
 * so there is nothing to set up.
 */
public class ShareSDK {

    private ShareSDK() {
    }

    public static void initSDK(Context context) {
    }
}
