/*
 * Drives the home screen against the local app-list server. It covers the start-up state and a
 * screenshot, the version check with and without the server, launch extras that open store, web or
 * video links, and the exit dialog's buttons. Each test launches a fresh home screen through
 * AppTest.launch.
 */
package com.ut.slowmotionvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.ut.slowmotionvideomaker.activity.VideoSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * NATIVE graphics mode makes the decor view draw real pixels into the bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest extends AppTest {

    /** The start; also the README's start command, which leaves target/home.png. */
    @Test
    public void start() throws Exception {
        VideoSelectActivity home = launch(new Intent());
        // The launched home screen registers itself in App.
        assertSame(home, App.getInstance().videoSelectActivity);
        // After setup, the banner's loading text is already gone.
        assertEquals(View.GONE, home.findViewById(R.id.tv_banner_loading).getVisibility());
        // The decor view's laid-out size sets the bitmap's size.
        View window = home.getWindow().getDecorView();
        Bitmap png = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(png));
        // Writing fails if the target folder does not exist.
        try (OutputStream out = new FileOutputStream("target/home.png")) {
            png.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void versionCheckKeepsTheServiceAnswerAndOffersTheUpdate() throws Exception {
        VideoSelectActivity home = launch(new Intent());
        // The update dialog follows the service's answer, so waiting for it waits for the version
        // check.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        App app = App.getInstance();
        // Values the server answers with; appData holds its two apps.
        assertEquals("9.5", app.versionName);
        assertEquals("http://appservice.example/privacy/slowmotionvideomaker", app.privacyPolicy);
        assertEquals("slowmo", app.extraData);
        assertEquals(2, app.appData.size());
        // The version name and policy are also saved in the version preferences.
        SharedPreferences version = home.getSharedPreferences("version", 0);
        assertEquals("9.5", version.getString("versionname", null));
        assertEquals(app.privacyPolicy, version.getString("privacy_policy", null));

        SweetAlertDialog update = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Update Available", update.getTitleText());
        // Confirm opens this app's own store page; cancel then dismisses the dialog.
        update.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals("market://details?id=com.ut.slowmotionvideomaker",
                shadowOf(home).getNextStartedActivity().getDataString());
        update.findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        assertFalse(update.isShowing());
    }

    @Test
    public void versionCheckWithTheServiceDownShowsNothing() throws Exception {
        // Stopping the server first makes the version request fail.
        appList.stop(0);
        launch(new Intent());
        // Waits until a log line appears, then checks that nothing was stored or shown.
        waitFor(() -> !ShadowLog.getLogsForTag("").isEmpty());
        assertNull(App.getInstance().versionName);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void deepLinksOpenTheirTargets() throws Exception {
        // Each launch carries one extra: package_name opens that package's store page.
        VideoSelectActivity home = launch(new Intent().putExtra("package_name", "com.ut.videocutter"));
        assertEquals("market://details?id=com.ut.videocutter", shadowOf(home).getNextStartedActivity().getDataString());
        // browser_link opens as a browsable view intent.
        home = launch(new Intent().putExtra("browser_link", "https://appservice.example/news"));
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals("https://appservice.example/news", browser.getDataString());
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
        // A javascript: link starts nothing.
        home = launch(new Intent().putExtra("browser_link", "javascript:alert(1)"));
        assertNull(shadowOf(home).getNextStartedActivity());
        // youtube_id opens with the vnd.youtube scheme.
        home = launch(new Intent().putExtra("youtube_id", "abc123"));
        assertEquals("vnd.youtube:abc123", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void exitDialog() throws Exception {
        VideoSelectActivity home = launch(new Intent());
        // Back shows the exit dialog rather than closing the screen.
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        // No only dismisses the dialog.
        exit.findViewById(R.id.txt_no).performClick();
        assertFalse(exit.isShowing());

        home.onBackPressed();
        exit = ShadowDialog.getLatestDialog();
        // Rate us opens the store page while the dialog stays reachable for the next button.
        exit.findViewById(R.id.txt_rateus).performClick();
        assertEquals("market://details?id=com.ut.slowmotionvideomaker", shadowOf(home).getNextStartedActivity().getDataString());
        // Yes dismisses the dialog, clears App's home reference and shows a thank-you dialog whose
        // confirm finishes the activity.
        exit.findViewById(R.id.txt_yes).performClick();
        assertFalse(exit.isShowing());
        assertNull(App.getInstance().videoSelectActivity);
        SweetAlertDialog thanks = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Thank You!", thanks.getTitleText());
        thanks.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(home.isFinishing());
    }
}
