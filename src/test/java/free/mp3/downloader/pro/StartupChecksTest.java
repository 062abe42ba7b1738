/*
 * Tests what happens at start against the test server: the status flag that brings the SoundCloud
 * and YouTube pages, a server message in a MessageDialog, and the start count behind the
 * RateDialog. It also tests the other-apps list. Each test sets up the host, changes the server or
 * the preferences, then starts the main screen either through the splash (StartApp.launch) or
 * directly with the clear flags (start). Results that come from background work are awaited with
 * repeated settle rounds. Dialogs are found in the fragment manager by their class name.
 */
package free.mp3.downloader.pro;

import android.app.Activity;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import free.mp3.downloader.pro.manager.store.AppPreferences;
import free.mp3.downloader.pro.ui.dialog.MessageDialog;
import free.mp3.downloader.pro.ui.dialog.RateDialog;
import free.mp3.downloader.pro.ui.main.MainActivity;
import free.mp3.downloader.pro.ui.other_apps.OtherAppsActivity;
import premium.music.player.sd.downloader.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The status check, the server message, the rate dialog and the other-apps screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class StartupChecksTest {

    @After
    public void tearDown() {
        GlobalContextExtKt.stopKoin();
        // The server is static, so a status or message left by one test would otherwise reach the
        // next.
        StartApp.server.setStatus(true);
        StartApp.server.setMessage(null);
    }

    // --- status check

    @Test
    public void statusOnShowsTheOnlinePages() throws Exception {
        StartApp.host();
        // With the status on, the two online pages follow Downloads.
        StartApp.server.setStatus(true);
        assertEquals(Arrays.asList("Downloads", "SoundCloud", "YouTube"), pages(StartApp.launch()));
    }

    @Test
    public void statusOffKeepsTheOnlinePagesAway() throws Exception {
        StartApp.host();
        StartApp.server.setStatus(false);
        assertEquals(Arrays.asList("Downloads"), pages(StartApp.launch()));
    }

    @Test
    public void offlineShowsTheToastAndNoOnlinePages() throws Exception {
        Context app = StartApp.host();
        // A null active network means no connection: the app shows the toast and keeps to the
        // Downloads page.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(Arrays.asList("Downloads"), pages(StartApp.launch()));
        assertTrue(ShadowToast.showedToast("No network connection"));
    }

    @Test
    public void offlineKeepsTheStoredStatus() throws Exception {
        Context app = StartApp.host();
        AppPreferences preferences = AppPreferences.Companion.getInstance(app);
        // The stored status is set true while the server says false. With no network, the stored
        // value decides, and all three pages show.
        preferences.putBoolean2(R.string.pref_key_status, true, preferences.getStatusPrefs());
        StartApp.server.setStatus(false);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(3, pages(StartApp.launch()).size());
    }

    // --- server message

    @Test
    public void serverMessageShowsAtStartAndCancelLeavesTheApp() throws Exception {
        StartApp.host();
        // The message file uses properties form: txt is the dialog's text and url a link. Without
        // cancelable the dialog cannot be dismissed, and its negative button finishes the screen.
        StartApp.server.setMessage(message("txt=Version 3 is out\nurl=https://example.org/update\n"));
        Activity screen = start();
        DialogFragment fragment = waitFor(screen, MessageDialog.class);
        assertNotNull(fragment);
        assertEquals("Version 3 is out", ((TextView) fragment.getDialog().findViewById(R.id.dialog_number_message)).getText().toString());
        assertFalse(fragment.isCancelable());
        ((AlertDialog) fragment.getDialog()).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        StartApp.settle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void passiveMessageCancelsOnlyTheDialog() throws Exception {
        StartApp.host();
        // cancelable=1 makes the dialog dismissable. The negative button then only removes the
        // dialog's fragment, and the screen stays open.
        StartApp.server.setMessage(message("txt=Maintenance tonight\ncancelable=1\n"));
        Activity screen = start();
        DialogFragment fragment = waitFor(screen, MessageDialog.class);
        assertTrue(fragment.isCancelable());
        ((AlertDialog) fragment.getDialog()).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        StartApp.settle();
        assertFalse(screen.isFinishing());
        assertNull(dialog(screen, MessageDialog.class));
    }

    @Test
    public void noMessageShowsNoDialog() throws Exception {
        StartApp.host();
        // waitFor gives up after ten settle rounds, so null means no dialog appeared in that time.
        assertNull(waitFor(start(), MessageDialog.class));
    }

    // --- rate dialog

    @Test
    public void fifthStartShowsTheRateDialogAndALowRatingSendsTheText() throws Exception {
        StartApp.host();
        // On the same preferences, starts one to four show no rate dialog and the fifth does.
        for (int i = 1; i < 5; i++) assertNull("start " + i, dialog(start(), RateDialog.class));
        DialogFragment rate = dialog(start(), RateDialog.class);
        assertNotNull("fifth start", rate);

        // A low smile reveals the text field for feedback.
        tapSmile(rate.getDialog(), 1);
        EditText text = rate.getDialog().findViewById(R.id.soryText);
        assertEquals(View.VISIBLE, text.getVisibility());
        // too short: the dialog stays with its prompt, and nothing is sent
        text.setText("ok");
        ((AlertDialog) rate.getDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        StartApp.settle();
        assertTrue(rate.getDialog().isShowing());
        assertEquals("Please write a few words.", ((TextView) rate.getDialog().findViewById(R.id.rate_desc)).getText().toString());
        assertTrue(StartApp.server.feedback().isEmpty());
        text.setText("The search finds nothing");
        ((AlertDialog) rate.getDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Sending happens in the background, so settle rounds repeat, up to 40, until the server
        // holds feedback.
        for (int i = 0; i < 40 && StartApp.server.feedback().isEmpty(); i++) StartApp.settle();
        assertTrue(StartApp.server.feedback().toString(), StartApp.server.feedback().contains("The search finds nothing"));
        // Once the text is sent, the dialog is gone or hidden.
        assertFalse(rate.getDialog() != null && rate.getDialog().isShowing());
    }

    @Test
    public void highRatingFromTheDrawerOpensTheStoreAndNoRateDialogFollows() throws Exception {
        StartApp.host();
        Activity screen = start();
        NavigationView nav = screen.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_rate, 0);
        StartApp.settle();
        DialogFragment rate = dialog(screen, RateDialog.class);
        assertNotNull(rate);
        // Smile 4, the last of 0..4, opens this package's store page at once.
        tapSmile(rate.getDialog(), 4);
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=premium.music.player.sd.downloader", store.getDataString());

        // After a high rating, none of starts two to six shows the rate dialog.
        for (int i = 2; i <= 6; i++) assertNull("start " + i, dialog(start(), RateDialog.class));
    }

    @Test
    public void aStartWithoutTheClearFlagsCountsOnceTowardsTheRateDialog() throws Exception {
        Context app = StartApp.host();
        // as the media session opens the main screen: it starts itself again with a cleared task
        StartApp.launch(new Intent(app, MainActivity.class));
        AppPreferences preferences = AppPreferences.Companion.getInstance(app);
        // Although the screen starts twice here, the rate show count ends at 1.
        assertEquals(1, preferences.getInt(R.string.pref_key_rate_show_count, 0, preferences.getStatusPrefs()));
    }

    // --- other apps

    @Test
    public void otherAppsListsTheServersAppsWithIcons() throws Exception {
        StartApp.host();
        // The other-apps screen is built directly, without the drawer.
        Activity screen = Robolectric.buildActivity(OtherAppsActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.appListView);
        // The list fills from the server in the background. The loop settles and lays it out at
        // 1080 by 1800 until rows exist, and gives up after 40 rounds.
        for (int i = 0; i < 40 && (list.getAdapter() == null || list.getChildCount() == 0); i++) {
            StartApp.settle();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1800);
        }
        // Extra rounds give the icons time to load into the rows.
        for (int i = 0; i < 10; i++) StartApp.settle();
        assertEquals(Arrays.asList("Pocket Notes", "Star Map"), StartApp.visibleTexts(list));
        String[] icons = {"notes.png", "stars.png"};
        for (int i = 0; i < 2; i++) {
            ImageView logo = list.getChildAt(i).findViewById(R.id.appLogo);
            Bitmap icon = BitmapFactory.decodeFile("stubs/server/icons/" + icons[i]);
            assertTrue(icons[i], logo.getDrawable() instanceof BitmapDrawable);
            Bitmap shown = ((BitmapDrawable) logo.getDrawable()).getBitmap();
            // Each logo is compared with the server's icon file at the centre pixel, so the shown
            // bitmap must be that file's image, even when scaled.
            assertEquals(icons[i], icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        }
    }

    // --- helpers

    /** The titles of the main screen's pages. */
    static List<String> pages(Activity screen) {
        // Returns the tab titles in their order on the tab strip. A hidden tab adds no title.
        return StartApp.visibleTexts(screen.findViewById(R.id.mainTabs));
    }

    /** One more start of the main screen, as the splash screen opens it. */
    static Activity start() throws Exception {
        // With both clear flags the main screen does not start itself again, so each call counts
        // as exactly one start.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Activity screen = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        StartApp.settle();
        return screen;
    }

    static DialogFragment dialog(Activity screen, Class<? extends DialogFragment> type) {
        // A dialog fragment may be tagged with the full or the simple class name. The full name is
        // tried first, and null means neither tag was found.
        DialogFragment fragment = (DialogFragment) ((AppCompatActivity) screen).getSupportFragmentManager().findFragmentByTag(type.getName());
        if (fragment == null) fragment = (DialogFragment) ((AppCompatActivity) screen).getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
        return fragment;
    }

    static DialogFragment waitFor(Activity screen, Class<? extends DialogFragment> type) throws InterruptedException {
        // Settles up to ten rounds until the dialog is added, then looks it up once more.
        for (int i = 0; i < 10 && dialog(screen, type) == null; i++) StartApp.settle();
        return dialog(screen, type);
    }

    static File message(String properties) throws Exception {
        // The message goes into a temp file deleted when the JVM exits, and the test hands it to
        // the server through setMessage.
        File file = File.createTempFile("message", ".properties");
        file.deleteOnExit();
        Files.write(file.toPath(), properties.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** A finger tap on smile 0..4 of the rate dialog's row. */
    static void tapSmile(Dialog dialog, int smile) {
        View row = dialog.findViewById(R.id.smile_rating);
        // The row is split into five equal cells, and the tap lands at the centre of cell smile.
        // For a 500 px row, smile 4 gives x = 500 × 4.5 / 5 = 450. Down and up at the same point,
        // 50 ms apart, make a tap and not a drag.
        float x = row.getWidth() * (smile + 0.5f) / 5, y = row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
