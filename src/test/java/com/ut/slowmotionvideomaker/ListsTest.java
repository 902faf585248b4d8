/*
 * Checks the two list screens. My Work shows only the save folder's .mp4 files, newest first, and
 * opens the tapped one. More shows the service's apps and opens the tapped one's store page, or
 * shows nothing when App.appData is null.
 */
package com.ut.slowmotionvideomaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.ut.slowmotionvideomaker.activity.MoreActivity;
import com.ut.slowmotionvideomaker.activity.MyWorkActivity;
import com.ut.slowmotionvideomaker.activity.VideoSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ListsTest extends AppTest {

    @Test
    public void myWorkListsTheSavedVideosNewestFirst() throws Exception {
        // The same folder that MyWorkActivity and SpeedChangeTask build from the app_name string.
        File saveDir = new File(Environment.getExternalStorageDirectory(), "Slow Motion Video Maker/SlowMo Cam");
        // Before the folder exists, the list is empty.
        assertEquals(0, Robolectric.setupActivity(MyWorkActivity.class).getListAdapter().getCount());
        saveDir.mkdirs();
        new File(saveDir, "Vid_20260101_10_00_00.mp4").createNewFile();
        new File(saveDir, "Vid_20260102_10_00_00.mp4").createNewFile();
        // Not an .mp4, so it is left out.
        new File(saveDir, "notes.txt").createNewFile();
        // Moving this file's time back makes the other video the newest.
        new File(saveDir, "Vid_20260101_10_00_00.mp4").setLastModified(1000);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PickAndTrimTest.STORAGE);
        VideoSelectActivity home = launch(new Intent());
        home.findViewById(R.id.tvRecentVideos).performClick();
        home.findViewById(R.id.ivCaptureVideo).performClick();
        assertEquals(MyWorkActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        MyWorkActivity myWork = Robolectric.buildActivity(MyWorkActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = myWork.getListView();
        // Two rows: the text file is skipped, and the older video sits at position 1.
        assertEquals(2, list.getCount());
        assertEquals("Vid_20260101_10_00_00.mp4", list.getItemAtPosition(1));
        // Row 0 is the newer video, whose path goes to the preview.
        list.performItemClick(null, 0, 0);
        assertEquals(new File(saveDir, "Vid_20260102_10_00_00.mp4").getPath(),
                shadowOf(myWork).getNextStartedActivity().getStringExtra("path"));
    }

    @Test
    public void moreAppsListsTheServiceAppsAndOpensTheirStorePage() throws Exception {
        VideoSelectActivity home = launch(new Intent());
        // The More list copies App.appData on create, so the test waits for the version check to
        // fill it.
        waitFor(() -> App.getInstance().appData != null);
        home.findViewById(R.id.tvMoreFromApp).performClick();
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = more.getListView();
        assertEquals(2, list.getCount());
        assertEquals("Photo Collage", list.getItemAtPosition(1));
        // Tapping row 1 opens the store page of that app's package.
        list.performItemClick(null, 1, 1);
        assertEquals("market://details?id=com.ut.photocollage", shadowOf(more).getNextStartedActivity().getDataString());

        // With no data, the screen shows an empty list.
        App.getInstance().appData = null;
        assertEquals(0, Robolectric.setupActivity(MoreActivity.class).getListAdapter().getCount());
    }
}
