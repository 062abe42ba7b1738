package free.mp3.downloader.pro;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import free.mp3.downloader.pro.manager.store.AppPreferences;
import free.mp3.downloader.pro.manager.store.ThemeManager;
import free.mp3.downloader.pro.utils.LazyWithArg;
import standin.media.MediaStoreProvider;
import standin.storage.StorageDocumentsProvider;
import standin.web.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the app under Robolectric, its host. The host gives what a device and the network would:
 * the media store filled from the folder -Dmusic.dir names, and the stand-in servers of stubs/server.
 * It launches the manifest's launcher activity, follows it to the screen it opens, prints that screen's
 * visible texts and writes a PNG of it (target/start.png). The tests start the app the same way.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class StartApp {
    public static StandInServer server;

    /** The device and network side: permissions, media store, servers. */
    public static Application host() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (server == null) server = StandInServer.start(new File("stubs/server"));
        // AppPreferences and ThemeManager are kept in statics (LazyWithArg): give each test's app its own.
        Field cached = LazyWithArg.class.getDeclaredField("cachedValue");
        cached.setAccessible(true);
        cached.set(AppPreferences.Companion, new AppPreferences(app));
        cached.set(ThemeManager.Companion, new ThemeManager(app, AppPreferences.Companion.getInstance(app)));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        MediaStoreProvider.scan(app, new File(System.getProperty("music.dir", "stubs/music")));
        StorageDocumentsProvider.install();
        // WorkManager, which the manifest's androidx.startup entry starts on a device (Robolectric installs no
        // manifest provider); a new one per test, as its instance outlives the test's application
        Configuration work = new Configuration.Builder().build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, work, new WorkManagerTaskExecutor(work.getTaskExecutor())));
        // The device's media player knows each scanned file, by its media store URI or its path, and its length.
        try (Cursor c = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "_data", "duration"}, null, null, null)) {
            while (c.moveToNext()) {
                ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(c.getInt(2), 0);
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + c.getLong(0)), info);
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(c.getString(1)), info);
            }
        }
        return app;
    }

    /** Launches the launcher activity and follows each activity it starts; returns the last. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the activity the intent names and follows each activity it starts; returns the last. */
    public static Activity launch(Intent intent) throws Exception {
        Activity activity = null;
        // the launcher gets time for its work (the status check); the screens after it start at once
        for (int wait = 80; intent != null; wait = 1) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, intent).setup().get();
            intent = null;
            for (int i = 0; i < wait && intent == null; i++) {
                settle();
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
        settle();
        return activity;
    }

    /** The same activity recreated, as a configuration change (the screen turning) recreates it; returns the new one. */
    public static Activity recreate(Activity activity) throws Exception {
        Field controller = ShadowActivity.class.getDeclaredField("controller");
        controller.setAccessible(true);
        return ((ActivityController<?>) controller.get(shadowOf(activity))).recreate().get();
    }

    /** Lets background work post its results and the main looper run them. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The shown text view that reads exactly this text, or null. */
    public static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The view a finger on this one clicks: itself or the nearest parent that takes clicks. */
    public static View clickable(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        return view;
    }

    /** The texts a person sees on the screen. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown()) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    public static void writePng(View view, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void start() throws Exception {
        host();
        Activity screen = launch();
        // the first page's lists load in the background
        for (int i = 0; i < 12; i++) settle();
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : visibleTexts(root)) System.out.println("  " + text);
        File png = new File("target/start.png");
        writePng(root, png);
        System.out.println("PNG: " + png.getAbsolutePath());
    }
}
