/*
 * Robolectric tests that drive the real main activity by searching, opening pager tabs, tapping
 * row buttons, popup menu entries and dialog buttons, and then check the results: WorkManager
 * download states, the bytes of the saved files, notification titles, media store playlists and
 * visible text. Each test gets a fresh app and activity from StartApp in the @Before method, and
 * the global Koin context is stopped afterwards. The helpers find views by their shown text, walk
 * up to the enclosing list row or menu item, and poll through waitFor with StartApp.settle between
 * tries. A dialog or row has to be on screen before its button is clicked, which is why every
 * lookup waits.
 */
package free.mp3.downloader.pro;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import free.mp3.downloader.pro.ui.main.content.ContentPagerAdapter;
import free.mp3.downloader.pro.ui.settings.GeneralPreferenceFragment;
import free.mp3.downloader.pro.ui.settings.SettingsActivity;
import premium.music.player.sd.downloader.R;

import static androidx.work.WorkInfo.State.FAILED;
import static androidx.work.WorkInfo.State.SUCCEEDED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Downloads: a found web song, a web playlist, the save folder; then the rules the download dialog keeps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class DownloadsTest {
    /**
     * The Application is kept for string lookups, WorkManager, the notification manager and the
     * content resolver in every helper.
     */
    private Application app;
    /**
     * This is not final: the rotation test swaps in the recreated activity, and every view lookup
     * after that must go through the new one.
     */
    private Activity main;

    @Before
    public void start() throws Exception {
        app = StartApp.host();
        main = StartApp.launch();
    }

    @After
    public void stop() {
        // Stopping Koin lets the next test's @Before start a new global context instead of running
        // into the one left from this test.
        GlobalContextExtKt.stopKoin();
    }

    @Test
    public void downloadSong() throws Exception {
        // openForm dismisses the folder prompt, so the file lands in the top folder of external
        // storage, which is where the assertion below reads it.
        AlertDialog form = openForm("morning sun", "Morning Sun");
        fill(form, "My Morning", "Me", "Mine");
        button(form, DialogInterface.BUTTON_POSITIVE);

        // One SUCCEEDED entry means exactly one tagged worker was enqueued for the song and it
        // finished without failing.
        assertEquals(List.of(SUCCEEDED), downloads());
        // The file is named after the edited title "My Morning" plus ".mp3", not after the found
        // title, and its bytes must match the source audio exactly.
        assertArrayEquals(audio("morning_sun.mp3"), read(new File(Environment.getExternalStorageDirectory(), "My Morning.mp3")));
        assertEquals(List.of(app.getString(R.string.title_downloaded_notification)), notificationTitles());
        // An empty query only clears the box, so the Downloads page shows every local entry again.
        search("");
        // fill takes title, artist and album in that order, so the album "Mine" shows in tab 2 and
        // the artist "Me" in tab 3.
        shows(localTab(0), "My Morning");
        shows(localTab(2), "Mine");
        shows(localTab(3), "Me");
    }

    @Test
    public void downloadPlaylist() throws Exception {
        // Tab 1 of the web results lists playlists, and the menu button of the playlist row opens
        // its popup menu.
        click(row(webTab("sunny", 1), "Sunny Day Mix"), R.id.menuButton);
        menuItem(app.getString(R.string.action_download));
        AlertDialog name = dialog(R.string.header_download_playlist);
        // The name field of the playlist dialog is filled in with the web playlist's title.
        assertEquals("Sunny Day Mix", ((EditText) name.findViewById(R.id.nameText)).getText().toString());
        button(name, DialogInterface.BUTTON_POSITIVE);

        // Two SUCCEEDED entries mean one download worker per song in the playlist.
        assertEquals(List.of(SUCCEEDED, SUCCEEDED), downloads());
        // playlistSongs sorts by title, so the expected list is alphabetical whatever order the
        // downloads finished in.
        assertEquals(List.of("High Sun", "Morning Sun"), playlistSongs("Sunny Day Mix"));
        File top = Environment.getExternalStorageDirectory();
        assertArrayEquals(audio("morning_sun.mp3"), read(new File(top, "Morning Sun.mp3")));
        assertArrayEquals(audio("high_sun.mp3"), read(new File(top, "High Sun.mp3")));
        search("");
        shows(localTab(1), "Sunny Day Mix");
    }

    @Test
    public void downloadPlaylistAfterTheScreenTurns() throws Exception {
        click(row(webTab("sunny", 1), "Sunny Day Mix"), R.id.menuButton);
        menuItem(app.getString(R.string.action_download));
        dialog(R.string.header_download_playlist);
        // Adding the landscape qualifier and recreating the activity replaces main, and the dialog
        // is looked up again by its title, so the test needs it to show again and its button to
        // still start both downloads.
        RuntimeEnvironment.setQualifiers("+land");
        main = StartApp.recreate(main);
        StartApp.settle();
        button(dialog(R.string.header_download_playlist), DialogInterface.BUTTON_POSITIVE);

        assertEquals(List.of(SUCCEEDED, SUCCEEDED), downloads());
        assertEquals(List.of("High Sun", "Morning Sun"), playlistSongs("Sunny Day Mix"));
    }

    @Test
    public void chooseSaveFolder() throws Exception {
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        // mkdirs returns false if the folder already exists, so this also checks that the Music
        // folder starts out absent.
        assertTrue(music.mkdirs());
        click(row(webTab("high sun", 0), "High Sun"), R.id.iconView);
        button(dialog(R.string.dialog_title_find_sd), DialogInterface.BUTTON_POSITIVE);
        // The positive button of the folder prompt has to launch the document tree picker with the
        // settings screen's request code.
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        assertEquals(GeneralPreferenceFragment.SAF_STORAGE_REQUEST_CODE, picker.requestCode);
        // The tree URI names the primary volume's Music folder with its colon percent-encoded, and
        // afterwards the song is expected inside that folder.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AMusic")));
        button(dialog(R.string.header_download_song), DialogInterface.BUTTON_POSITIVE);

        assertEquals(List.of(SUCCEEDED), downloads());
        assertArrayEquals(audio("high_sun.mp3"), read(new File(music, "High Sun.mp3")));
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_manage, 0);
        // The nav_manage entry starts SettingsActivity, which is then built from that same intent
        // so it gets the same extras.
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        // The settings screen shows the chosen folder as a file path, not as the tree URI.
        assertTrue(StartApp.visibleTexts(screen.getWindow().getDecorView()).contains("/storage/emulated/0/Music/"));
    }

    // the rules and error paths

    @Test
    public void emptyTitleIsRefused() throws Exception {
        AlertDialog form = openForm("morning sun", "Morning Sun");
        fill(form, "", "", "");
        button(form, DialogInterface.BUTTON_POSITIVE);
        // An empty title keeps the form open with the empty_field error, and no download work is
        // enqueued.
        assertTrue(form.isShowing());
        assertEquals(app.getString(R.string.empty_field), String.valueOf(((TextInputLayout) form.findViewById(R.id.songTitleLayout)).getError()));
        assertTrue(WorkManager.getInstance(app).getWorkInfosByTag(DownloadWorker.class.getName()).get().isEmpty());
    }

    @Test
    public void takenTitleBlocksTheDownload() throws Exception {
        AlertDialog form = openForm("morning sun", "Morning Sun");
        fill(form, "Morning Light", "", "");
        // A title the app reports as taken disables the positive button and shows song_exist;
        // changing the title to "Morning Light 2" enables it again.
        assertFalse(form.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        assertEquals(app.getString(R.string.song_exist), String.valueOf(((TextInputLayout) form.findViewById(R.id.songTitleLayout)).getError()));
        fill(form, "Morning Light 2", "", "");
        assertTrue(form.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
    }

    @Test
    public void songTheConverterCantServeEndsWithErrorNotice() throws Exception {
        AlertDialog form = openForm("without", "Sun Without Sound");
        button(form, DialogInterface.BUTTON_POSITIVE);
        // The failed worker has to surface as a toast starting with "Error: ", with no
        // notification, no file, and the activity left running.
        assertEquals(List.of(FAILED), downloads());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Error: "));
        assertTrue(notificationTitles().isEmpty());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Sun Without Sound.mp3").exists());
        assertFalse(main.isFinishing());
    }

    @Test
    public void marksThatBreakFileNamesAreDropped() throws Exception {
        AlertDialog form = openForm("morning sun", "Morning Sun");
        // The colon and the slash are dropped while the space is kept, so "Sun: Day/Night" is
        // saved as "Sun DayNight.mp3".
        fill(form, "Sun: Day/Night", "", "");
        button(form, DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of(SUCCEEDED), downloads());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Sun DayNight.mp3").isFile());
    }

    @Test
    public void withoutStoragePermissionItAsksForIt() throws Exception {
        View tab = webTab("morning sun", 0);
        // Read permission is denied before the tap, so a permission dialog comes up instead of the
        // download form.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(row(tab, "Morning Sun"), R.id.iconView);
        button(dialog(R.string.header_permission), DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // The request code and the permission asked for are both checked, and no work may be
        // queued while the permission is missing.
        assertEquals(123, asked.requestCode);
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.READ_EXTERNAL_STORAGE));
        assertTrue(WorkManager.getInstance(app).getWorkInfosByTag(DownloadWorker.class.getName()).get().isEmpty());
    }

    // ---- driving the screens

    /** The download form of a found song; the storage prompt that comes with it while no folder is chosen is
     *  left, so the download goes to the storage's top folder. */
    private AlertDialog openForm(String query, String title) throws Exception {
        click(row(webTab(query, 0), title), R.id.iconView);
        // The negative button leaves no folder chosen, which sends downloads to the top storage
        // folder.
        button(dialog(R.string.dialog_title_find_sd), DialogInterface.BUTTON_NEGATIVE);
        return dialog(R.string.header_download_song);
    }

    private void search(String query) throws Exception {
        // The text field inside the SearchView is found by AppCompat's search_src_text id.
        TextView box = main.findViewById(R.id.searchView).findViewById(androidx.appcompat.R.id.search_src_text);
        box.setText(query);
        // Only a non-empty query is submitted, so search("") just clears the box.
        if (!query.isEmpty()) box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StartApp.settle();
    }

    /** Searches, opens the YouTube page's tab (0 songs, 1 playlists); returns the tab's view. */
    private View webTab(String query, int tab) throws Exception {
        search(query);
        // Page 2 of the main pager holds the web results, and its inner pager is filled by
        // ContentPagerAdapter.
        return tab(2, ContentPagerAdapter.class, tab);
    }

    /** Opens the Downloads page's tab (0 songs, 1 playlists, 2 albums, 3 artists); returns the tab's view. */
    private View localTab(int tab) throws Exception {
        // Page 0 of the main pager holds the local Downloads tabs.
        return tab(0, free.mp3.downloader.pro.ui.main.tabs.MainPagerAdapter.class, tab);
    }

    /** Shows page of the main pager and tab of the pager in it that type of adapter fills. */
    private View tab(int page, Class<? extends FragmentStatePagerAdapter> type, int tab) throws Exception {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(page);
        StartApp.settle();
        // Every view in the window is gathered, and the first ViewPager whose adapter has the
        // given type is the inner pager to switch.
        List<View> all = new ArrayList<>();
        collect(main.getWindow().getDecorView(), all);
        for (View v : all) {
            if (v instanceof ViewPager && type.isInstance(((ViewPager) v).getAdapter())) {
                ((ViewPager) v).setCurrentItem(tab);
                StartApp.settle();
                return ((FragmentStatePagerAdapter) ((ViewPager) v).getAdapter()).getItem(tab).getView();
            }
        }
        // If no pager with that adapter type exists, the test fails here instead of returning
        // null.
        throw new AssertionError("no pager of " + type);
    }

    /** Waits for text to show in view. */
    private static void shows(View in, String text) throws Exception {
        waitFor(() -> StartApp.find(in, text));
    }

    /** The list row showing text, waited for. */
    private View row(View in, String text) throws Exception {
        // Walking up from the matched text to the direct child of the RecyclerView returns the
        // whole row, so click can find the row's buttons by id.
        View view = waitFor(() -> StartApp.find(in, text));
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    private void click(View row, int id) throws Exception {
        // StartApp.settle runs after every tap so the next lookup sees the dialogs or screens the
        // tap opened.
        row.findViewById(id).performClick();
        StartApp.settle();
    }

    /** The showing dialog titled so, waited for. */
    private AlertDialog dialog(int title) throws Exception {
        String text = app.getString(title);
        // Returning null while no showing dialog contains the title keeps waitFor polling until
        // one appears.
        return waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && StartApp.visibleTexts(d.getWindow().getDecorView()).contains(text)) return (AlertDialog) d;
            }
            return null;
        });
    }

    private void button(AlertDialog dialog, int which) throws Exception {
        dialog.getButton(which).performClick();
        StartApp.settle();
    }

    private static void fill(AlertDialog form, String title, String artist, String album) throws Exception {
        ((EditText) form.findViewById(R.id.songTitle)).setText(title);
        ((EditText) form.findViewById(R.id.songArtist)).setText(artist);
        ((EditText) form.findViewById(R.id.songAlbum)).setText(album);
        StartApp.settle();
    }

    /** Taps the entry of the open popup menu. */
    private void menuItem(String text) throws Exception {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        // Popup menus live in their own windows, so the window roots are searched from the last
        // one back until one shows the entry.
        for (int i = names.length - 1; i >= 0; i--) {
            View item = StartApp.find(windows.getRootView(names[i]), text);
            if (item == null) continue;
            while (!(item.getParent() instanceof AbsListView)) item = (View) item.getParent();
            AbsListView list = (AbsListView) item.getParent();
            // Clicking through the AbsListView with the item's position fires the menu's item
            // listener the same way a tap does.
            list.performItemClick(item, list.getPositionForView(item), 0);
            StartApp.settle();
            return;
        }
        throw new AssertionError("no menu entry " + text);
    }

    /** Waits for the downloads WorkManager holds to end; their states. */
    private List<WorkInfo.State> downloads() throws Exception {
        WorkManager work = WorkManager.getInstance(app);
        // A null result keeps polling while any tagged work is unfinished or none has been
        // enqueued yet.
        return waitFor(() -> {
            List<WorkInfo.State> states = new ArrayList<>();
            try {
                for (WorkInfo info : work.getWorkInfosByTag(DownloadWorker.class.getName()).get()) {
                    if (!info.getState().isFinished()) return null;
                    states.add(info.getState());
                }
            } catch (Exception e) {
                // A checked exception from the future is wrapped so it can escape the Supplier and
                // fail the test.
                throw new AssertionError(e);
            }
            return states.isEmpty() ? null : states;
        });
    }

    private List<String> notificationTitles() {
        List<String> titles = new ArrayList<>();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            // String.valueOf turns a notification without a title into the text "null" rather than
            // throwing.
            titles.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        }
        return titles;
    }

    /** Titles of the songs the media store holds in the local playlist of that name, sorted. */
    private List<String> playlistSongs(String name) {
        List<String> titles = new ArrayList<>();
        try (Cursor playlist = app.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, "name = ?", new String[]{name}, null)) {
            // The playlist must exist under that name, and its id then gives the members URI that
            // is queried in title order.
            assertTrue(playlist.moveToFirst());
            Uri members = MediaStore.Audio.Playlists.Members.getContentUri("external", playlist.getLong(0));
            try (Cursor songs = app.getContentResolver().query(members, new String[]{"title"}, null, null, "title")) {
                while (songs.moveToNext()) titles.add(songs.getString(0));
            }
        }
        return titles;
    }

    private static byte[] audio(String name) throws Exception {
        // The expected audio is read through a path relative to the test's working directory.
        return read(new File("stubs/server/audio", name));
    }

    private static byte[] read(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    private static <T> T waitFor(Supplier<T> what) throws Exception {
        // Up to 240 tries with StartApp.settle between them; if every try returns null, the wait
        // fails with an AssertionError.
        for (int i = 0; i < 240; i++) {
            T found = what.get();
            if (found != null) return found;
            StartApp.settle();
        }
        throw new AssertionError("waited in vain");
    }

    private static void collect(View view, List<View> all) {
        // Views are added depth first, each parent before its children, so outer pagers come
        // before pagers nested inside them.
        all.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), all);
        }
    }
}
