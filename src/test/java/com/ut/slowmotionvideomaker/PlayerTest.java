/*
 * Exercises VideoPlayerActivity on a real 2 s clip with audio, made before each test. It covers
 * playback controls, the speed and audio toggles, and the seek bar's snapping into audio bands. It
 * also covers saving through ffmpeg with and without audio, the refusals and failures of save,
 * sharing, deleting and leaving. The delete extra chooses whether the source is removed after a
 * successful save: 0 removes it, 1 keeps it.
 */
package com.ut.slowmotionvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.ut.slowmotionvideomaker.activity.PreviewActivity;
import com.ut.slowmotionvideomaker.activity.VideoPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends AppTest {

    /**
     * The folder saves go to; tests list it for Vid_ files.
     */
    File saveDir;
    File clip;

    @Before
    public void makeClip() throws Exception {
        saveDir = new File(Environment.getExternalStorageDirectory(), "Slow Motion Video Maker/SlowMo Cam");
        clip = makeClip(new File(Environment.getExternalStorageDirectory(), "clip.mp4"), 2, true);
    }

    private ActivityController<VideoPlayerActivity> start(String delete) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putExtra("path", clip.getPath()).putExtra("delete", delete);
        // setup runs create, start and resume; the controller is returned so a test can drive the
        // later lifecycle.
        return Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
    }

    private VideoPlayerActivity open(String delete) {
        return start(delete).get();
    }

    private static int image(VideoPlayerActivity player, int id) {
        // The resource id that the button's current drawable came from, used to tell pressed
        // images from unpressed ones.
        return shadowOf(((ImageView) player.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Clicks save and runs until the player closes or a toast shows; returns the new video, or null. */
    private File save(VideoPlayerActivity player) throws Exception {
        ShadowToast.reset();
        player.findViewById(R.id.save).performClick();
        waitFor(() -> player.isFinishing() || ShadowToast.getLatestToast() != null);
        // Null when no save was written, for example after a failed ffmpeg run.
        File[] saved = saveDir.listFiles((dir, name) -> name.startsWith("Vid_"));
        return saved == null || saved.length == 0 ? null : saved[0];
    }

    @Test
    public void playbackControls() {
        VideoPlayerActivity player = open("1");
        VideoView video = player.findViewById(R.id.bg_video);
        ShadowVideoView shadowVideo = shadowOf(video);
        assertEquals(clip.getPath(), shadowVideo.getVideoPath());
        assertTrue(video.isPlaying());
        // The clock reads the duration on its periodic refresh, so the looper runs for 20 ms
        // before the check; 125000 ms shows as 02:05.
        shadowVideo.setDuration(125000);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        assertEquals("02:05", ((TextView) player.findViewById(R.id.end_time)).getText().toString());
        assertEquals("00:00", ((TextView) player.findViewById(R.id.start_time)).getText().toString());

        // Play/pause toggles playback and swaps between the play and pause images.
        player.findViewById(R.id.play_pause).performClick();
        assertFalse(video.isPlaying());
        assertEquals(R.drawable.play_click1, image(player, R.id.play_pause));
        player.findViewById(R.id.play_pause).performClick();
        assertTrue(video.isPlaying());
        assertEquals(R.drawable.pause_click1, image(player, R.id.play_pause));

        SeekBar seekBar = player.findViewById(R.id.player_seek);
        // A user seek to 61000 moves playback there.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 61000, true);
        assertEquals(61000, video.getCurrentPosition());
        // Completion rewinds the bar to 0 and shows the play image again.
        shadowVideo.getOnCompletionListener().onCompletion(null);
        assertEquals(0, seekBar.getProgress());
        assertEquals(R.drawable.play_click1, image(player, R.id.play_pause));
    }

    @Test
    public void speedAndAudioToggles() {
        VideoPlayerActivity player = open("1");
        // By default, 1/4x and no audio are pressed.
        assertEquals(R.drawable.a_1_4x_press, image(player, R.id._1_4_x));
        assertEquals(R.drawable.noaudio_press, image(player, R.id.no_audio));
        // Choosing a speed or an audio mode presses it and unpresses the others of its group.
        player.findViewById(R.id._3x).performClick();
        player.findViewById(R.id.withAudio).performClick();
        assertEquals(R.drawable.a_3x_press, image(player, R.id._3x));
        assertEquals(R.drawable.a_1_4x_unpress, image(player, R.id._1_4_x));
        assertEquals(R.drawable.a_1x_unpress, image(player, R.id._1_x));
        assertEquals(R.drawable.audio_press, image(player, R.id.withAudio));
        assertEquals(R.drawable.noaudio_unpress, image(player, R.id.no_audio));
        player.findViewById(R.id._1_x).performClick();
        player.findViewById(R.id.no_audio).performClick();
        assertEquals(R.drawable.a_1x_press, image(player, R.id._1_x));
        assertEquals(R.drawable.a_3x_unpress, image(player, R.id._3x));
        assertEquals(R.drawable.noaudio_press, image(player, R.id.no_audio));
        assertEquals(R.drawable.audio_unpress, image(player, R.id.withAudio));
    }

    @Test
    public void seekBarReleaseSnapsAndSetsTheAudioBands() {
        VideoPlayerActivity player = open("1");
        // With a 100 ms duration, the bar's values read directly as percent.
        shadowOf((VideoView) player.findViewById(R.id.bg_video)).setDuration(100);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        SeekBar seekBar = player.findViewById(R.id.player_seek);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        seekBar.setProgress(13);
        // On release, 13 snaps to 15, which sets pitch -2 and tempo 0.8.
        listener.onStopTrackingTouch(seekBar);
        assertEquals(15, seekBar.getProgress());
        assertEquals(-2f, player.audioPitch, 0);
        assertEquals(0.8f, player.audioTempo, 0);
        seekBar.setProgress(2);
        // 2 snaps to 0: pitch -4, tempo 0.5.
        listener.onStopTrackingTouch(seekBar);
        assertEquals(0, seekBar.getProgress());
        assertEquals(-4f, player.audioPitch, 0);
        assertEquals(0.5f, player.audioTempo, 0);
        // At 25 and above only the pitch follows; the tempo keeps its last band.
        seekBar.setProgress(52);
        // 52 snaps to 50 and sets pitch 2.
        listener.onStopTrackingTouch(seekBar);
        assertEquals(50, seekBar.getProgress());
        assertEquals(2f, player.audioPitch, 0.0001);
        assertEquals(0.5f, player.audioTempo, 0);
        // On a 2 s clip the bar counts milliseconds: 300 ms is 15% of it.
        shadowOf((VideoView) player.findViewById(R.id.bg_video)).setDuration(2000);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        seekBar.setProgress(300);
        // The bands follow the value's share of the duration, not the raw value.
        listener.onStopTrackingTouch(seekBar);
        assertEquals(-2f, player.audioPitch, 0);
        assertEquals(0.8f, player.audioTempo, 0);
    }

    @Test
    public void saveAtQuarterSpeedWithoutAudioThenPreview() throws Exception {
        // delete 0 with the defaults, 1/4x and no audio.
        VideoPlayerActivity player = open("0");
        File saved = save(player);
        assertEquals("Video saved!", ShadowToast.getTextOfLatestToast());
        // setpts=4.0*PTS stretches 2 s to about 8 s, and -an leaves no audio stream.
        assertEquals(8.0, Double.parseDouble(probe(saved, "v")), 0.2);
        assertEquals("", probe(saved, "a"));
        // delete 0 removed the source after the save.
        assertFalse(clip.exists());
        // After saving, the player starts the preview on the new file.
        Intent preview = shadowOf(player).getNextStartedActivity();
        assertEquals(saved.getPath(), preview.getStringExtra("path"));

        // The preview plays the saved file as soon as it opens.
        VideoView video = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get().findViewById(R.id.video);
        assertEquals(saved.getPath(), shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());
    }

    @Test
    public void saveAtDoubleSpeedWithAudioAndTheBandTempo() throws Exception {
        VideoPlayerActivity player = open("1");
        player.findViewById(R.id._2_x).performClick();
        player.findViewById(R.id.withAudio).performClick();
        SeekBar seekBar = player.findViewById(R.id.player_seek);
        // Releasing at 0 sets pitch -4 and tempo 0.5: the audio, matched to 2x, then plays at half tempo.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        File saved = save(player);
        // setpts=0.5*PTS halves the video to 1 s, while atempo=2.0 followed by 0.5 leaves the
        // audio at 2 s.
        assertEquals(1.0, Double.parseDouble(probe(saved, "v")), 0.1);
        assertEquals(2.0, Double.parseDouble(probe(saved, "a")), 0.1);
        // delete 1 keeps the source.
        assertTrue(clip.exists());
    }

    @Test
    public void saveRefusals() throws Exception {
        VideoPlayerActivity player = open("1");
        player.findViewById(R.id._1_x).performClick();
        // At 1x, save does nothing: no dialog and no toast.
        player.findViewById(R.id.save).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getLatestToast());

        player.findViewById(R.id._2_x).performClick();
        saveDir.mkdirs();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HH_mm_ss");
        long now = System.currentTimeMillis();
        // Names for now and one second later, so the collision holds even if the save's timestamp
        // is taken after a second boundary.
        for (long time = now; time < now + 2000; time += 1000) {
            new File(saveDir, "Vid_" + format.format(new Date(time)) + ".mp4").createNewFile();
        }
        player.findViewById(R.id.save).performClick();
        // A name already taken refuses the save with this toast.
        assertEquals("Already Exit. Please change File Name...", ShadowToast.getTextOfLatestToast());

        for (File file : saveDir.listFiles()) {
            file.delete();
        }
        // Non-video bytes in place of the clip make ffmpeg fail.
        Files.write(clip.toPath(), "not a video".getBytes());
        assertNull(save(player));
        // Failure shows a toast and leaves the player open, with no file written.
        assertEquals("Failed... Try a different video", ShadowToast.getTextOfLatestToast());
        assertFalse(player.isFinishing());
    }

    @Test
    public void share() {
        VideoPlayerActivity player = open("1");
        // Share starts a chooser wrapping an ACTION_SEND of the clip's file URI.
        player.findViewById(R.id.share).performClick();
        Intent send = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(clip), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteDialog() {
        VideoPlayerActivity player = open("1");
        player.findViewById(R.id.delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel closes the dialog and keeps the file.
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(clip.exists());
        player.findViewById(R.id.delete).performClick();
        // Submit deletes the file, shows a toast and closes the player.
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        assertFalse(clip.exists());
        assertEquals("File Deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
    }

    @Test
    public void backStopsPlaybackAndCloses() {
        ActivityController<VideoPlayerActivity> controller = start("1");
        VideoPlayerActivity player = controller.get();
        // Back stops the video and finishes the activity.
        player.findViewById(R.id.back).performClick();
        assertEquals(ShadowVideoView.STOP, shadowOf((VideoView) player.findViewById(R.id.bg_video)).getCurrentVideoState());
        assertTrue(player.isFinishing());
        // Once closed, the clock no longer refreshes.
        controller.pause().stop().destroy();
        shadowOf((VideoView) player.findViewById(R.id.bg_video)).setDuration(125000);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        // The clock still reads 00:00 after destroy, even with the duration set to 125000.
        assertEquals("00:00", ((TextView) player.findViewById(R.id.end_time)).getText().toString());
    }
}
