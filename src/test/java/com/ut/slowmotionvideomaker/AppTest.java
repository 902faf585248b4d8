/*
 * Base for the Robolectric tests: before each test it starts the app-list server on a free port
 * and routes plain-HTTP requests through it as a proxy, and it stops the server afterwards. The
 * helpers launch the home screen and pump the main looper while background work finishes. Others
 * run the ffmpeg and ffprobe programs on the path to make clips and read stream lengths.
 */
package com.ut.slowmotionvideomaker;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import appservice.AppListServer;
import com.sun.net.httpserver.HttpServer;
import com.ut.slowmotionvideomaker.activity.VideoSelectActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

/** Starts the app-list stand-in and points the app at it, as the README's runs do. */
public abstract class AppTest {

    protected HttpServer appList;

    @Before
    public void startAppList() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from the bound address.
        appList = AppListServer.start(0);
        // The JVM sends plain-HTTP requests to this host and port as a proxy, so the server
        // answers whatever host the app names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(appList.getAddress().getPort()));
    }

    @After
    public void stopAppList() {
        appList.stop(0);
    }

    /** Opens the home screen as the launcher icon does. */
    protected static VideoSelectActivity launch(Intent extras) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Resolves the launcher activity from the manifest rather than naming the class.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.putExtras(extras);
        return (VideoSelectActivity) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(VideoSelectActivity.class), intent).setup().get();
    }

    /** Runs the main looper until the condition holds, failing after 30 seconds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each pass; between checks the looper runs posted work
        // such as AsyncTask results, and the thread sleeps 20 ms.
        for (long end = System.currentTimeMillis() + 30000; !condition.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A clip of the given seconds made with ffmpeg: a test pattern, with a tone when withAudio. */
    protected static File makeClip(File file, int seconds, boolean withAudio) throws Exception {
        file.getParentFile().mkdirs();
        String audio = withAudio ? "-f lavfi -i sine=duration=" + seconds + " " : "";
        String command = "ffmpeg -y -loglevel error -f lavfi -i testsrc=size=160x120:rate=25:duration=" + seconds
                + " " + audio + "-pix_fmt yuv420p " + file.getPath();
        // The command is split on single spaces, so the file path must contain none.
        if (new ProcessBuilder(command.split(" ")).inheritIO().start().waitFor() != 0) {
            throw new AssertionError("ffmpeg failed");
        }
        return file;
    }

    /** The duration in seconds of the file's stream of this type ("v" or "a"), or "" if it has none. */
    protected static String probe(File file, String stream) throws Exception {
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", stream, "-show_entries",
                "stream=duration", "-of", "csv=p=0", file.getPath()).start();
        // Output is read before waitFor; an empty result means the file has no stream of that
        // type.
        String out = new String(process.getInputStream().readAllBytes()).trim();
        process.waitFor();
        return out;
    }
}
