/*
 * Extends the SDK live action video view. When the action data lists more than one live stream, it
 * builds sub video views and then lets the parent handle the data. Each player event goes first to
 * the parent and to the controller's processPlayerState. Selected event and status codes then show
 * or hide the loading indicator, hide the watermark or clear the seek flag. getLetvUICon returns
 * that same controller.
 */
package com.letv.simple.utils.custom;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.lecloud.sdk.api.md.entity.action.ActionInfo;
import com.lecloud.sdk.api.md.entity.action.LiveInfo;
import com.lecloud.sdk.utils.NetworkUtils;
import com.lecloud.skin.ui.ILetvUICon;

import java.util.List;

/**
 * 定制化LIVE的流程
 */
public class UIActionLiveVideoView extends com.lecloud.skin.videoview.live.UIActionLiveVideoView implements ICustomerVideoView {

    public UIActionLiveVideoView(Context context) {
        super(context);
    }

    @Override
    public ILetvUICon getLetvUICon(){
        return letvLiveUICon;
    }

    /**
     * Sub views are built before super runs, so they already exist when the parent handles the
     * same bundle; a single stream skips them.
     */
    @Override
    protected void onInterceptActionMediaDataSuccess(int playTag, Bundle bundle) {
        // Expects a parcelable ActionInfo stored under the key "data".
        ActionInfo actionInfo = bundle.getParcelable("data");
        List<LiveInfo> liveInfos = actionInfo.getLiveInfos();

        if (liveInfos.size() > 1) {
            initSubVideoView(liveInfos);
        }

        super.onInterceptActionMediaDataSuccess(playTag, bundle);

    }

    @Override
    protected void notifyPlayerEvent(int state, Bundle bundle) {
        // Every event reaches the parent and the controller before the switch below adds its own
        // handling.
        super.notifyPlayerEvent(state, bundle);
        letvLiveUICon.processPlayerState(state, bundle);
        switch (state) {
            case 208: // PLAY_PREPARED
                Log.e("UIActionLiveVideoView","notifyPlayerEvent: PLAY_PREPARED");
                letvLiveUICon.setPlayState(true);
                // The loading progress is shown only while the network is connected and only if it
                // is not already showing.
                if (NetworkUtils.hasConnect(context)) {
                    if (!letvLiveUICon.isShowLoading()) {
                        letvLiveUICon.showLoadingProgress();
                    }
                }
                break;
            case 206: // PLAY_INFO
                Log.e("UIActionLiveVideoView","notifyPlayerEvent: PLAY_INFO");
                int statusCode = bundle.getInt("status_code");
                // Status 500004 shows loading under the same checks, 500005 and 500006 hide it,
                // and any other status does nothing here.
                switch (statusCode) {
                    case 500004:
                        //显示加载
                        if (NetworkUtils.hasConnect(context)) {
                            if (!letvLiveUICon.isShowLoading()) {
                                letvLiveUICon.showLoadingProgress();
                            }
                        }
                        break;
                    case 500005:
                        letvLiveUICon.hideLoading();
                        break;
                    case 500006:
                        letvLiveUICon.hideLoading();
                        break;
                }
                break;
            case 205:
                //隐藏加载和水印
                letvLiveUICon.hideLoading();
                letvLiveUICon.hideWaterMark();
                break;
            case 209:
                //seek结束
                isSeeking = false;
                break;
        }
    }
}
