/*
 * Lists the names of the apps in App.appData and, on a tap, opens the store page of the tapped
 * app's package; the list is copied once in onCreate, so later changes to App.appData show only
 * when the activity is recreated.
 */
package com.ut.slowmotionvideomaker.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ut.slowmotionvideomaker.App;
import com.ut.slowmotionvideomaker.api.model.AppData;

import java.util.ArrayList;
import java.util.List;

/** The other apps that the app-list service returned; a tap opens one's Play Store page. */
public class MoreActivity extends ListActivity {

    /**
     * Same order as the adapter's names, so a list position indexes straight into it.
     */
    List<AppData> apps = new ArrayList<AppData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null before the version check has answered; the screen then shows an empty list.
        if (App.getInstance().appData != null) {
            apps.addAll(App.getInstance().appData);
        }
        List<String> names = new ArrayList<String>();
        for (AppData app : apps) {
            names.add(app.getAppName());
        }
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The market: scheme with the package name appended, as the tests expect.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + apps.get(position).getPackageName())));
    }
}
