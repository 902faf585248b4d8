/*
 * Home screen that sends the user either to a video picker, whose result opens the trimmer, or to
 * the saved-work screen, with storage permission checked first on Android 6 and later. Each click
 * sets recentVideosMode and then calls requestStoragePermissions, which goes on at once or leaves
 * it to onRequestPermissionsResult; the flag then picks the destination. A picked video comes back
 * through onActivityResult and is handed to TrimmerActivity. onCreate also registers the activity
 * on the App singleton, loads a banner, starts an asynchronous version check that may show an
 * update dialog, and acts on launch extras that open a store page, a web link or a video. Back
 * press goes through an exit dialog.
 */
package com.ut.slowmotionvideomaker.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ut.slowmotionvideomaker.App;
import com.ut.slowmotionvideomaker.R;
import com.ut.slowmotionvideomaker.api.ApiClient;
import com.ut.slowmotionvideomaker.api.AppListService;
import com.ut.slowmotionvideomaker.api.model.AppInfoResponse;

import life.knowledge4.videotrimmer.utils.FileUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class VideoSelectActivity extends Activity {



    /**
     * Request code passed to startActivityForResult in pickVideo and matched again in
     * onActivityResult, so both places must use this field.
     */
    int pickRequestCode = 1;
    /**
     * Destination once permission is settled: true opens MyWorkActivity, false opens the picker.
     * It is set before requestStoragePermissions because the permission result callback reads it
     * later.
     */
    boolean recentVideosMode = false;



    private void openMyWork() {
        startActivity(new Intent(this, MyWorkActivity.class));
    }

    ImageView iconView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_select);



        // Lets other code reach this activity through the App singleton; onDestroy sets it back to
        // null.
        App.getInstance().videoSelectActivity = this;
        iconView = (ImageView) findViewById(R.id.icon);


        // setStatusBarColor exists only from API 21, so older devices keep the default colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        TextView tvBanner = (TextView) findViewById(R.id.tv_banner_loading);
        FrameLayout bannerAd = (FrameLayout) findViewById(R.id.ad_view_container);
        App.getInstance().loadBanner(this, bannerAd, tvBanner);



        findViewById(R.id.ivCaptureVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Despite the view id, this button leads to the saved-work screen, the same path
                // as the recent-videos link.
                recentVideosMode = true;
                // Runtime permission requests exist only from API 23; on older devices the
                // install-time grant is enough, so the click goes straight on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestStoragePermissions();
                } else {
                    openMyWork();
                }
            }
        });

        findViewById(R.id.ivPickPhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recentVideosMode = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestStoragePermissions();
                } else {
                    pickVideo();
                }
            }
        });

        findViewById(R.id.tvRecentVideos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recentVideosMode = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestStoragePermissions();
                } else {
                    openMyWork();
                }
            }
        });

        findViewById(R.id.tvMoreFromApp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(VideoSelectActivity.this, MoreActivity.class));
            }
        });

        // The check is asynchronous, so any update dialog can appear after the screen is already
        // in use.
        checkAppVersion();

        // Deep Link handling
        handleDeepLink();
    }

    /**
     * Assigned only inside the version-check callback, when the server reports status 1.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;

    private void checkAppVersion() {

        AppListService service = ApiClient.getRetrofit().create(AppListService.class);
        // enqueue runs the request off the main thread, and Retrofit on Android delivers the
        // callbacks on the main thread, which is why the callback can show a dialog directly.
        service.getAppList(getPackageName())
                .enqueue(new Callback<AppInfoResponse>() {
                    @Override
                    public void onResponse(Call<AppInfoResponse> call, Response<AppInfoResponse> response) {
                        try {
                            // body() is null for a non-2xx response; the NullPointerException is
                            // caught below and nothing happens. Only a status of exactly 1 is
                            // acted on.
                            if (response.body().getStatus() == 1) {
                                preferences = getSharedPreferences("version", MODE_PRIVATE);
                                preferencesEditor = preferences.edit();
                                App.getInstance().appData = response.body().getData();
                                App.getInstance().versionName = response.body().getVersionName();
                                App.getInstance().privacyPolicy = response.body().getPrivacyPolicy();
                                App.getInstance().extraData = response.body().getExtraData();

                                // If the server sent no version, putString with null removes the
                                // key, so the read below gets the default "1.0", which never
                                // triggers the dialog.
                                preferencesEditor.putString("versionname", App.getInstance().versionName);
                                preferencesEditor.putString("privacy_policy", App.getInstance().privacyPolicy);
                                preferencesEditor.commit();

                                // The server version is compared with a fixed 9.0. A server value
                                // of "9.5" gives 9.0 < 9.5 and shows the dialog; "9.0" or "1.0"
                                // does not. A non-numeric value throws NumberFormatException,
                                // which the catch ends quietly.
                                Double installedVersion = Double.parseDouble("9.0");
                                String versionname = preferences.getString("versionname", "1.0");
                                App.getInstance().savedPrivacyPolicy = preferences.getString("privacy_policy", "");

                                if (versionname != null) {
                                    serverVersion = Double.parseDouble(versionname);

                                    if (installedVersion < serverVersion) {
                                        showUpdateDialog();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any failure here ends the callback with no dialog and no message to
                            // the user.
                            e.getMessage();
                        }
                    }

                    @Override
                    public void onFailure(Call<AppInfoResponse> call, Throwable t) {
                        // Network failure is only logged; the App fields stay as they were, and no
                        // update dialog appears.
                        Log.e("", t.toString());
                    }
                });

    }

    /**
     * Requests only the storage permissions not yet granted, under request code 100. If none are
     * missing, it continues synchronously using recentVideosMode; otherwise it continues only in
     * onRequestPermissionsResult.
     */
    private void requestStoragePermissions() {

        int permissionStorage = ContextCompat.checkSelfPermission(this,  android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionRead = ContextCompat.checkSelfPermission(this,  android.Manifest.permission.READ_EXTERNAL_STORAGE);
        List<String> permissions = new ArrayList<String>();
        if (permissionStorage != PackageManager.PERMISSION_GRANTED) {
            permissions.add( android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissionRead != PackageManager.PERMISSION_GRANTED) {
            permissions.add( android.Manifest.permission.READ_EXTERNAL_STORAGE);
        }


        // null when nothing is missing, which sends the code to the direct branch below.
        String[] permission = !permissions.isEmpty() ? permissions.toArray(new String[permissions.size()]) : null; // convert to array

        if (permission != null && permission.length > 0) {
            ActivityCompat.requestPermissions(this, permission, 100);
        } else {
            if (recentVideosMode) {
                openMyWork();
            } else {
                pickVideo();
            }
        }
    }

    String packageName = null;
    String browserLink = null;
    String youtubeId = null;

    /**
     * Reads extras from the intent that started the activity, checked in the order package_name,
     * browser_link, youtube_id; only the first non-empty one is acted on.
     */
    private void handleDeepLink() {

        packageName = getIntent().getStringExtra("package_name");
        browserLink = getIntent().getStringExtra("browser_link");
        youtubeId = getIntent().getStringExtra("youtube_id");

        if (packageName != null && !packageName.equals("")) {
            Log.i("OneSignalExample", "customkey set with value: " + packageName);
            try {
                try {
                    // Tries the market: scheme first. When no app handles it, it falls back to the
                    // https store page; the outer catch covers a failure of that fallback too.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
            } catch (Exception e) {
                e.getMessage();
            }
        } else if (browserLink != null && !browserLink.equals("")) {
            try {
                Uri browserUri = Uri.parse(browserLink);
                String scheme = browserUri.getScheme();
                // Only http and https links are opened; any other scheme, or none, is ignored
                // without a message.
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                    browserIntent.setData(browserUri);
                    startActivity(browserIntent);
                }
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "No application can handle this request."
                        + " Please install a webbrowser", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        } else if (youtubeId != null && !youtubeId.equals("")) {

            // The app-specific vnd.youtube: URI is tried first, and the web watch URL is used when
            // no app handles it.
            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + youtubeId));
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + youtubeId));
            try {
                startActivity(myIntent);
            } catch (ActivityNotFoundException ex) {
                startActivity(webIntent);
            }

        }
    }



    /**
     * The trimmer receives a file path resolved by FileUtils.getPath, not the URI. The
     * interstitial is shown on top only if it has already loaded.
     */
    private void openTrimmer(Uri selectedUri) {
        Intent intent = new Intent(this, TrimmerActivity.class);
        intent.putExtra("EXTRA_VIDEO_PATH", FileUtils.getPath(this, selectedUri));
        startActivity(intent);
        if (App.getInstance().adsManager.isInterstitialLoaded) {
            App.getInstance().adsManager.showInterstitial(VideoSelectActivity.this, true);
        }

    }

    private void pickVideo() {

        try {
            Intent galleryIntent = new Intent(Intent.ACTION_PICK);
            galleryIntent.setType("video/*");


            Intent cameraIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, galleryIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Select from:");

            // EXTRA_INITIAL_INTENTS adds the camera entry to the targets resolved for the gallery
            // intent.
            Intent[] intentArray = {cameraIntent};
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

            startActivityForResult(chooserIntent,  pickRequestCode);

        } catch (Exception ex) {

        }
    }


    /**
     * Shown after the user confirms exit; its Close button finishes the activity.
     */
    public void showThankYouDialog() {
        SweetAlertDialog alertDialog = new SweetAlertDialog(VideoSelectActivity.this, SweetAlertDialog.NORMAL_TYPE);
        alertDialog.setTitleText("Thank You!");
        alertDialog.setContentText("For our using app!");
        alertDialog.setConfirmText("Close");
        alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                finish();
            }
        });
        alertDialog.show();
    }


    /**
     * No dismisses, Rate Us opens the store page, and Yes dismisses, calls App.onExit, then shows
     * the thank-you dialog, whose Close finishes the activity. An already loaded interstitial may
     * cover that dialog.
     */
    public void showExitDialog() {
        try {
            // custom dialog
            final Dialog dialog = new Dialog(VideoSelectActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.exit_dailog);

            TextView txtNo = dialog.findViewById(R.id.txt_no);
            TextView txtRateUs = dialog.findViewById(R.id.txt_rateus);
            TextView txtYes = dialog.findViewById(R.id.txt_yes);

            txtNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            txtRateUs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openPlayStore(VideoSelectActivity.this);
                }
            });

            txtYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    App.getInstance().onExit();
                    showThankYouDialog();
                    if (App.getInstance().adsManager.isInterstitialLoaded) {
                        App.getInstance().adsManager.showInterstitial(VideoSelectActivity.this, true);
                    }
                }
            });

            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }




    /**
     * Static so any Context can call it. It tries the market: scheme and falls back to the https
     * store page when no app handles it.
     */
    public static void openPlayStore(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    /**
     * Returns the MediaStore DATA column for the URI, or null when the query gives no cursor, the
     * column is absent or there are no rows. onActivityResult uses it only as a check that the
     * pick resolves to a path.
     */
    public String getRealPathFromUri(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        } else {
            int column_index = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
            // The column index is tested first so moveToFirst runs only when the column exists;
            // the cursor is closed on every non-null path.
            String path = column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
            cursor.close();
            return path;
        }
    }

    /**
     * Parsed from the server version string in checkAppVersion.
     */
    Double serverVersion;

    /**
     * Confirm opens the store page but leaves the dialog open; Cancel dismisses it.
     */
    public void showUpdateDialog() {

        SweetAlertDialog alertDialog = new SweetAlertDialog(VideoSelectActivity.this, SweetAlertDialog.WARNING_TYPE);
        alertDialog.setTitleText("Update Available");
        alertDialog.setContentText("A new version of\n" +
                getString(R.string.app_name) + " \n is available. Please update to version");
        alertDialog.setConfirmText("Update");
        alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                openPlayStore(VideoSelectActivity.this);
            }
        });
        alertDialog.setCancelText("Cancel");
        alertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture returns a non-OK result and is ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode ==  pickRequestCode) {
                Uri selectedUri = data.getData();
                // A URI with no DATA path gets a toast instead of the trimmer.
                if (selectedUri != null && getRealPathFromUri(selectedUri) != null) {
                    openTrimmer(selectedUri);
                } else {

                    Toast.makeText(VideoSelectActivity.this, R.string.toast_cannot_retrieve_selected_video, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Back press never finishes directly; leaving goes through the exit dialog and then the
     * thank-you dialog.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }


    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy so the App singleton stops pointing at the destroyed
        // activity.
        App.getInstance().videoSelectActivity = null;
        super.onDestroy();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 100:
                // Only the first result is checked. That is WRITE_EXTERNAL_STORAGE when it was
                // missing, otherwise READ_EXTERNAL_STORAGE. On denial nothing happens until the
                // user taps again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (recentVideosMode) {
                        openMyWork();
                    } else {
                        pickVideo();
                    }
                }
                break;


        }
    }
}
