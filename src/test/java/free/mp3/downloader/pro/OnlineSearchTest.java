/*
 * Drives online search the way a user does: typing into the search view's text field, submitting
 * from the keyboard, and reading the first text of each row of whichever RecyclerView is visible
 * on the SoundCloud or YouTube page. Before each test the host starts, the media player shadow
 * accepts any source and the window gains focus. Afterwards all server hosts come back up, every
 * opened activity is paused, stopped and destroyed, the service is destroyed and Koin stops.
 * Source fallback is tested by marking hosts of StartApp.server down, and pump() advances time
 * after each action.
 */
package free.mp3.downloader.pro;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import free.mp3.downloader.pro.model.Song;
import free.mp3.downloader.pro.player.Playback;
import free.mp3.downloader.pro.player.PlayerService;
import free.mp3.downloader.pro.ui.single_list.ListActivity;
import free.mp3.downloader.pro.utils.SongUtils;
import premium.music.player.sd.downloader.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Online search (suggestions, YouTube songs, playlists and hotlist tabs, SoundCloud), driven as a user does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class OnlineSearchTest {
    /** The three sources of the YouTube tabs, in the order the app tries them. */
    private static final String[] HOSTS = {"music.youtube.com", "www.youtube.com", "www.googleapis.com"};
    private Application app;
    private Activity main;
    /**
     * The activity whose window pump() draws. open() switches it to the new list screen, and tests
     * point it back at main after leaving one.
     */
    private Activity screen;
    /**
     * Every activity created here, so stop() can end each of them; main is added in start().
     */
    private final List<Activity> opened = new ArrayList<>();
    private AutoCompleteTextView box;
    /**
     * Null until the first service start. It is then created from that intent and reused for later
     * starts.
     */
    private ServiceController<PlayerService> service;
    /**
     * Grows by one for each startCommand, as the system numbers service starts.
     */
    private int startId;

    @Before
    public void start() throws Exception {
        app = StartApp.host();
        // main and screen begin as the same activity.
        main = screen = StartApp.launch();
        opened.add(main);
        // the device's media player takes whatever link it is handed
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        // the window has the focus, as on a device, so the suggestion list can drop down
        ((ShadowViewRootImpl) Shadow.extract(main.getWindow().getDecorView().getViewRootImpl())).callWindowFocusChanged(true);
        // The search view's inner text field, reached through the appcompat id. All typing and
        // submitting go through it.
        box = main.findViewById(R.id.searchView).findViewById(androidx.appcompat.R.id.search_src_text);
    }

    @After
    public void stop() {
        // StartApp.server outlives the test, and onlyUp leaves hosts down, so every YouTube source
        // is marked up again.
        for (String host : HOSTS) StartApp.server.setDown(host, false);
        // the screens end, so their lists stop following the search term (a subject that outlives the test)
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        for (Activity activity : opened) {
            // Ends each activity in the platform's order: pause, then stop, then destroy.
            instrumentation.callActivityOnPause(activity);
            instrumentation.callActivityOnStop(activity);
            instrumentation.callActivityOnDestroy(activity);
        }
        if (service != null) service.destroy();
        // Koin is stopped last, after the activities and service that use it.
        GlobalContextExtKt.stopKoin();
    }

    @Test
    public void typingShowsSuggestionsAndChoosingOneSearchesIt() throws Exception {
        box.requestFocus();
        box.setText("rain");
        // Up to ten pump rounds wait for the suggestion popup to show.
        for (int i = 0; i < 10 && !box.isPopupShowing(); i++) pump();
        assertTrue(box.isPopupShowing());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < box.getAdapter().getCount(); i++) {
            // Each suggestion view is built straight from the adapter with a throwaway ListView as
            // parent, and its text is read from R.id.autocomplete_text.
            shown.add(((TextView) box.getAdapter().getView(i, null, new ListView(main)).findViewById(R.id.autocomplete_text)).getText().toString());
        }
        assertEquals(Arrays.asList("rain on the roof", "walking in the rain", "rain at night", "rainbow road", "last rain of summer", "rainy day mix"), shown);
        // The parent and view are null, so the listener has to work from the position alone.
        box.getOnItemClickListener().onItemClick(null, null, 2, 2); // a tap on the third row
        pump();
        // The chosen suggestion replaces the typed text and is searched, which leaves one song in
        // the songs tab.
        assertEquals("rain at night", box.getText().toString());
        assertRows(youTube(0), "Rain at Night");
    }

    @Test
    public void songsTabListsTheFoundSongs() throws Exception {
        submit("rain");
        assertRows(youTube(0), "Rain on the Roof", "Walking in the Rain", "Rain at Night");
    }

    @Test
    public void playlistsTabListsPlaylistsAndOpensOne() throws Exception {
        submit("rain");
        View page = youTube(1);
        assertRows(page, "Rainy Day Mix");
        assertRows(open(page, "Rainy Day Mix"), "Rain on the Roof", "Walking in the Rain", "Rain at Night");
    }

    @Test
    public void hotlistTabListsEntriesAndOpensOne() throws Exception {
        submit("rain");
        View page = youTube(2);
        assertRows(page, "Hot Right Now", "Fresh Finds");
        assertRows(open(page, "Fresh Finds"), "Rain at Night", "Morning Sun");
    }

    @Test
    public void soundCloudPageListsTheFoundSongs() throws Exception {
        submit("rain");
        // page(1) is the SoundCloud page, which shows five results at once, while the YouTube
        // songs tab first shows three.
        assertRows(page(1), "Rain on the Roof", "Walking in the Rain", "Rain at Night", "Rainbow Road", "Last Rain of Summer");
    }

    @Test
    public void scrollingLoadsTheNextPage() throws Exception {
        submit("rain");
        View page = youTube(0);
        assertRows(page, "Rain on the Roof", "Walking in the Rain", "Rain at Night");
        // Dragging near the end of the list loads the second page, adding two songs.
        drag(page);
        assertRows(page, "Rain on the Roof", "Walking in the Rain", "Rain at Night", "Rainbow Road", "Last Rain of Summer");
        // past the last page nothing more comes, and nothing twice
        drag(page);
        // An extra pump gives a wrongly started load time to show before the check.
        pump();
        assertRows(page, "Rain on the Roof", "Walking in the Rain", "Rain at Night", "Rainbow Road", "Last Rain of Summer");
    }

    @Test
    public void aFoundSongPlays() throws Exception {
        submit("rain");
        View page = youTube(0);
        assertRows(page, "Rain on the Roof", "Walking in the Rain", "Rain at Night");
        // find returns the TextView with the title, and StartApp.clickable gives the view that
        // receives the tap.
        StartApp.clickable(find(page, "Walking in the Rain")).performClick();
        assertPlaying("Walking in the Rain");
    }

    @Test
    public void aTermMatchingNothingShowsEmptyLists() throws Exception {
        submit("rain");
        assertRows(youTube(0), "Rain on the Roof", "Walking in the Rain", "Rain at Night");
        // The second term replaces the first, so each tab shows nothing instead of the earlier
        // results.
        submit("zzzz");
        assertRows(youTube(0));
        assertRows(youTube(1));
        assertRows(page(1));
    }

    @Test
    public void aSecondTermListsOthers() throws Exception {
        submit("rain");
        assertRows(youTube(0), "Rain on the Roof", "Walking in the Rain", "Rain at Night");
        // the hot list tab is far enough that the pager removes the songs page; it comes back with the same fragment
        youTube(2);
        // Returning to the songs tab before the new term checks that the recreated page follows
        // the term.
        youTube(0);
        submit("sun");
        assertRows(youTube(0), "Morning Sun", "High Sun", "Sunset Drive");
        assertRows(youTube(1), "Sunny Day Mix");
        assertRows(page(1), "Morning Sun", "High Sun", "Sunset Drive");
    }

    @Test
    public void pagingContinuesTheNewTerm() throws Exception {
        submit("rain");
        View page = youTube(0);
        drag(page);
        assertRows(page, "Rain on the Roof", "Walking in the Rain", "Rain at Night", "Rainbow Road", "Last Rain of Summer");
        submit("sun");
        // The new term drops the five rows already loaded, so the list starts again from three.
        assertRows(page, "Morning Sun", "High Sun", "Sunset Drive");
        drag(page);
        // The next drag continues the new term's paging: "sun" has four songs in all.
        assertRows(page, "Morning Sun", "High Sun", "Sunset Drive", "Sun Without Sound");
    }

    @Test
    public void theMusicSiteAloneServes() throws Exception {
        // Only the first of the three sources answers; the same helper then checks search, paging
        // and one playlist.
        onlyUp("music.youtube.com");
        searchPagesAndPlaylist();
    }

    @Test
    public void theSearchPagesServeWhenTheMusicSiteFails() throws Exception {
        // The music site is down, so the second source must serve everything.
        onlyUp("www.youtube.com");
        searchPagesAndPlaylist();
    }

    @Test
    public void theDataApiServesWhenBothSitesFail() throws Exception {
        // Both sites are down, so only the data API is left.
        onlyUp("www.googleapis.com");
        searchPagesAndPlaylist();
    }

    @Test
    public void aTermWithAnAmpersandIsSearchedWhole() throws Exception {
        // With only the search pages up, the "&" stays part of the term, and a single song is
        // found.
        onlyUp("www.youtube.com");
        submit("night & day");
        assertRows(youTube(0), "Night & Day");
    }

    @Test
    public void aSourceThatFailsAfterAGoodSearchGivesWayToTheNext() throws Exception {
        onlyUp("www.youtube.com");
        submit("rain");
        assertRows(youTube(0), "Rain on the Roof", "Walking in the Rain", "Rain at Night");
        assertRows(open(youTube(1), "Rainy Day Mix"), "Rain on the Roof", "Walking in the Rain", "Rain at Night");
        // open() made the playlist screen current, so pump() is pointed back at the main window.
        screen = main;
        // the search pages fail now: the new term's songs, playlists and a playlist's songs come from the data API
        onlyUp("www.googleapis.com");
        submit("sun");
        assertRows(youTube(0), "Morning Sun", "High Sun", "Sunset Drive");
        View lists = youTube(1);
        assertRows(lists, "Sunny Day Mix");
        assertRows(open(lists, "Sunny Day Mix"), "Morning Sun", "High Sun");
        screen = main;
        // every source fails: a new term lists nothing rather than the last term's finds
        onlyUp("none");
        submit("rain");
        assertRows(youTube(0));
        assertRows(youTube(1));
    }

    @Test
    public void aDurationOfAnHourOrMoreCountsItsHours() {
        // 1 × 3600 + 2 × 60 + 5 = 3725 seconds.
        assertEquals(3725, SongUtils.INSTANCE.parseDuration$music_player("1:02:05"));
    }

    private static void onlyUp(String host) {
        // Marks every YouTube source down except the named one; a name that matches none leaves
        // all three down.
        for (String h : HOSTS) StartApp.server.setDown(h, !h.equals(host));
    }

    /** The songs tab lists and pages the term's songs, and its playlist opens and pages its songs. */
    private void searchPagesAndPlaylist() throws Exception {
        submit("rain");
        View songs = youTube(0);
        assertRows(songs, "Rain on the Roof", "Walking in the Rain", "Rain at Night");
        drag(songs);
        assertRows(songs, "Rain on the Roof", "Walking in the Rain", "Rain at Night", "Rainbow Road", "Last Rain of Summer");
        View list = open(youTube(1), "Rainy Day Mix");
        assertRows(list, "Rain on the Roof", "Walking in the Rain", "Rain at Night");
        drag(list);
        // A playlist's second drag adds one song, while the search results grew by two.
        assertRows(list, "Rain on the Roof", "Walking in the Rain", "Rain at Night", "Rainbow Road");
    }

    @Test
    public void aSoundCloudSongResolvesItsStreamAndPlays() throws Exception {
        submit("rain");
        View page = page(1);
        assertRows(page, "Rain on the Roof", "Walking in the Rain", "Rain at Night", "Rainbow Road", "Last Rain of Summer");
        StartApp.clickable(find(page, "Rainbow Road")).performClick();
        Song song = assertPlaying("Rainbow Road");
        // After playback the song's mp3 URL must point at the SoundCloud media host, which shows
        // the stream was resolved before playing.
        assertTrue(song.getUrl().getMp3(), song.getUrl().getMp3().startsWith("https://cf-media.sndcdn.com/"));
    }

    // --- driving the screen

    /** Waits (a while at most) for the list on screen to show these rows, then checks them. */
    private void assertRows(View view, String... expected) throws Exception {
        // Up to ten pump rounds, each about 800 ms of real sleep and looper time, before the final
        // assertion.
        for (int i = 0; i < 10 && !rows(view).equals(Arrays.asList(expected)); i++) pump();
        assertEquals(Arrays.asList(expected), rows(view));
    }

    /** Runs the player the tap started; checks it plays the song with this title and returns that song. */
    private Song assertPlaying(String title) throws Exception {
        // The Playback instance is taken from Koin.
        Playback playback = KoinJavaComponent.get(Playback.class);
        // The tap only asks for a service start, so at least one round of services runs before the
        // state is read.
        pumpServices();
        for (int i = 0; i < 10 && playback.getState() != PlaybackStateCompat.STATE_PLAYING; i++) pumpServices();
        // The song being played is the latest value of the playback's song subject.
        Song song = playback.getSongSubject().getValue();
        assertEquals(title, song.getTitle());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, playback.getState());
        return song;
    }

    /** Types the term into the search box and submits it from the keyboard. */
    private void submit(String term) throws Exception {
        box.setText(term);
        // The search action is sent as the keyboard's search key would send it.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        pump();
    }

    /** Taps a main tab (1 SoundCloud, 2 YouTube) and returns its page. */
    private View page(int tab) throws Exception {
        ((TabLayout) main.findViewById(R.id.mainTabs)).getTabAt(tab).view.performClick();
        pump();
        // The main pager; the position passed in is also the tab index.
        ViewPager pager = main.findViewById(R.id.pager);
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(tab).getView();
    }

    /** Opens the YouTube page and taps one of its tabs (0 songs, 1 playlists, 2 hot list). */
    private View youTube(int tab) throws Exception {
        // Position 2 of the main tabs is the YouTube page, whose own tabs are then used.
        View page = page(2);
        ((TabLayout) page.findViewById(R.id.content_tabs)).getTabAt(tab).view.performClick();
        pump();
        return page;
    }

    /** Taps a row and opens the list screen it asks for; returns that screen. */
    private View open(View page, String row) throws Exception {
        StartApp.clickable(find(page, row)).performClick();
        Intent intent = null;
        // The start intent may come only after background work, so up to ten rounds look for it.
        for (int i = 0; i < 10 && intent == null; i++) {
            pump();
            intent = shadowOf(app).getNextStartedActivity();
        }
        // The new screen becomes current for pump() and is kept for teardown.
        screen = Robolectric.buildActivity(ListActivity.class, intent).setup().get();
        opened.add(screen);
        pump();
        // The decor view is returned, so rows(), find() and drag() search the whole new screen.
        return screen.getWindow().getDecorView();
    }

    /** The texts of the rows the list on screen shows, in order. */
    private static List<String> rows(View view) {
        RecyclerView list = visibleList(view);
        List<String> rows = new ArrayList<>();
        // No visible list counts as zero rows, which an assertRows with no expected rows accepts.
        if (list == null) return rows;
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = onScreenTexts(list.getChildAt(i));
            // Only a row's first visible text is taken, normally its title, so subtitles and
            // durations do not count.
            if (!texts.isEmpty()) rows.add(texts.get(0));
        }
        return rows;
    }

    private static RecyclerView visibleList(View view) {
        // Hidden subtrees are skipped, so a list on a page behind another tab is ignored and the
        // first visible RecyclerView is returned.
        if (!onScreen(view)) return null;
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = visibleList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static boolean onScreen(View view) {
        // isShown needs the view and its ancestors to be visible, and getGlobalVisibleRect is
        // false when no part of it is on screen.
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    private static List<String> onScreenTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (!onScreen(view)) return texts;
        // Empty texts are left out so blank labels do not become rows.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(onScreenTexts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    private static View find(View view, String text) {
        if (!onScreen(view)) return null;
        // The text must match exactly; contentEquals compares the CharSequence without turning it
        // into a String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A finger drags the list on screen upwards. */
    private void drag(View view) throws Exception {
        // The view must contain a visible list for the drag to be sent.
        RecyclerView list = visibleList(view);
        long t = SystemClock.uptimeMillis();
        // Starts halfway across and at 80% of the height. On a 1000-pixel list the finger goes
        // from y 800 up to 500.
        float x = list.getWidth() / 2f, y = list.getHeight() * 0.8f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Five moves of 60 pixels, 10 ms apart.
        for (int i = 1; i <= 5; i++) list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y - 300, 0));
        pump();
    }

    /** Background work, the main looper and the clock run; each round draws a frame (running scroll animations). */
    private void pump() throws Exception {
        View decor = screen.getWindow().getDecorView();
        // A bitmap the size of the current screen's decor receives each frame.
        Bitmap frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 8; i++) {
            // The real sleep gives background threads time to run, while idleFor moves the main
            // looper's clock by the same 100 ms. Eight rounds make 800 ms per pump.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            decor.draw(new Canvas(frame));
        }
    }

    /** Runs the services the app started, as the system would, until nothing more is started. */
    private void pumpServices() throws Exception {
        // Stops after four pump rounds in a row with no new service start. A new start resets the
        // count, so a chain of starts is followed to its end.
        for (int idle = 0; idle < 4; ) {
            pump();
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent == null) {
                idle++;
                continue;
            }
            idle = 0;
            // The service is created once, from the first intent; later intents reach the same
            // instance.
            if (service == null) service = Robolectric.buildService(PlayerService.class, intent).create();
            // Each command gets the next start id, 1, then 2, and so on.
            service.withIntent(intent).startCommand(0, ++startId);
        }
    }

    @Test
    public void aChosenSuggestionLeavesTheSuggestionsReadable() throws Exception {
        box.requestFocus();
        box.setText("rain");
        for (int i = 0; i < 10 && !box.isPopupShowing(); i++) pump();
        // Chooses the third suggestion, as the first test does.
        box.getOnItemClickListener().onItemClick(null, null, 2, 2);
        // the tapped row's suggestions stay readable until the next ones replace them
        assertEquals(6, box.getAdapter().getCount());
    }
}
