// Stand-in for the video player SDK, written for this project from its call sites; plays no video.
package com.lecloud.sdk.videoview;

import android.os.Bundle;

public interface VideoViewListener {
    void onStateResult(int event, Bundle bundle);
}
