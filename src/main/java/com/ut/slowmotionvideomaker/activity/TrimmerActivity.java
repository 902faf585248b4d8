/*
 * Plays the source video and offers two seek bars, in milliseconds, for the start and end of a
 * cut. A shared listener keeps the start at or before the end, seeks the video to the dragged
 * point and refreshes the range label. Trim runs ffmpeg off the UI thread to write the chosen part
 * into the cache folder, then opens VideoPlayerActivity on that copy and closes; cancel just
 * closes.
 */
package com.ut.slowmotionvideomaker.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.ut.slowmotionvideomaker.R;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** Shows the video of EXTRA_VIDEO_PATH, lets a start and an end be chosen, and trims it for the player. */
public class TrimmerActivity extends Activity {

    VideoView videoView;
    SeekBar startBar, endBar;
    TextView rangeText;
    /**
     * Path of the source video, used for playback, for the duration metadata and as ffmpeg input.
     */
    String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trimmer);
        videoPath = getIntent().getStringExtra("EXTRA_VIDEO_PATH");
        videoView = (VideoView) findViewById(R.id.video);
        startBar = (SeekBar) findViewById(R.id.start);
        endBar = (SeekBar) findViewById(R.id.end);
        rangeText = (TextView) findViewById(R.id.range);
        videoView.setVideoPath(videoPath);
        videoView.start();

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoPath);
        // The length in milliseconds as a string, or null when the source gives none; null makes
        // both bars span zero.
        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            retriever.release();
        } catch (Exception e) {
            e.toString();
        }
        // Both bars span the video's length in milliseconds; the end starts at the last one.
        int durationMs = duration == null ? 0 : Integer.parseInt(duration);
        startBar.setMax(durationMs);
        endBar.setMax(durationMs);
        // For a 4000 ms clip: start 0, end 4000, so the initial range covers the whole video.
        endBar.setProgress(durationMs);
        showRange();

        SeekBar.OnSeekBarChangeListener rangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // The start never passes the end.
                if (bar == startBar && progress > endBar.getProgress()) {
                    // setProgress calls this listener again with the clamped value, which then
                    // passes the check; start dragged to 3500 with the end at 3000 settles at
                    // 3000.
                    startBar.setProgress(endBar.getProgress());
                } else if (bar == endBar && progress < startBar.getProgress()) {
                    endBar.setProgress(startBar.getProgress());
                }
                // Only user drags move playback; programmatic clamps arrive with fromUser false.
                // When a drag is clamped, the seek goes to the clamped value read back from the
                // bar.
                if (fromUser) {
                    videoView.seekTo(bar.getProgress());
                }
                showRange();
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        };
        startBar.setOnSeekBarChangeListener(rangeListener);
        endBar.setOnSeekBarChangeListener(rangeListener);

        findViewById(R.id.trim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trim();
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showRange() {
        rangeText.setText(time(startBar.getProgress()) + " - " + time(endBar.getProgress()));
    }

    /**
     * Minutes are not wrapped, so 125000 ms shows as 02:05 and an hour as 60:00.
     */
    private static String time(long ms) {
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(ms), TimeUnit.MILLISECONDS.toSeconds(ms) % 60);
    }

    private void trim() {
        videoView.pause();
        // A timestamped name in the cache folder, so each trim writes a fresh file.
        final File output = new File(getCacheDir(), "Trim_" + System.currentTimeMillis() + ".mp4");
        // -ss before -i seeks the input and -t is the kept length. With start 1000 and end 3000
        // this gives -ss 1.0 and -t 2.0, a two-second cut.
        final String[] arguments = {"-ss", String.valueOf(startBar.getProgress() / 1000.0), "-i", videoPath,
                "-t", String.valueOf((endBar.getProgress() - startBar.getProgress()) / 1000.0), output.getPath()};
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                // Blocks until ffmpeg finishes, off the UI thread; the exit code reaches
                // onPostExecute on the UI thread.
                return FFmpeg.execute(arguments);
            }

            @Override
            protected void onPostExecute(Integer exitCode) {
                // A nonzero code keeps the trimmer open so another range can be tried.
                if (exitCode != 0) {
                    Toast.makeText(TrimmerActivity.this, "Trim failed", Toast.LENGTH_SHORT).show();
                    return;
                }
                // delete "0": the player removes this trimmed copy once it has saved from it.
                Intent intent = new Intent(TrimmerActivity.this, VideoPlayerActivity.class);
                intent.putExtra("path", output.getPath());
                intent.putExtra("delete", "0");
                startActivity(intent);
                // Closing here means back from the player does not return to the trimmer.
                finish();
            }
        }.execute();
    }
}
