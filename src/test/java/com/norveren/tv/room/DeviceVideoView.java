/*
 * Robolectric shadow of VideoView that lets the standard shadow handle setVideoURI, setVideoPath
 * and resume and then adds one to opened. The count grows on every such call, even when the same
 * stream is set twice, so a reader can compare it before and after to see a new open.
 */
package com.norveren.tv.room;

import android.net.Uri;
import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVideoView;

/**
 * A device's VideoView: every setVideoURI, setVideoPath and resume() opens the stream again, so
 * {@link AppDriver} prepares it again (the same stream set twice included).
 */
@Implements(VideoView.class)
public class DeviceVideoView extends ShadowVideoView {
    /** How many times the stream was opened. */
    int opened;

    @Implementation
    protected void setVideoURI(Uri uri) {
        super.setVideoURI(uri);
        opened++;
    }

    @Implementation
    protected void setVideoPath(String path) {
        super.setVideoPath(path);
        opened++;
    }

    @Implementation
    protected void resume() {
        super.resume();
        opened++;
    }
}
