/*
 * Checks the secret page's two video rows: their names and durations, that each row starts the
 * player on its own raw video, and that back closes both screens. Robolectric decodes no media, so
 * the @Before step registers a duration for each raw video URI with the shadow retriever. The
 * durations the page shows come only from that setup. The player's VideoView is then read through
 * its shadow, which records the URI it was given and its state.
 */
package com.valsadex.baixiaoer.uirelated.functionpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.valsadex.baixiaoer.AppTestSupport;
import com.valsadex.baixiaoer.R;
import com.valsadex.baixiaoer.uirelated.functionpage.secret.SecretActivity;
import com.valsadex.baixiaoer.uirelated.functionpage.secret.SecretVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

/** The secret page and its two videos. */
public class SecretTest extends AppTestSupport {

    /**
     * Builds the android.resource URI of a raw resource; the metadata keys and the expected
     * VideoView URI both use this exact form, so the two must match.
     */
    private Uri video(int raw) {
        return Uri.parse("android.resource://" + app.getPackageName() + "/" + raw);
    }

    /** Robolectric decodes no media: the retriever is given the durations of the two raw files. */
    @Before
    public void videoDurations() {
        // Durations are in milliseconds: 2000 is shown as 00:02, and 63000, which is 63 seconds,
        // as 01:03.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, video(R.raw.secret_video1)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, video(R.raw.secret_video2)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "63000");
    }

    @Test
    public void thePageShowsBothVideosWithTheirDurations() {
        SecretActivity secret = open(SecretActivity.class);
        assertEquals(app.getString(R.string.Secret_Video_Name1), text(secret, R.id.secret_video_name1));
        assertEquals("00:02", text(secret, R.id.secret_video_time1));
        assertEquals(app.getString(R.string.Secret_Video_Name2), text(secret, R.id.secret_video_name2));
        assertEquals("01:03", text(secret, R.id.secret_video_time2));
    }

    @Test
    public void eachRowPlaysItsVideoAndBackReturns() {
        SecretActivity secret = open(SecretActivity.class);
        int[] rows = {R.id.secret_video_rl1, R.id.secret_video_rl2};
        int[] videos = {R.raw.secret_video1, R.raw.secret_video2};
        for (int i = 0; i < rows.length; i++) {
            click(secret, rows[i]);
            // The player is created from the intent that the row click started.
            SecretVideoActivity player = open(SecretVideoActivity.class, started(SecretVideoActivity.class));
            // The VideoView is expected as the first child of the content view, and it must
            // already be in the START state, so playback begins with no further tap.
            ShadowVideoView video = shadowOf((VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0));
            assertEquals(video(videos[i]).toString(), video.getVideoURIString());
            assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
            player.onBackPressed();
            assertTrue(player.isFinishing());
        }
        click(secret, R.id.app_topbar_left_image);
        assertTrue(secret.isFinishing());
    }
}
