/*
 * Drives the app through its settings screen, drawer entries and options menu under Robolectric.
 * Each test first calls StartApp.host to set up the device side, then StartApp.launch to reach the
 * main screen. Robolectric only records the activities a click asks for, so drawer and follow
 * build the recorded activity and return it as the next screen. Settings rows are found by laying
 * out the preference list and matching titles. List preferences are set through the AlertDialog
 * they open.
 */
package free.mp3.downloader.pro;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.audiofx.AudioEffect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import free.mp3.downloader.pro.manager.store.AppPreferences;
import free.mp3.downloader.pro.player.PlayerService;
import free.mp3.downloader.pro.ui.SplashActivity;
import free.mp3.downloader.pro.ui.about.About;
import free.mp3.downloader.pro.ui.main.MainActivity;
import free.mp3.downloader.pro.ui.settings.SettingsActivity;
import premium.music.player.sd.downloader.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen and the drawer's and options menu's other entries. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class SettingsTest {

    /**
     * Stops the global Koin context after each test, so one test's definitions are not left in it
     * for the next.
     */
    @After
    public void tearDown() {
        GlobalContextExtKt.stopKoin();
    }

    @Test
    public void pickedColoursRestartTheScreensInThoseColours() throws Exception {
        StartApp.host();
        Activity settings = drawer(StartApp.launch(), R.id.nav_manage);
        assertEquals(SettingsActivity.class, settings.getClass());

        // Picking a colour makes the settings screen start again. follow returns that new
        // instance, which the class check confirms, and the next pick must use it and not the old
        // one.
        pick(settings, "Primary colour", "Red");
        settings = follow(settings);
        assertEquals(SettingsActivity.class, settings.getClass());
        pick(settings, "Accent colour", "Purple");
        settings = follow(settings);

        // The up button leads to the main screen, which follow starts anew, so it is drawn with
        // the picked colours.
        shadowOf(settings).clickMenuItem(android.R.id.home);
        Activity main = follow(settings);
        assertEquals(MainActivity.class, main.getClass());
        // The screen is written as a PNG and read back, so the checked pixels are those the view
        // tree actually draws with native graphics.
        File png = new File("target/settings-colours.png");
        StartApp.writePng(main.getWindow().getDecorView(), png);
        Bitmap shot = BitmapFactory.decodeFile(png.getPath());
        View toolbar = main.findViewById(R.id.toolbar), tabs = main.findViewById(R.id.mainTabs);
        // The toolbar is sampled 3 px in from its top right corner and the tabs on their last
        // pixel row. Each point is offset by the view's position in the window (see pixel).
        assertEquals(0xFFC62828, pixel(shot, toolbar, toolbar.getWidth() - 3, 3));
        assertEquals(0xFF6A1B9A, pixel(shot, tabs, 10, tabs.getHeight() - 1));
    }

    @Test
    public void startPageSettingDecidesThePageAtTheNextStart() throws Exception {
        StartApp.host();
        Activity settings = drawer(StartApp.launch(), R.id.nav_manage);
        // The start page choice takes effect when the main screen starts. Page index 2 is the
        // third tab, YouTube, after Downloads and SoundCloud.
        pick(settings, "Start page", "YouTube");
        shadowOf(settings).clickMenuItem(android.R.id.home);
        Activity main = follow(settings);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void settingsEntriesSwitchPickTheFolderAndExport() throws Exception {
        Application app = StartApp.host();
        // This is the instance host installed, so what a row click stores shows at once in its
        // getters.
        AppPreferences preferences = AppPreferences.Companion.getInstance(app);
        Activity settings = drawer(StartApp.launch(), R.id.nav_manage);

        // The switch starts on, and one click turns it off.
        assertTrue(preferences.isLoadAllDownloads());
        row(settings, "Show all music on the device").performClick();
        assertFalse(preferences.isLoadAllDownloads());

        // The folder row asks for a document tree through startActivityForResult. The result is
        // handed back by hand with receiveResult, as no picker runs here.
        row(settings, "Download folder").performClick();
        Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        Uri music = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AMusic");
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(music));
        // The stored value is the tree URI as given, while the row shows it as a file path under
        // /storage/emulated/0.
        assertEquals(music.toString(), preferences.getDefaultSavePath());
        assertTrue(StartApp.visibleTexts(row(settings, "Download folder")).contains("/storage/emulated/0/Music/"));

        row(settings, "Export playlists").performClick();
        // Only the progress toast of the export is checked.
        assertEquals("Processing…", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void statusOffSettingsLeaveOutTheOnlineEntries() throws Exception {
        StartApp.host();
        // The server is a static shared by all tests, so finally puts its status back on even when
        // an assertion fails.
        StartApp.server.setStatus(false);
        try {
            Activity settings = drawer(StartApp.launch(), R.id.nav_manage);
            // Finding Accent colour proves the list was filled, so the two nulls mean those rows
            // are left out and the list is not simply empty.
            assertNotNull(row(settings, "Accent colour"));
            assertNull(row(settings, "Start page"));
            assertNull(row(settings, "Download folder"));
        } finally {
            StartApp.server.setStatus(true);
        }
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        StartApp.host();
        Activity about = drawer(StartApp.launch(), R.id.nav_about);
        assertEquals(About.class, about.getClass());
        assertTrue(StartApp.visibleTexts(about.getWindow().getDecorView()).contains("Version 2.5"));
    }

    @Test
    public void shareAndPremiumBuildTheirIntents() throws Exception {
        StartApp.host();
        Activity main = StartApp.launch();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_share, 0);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("app: https://play.google.com/store/apps/details?id=premium.music.player.sd.downloader"));

        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_premium, 0);
        Intent premium = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, premium.getAction());
        assertEquals("market://details?id=", premium.getDataString());
    }

    @Test
    public void equalizerEntryOnlyWhereSomethingResolvesIt() throws Exception {
        Application app = StartApp.host();
        Activity main = StartApp.launch();
        // By default nothing resolves the audio effect panel intent, so the drawer leaves the
        // equalizer entry out.
        assertNull(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_equalizer));

        // A resolver for the panel intent is added to the shadow package manager. The main screen
        // is then started once more, so its drawer is built again with the resolver present.
        ResolveInfo panel = new ResolveInfo();
        panel.activityInfo = new ActivityInfo();
        panel.activityInfo.packageName = "org.example.effects";
        panel.activityInfo.name = "org.example.effects.Panel";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL), panel);
        main = StartupChecksTest.start();
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertNotNull(nav.getMenu().findItem(R.id.nav_equalizer));
        nav.getMenu().performIdentifierAction(R.id.nav_equalizer, 0);
        // The panel is opened for a result and is given the audio session through its extra.
        Intent effects = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL, effects.getAction());
        assertTrue(effects.hasExtra(AudioEffect.EXTRA_AUDIO_SESSION));
    }

    @Test
    public void clearNotificationRemovesThePlayersNotification() throws Exception {
        Application app = StartApp.host();
        Activity main = StartApp.launch();
        // The player service is built from the bind intent that nextService finds among the
        // services the app started. Its first start command leads to a posted notification.
        ServiceController<PlayerService> service = Robolectric.buildService(PlayerService.class, nextService(app, PlayerService.ACTION_BIND));
        service.create().startCommand(0, 1);
        StartApp.settle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertFalse(shadowOf(notifications).getAllNotifications().isEmpty());

        // The menu item starts the service with the clear action, but Robolectric does not deliver
        // it. The test passes that intent to the same service as a second start command, with
        // start id 2.
        shadowOf(main).clickMenuItem(R.id.menu_clear_notifications);
        service.withIntent(nextService(app, PlayerService.ACTION_CLEAR)).startCommand(0, 2);
        StartApp.settle();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void restartBringsTheMainScreenBack() throws Exception {
        Application app = StartApp.host();
        Activity main = StartApp.launch();
        shadowOf(main).clickMenuItem(R.id.menu_restart);
        assertTrue(main.isFinishing());
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // The restart intent names the splash screen and clears the task. Launching it goes
        // through the splash again to a main screen with all three pages.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        Activity again = StartApp.launch(restart);
        assertEquals(MainActivity.class, again.getClass());
        assertEquals(Arrays.asList("Downloads", "SoundCloud", "YouTube"), StartupChecksTest.pages(again));
    }

    @Test
    public void whatsNewShowsAtTheFirstStartOnly() throws Exception {
        StartApp.host();
        StartApp.launch();
        // The first launch shows one what's-new dialog. A later start of the main screen adds
        // none, so the count stays 1.
        assertEquals(1, whatsNewDialogs());
        StartupChecksTest.start();
        assertEquals(1, whatsNewDialogs());
    }

    // --- helpers

    /** Clicks a drawer entry and starts the screen it asks for. */
    static Activity drawer(Activity main, int item) throws Exception {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // Returns the screen the drawer entry asked for. It is only started here, by follow.
        return follow(main);
    }

    /** Starts the activity the screen asked for last. */
    static Activity follow(Activity screen) throws Exception {
        // Takes the next intent the screen recorded and builds its activity. setup runs it through
        // create, start and resume.
        Intent next = shadowOf(screen).getNextStartedActivity();
        Activity started = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Lets the new screen's posted and background work finish before it is returned.
        StartApp.settle();
        return started;
    }

    /** The settings row with this title, laid out as on the screen; null when the screen has none. */
    static View row(Activity settings, String title) throws Exception {
        // The preference list only creates row views when laid out. Measuring and laying it out at
        // 1080 by 5000 px creates a row for every entry that fits in that height.
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) ((AppCompatActivity) settings).getSupportFragmentManager().findFragmentById(R.id.settingsFragment);
        ViewGroup list = fragment.getListView();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(android.R.id.title);
            // contentEquals also matches styled CharSequence titles. The first match is returned,
            // and null means no laid-out row had this title.
            if (text != null && title.contentEquals(text.getText())) return list.getChildAt(i);
        }
        return null;
    }

    /** Opens a list setting and taps one of its choices. */
    static void pick(Activity settings, String title, String choice) throws Exception {
        // The click opens the list preference's AlertDialog. Each item whose string equals the
        // choice is clicked by its position.
        row(settings, title).performClick();
        StartApp.settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < dialog.getListView().getCount(); i++) {
            if (choice.equals(dialog.getListView().getItemAtPosition(i).toString())) {
                dialog.getListView().performItemClick(null, i, i);
            }
        }
        // Gives the saved choice time to take effect, such as a restart the screen records.
        StartApp.settle();
    }

    /**
     * Turns view-relative coordinates into screenshot coordinates by adding the view's window
     * location. This works because the screenshot is of the decor view, whose bitmap shares the
     * window's origin. For example, a toolbar at window (0, 63) sampled at (x, 3) reads bitmap
     * pixel (x, 66).
     */
    static int pixel(Bitmap shot, View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return shot.getPixel(at[0] + x, at[1] + y);
    }

    /**
     * Drains the app's started-service queue until an intent with the given action turns up.
     * Intents passed on the way are consumed, and an empty queue fails the test with an
     * AssertionError.
     */
    static Intent nextService(Application app, String action) {
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
            if (action.equals(intent.getAction())) return intent;
        }
        throw new AssertionError("no service started with " + action);
    }

    /**
     * Counts the dialogs ShadowDialog recorded as shown whose decor view still displays the
     * what's-new title. visibleTexts returns nothing for a view that is not shown.
     */
    static int whatsNewDialogs() {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (StartApp.visibleTexts(dialog.getWindow().getDecorView()).contains("What's new in 2.5")) count++;
        }
        return count;
    }
}
