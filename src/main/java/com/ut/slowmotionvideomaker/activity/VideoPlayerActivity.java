/*
 * Plays a video chosen by the caller and produces a re-timed copy of it. onCreate reads the "path"
 * and "delete" extras, starts playback and starts a 10 ms loop that copies the playback position
 * onto the seek bar and time labels. The speed and audio buttons set speedLabel and audioEnabled.
 * Releasing the seek bar also sets audioPitch and audioTempo, so the bar both seeks and tunes
 * audio. The save button passes all of these, with the duration metadata, to a SpeedChangeTask.
 * showInterstitialThenSave records the output path, and onSaveComplete or onSaveFailed ends the
 * save.
 */
package com.ut.slowmotionvideomaker.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.ut.slowmotionvideomaker.App;
import com.ut.slowmotionvideomaker.R;
import com.ut.slowmotionvideomaker.convert.SpeedChangeTask;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class VideoPlayerActivity extends AppCompatActivity {

    /**
     * Pitch and tempo passed to SpeedChangeTask on save. Only onStopTrackingTouch writes them, so
     * both stay 0 until the seek bar is first released.
     */
    public float audioPitch;
    public float audioTempo;
    /**
     * Frame near the start of the video, set as the video view's background in onPause. It stays
     * null if the retriever fails.
     */
    Bitmap firstFrame;
    RelativeLayout untLayout, centerLayout;
    ImageView noAudioButton, withAudioButton, btn14x, btn1x, btn2x, btn3x, btn4x, shareButton, saveButton, backButton,
            deleteButton;
    VideoView videoView;
    ImageView playPauseButton;
    SeekBar seekBar;
    TextView titleText, startTime, endTime;
    LinearLayout playLayout;
    /**
     * deleteFlag comes from the "delete" extra, and the value "0" makes onSaveComplete remove the
     * source file at videoPath.
     */
    String videoPath, deleteFlag, savedFilePath, saveDir, timestamp;
    int screenWidth;
    /**
     * speedLabel holds "1/4x", "1x", "2x", "3x" or "4x" and picks the pressed button. durationMeta
     * is the duration string read once in onCreate.
     */
    String speedLabel, durationMeta;
    /**
     * Boxed flag that onCreate sets before any read. false shows the no-audio button as pressed.
     */
    Boolean audioEnabled;
    /**
     * Non-cancelable dialog shown for the whole save and dismissed by onSaveComplete or
     * onSaveFailed.
     */
    Dialog progressDialog;
    /**
     * Path of the finished file. showInterstitialThenSave sets it, and onSaveComplete reads it for
     * the media scan and the preview intent.
     */
    String outputPath;
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this activity, so an
     * older screen closing does not wipe a newer one's value.
     */
    public static VideoPlayerActivity instance;
    /**
     * Body of the refresh loop. updateProgress posts this runnable again each time it runs.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };
    /**
     * Created with the activity, so posted runnables run on the UI thread, where updateProgress
     * may touch views.
     */
    Handler handler = new Handler();
    Typeface typeface;

    /**
     * Wires the five speed buttons and the two audio buttons. Each handler only sets shared state
     * and calls updateSpeedButtons, which redraws every button from that state.
     */
    private void bindClickListeners() {
        btn14x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speedLabel = "1/4x";
                updateSpeedButtons();
            }
        });
        btn1x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speedLabel = "1x";
                updateSpeedButtons();
            }
        });
        btn2x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speedLabel = "2x";
                updateSpeedButtons();
            }
        });
        btn3x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speedLabel = "3x";
                updateSpeedButtons();
            }
        });
        btn4x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speedLabel = "4x";
                updateSpeedButtons();
            }
        });
        noAudioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // updateSpeedButtons replaces this image right away, since it sets both audio
                // buttons from audioEnabled.
                withAudioButton.setImageDrawable(getResources().getDrawable(R.drawable.noaudio_unpress));
                audioEnabled = false;
                updateSpeedButtons();
            }
        });
        withAudioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioEnabled = true;
                updateSpeedButtons();
            }
        });
    }

    public static VideoPlayerActivity getInstance() {
        return instance;
    }

    /**
     * Stores the path first because onSaveComplete reads outputPath. With no interstitial loaded
     * it completes the save at once; otherwise onSaveComplete is not called from here.
     */
    public void showInterstitialThenSave(String outputPath) {
        this.outputPath = outputPath;
        if (App.getInstance().adsManager.isInterstitialLoaded) {
            App.getInstance().adsManager.showInterstitial(VideoPlayerActivity.this, false);
        } else {
            VideoPlayerActivity.this.onSaveComplete();
        }
    }


    /**
     * Resets the speed and audio images to unpressed, then presses the button matching speedLabel
     * and the audio button matching audioEnabled. btn1x is not in the reset list, so each branch
     * sets it itself. An unknown label leaves btn1x with its last image.
     */
    public void updateSpeedButtons() {
        btn3x.setImageResource(R.drawable.a_3x_unpress);
        btn2x.setImageResource(R.drawable.a_2x_unpress);
        btn4x.setImageResource(R.drawable.a_4x_unpress);
        btn14x.setImageResource(R.drawable.a_1_4x_unpress);
        noAudioButton.setImageResource(R.drawable.noaudio_unpress);
        withAudioButton.setImageResource(R.drawable.audio_unpress);
        if (speedLabel.equals("1/4x")) {
            btn14x.setImageResource(R.drawable.a_1_4x_press);
            btn1x.setImageResource(R.drawable.a_1x_unpress);
        } else if (speedLabel.equals("1x")) {
            btn1x.setImageResource(R.drawable.a_1x_press);
        } else if (speedLabel.equals("2x")) {
            btn1x.setImageResource(R.drawable.a_1x_unpress);
            btn2x.setImageResource(R.drawable.a_2x_press);
        } else if (speedLabel.equals("3x")) {
            btn1x.setImageResource(R.drawable.a_1x_unpress);
            btn3x.setImageResource(R.drawable.a_3x_press);
        } else if (speedLabel.equals("4x")) {
            btn1x.setImageResource(R.drawable.a_1x_unpress);
            btn4x.setImageResource(R.drawable.a_4x_press);
        }
        // audioEnabled must be non-null here, because comparing the Boolean with false unboxes it.
        if (audioEnabled == false) {
            noAudioButton.setImageResource(R.drawable.noaudio_press);
            withAudioButton.setImageResource(R.drawable.audio_unpress);
            audioEnabled = false;
        } else {
            noAudioButton.setImageResource(R.drawable.noaudio_unpress);
            withAudioButton.setImageResource(R.drawable.audio_press);
            audioEnabled = true;
        }
    }

    /**
     * Scales to a square whose side is the source height times screenWidth/1080 in integer math,
     * ignoring the source width. For example, width 720 and height 54 give 720*54/1080 = 36, so
     * the result is 36x36.
     */
    public Bitmap scaleBitmap(Bitmap src) {
        int currentBitmapWidth = (screenWidth * src.getHeight() / 1080);
        return Bitmap.createScaledBitmap(src, currentBitmapWidth,
                currentBitmapWidth, true);
    }

    /**
     * Pauses playback and asks the user to confirm deletion of the file at videoPath. The dialog
     * sizes scale with screenWidth in the same way as layoutViews.
     */
    public void showDeleteDialog() {
        videoView.pause();
        playPauseButton.setImageResource(R.drawable.play_click1);
        final Dialog dialog = new Dialog(VideoPlayerActivity.this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.delete_dailog);
        ImageView submit = (ImageView) dialog.findViewById(R.id.submit);
        ImageView cancel = (ImageView) dialog.findViewById(R.id.cancel);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(screenWidth * 308 / 1080, screenWidth * 118
                / 1080);
        lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
        submit.setLayoutParams(lp1);
        cancel.setLayoutParams(lp1);
        LinearLayout layout = (LinearLayout) dialog
                .findViewById(R.id.mainLay);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(screenWidth * 914
                / 1080, screenWidth * 584 / 1080);
        layout.setLayoutParams(lp2);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // After a confirm the screen closes even when delete returns false. The toast
                // appears only on success.
                boolean isDeleted = new File(videoPath).delete();
                if (isDeleted) {
                    Toast.makeText(VideoPlayerActivity.this, "File Deleted", Toast.LENGTH_SHORT
                    ).show();
                }
                VideoPlayerActivity.this.onBackPressed();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Checks progressDialog for null, then tells the user the conversion failed. The screen stays
     * open so another save can be tried.
     */
    public void onSaveFailed() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Toast.makeText(VideoPlayerActivity.this, "Failed... Try a different video", Toast.LENGTH_SHORT).show();
    }

    /**
     * Requires outputPath to be set and deleteFlag to be non-null. It removes the source when
     * deleteFlag is "0", sends the new file to the media scanner so galleries list it, then opens
     * PreviewActivity with the new path and finishes this screen.
     */
    public void onSaveComplete() {
        progressDialog.dismiss();
        if (deleteFlag.equals("0")) {
            new File(videoPath).delete();
        }
        // The scan runs asynchronously, and the empty listener means nothing waits for it.
        MediaScannerConnection.scanFile(VideoPlayerActivity.this,
                new String[]{outputPath}, new String[]{
                        "video/*"}, new MediaScannerConnection.OnScanCompletedListener() {

                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
        Toast.makeText(this, "Video saved!", Toast.LENGTH_SHORT).show();
        Intent myIntent = new Intent(VideoPlayerActivity.this, PreviewActivity.class);
        myIntent.putExtra("path", outputPath);
        startActivity(myIntent);
        finish();
    }

    /**
     * Formats duration and position as mm:ss, where seconds are total seconds minus whole minutes.
     * For example, 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, so "02:05". The bar's max
     * is the duration in ms and its progress is the position. The method then reposts itself 10 ms
     * later, until onDestroy removes the callback.
     */
    public void updateProgress() {
        endTime.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(videoView.getDuration()), TimeUnit.MILLISECONDS.toSeconds(videoView.getDuration()) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(videoView.getDuration()))));
        seekBar.setMax(videoView.getDuration());
        startTime.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(videoView.getCurrentPosition()), TimeUnit.MILLISECONDS.toSeconds(videoView.getCurrentPosition()) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(videoView.getCurrentPosition()))));
        // A programmatic setProgress reports fromUser as false, so this update does not feed back
        // into seekTo.
        seekBar.setProgress(videoView.getCurrentPosition());
        handler.postDelayed(progressRunnable, 10);
    }

    /**
     * Sizes controls against a 1080-pixel-wide design: each size is value * screenWidth / 1080
     * with integer division, so 90 on a 720-pixel screen gives 60 pixels. screenWidth must be set
     * before this runs.
     */
    public void layoutViews() {
        RelativeLayout.LayoutParams lp_backButton = new RelativeLayout.LayoutParams(screenWidth * 90 / 1080, screenWidth * 90 / 1080);
        lp_backButton.addRule(RelativeLayout.CENTER_IN_PARENT);

        backButton.setLayoutParams(lp_backButton);

        RelativeLayout.LayoutParams lp_saveButton = new RelativeLayout.LayoutParams(screenWidth * 90 / 1080, screenWidth * 90 / 1080);
        lp_saveButton.addRule(RelativeLayout.CENTER_IN_PARENT);
        saveButton.setLayoutParams(lp_saveButton);

        RelativeLayout.LayoutParams lp_playPauseButton = new RelativeLayout.LayoutParams(screenWidth * 32 / 1080, screenWidth * 46 / 1080);
        lp_playPauseButton.addRule(RelativeLayout.CENTER_IN_PARENT);
        playPauseButton.setLayoutParams(lp_playPauseButton);

        LinearLayout.LayoutParams lp_withAudioButton = new LinearLayout.LayoutParams(screenWidth * 247 / 1080, screenWidth * 75 / 1080);
        lp_withAudioButton.setMargins(0, 0, screenWidth * 40 / 1080, 0);
        withAudioButton.setLayoutParams(lp_withAudioButton);

        LinearLayout.LayoutParams lp_noAudioButton = new LinearLayout.LayoutParams(screenWidth * 247 / 1080, screenWidth * 75 / 1080);
        lp_noAudioButton.setMargins(screenWidth * 40 / 1080, 0, 0, 0);
        noAudioButton.setLayoutParams(lp_noAudioButton);

        // All five speed buttons share one params object, and equal weight lets them split the
        // row.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(screenWidth * 116 / 1080, screenWidth * 115 / 1080);
        param.weight = 1.0f;
        btn14x.setLayoutParams(param);
        btn1x.setLayoutParams(param);
        btn2x.setLayoutParams(param);
        btn3x.setLayoutParams(param);
        btn4x.setLayoutParams(param);

        // The thumb image goes through scaleBitmap, so its size follows screen width and bitmap
        // height.
        Drawable drawable = new BitmapDrawable(getResources(), scaleBitmap(BitmapFactory
                .decodeResource(getResources(),
                        R.drawable.seekbar_thumb)));
        seekBar.setThumb(drawable);
    }

    @Override
    public void onBackPressed() {
        // Stops playback before the activity closes, whether from the back button or after a
        // confirmed delete.
        videoView.stopPlayback();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so getInstance returns this screen as soon as it exists.
        instance = this;

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_player);
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        // Read before layoutViews and the delete dialog, which scale every size from it.
        screenWidth = displaymetrics.widthPixels;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        videoView = (VideoView) findViewById(R.id.bg_video);
        shareButton = (ImageView) findViewById(R.id.share);
        deleteButton = (ImageView) findViewById(R.id.delete);
        backButton = (ImageView) findViewById(R.id.back);
        saveButton = (ImageView) findViewById(R.id.save);
        titleText = (TextView) findViewById(R.id.title);
        untLayout = (RelativeLayout) findViewById(R.id.unt);
        centerLayout = (RelativeLayout) findViewById(R.id.center_lay);
        playLayout = (LinearLayout) findViewById(R.id.play_lay);
        startTime = (TextView) findViewById(R.id.start_time);
        endTime = (TextView) findViewById(R.id.end_time);
        playPauseButton = (ImageView) findViewById(R.id.play_pause);
        seekBar = (SeekBar) findViewById(R.id.player_seek);
        btn14x = (ImageView) findViewById(R.id._1_4_x);
        btn1x = (ImageView) findViewById(R.id._1_x);
        btn2x = (ImageView) findViewById(R.id._2_x);
        btn3x = (ImageView) findViewById(R.id._3x);
        btn4x = (ImageView) findViewById(R.id._4x);
        noAudioButton = (ImageView) findViewById(R.id.no_audio);
        withAudioButton = (ImageView) findViewById(R.id.withAudio);
        // The launching intent must carry extras. videoPath feeds playback, metadata, first-frame
        // capture, sharing and deletion.
        Bundle extras = getIntent().getExtras();
        videoPath = extras.getString("path");
        deleteFlag = extras.getString("delete");
        videoView.setVideoPath(videoPath);
        videoView.start();
        // Starts the refresh loop right after playback begins, and it keeps rescheduling itself.
        updateProgress();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // Reads the duration once. The raw string goes to SpeedChangeTask later and is null if the
        // file lacks that key.
        retriever.setDataSource(this, Uri.parse(videoPath));
        durationMeta = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION
        );
        // release() declares IOException on newer SDKs.
        try {
            retriever.release();
        } catch (Exception e) {
            e.toString();
        }
        // These defaults must exist before updateSpeedButtons and the save handler read them.
        speedLabel = "1/4x";
        audioEnabled = false;

        // Built once here and reused for every save.
        progressDialog = new Dialog(VideoPlayerActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.setContentView(R.layout.alert_dialog_progress);
        // At the end of playback, resets the button image and bar. The refresh loop keeps
        // mirroring the position afterwards.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playPauseButton.setImageResource(R.drawable.play_click1);
                seekBar.setProgress(0);
            }
        });
        // If the font asset fails to load, the error is swallowed and the default typeface stays.
        try {
            typeface = Typeface.createFromAsset(getAssets(), "Montserrat-Light.otf");
            titleText.setTypeface(typeface);
            startTime.setTypeface(typeface);
            endTime.setTypeface(typeface);
        } catch (Exception e) {
            e.toString();
        }
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1x means no speed change, so a save in that state does nothing.
                if (!speedLabel.equals("1x")) {
                    // A timestamp to the second names the output, as Vid_ plus the formatted date
                    // plus .mp4 in the app folder. Two saves within one second land on the exists
                    // check.
                    SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd_HH_mm_ss");
                    timestamp = s.format(new Date());
                    saveDir = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name)
                            + File.separator + "SlowMo Cam";
                    savedFilePath = saveDir + File.separator + "Vid_" + timestamp + ".mp4";
                    File f = new File(savedFilePath);
                    File dir = new File(saveDir);
                    if (!dir.exists())
                        dir.mkdirs();

                    if (f.exists()) {
                        Toast.makeText(VideoPlayerActivity.this, "Already Exit. Please change File Name...", Toast.LENGTH_SHORT).show();
                    } else {
                        saveDir = Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_name)
                                + File.separator + "SlowMo Cam";
                        // Passes the timestamp, not the full path, along with speed, audio flag,
                        // duration, pitch and tempo. Playback then pauses and the dialog blocks
                        // input until the save ends.
                        SpeedChangeTask speedChangeTask = new SpeedChangeTask(VideoPlayerActivity.this, videoPath, timestamp, speedLabel, audioEnabled, durationMeta, audioPitch, audioTempo);
                        speedChangeTask.execute();
                        playPauseButton.setImageResource(R.drawable.play_click1);
                        videoView.pause();
                        progressDialog.show();
                    }
                }

            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                videoView.pause();
                playPauseButton.setImageResource(R.drawable.play_click1);
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("video/*");
                File mf = new File(videoPath);
                // Shares the source video at videoPath as a file URI, not the converted copy.
                Uri uri = Uri.parse("file://" + mf.getAbsolutePath());
                share.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(share, "Share bg_video"));
            }
        });
        playPauseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removes the first-frame background that onPause sets, so it does not cover the
                // playing video.
                videoView.setBackgroundDrawable(null);
                if (videoView.isPlaying()) {
                    videoView.pause();
                    playPauseButton.setImageResource(R.drawable.play_click1);
                } else {
                    videoView.start();
                    playPauseButton.setImageResource(R.drawable.pause_click1);
                }
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });
        try {
            MediaMetadataRetriever medRet = new MediaMetadataRetriever();
            medRet.setDataSource(videoPath);
            // The time is in microseconds, so 1000 means 1 ms into the video. Any exception leaves
            // firstFrame null.
            firstFrame = medRet.getFrameAtTime(1000);
            medRet.release();
        } catch (Exception e) {
            e.toString();
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
                // Snap to the nearest multiple of 5, then derive audio pitch and tempo from the
                // position as a percentage of the bar, whose range is the duration in milliseconds.
                int remainder = arg0.getProgress() % 5;
                // Rounds to the nearest multiple of 5: 13 has remainder 3 and becomes 15, while 12
                // becomes 10. The snap is programmatic, so onProgressChanged does not seek to it.
                if (remainder >= 3) {
                    seekBar.setProgress(arg0.getProgress() - remainder + 5);
                } else {
                    seekBar.setProgress(arg0.getProgress() - remainder);
                }
                // Converts the position to a whole percent of max. For example, 15000 of 60000 ms
                // gives 25, so pitch is 25 * 0.04 = 1.0. A max of 0 makes the division NaN, which
                // Math.round turns into 0.
                int percent = Math.round(seekBar.getProgress() * 100f / seekBar.getMax());
                // Tempo is set only in the bands below 25%. At 25% or more only pitch changes
                // (50% gives pitch 2.0), and tempo keeps the last value set, or 0 if no
                // lower band has run yet.
                if(percent >= 25){
                    audioPitch = percent * 0.04f;
                }
                // The bands are 5 percent wide and never overlap. Lower positions give lower pitch
                // and slower tempo, down to -4 and 0.5 below 5%.
                if (percent < 25 && percent >= 20) {
                    audioPitch = -1.5f;
                    audioTempo = 0.9f;
                }
                if (percent < 20 && percent >= 15) {
                    audioPitch = -2f;
                    audioTempo = 0.8f;
                }
                if (percent < 15 && percent >= 10) {
                    audioPitch = -2.5f;
                    audioTempo = 0.7f;
                }
                if (percent < 10 && percent >= 5) {
                    audioPitch = -3f;
                    audioTempo = 0.6f;
                }
                if (percent < 5 && percent >= 0) {
                    audioPitch = -4f;
                    audioTempo = 0.5f;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek the video. Updates from the refresh loop and the snap
                // report fromUser as false.
                if (fromUser) {
                    videoView.seekTo(progress);
                }
            }
        });
        // Sizing, button listeners and the first button state come last, once every view and
        // default is ready.
        layoutViews();
        bindClickListeners();
        updateSpeedButtons();
        TextView tvBannerLoading = (TextView) findViewById(R.id.tv_banner_loading);
        FrameLayout adViewContainer = (FrameLayout) findViewById(R.id.ad_view_container);
        // Loads the banner into its container, with the loading text view passed along.
        App.getInstance().loadBanner(this, adViewContainer, tvBannerLoading);
    }

    @Override
    protected void onDestroy() {
        // Stops the 10 ms refresh loop and lets go of this screen once it closes.
        handler.removeCallbacks(progressRunnable);
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pauses playback and sets the first frame as the view's background for as long as the
        // screen is paused. The play button removes that background when playback restarts.
        videoView.pause();
        videoView.setBackgroundDrawable(new BitmapDrawable(firstFrame));
        playPauseButton.setImageResource(R.drawable.play_click1);
        super.onPause();

    }
}
