/*
 * Scans the save folder for .mp4 files, sorts them by last-modified time with the newest on top,
 * shows their names, and on a tap opens PreviewActivity with the chosen file's absolute path. The
 * names list is built from the sorted videos list, so both share positions.
 */
package com.ut.slowmotionvideomaker.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ut.slowmotionvideomaker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** The videos saved in the save folder, newest first. */
public class MyWorkActivity extends ListActivity {

    /**
     * Holds the files in shown order; onListItemClick relies on position n here matching row n.
     */
    List<File> videos = new ArrayList<File>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // External storage, then the app_name string, then SlowMo Cam: the same folder
        // SpeedChangeTask writes to.
        File saveDir = new File(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_name)
                + File.separator + "SlowMo Cam");
        // Null when the folder does not exist yet, which leaves the list empty.
        File[] files = saveDir.listFiles();
        List<String> names = new ArrayList<String>();
        if (files != null) {
            for (File file : files) {
                // The suffix test is case-sensitive, so other files and names ending in .MP4 are
                // left out.
                if (file.getName().endsWith(".mp4")) {
                    videos.add(file);
                }
            }
            Collections.sort(videos, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // b before a sorts descending: times 2000 and 1000 put the 2000 file first.
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            for (File video : videos) {
                names.add(video.getName());
            }
        }
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent(this, PreviewActivity.class);
        intent.putExtra("path", videos.get(position).getAbsolutePath());
        startActivity(intent);
    }
}
