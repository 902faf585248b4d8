/*
 * Covers picking a video from the home screen through the storage permission, the chooser and the
 * MediaStore answer to the trimmer. It also covers the trimmer's clamped range, its ffmpeg cut and
 * cancel. The trim test needs the ffmpeg and ffprobe programs that AppTest runs.
 */
package com.ut.slowmotionvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.SeekBar;

import com.ut.slowmotionvideomaker.activity.TrimmerActivity;
import com.ut.slowmotionvideomaker.activity.VideoPlayerActivity;
import com.ut.slowmotionvideomaker.activity.VideoSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PickAndTrimTest extends AppTest {

    /**
     * Both storage permissions, shared with ListsTest.
     */
    static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Test
    public void pickAsksForStorageThenOpensTheTrimmer() throws Exception {
        VideoSelectActivity home = launch(new Intent());
        home.findViewById(R.id.ivPickPhoto).performClick();
        // Without permission, the pick requests it under request code 100.
        assertEquals(100, shadowOf(home).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Delivering the grant continues the pick and starts a chooser.
        home.onRequestPermissionsResult(100, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        // The gallery hands back a video registered in MediaStore.
        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.Media.DISPLAY_NAME, "clip.mp4");
        row.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        Uri video = home.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(video));
        Intent trimmer = shadowOf(home).getNextStartedActivity();
        assertEquals(TrimmerActivity.class.getName(), trimmer.getComponent().getClassName());
        // The trimmer gets a file path, not the content URI: the path lies in external storage's
        // Movies folder and starts with the display name.
        assertTrue(trimmer.getStringExtra("EXTRA_VIDEO_PATH").startsWith(Environment.getExternalStorageDirectory() + "/Movies/clip"));

        // A row that is gone gives the toast too.
        home.findViewById(R.id.ivPickPhoto).performClick();
        // Row 999 was never inserted.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 999)));
        assertEquals(1, ShadowToast.shownToastCount());

        home.findViewById(R.id.ivPickPhoto).performClick();
        // A provider that does not exist gives the cannot-retrieve toast.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.example.gone/video/8")));
        assertEquals(home.getString(R.string.toast_cannot_retrieve_selected_video), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void trimWritesTheChosenPartAndOpensThePlayer() throws Exception {
        // A real 4 s clip with audio for ffmpeg to cut.
        File clip = makeClip(new File(Environment.getExternalStorageDirectory(), "clip.mp4"), 4, true);
        // Robolectric's retriever does not read the file, so the duration must be registered for
        // this path.
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        TrimmerActivity trimmer = Robolectric.buildActivity(TrimmerActivity.class,
                new Intent().putExtra("EXTRA_VIDEO_PATH", clip.getPath())).setup().get();
        SeekBar start = trimmer.findViewById(R.id.start);
        SeekBar end = trimmer.findViewById(R.id.end);
        assertEquals(4000, end.getProgress());
        end.setProgress(3000);
        // Dragging the start past the end clamps it to 3000.
        start.setProgress(3500);
        assertEquals(3000, start.getProgress());
        start.setProgress(1000);
        // Range 1000 to 3000 ms: ffmpeg gets -ss 1.0 and -t 2.0.
        trimmer.findViewById(R.id.trim).performClick();
        // The trimmer finishes only after ffmpeg succeeded and the player was started.
        waitFor(trimmer::isFinishing);

        Intent player = shadowOf(trimmer).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        // delete 0 makes the player remove the trimmed copy after it saves.
        assertEquals("0", player.getStringExtra("delete"));
        // The written video lasts about 2 s, within 0.1.
        assertEquals(2.0, Double.parseDouble(probe(new File(player.getStringExtra("path")), "v")), 0.1);
    }

    @Test
    public void cancelReturns() {
        // The path need not exist for cancel to close the trimmer.
        TrimmerActivity trimmer = Robolectric.buildActivity(TrimmerActivity.class,
                new Intent().putExtra("EXTRA_VIDEO_PATH", "/sdcard/clip.mp4")).setup().get();
        trimmer.findViewById(R.id.cancel).performClick();
        assertTrue(trimmer.isFinishing());
    }
}
