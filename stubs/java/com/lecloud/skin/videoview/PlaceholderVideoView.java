// Stand-in for the video player SDK, written for this project from its call sites; plays no video.
package com.lecloud.skin.videoview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.FrameLayout;

import com.lecloud.sdk.videoview.VideoViewListener;
import com.lecloud.skin.ui.UIConState;

/** Shared base of the two views: a dark 16:9 area showing the title, and the event plumbing. */
public abstract class PlaceholderVideoView extends FrameLayout {
    public static final int EVENT_PREPARED = 208;

    protected Context context;
    protected boolean isSeeking;
    protected final UIConState uiState;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private VideoViewListener listener;
    private Bundle source;
    private boolean playing;
    private boolean pausedByHost;

    protected PlaceholderVideoView(Context context) {
        super(context);
        this.context = context;
        uiState = new UIConState(this);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(24, 24, 24));
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics()));
    }

    public void setVideoViewListener(VideoViewListener listener) {
        this.listener = listener;
    }

    /** Builds the media data, hands it to the hook, then reports the player as prepared. */
    public void setDataSource(Bundle bundle) {
        source = bundle;
        playing = false;
        pausedByHost = false;
        uiState.setPlayState(false);
        deliverMediaData(bundle);
        notifyPlayerEvent(EVENT_PREPARED, new Bundle());
    }

    protected abstract void deliverMediaData(Bundle source);

    /** Every player event passes through here to the listener. */
    protected void notifyPlayerEvent(int event, Bundle bundle) {
        if (listener != null) {
            listener.onStateResult(event, bundle);
        }
    }

    public void onStart() {
        if (source != null) {
            playing = true;
            pausedByHost = false;
            uiState.setPlayState(true);
        }
    }

    public void onResume() {
        if (pausedByHost) {
            onStart();
        }
    }

    public void onPause() {
        if (playing) {
            playing = false;
            pausedByHost = true;
            uiState.setPlayState(false);
        }
    }

    public void onDestroy() {
        playing = false;
        pausedByHost = false;
        source = null;
        uiState.setPlayState(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (MeasureSpec.getMode(heightSpec) != MeasureSpec.EXACTLY) {
            int height = MeasureSpec.getSize(widthSpec) * 9 / 16;
            heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String title = uiState.getTitle();
        if (title != null) {
            float y = getHeight() / 2f - (paint.ascent() + paint.descent()) / 2f;
            canvas.drawText(title, getWidth() / 2f, y, paint);
        }
    }
}
