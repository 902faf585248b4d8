/*
 * Builds an ffmpeg command from the player's speed label, audio choice and audio bands, and runs
 * it on a background thread. On the UI thread it then calls the player back with the output path
 * on success, or calls onSaveFailed on a nonzero exit. The output path is fixed in the
 * constructor, so it is known before the run.
 */
package com.ut.slowmotionvideomaker.convert;

import android.os.AsyncTask;
import android.os.Environment;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.ut.slowmotionvideomaker.R;
import com.ut.slowmotionvideomaker.activity.VideoPlayerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the video at the chosen speed to the save folder's Vid_<timestamp>.mp4 through FFmpeg,
 * off the UI thread, then hands the result back to the player.
 */
public class SpeedChangeTask extends AsyncTask<Void, Void, Boolean> {

    private final VideoPlayerActivity activity;
    private final String videoPath, speedLabel, outputPath;
    private final boolean audioEnabled;
    private final float audioPitch, audioTempo;

    public SpeedChangeTask(VideoPlayerActivity activity, String videoPath, String timestamp, String speedLabel,
                           Boolean audioEnabled, String durationMeta, float audioPitch, float audioTempo) {
        this.activity = activity;
        this.videoPath = videoPath;
        this.speedLabel = speedLabel;
        this.audioEnabled = audioEnabled;
        this.audioPitch = audioPitch;
        this.audioTempo = audioTempo;
        outputPath = Environment.getExternalStorageDirectory() + File.separator + activity.getString(R.string.app_name)
                + File.separator + "SlowMo Cam" + File.separator + "Vid_" + timestamp + ".mp4";
    }

    /** The ffmpeg arguments: timestamps scaled by the speed, audio tempo-matched or left out. */
    private String[] arguments() {
        // 1/4x is handled apart because it is not a number once the x is removed; 2x becomes 2.0.
        float speed = speedLabel.equals("1/4x") ? 0.25f : Float.parseFloat(speedLabel.replace("x", ""));
        List<String> args = new ArrayList<>();
        args.add("-i");
        args.add(videoPath);
        args.add("-filter:v");
        // Timestamps are divided by the speed: 0.25 gives setpts=4.0*PTS, so a 2 s clip lasts 8 s.
        args.add("setpts=" + (1 / speed) + "*PTS");
        if (audioEnabled) {
            // atempo takes 0.5 to 2.0 a step, so larger changes are chained.
            StringBuilder filter = new StringBuilder();
            // Speed 3 gives atempo=2.0,atempo=1.5 and 0.25 gives atempo=0.5,atempo=0.5; each
            // product equals the speed, so the audio keeps pace with the video.
            float tempo = speed;
            for (; tempo > 2; tempo /= 2) {
                filter.append("atempo=2.0,");
            }
            for (; tempo < 0.5f; tempo *= 2) {
                filter.append("atempo=0.5,");
            }
            filter.append("atempo=").append(tempo);
            // A nonzero band tempo adds a further stage: at 2x with tempo 0.5 the stages multiply
            // to 1.0, so the audio keeps its original length while the video halves.
            if (audioTempo != 0) {
                filter.append(",atempo=").append(audioTempo);
            }
            // Zero skips the stage; -4 semitones gives 2^(-4/12), about 0.794.
            if (audioPitch != 0) {
                // audioPitch is in semitones.
                filter.append(",rubberband=pitch=").append(Math.pow(2, audioPitch / 12));
            }
            args.add("-filter:a");
            args.add(filter.toString());
        } else {
            // -an writes the video with no audio stream at all.
            args.add("-an");
        }
        args.add(outputPath);
        return args.toArray(new String[0]);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return FFmpeg.execute(arguments()) == 0;
    }

    @Override
    protected void onPostExecute(Boolean saved) {
        if (saved) {
            activity.showInterstitialThenSave(outputPath);
        } else {
            activity.onSaveFailed();
        }
    }
}
