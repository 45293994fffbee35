// Stand-in for the video player SDK, written for this project from its call sites; plays no video.
package com.lecloud.skin.videoview.vod;

import android.content.Context;
import android.os.Bundle;

import com.lecloud.sdk.api.md.entity.vod.VideoHolder;
import com.lecloud.skin.ui.ILetvUICon;
import com.lecloud.skin.videoview.PlaceholderVideoView;

import java.util.LinkedHashMap;
import java.util.Map;

public class UIVodVideoView extends PlaceholderVideoView {
    protected ILetvUICon letvVodUICon;
    protected Map<Integer, String> vtypeList = new LinkedHashMap<>();
    protected long lastPosition;
    protected Player player;
    private boolean timerRunning;

    public UIVodVideoView(Context context) {
        super(context);
        letvVodUICon = uiState;
    }

    @Override
    protected void deliverMediaData(Bundle source) {
        Map<Integer, String> vtypes = new LinkedHashMap<>();
        vtypes.put(1, "SD");
        vtypes.put(2, "HD");
        VideoHolder holder = new VideoHolder(source.getString("uuid"), source.getString("vuid"), vtypes, "1");
        player = new Player();
        Bundle data = new Bundle();
        data.putParcelable("data", holder);
        onInterceptVodMediaDataSuccess(0, data);
    }

    protected void onInterceptVodMediaDataSuccess(int event, Bundle bundle) {
        VideoHolder holder = bundle.getParcelable("data");
        vtypeList = holder.getVtypes();
    }

    /** Returns the key of the default definition, or the first key when it is not listed. */
    protected int onInterceptSelectDefiniton(Map<Integer, String> vtypes, String defaultVtype) {
        for (Map.Entry<Integer, String> e : vtypes.entrySet()) {
            if (String.valueOf(e.getKey()).equals(defaultVtype) || e.getValue().equals(defaultVtype)) {
                return e.getKey();
            }
        }
        return vtypes.isEmpty() ? -1 : vtypes.keySet().iterator().next();
    }

    protected void startTimer() {
        timerRunning = true;
    }

    protected void stopTimer() {
        timerRunning = false;
    }

    protected void setLastPostion() {
        if (player != null) {
            lastPosition = player.getCurrentPosition();
        }
    }

    @Override
    public void onDestroy() {
        stopTimer();
        player = null;
        super.onDestroy();
    }

    /** A player with no media: it only remembers where it was asked to seek. */
    public static class Player {
        private long position;

        public void seekTo(long position) {
            this.position = Math.max(0, position);
        }

        public long getDuration() {
            return 0;
        }

        public long getCurrentPosition() {
            return position;
        }
    }
}
