/*
 * Extends the SDK on-demand video view. Once media data arrives, it gives the VOD UI controller
 * the list of rate types and the default choice, and it maps player events onto that controller.
 * The field lastPosition links the events: event 208 seeks to it when it is positive, event 209
 * refreshes it through setLastPostion, and event 202 resets it to 0. Event 202 also stops the
 * timer that status 500006 starts. onStopPlayer lets callers mark the UI as not playing.
 */
package com.letv.simple.utils.custom;

import android.content.Context;
import android.os.Bundle;

import com.lecloud.sdk.api.md.entity.vod.VideoHolder;
import com.lecloud.sdk.utils.NetworkUtils;
import com.lecloud.skin.ui.ILetvUICon;

import java.util.ArrayList;
import java.util.List;

/**
 * 定制UIVodVideoView
 */
public class UIVodVideoView extends com.lecloud.skin.videoview.vod.UIVodVideoView implements ICustomerVideoView {

    public UIVodVideoView(Context context) {
        super(context);
    }

    @Override
    protected void onInterceptVodMediaDataSuccess(int playerId, Bundle bundle) {
        super.onInterceptVodMediaDataSuccess(playerId,bundle);
        //获取视频播放支持的所有码流类型，默认加载清晰度
        VideoHolder videoHolder = bundle.getParcelable("data");
        vtypeList = videoHolder.getVtypes() ;
        int selectedPosition = onInterceptSelectDefiniton(vtypeList,videoHolder.getDefaultVtype());
        String when = vtypeList.get(selectedPosition);
        // The values are copied into a new list, so the controller gets a list and not the types
        // collection itself.
        List<String> ratetypes = new ArrayList<>(videoHolder.getVtypes().values());
        letvVodUICon.setRateTypeItems(ratetypes, when);
    }

    @Override
    protected void notifyPlayerEvent(int event, Bundle bundle) {
        super.notifyPlayerEvent(event, bundle);
        letvVodUICon.processPlayerState(event, bundle);

        switch (event) {
            case 208:
                //开始加载
                if (NetworkUtils.hasConnect(context)) {
                    if (!letvVodUICon.isShowLoading()) {
                        letvVodUICon.showLoadingProgress();
                    }
                }

                //视频加载好之后直接去设置剩余多少秒和已播多少毫秒
                if (lastPosition > 0) {

                    player.seekTo(lastPosition);
                    letvVodUICon.setDuration(player.getDuration());
                    letvVodUICon.setCurrentPosition(lastPosition);
                }


                break;
            case 206:
                int statusCode = bundle.getInt("status_code");
                // Status 500006 both starts the timer here and hides loading in the switch below.
                if (statusCode == 500006) {
                    startTimer();
                }
                switch (statusCode) {
                    case 500004:
                        //显示加载
                        if (NetworkUtils.hasConnect(context)) {
                            if (!letvVodUICon.isShowLoading()) {
                                letvVodUICon.showLoadingProgress();
                            }
                        }
                        break;
                    case 500005:
                        letvVodUICon.hideLoading();

                        break;
                    case 500006:
                        letvVodUICon.hideLoading();
                        break;
                }
                break;
            case 205:
                //隐藏加载和水印
                letvVodUICon.hideLoading();
                letvVodUICon.hideWaterMark();
                break;
            case 209:
                //seek结束
                letvVodUICon.setPlayState(false);
                // After a seek ends, the play state is cleared, the position is recorded for a
                // later prepare, and then the seek flag is reset.
                setLastPostion();
                isSeeking = false;
                break;
            case 202:
                letvVodUICon.setPlayState(false);
                // Event 202 pushes the final duration and position to the UI. It clears
                // lastPosition so the next prepare does not seek, and stops the timer.
                if (letvVodUICon != null && player != null) {
                    letvVodUICon.setDuration(player.getDuration());
                    letvVodUICon.setCurrentPosition(player.getCurrentPosition());
                }
                lastPosition = 0;
                stopTimer();
                break;
        }

    }

    @Override
    public ILetvUICon getLetvUICon() {
        return letvVodUICon;
    }

    /**
     * 将播放状态重置为未播放
     */
    public void onStopPlayer() {
        letvVodUICon.setPlayState(false);
    }
}
