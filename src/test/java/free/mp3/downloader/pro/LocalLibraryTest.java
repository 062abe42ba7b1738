/*
 * Drives the local library screen under Robolectric. Each test starts the host, sometimes with a
 * temporary music folder or extra media-store rows, launches the main activity and selects pager
 * tabs by index. It then reads the texts of the laid-out list rows. Tapping a row follows the
 * recorded intent into a ListActivity built here. Queue menus are chosen through the latest popup
 * window, and their effect is read back from the PlaybackController taken from Koin.
 */
package free.mp3.downloader.pro;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import free.mp3.downloader.pro.base.MediaLoader;
import free.mp3.downloader.pro.loader.AlbumSongLoader;
import free.mp3.downloader.pro.loader.ArtistSongLoader;
import free.mp3.downloader.pro.loader.GenreSongLoader;
import free.mp3.downloader.pro.loader.PlaylistSongLoader;
import free.mp3.downloader.pro.loader.SongLoader;
import free.mp3.downloader.pro.model.Song;
import free.mp3.downloader.pro.player.PlaybackController;
import free.mp3.downloader.pro.ui.list.BaseListFragment;
import free.mp3.downloader.pro.ui.single_list.ListActivity;
import kotlin.jvm.JvmClassMappingKt;
import premium.music.player.sd.downloader.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The local library tabs, one album/artist/genre/playlist opened, and their queue menus. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class LocalLibraryTest {
    /**
     * Page indices of the content pager. tab() passes them to setCurrentItem and getItem, and the
     * empty-folder test loops from SONGS through GENRES, so they must stay contiguous and in this
     * order.
     */
    static final int SONGS = 0, PLAYLISTS = 1, ALBUMS = 2, ARTISTS = 3, GENRES = 4;

    /**
     * Every test reads objects through koin() from the single global Koin context, and each test
     * starts its own host, so the context is stopped after each one.
     */
    @After
    public void stopKoin() {
        GlobalContextExtKt.stopKoin();
    }

    // ---- helpers shared with PlaylistsTest ----

    static void waitFor(String what, BooleanSupplier ok) throws Exception {
        // Gives the condition at most 200 settle rounds and stops early once it holds. The final
        // check asks again, so a timeout fails with the given message instead of returning
        // quietly.
        for (int i = 0; i < 200 && !ok.getAsBoolean(); i++) StartApp.settle();
        assertTrue(what, ok.getAsBoolean());
    }

    static <T> T koin(Class<T> type) {
        // Converts the Java class to its Kotlin class and asks the global context with no
        // qualifier and no parameters. It only works after a host has started Koin.
        return GlobalContext.INSTANCE.get().get(JvmClassMappingKt.getKotlinClass(type), null, null);
    }

    /** Waits until the list has loaded (nothing refreshing) and returns the texts of its rows. */
    static List<String> rows(BaseListFragment<?> list) throws Exception {
        // The list counts as loaded when the view model's refreshing value equals 0. Comparing
        // with Integer.valueOf(0).equals also treats a null value as still loading instead of
        // throwing.
        waitFor("list loaded", () -> Integer.valueOf(0).equals(list.getViewModel().isRefreshing().getValue()));
        // One more round after loading, so the adapter's rows are laid out as children before they
        // are read.
        StartApp.settle();
        return shown(list);
    }

    /**
     * Reads only the rows the RecyclerView currently has as children, and a row may add several
     * texts. For example, an artist row adds both its name and its count line.
     */
    static List<String> shown(BaseListFragment<?> list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.recyclerView.getChildCount(); i++) {
            texts.addAll(StartApp.visibleTexts(list.recyclerView.getChildAt(i)));
        }
        return texts;
    }

    /** Waits until the list shows these rows (it reloads in the background after a change). */
    static void waitRows(BaseListFragment<?> list, String... expected) throws Exception {
        // The message is built once, before waiting, so it reports the rows shown at the start.
        // The comparison is order-sensitive and needs the whole text list to match exactly.
        waitFor("rows " + Arrays.asList(expected) + " shown " + shown(list), () -> shown(list).equals(Arrays.asList(expected)));
    }

    /** The host with its media store filled from this folder instead of stubs/music. */
    static Application host(File music) throws Exception {
        // The folder reaches the host start only through the music.dir property. Clearing it in
        // finally keeps later StartApp.host() calls from seeing this folder, even when the start
        // throws.
        System.setProperty("music.dir", music.toString());
        try {
            return StartApp.host();
        } finally {
            System.clearProperty("music.dir");
        }
    }

    /** Selects a tab of the local library and returns its list fragment. */
    static BaseListFragment<?> tab(Activity main, int index) throws Exception {
        ViewPager pager = main.findViewById(R.id.content_pager);
        // Passing false skips the page animation, so the page is selected at once before the
        // settle.
        pager.setCurrentItem(index, false);
        StartApp.settle();
        // Casts to BaseListFragment, so every library tab's fragment is expected to be one.
        return (BaseListFragment<?>) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(index);
    }

    /** The row (a child of the list) that shows this text. */
    static View row(BaseListFragment<?> list, String text) {
        // Only laid-out children are searched, so the row must be visible. The first child whose
        // texts contain the text is returned.
        for (int i = 0; i < list.recyclerView.getChildCount(); i++) {
            View row = list.recyclerView.getChildAt(i);
            if (StartApp.visibleTexts(row).contains(text)) return row;
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Depth-first search. It returns the view itself if it has the type, otherwise the first match
     * among its descendants in child order, otherwise null.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the "more" button of a row and chooses an entry of the popup menu it shows. */
    static void menu(BaseListFragment<?> list, String rowText, int buttonId, String entry) throws Exception {
        // buttonId picks the button inside the row, for example R.id.moreButton for the queue
        // menus.
        row(list, rowText).findViewById(buttonId).performClick();
        choosePopup(entry);
    }

    /** Chooses an entry of the popup menu just shown. */
    static void choosePopup(String entry) throws Exception {
        StartApp.settle();
        // Robolectric records the most recently shown popup window. Its content view is expected
        // to contain a ListView of menu items.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = find(popup.getContentView(), ListView.class);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Each adapter item is a MenuItem whose title is compared as a string, so the entry
            // must match exactly, such as "Play next".
            if (entry.equals(String.valueOf(((android.view.MenuItem) items.getAdapter().getItem(i)).getTitle()))) {
                // performItemClick with the item's view, position and id acts as a tap, so the
                // menu's listener runs. The settle afterwards gives the chosen action time to run.
                items.performItemClick(items.getAdapter().getView(i, null, items), i, items.getAdapter().getItemId(i));
                StartApp.settle();
                return;
            }
        }
        throw new AssertionError("no menu entry " + entry);
    }

    /** Taps a row and opens the list screen it starts; returns that screen's song list. */
    static BaseListFragment<?> open(BaseListFragment<?> list, String rowText) throws Exception {
        row(list, rowText).performClick();
        // Robolectric records the started intent instead of starting the activity, so the screen
        // is built from that same intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("a screen was started", intent);
        assertEquals(ListActivity.class.getName(), intent.getComponent().getClassName());
        // setup() moves the activity through create, start and resume, so its list fragment exists
        // before it is looked up.
        ListActivity screen = Robolectric.buildActivity(ListActivity.class, intent).setup().get();
        StartApp.settle();
        return (BaseListFragment<?>) screen.getSupportFragmentManager().findFragmentById(R.id.listFragment);
    }

    static List<String> titles(List<Song> songs) {
        List<String> titles = new ArrayList<>();
        for (Song song : songs) titles.add(song.getTitle());
        return titles;
    }

    /** A playlist already on the device, holding these songs; returns its id. */
    static long devicePlaylist(Application app, String name, String... songTitles) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        // The insert returns a URI whose last path segment is the new playlist id. That id is
        // parsed both for the members URI and for the return value.
        Uri playlist = app.getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);
        Uri members = MediaStore.Audio.Playlists.Members.getContentUri("external", Long.parseLong(playlist.getLastPathSegment()));
        for (int i = 0; i < songTitles.length; i++) {
            // Each song is found by exact title. The assert fails the test if the media store has
            // no such song.
            try (Cursor c = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{"_id"}, "title = ?", new String[]{songTitles[i]}, null)) {
                assertTrue(c.moveToFirst());
                ContentValues member = new ContentValues();
                member.put("audio_id", c.getLong(0));
                // play_order follows the argument order from 0. For "Evening", "Night Drive" gets
                // 0 and "Harbour Walk" gets 1.
                member.put("play_order", i);
                app.getContentResolver().insert(members, member);
            }
        }
        return Long.parseLong(playlist.getLastPathSegment());
    }

    /** Adds a song row to the media store, as a download or another app would; null values stay null. */
    static void deviceSong(Application app, String title, String artist, String album, String genre) {
        ContentValues values = new ContentValues();
        // The path is built from the title, so "Untitled" becomes /sdcard/Music/Untitled.mp3. A
        // null artist, album or genre is put as a null column value.
        values.put("_data", "/sdcard/Music/" + title + ".mp3");
        values.put("title", title);
        values.put("artist", artist);
        values.put("album", album);
        values.put("genre", genre);
        app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    // ---- the jobs ----

    @Test
    public void eachTabListsTheLibraryGroupedAsTheCodeGroupsIt() throws Exception {
        // The playlist is inserted before launch, so the library's first load already sees it.
        devicePlaylist(StartApp.host(), "Evening", "Night Drive", "Harbour Walk");
        Activity main = StartApp.launch();
        assertEquals(Arrays.asList("Rain Study", "Night Drive", "Morning Light", "Harbour Walk"), rows(tab(main, SONGS)));
        assertEquals(Arrays.asList("Evening"), rows(tab(main, PLAYLISTS)));
        assertEquals(Arrays.asList("Field Notes", "City Circuits", "Paper Lanterns"), rows(tab(main, ALBUMS)));
        // Each artist gives two texts, its name and a count line, so six texts stand for three
        // artists.
        assertEquals(Arrays.asList("Mira Vale", "1 songs, 1 albums", "Neon Avenue", "1 songs, 1 albums",
                "The Quiet Hours", "2 songs, 1 albums"), rows(tab(main, ARTISTS)));
        assertEquals(Arrays.asList("Classical", "Electronic", "Ambient", "Folk"), rows(tab(main, GENRES)));
    }

    @Test
    public void tappingAnAlbumArtistGenreOrPlaylistOpensJustItsSongs() throws Exception {
        devicePlaylist(StartApp.host(), "Evening", "Night Drive", "Harbour Walk");
        Activity main = StartApp.launch();
        assertEquals(Arrays.asList("Morning Light", "Harbour Walk"), rows(open(tab(main, ALBUMS), "Paper Lanterns")));
        assertEquals(Arrays.asList("Night Drive"), rows(open(tab(main, ARTISTS), "Neon Avenue")));
        assertEquals(Arrays.asList("Morning Light"), rows(open(tab(main, GENRES), "Ambient")));
        // A playlist lists its songs newest member first, as its loader orders them.
        assertEquals(Arrays.asList("Harbour Walk", "Night Drive"), rows(open(tab(main, PLAYLISTS), "Evening")));
    }

    @Test
    public void albumArtistAndGenreMenusPlayTheirSongsNextOrLast() throws Exception {
        StartApp.host();
        Activity main = StartApp.launch();
        // The same controller instance that the menus act on, taken from Koin.
        PlaybackController player = koin(PlaybackController.class);
        // "Play last" on an empty queue adds the album's two songs in the album's order.
        menu(tab(main, ALBUMS), "Paper Lanterns", R.id.moreButton, "Play last");
        assertEquals(Arrays.asList("Morning Light", "Harbour Walk"), titles(player.getQueue()));
        // The player reports the first song as playing: "Play next" puts songs right after it.
        player.getSongSubject().onNext(player.getQueue().get(0));
        menu(tab(main, ALBUMS), "City Circuits", R.id.moreButton, "Play next");
        // The current song is at index 0, so City Circuits' one song is inserted at index 1:
        // [Morning Light, Night Drive, Harbour Walk].
        assertEquals(Arrays.asList("Morning Light", "Night Drive", "Harbour Walk"), titles(player.getQueue()));
        menu(tab(main, ARTISTS), "Mira Vale", R.id.moreButton, "Play last");
        // Here the test waits on the queue size instead of asserting at once, so the artist's and
        // genre's songs may arrive after a delay.
        waitFor("artist queued", () -> player.getQueue().size() == 4);
        menu(tab(main, GENRES), "Folk", R.id.moreButton, "Play next");
        waitFor("genre queued", () -> player.getQueue().size() == 5);
        // Mira Vale's Rain Study was appended as the fourth item. Folk's Harbour Walk went in
        // right after the still-current Morning Light, so the same song appears twice.
        assertEquals(Arrays.asList("Morning Light", "Harbour Walk", "Night Drive", "Harbour Walk", "Rain Study"),
                titles(player.getQueue()));
    }

    // ---- the rules they rest on ----

    @Test
    public void anEmptyMusicFolderShowsEmptyListsWithoutACrash() throws Exception {
        host(Files.createTempDirectory("empty").toFile());
        Activity main = StartApp.launch();
        // Runs over all five tabs, SONGS through GENRES.
        for (int index = SONGS; index <= GENRES; index++) {
            BaseListFragment<?> list = tab(main, index);
            assertEquals("tab " + index, 0, rows(list).size());
            // rows() waits only on the view model's refreshing value, so the SwipeRefreshLayout
            // spinner is checked separately.
            assertFalse("tab " + index + " spinner", ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout)
                    list.getView().findViewById(R.id.refreshLayout)).isRefreshing());
        }
        // The activity must still be alive after every tab has loaded nothing.
        assertFalse(main.isFinishing());
    }

    @Test
    public void aSongWithoutTagsIsListedByItsFileNameButGivesNoUnknownAlbum() throws Exception {
        File folder = Files.createTempDirectory("untagged").toFile();
        // Sixty-four zero bytes make an .mp3 file with no readable tags. Its title must therefore
        // come from the file name without the extension.
        Files.write(new File(folder, "loose_track.mp3").toPath(), new byte[64]);
        host(folder);
        Activity main = StartApp.launch();
        assertEquals(Arrays.asList("loose_track"), rows(tab(main, SONGS)));
        assertEquals(0, rows(tab(main, ALBUMS)).size());
    }

    @Test
    public void aSongWithoutAnAlbumDoesNotStopASearchOfTheSongsOrOfAPlaylist() throws Exception {
        Application app = StartApp.host();
        // Null album and genre, so this song has no album for the loaders to join on.
        deviceSong(app, "Untitled", "Nobody", null, null);
        long evening = devicePlaylist(app, "Evening", "Night Drive", "Untitled");
        // The lowercase term "night" still finds "Night Drive", and the album-less song is left
        // out without breaking the search.
        assertEquals(Arrays.asList("Night Drive"), titles(koin(SongLoader.class).search("night")));
        PlaylistSongLoader members = koin(PlaylistSongLoader.class);
        // The playlist id must be set before searching its members.
        members.onIdChanged(evening);
        assertEquals(Arrays.asList("Night Drive"), titles(members.search("night")));
    }

    @Test
    public void aSecondPageOfAnAlbumArtistOrGenreNumbersOnFromTheFirst() throws Exception {
        Application app = StartApp.host();
        // With this preference off, the loaders return results in pages; the asserts below expect
        // 50 songs per page.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_key_load_all_downloads", false).commit();
        // Fifty-one songs share one album, artist and genre, one more than a page, so the second
        // page holds exactly one song.
        for (int i = 1; i <= 51; i++) deviceSong(app, "Bulk " + i, "Bulk Band", "Bulk", "Bulk");
        List<MediaLoader<Song>> loaders = Arrays.asList(koin(AlbumSongLoader.class), koin(ArtistSongLoader.class), koin(GenreSongLoader.class));
        // The id columns are read in the same order as the loaders list, so column i feeds loader
        // i.
        try (Cursor c = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"album_id", "artist_id", "genre_id"}, "title = 'Bulk 1'", null, null)) {
            assertTrue(c.moveToFirst());
            for (int i = 0; i < loaders.size(); i++) {
                loaders.get(i).onIdChanged(c.getLong(i));
                // Each loader first needs its id set, then refresh gives the first page of 50.
                assertEquals(50, loaders.get(i).refresh("").size());
                List<Song> songs = loaders.get(i).loadMore("");
                // songs.get(50) exists, so loadMore returns at least 51 songs. The 51st must have
                // track number 51, which means numbering continues from the first page instead of
                // restarting at 1.
                assertEquals(loaders.get(i).getClass().getSimpleName(), 51, songs.get(50).getTrackNumber());
            }
        }
    }
}
