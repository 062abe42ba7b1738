/*
 * Robolectric tests that drive the app's playlist and song jobs through its own screens, menus and
 * dialogs, then check the outcome in the media store's playlist, member and media tables, not only
 * on screen. Each test hosts the app, either on the stub library or on a music folder it hands to
 * LocalLibraryTest.host, launches a screen, acts, and settles the main looper after each step so
 * the next dialog or list is current. Rows, tabs and waits come from LocalLibraryTest. Koin is
 * stopped after every test.
 */
package free.mp3.downloader.pro;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import free.mp3.downloader.pro.helpers.PlaylistHelper;
import free.mp3.downloader.pro.player.PlaybackController;
import free.mp3.downloader.pro.ui.list.BaseListFragment;
import free.mp3.downloader.pro.ui.now_playing.NowPlayingActivity;
import free.mp3.downloader.pro.ui.settings.SettingsActivity;
import premium.music.player.sd.downloader.R;

import static free.mp3.downloader.pro.LocalLibraryTest.PLAYLISTS;
import static free.mp3.downloader.pro.LocalLibraryTest.SONGS;
import static free.mp3.downloader.pro.LocalLibraryTest.devicePlaylist;
import static free.mp3.downloader.pro.LocalLibraryTest.koin;
import static free.mp3.downloader.pro.LocalLibraryTest.menu;
import static free.mp3.downloader.pro.LocalLibraryTest.open;
import static free.mp3.downloader.pro.LocalLibraryTest.row;
import static free.mp3.downloader.pro.LocalLibraryTest.rows;
import static free.mp3.downloader.pro.LocalLibraryTest.tab;
import static free.mp3.downloader.pro.LocalLibraryTest.waitFor;
import static free.mp3.downloader.pro.LocalLibraryTest.waitRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Playlists and songs created, renamed, filled, emptied and deleted; the queue saved; export and import. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class PlaylistsTest {
    @After
    public void stopKoin() {
        // Each test's host starts a global Koin context, and Koin refuses to start a second one
        // while one is running, so it is stopped here so the next test can start its own.
        GlobalContextExtKt.stopKoin();
    }

    static AlertDialog dialog() throws Exception {
        // Settles first so that a dialog opened by the last click has been created; the shadow
        // only returns the latest dialog, so when none opened this yields an older dialog or null.
        StartApp.settle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Types into the shown text dialog and taps its positive button. */
    static void enter(String text) throws Exception {
        AlertDialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.nameText)).setText(text);
        // Tapping positive does not by itself close the dialog; on an empty name the dialog stays
        // open with its error.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.settle();
    }

    static void confirm() throws Exception {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.settle();
    }

    /** Picks an entry of the shown list dialog (the playlist picker). */
    static void pick(String entry) throws Exception {
        // Takes the dialog's built-in list of entries, as a picker dialog built from items has.
        ListView items = dialog().getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Matches on the item's string form, so an entry is found only when that form equals
            // the playlist name exactly.
            if (entry.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                // Builds the row view through the adapter because performItemClick needs a view;
                // the position doubles as the item id.
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
                StartApp.settle();
                return;
            }
        }
        // A missing entry fails here, at the pick, instead of later as a wrong member list.
        throw new AssertionError("no entry " + entry);
    }

    /** The titles of a playlist's songs in play order, or null when no playlist has that name. */
    static List<String> members(String playlist) {
        Application app = RuntimeEnvironment.getApplication();
        // Looks the playlist up by exact name; if two share a name, only the first row returned is
        // used.
        try (Cursor p = app.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, "name = ?", new String[]{playlist}, null)) {
            // Null means no such playlist, which lets a deleted playlist be told apart from an
            // empty one (an empty list).
            if (!p.moveToFirst()) return null;
            List<String> titles = new ArrayList<>();
            // Sorting members by play_order gives the playlist's play order rather than insertion
            // or id order.
            try (Cursor c = app.getContentResolver().query(MediaStore.Audio.Playlists.Members.getContentUri("external", p.getLong(0)),
                    new String[]{"title"}, null, null, "play_order")) {
                while (c.moveToNext()) titles.add(c.getString(0));
            }
            return titles;
        }
    }

    /** A copy of stubs/music, for the jobs that change or delete the files. */
    static File musicCopy() throws Exception {
        File folder = Files.createTempDirectory("music").toFile();
        // Each test gets its own temp copy, so renaming or deleting files never touches
        // stubs/music itself.
        for (File file : new File("stubs/music").listFiles()) Files.copy(file.toPath(), new File(folder, file.getName()).toPath());
        return folder;
    }

    /** Taps an entry of the settings screen. */
    static void tapSetting(Activity settings, String title) throws Exception {
        // Finds the preference list inside the settings fragment's view tree.
        RecyclerView list = LocalLibraryTest.find(settings.findViewById(R.id.settingsFragment), RecyclerView.class);
        // Only rows currently laid out are children, so a setting scrolled off screen is not found
        // and throws below.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (StartApp.visibleTexts(list.getChildAt(i)).contains(title)) {
                list.getChildAt(i).performClick();
                StartApp.settle();
                return;
            }
        }
        throw new AssertionError("no setting " + title);
    }

    // ---- the jobs ----

    @Test
    public void aPlaylistIsCreatedRenamedAndDeleted() throws Exception {
        StartApp.host();
        Activity main = StartApp.launch();
        BaseListFragment<?> playlists = tab(main, PLAYLISTS);
        // The stub library starts with no playlists.
        assertEquals(0, rows(playlists).size());
        main.findViewById(R.id.fabCreateBtn).performClick();
        enter("Road Trip");
        waitRows(playlists, "Road Trip");
        menu(playlists, "Road Trip", R.id.menuButton, "Rename");
        enter("Long Drive");
        waitRows(playlists, "Long Drive");
        menu(playlists, "Long Drive", R.id.menuButton, "Remove");
        confirm();
        // No titles given: waits until the playlists tab is empty.
        waitRows(playlists);
        // Null shows the playlist row is gone from the store itself, not just hidden from the tab.
        assertNull(members("Long Drive"));
    }

    @Test
    public void theSongMenuAddsTwoSongsToAPlaylistAndItsListRemovesOne() throws Exception {
        // With only a name, the device playlist is created empty.
        devicePlaylist(StartApp.host(), "Evening");
        Activity main = StartApp.launch();
        BaseListFragment<?> songs = tab(main, SONGS);
        rows(songs);
        menu(songs, "Night Drive", R.id.moreButton, "Add to playlist");
        pick("Evening");
        menu(songs, "Harbour Walk", R.id.moreButton, "Add to playlist");
        pick("Evening");
        waitFor("two songs added", () -> members("Evening").size() == 2);
        BaseListFragment<?> evening = open(tab(main, PLAYLISTS), "Evening");
        // The playlist screen lists Harbour Walk first, though Night Drive was added first.
        assertEquals(Arrays.asList("Harbour Walk", "Night Drive"), rows(evening));
        menu(evening, "Night Drive", R.id.moreButton, "Remove");
        waitRows(evening, "Harbour Walk");
        assertEquals(Arrays.asList("Harbour Walk"), members("Evening"));
    }

    @Test
    public void theQueueIsSavedAsANewPlaylistAndAddedToAnother() throws Exception {
        devicePlaylist(StartApp.host(), "Evening", "Rain Study");
        Activity main = StartApp.launch();
        BaseListFragment<?> songs = tab(main, SONGS);
        rows(songs);
        // Playing a song of the songs tab makes the tab's songs the queue and opens the now-playing screen.
        row(songs, "Night Drive").performClick();
        PlaybackController player = koin(PlaybackController.class);
        // Four is the songs tab's count (Rain Study, Night Drive, Morning Light, Harbour Walk), so
        // the whole tab became the queue.
        waitFor("queue set", () -> player.getQueue().size() == 4);
        // Robolectric records a started activity without running it, so the intent is taken and
        // the now-playing screen built from it by hand.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NowPlayingActivity.class.getName(), intent.getComponent().getClassName());
        Activity nowPlaying = Robolectric.buildActivity(NowPlayingActivity.class, intent).setup().get();
        StartApp.settle();
        // The queue's titles are taken once, before any saving, as the order both playlists must
        // match.
        List<String> queue = LocalLibraryTest.titles(player.getQueue());

        nowPlaying.findViewById(R.id.queueButton).performClick();
        LocalLibraryTest.choosePopup("Save queue as playlist");
        enter("Queue Mix");
        // The new playlist must hold the queue's songs in the queue's order.
        waitFor("queue saved", () -> queue.equals(members("Queue Mix")));

        nowPlaying.findViewById(R.id.queueButton).performClick();
        LocalLibraryTest.choosePopup("Add queue to playlist");
        pick("Evening");
        List<String> evening = new ArrayList<>(Arrays.asList("Rain Study"));
        evening.addAll(queue);
        // Evening already held Rain Study; it must stay first, with the four queue titles
        // following in queue order.
        waitFor("queue added", () -> evening.equals(members("Evening")));
    }

    @Test
    public void aSongIsRenamedAndTheListsShowTheNewTitle() throws Exception {
        // Renaming writes to the file, so the test runs on a copy.
        LocalLibraryTest.host(musicCopy());
        Activity main = StartApp.launch();
        rows(tab(main, SONGS));
        // the genres tab is far enough that the pager removes the songs page; it comes back with the same fragment
        rows(tab(main, LocalLibraryTest.GENRES));
        BaseListFragment<?> songs = tab(main, SONGS);
        rows(songs);
        menu(songs, "Night Drive", R.id.moreButton, "Rename");
        enter("Night Ride");
        waitRows(songs, "Rain Study", "Night Ride", "Morning Light", "Harbour Walk");
        // The album City Circuits now lists only the new title, so the rename reached the data the
        // other tabs read.
        assertEquals(Arrays.asList("Night Ride"), rows(open(tab(main, LocalLibraryTest.ALBUMS), "City Circuits")));
    }

    @Test
    public void aSongInAFolderNamedAfterItsTitleIsRenamedInThatFolder() throws Exception {
        // Both the folder and the file carry the song's title, the case where the rename must keep
        // the folder.
        File folder = new File(Files.createTempDirectory("music").toFile(), "Night Drive");
        folder.mkdir();
        Files.copy(new File("stubs/music/night_drive.mp3").toPath(), new File(folder, "Night Drive.mp3").toPath());
        LocalLibraryTest.host(folder.getParentFile());
        Activity main = StartApp.launch();
        BaseListFragment<?> songs = tab(main, SONGS);
        rows(songs);
        menu(songs, "Night Drive", R.id.moreButton, "Rename");
        enter("Night Ride");
        waitRows(songs, "Night Ride");
        File renamed = new File(folder, "Night Ride.mp3");
        // The new file sits in the same folder, named after the new title.
        assertTrue(renamed.exists());
        try (Cursor c = main.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_data"}, null, null, null)) {
            // Only the first media row is read; this library holds that one song.
            assertTrue(c.moveToFirst());
            // The store's file path follows the rename.
            assertEquals(renamed.getAbsolutePath(), c.getString(0));
        }
    }

    @Test
    public void aDeletedSongLeavesTheListsAndItsFileIsGone() throws Exception {
        File music = musicCopy();
        LocalLibraryTest.host(music);
        Activity main = StartApp.launch();
        BaseListFragment<?> songs = tab(main, SONGS);
        rows(songs);
        menu(songs, "Night Drive", R.id.moreButton, "Delete");
        confirm();
        waitRows(songs, "Rain Study", "Morning Light", "Harbour Walk");
        // The file is gone from the copied folder, not only from the lists.
        assertFalse(new File(music, "night_drive.mp3").exists());
        // City Circuits, the album of Night Drive, drops out with its only song, leaving two
        // albums.
        assertEquals(Arrays.asList("Field Notes", "Paper Lanterns"), rows(tab(main, LocalLibraryTest.ALBUMS)));
    }

    @Test
    public void playlistsExportedAndImportedComeBackWithTheirSongs() throws Exception {
        Application app = StartApp.host();
        devicePlaylist(app, "Evening", "Night Drive", "Harbour Walk");
        devicePlaylist(app, "Morning", "Morning Light");
        File export = exportFile();
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        tapSetting(settings, "Export playlists");
        waitFor("exported", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Playlists saved to"));
        // The export is plain text that holds the playlist names.
        assertTrue(new String(Files.readAllBytes(export.toPath())).contains("Evening"));

        // Every playlist row is deleted, so whatever the import shows it had to recreate.
        app.getContentResolver().delete(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, null, null);
        assertNull(members("Evening"));
        tapSetting(settings, "Import playlists");
        // Waits for both playlists and for Evening's second song, since the import may still be
        // adding rows.
        waitFor("imported", () -> members("Morning") != null && members("Evening") != null && members("Evening").size() == 2);
        // The export keeps each playlist's song ids newest first; the import adds them in that order.
        assertEquals(Arrays.asList("Night Drive", "Harbour Walk"), members("Evening"));
        assertEquals(Arrays.asList("Morning Light"), members("Morning"));
    }

    // ---- the rules they rest on ----

    @Test
    public void anEmptyOrTakenPlaylistNameIsRefusedWithTheDialogsOwnMessage() throws Exception {
        devicePlaylist(StartApp.host(), "Evening");
        Activity main = StartApp.launch();
        main.findViewById(R.id.fabCreateBtn).performClick();
        AlertDialog dialog = dialog();
        TextInputLayout layout = dialog.findViewById(R.id.nameLayout);
        ((EditText) dialog.findViewById(R.id.nameText)).setText("Evening");
        // The taken name is flagged while typing, before any tap.
        assertEquals("A playlist with this name already exists", String.valueOf(layout.getError()));
        // With that error the positive button is disabled.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        enter("");
        assertTrue("the dialog stays open to show why", dialog.isShowing());
        assertEquals("This field can't be empty", String.valueOf(layout.getError()));
        try (Cursor c = main.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            // Still only Evening: neither refused name made a playlist.
            assertEquals(1, c.getCount());
        }
    }

    @Test
    public void importingWithoutAnExportSaysNoFileWasFound() throws Exception {
        StartApp.host();
        File export = exportFile();
        // The export file is removed so the import finds nothing to read.
        export.delete();
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        tapSetting(settings, "Import playlists");
        // The toast names the full path it looked at.
        waitFor("import refused", () -> ("No playlist file found at " + export).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertNull(members("Evening"));
    }

    /**
     * The file the export writes and the import reads (the code's fixed name on external storage). Under
     * Robolectric external storage is a temp folder per test while the path is fixed once per run, so its
     * folder is made here.
     */
    static File exportFile() throws Exception {
        Field path = PlaylistHelper.class.getDeclaredField("EXPORT_PATH");
        path.setAccessible(true);
        // EXPORT_PATH is a private static field read through reflection; PlaylistHelper.INSTANCE
        // is the object it is read from.
        File file = new File((String) path.get(PlaylistHelper.INSTANCE));
        // Fails here if the export file name changes, before any import or export runs.
        assertEquals("exportPlaylists.json", file.getName());
        // The parent folder is made because the per-test external storage folder does not yet hold
        // it.
        file.getParentFile().mkdirs();
        return file;
    }
}
