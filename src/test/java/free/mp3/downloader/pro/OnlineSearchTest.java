package free.mp3.downloader.pro;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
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
import premium.music.player.sd.downloader.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: online search (suggestions, YouTube songs, playlists and hotlist tabs, SoundCloud), driven as a user does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class OnlineSearchTest {
    private static final String[] HOSTS = {"music.youtube.com", "www.youtube.com"};
    private final Bitmap frame = Bitmap.createBitmap(411 * 3, 891 * 3, Bitmap.Config.ARGB_8888);
    private Application app;
    private Activity main;
    private Activity screen;
    private AutoCompleteTextView box;
    private ServiceController<PlayerService> service;
    private int startId;

    @Before
    public void start() throws Exception {
        app = StartApp.host();
        main = screen = StartApp.launch();
        // the window has the focus, as on a device, so the suggestion list can drop down
        ((ShadowViewRootImpl) Shadow.extract(main.getWindow().getDecorView().getViewRootImpl())).callWindowFocusChanged(true);
        box = main.findViewById(R.id.searchView).findViewById(androidx.appcompat.R.id.search_src_text);
    }

    @After
    public void stop() {
        for (String host : HOSTS) StartApp.server.setDown(host, false);
        GlobalContextExtKt.stopKoin();
    }

    @Test
    public void typingShowsSuggestionsAndChoosingOneSearchesIt() throws Exception {
        box.requestFocus();
        box.setText("rain");
        pump();
        assertTrue(box.isPopupShowing());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < box.getAdapter().getCount(); i++) {
            shown.add(((TextView) box.getAdapter().getView(i, null, new ListView(main)).findViewById(R.id.autocomplete_text)).getText().toString());
        }
        assertEquals(Arrays.asList("rain on the roof", "walking in the rain", "rain at night", "rainbow road", "last rain of summer", "rainy day mix"), shown);
        box.performCompletion();
        pump();
        assertEquals("rain at night", box.getText().toString());
    }

    @Test
    public void songsTabListsTheFoundSongs() throws Exception {
        submit("rain");
        assertEquals(Arrays.asList("Rain on the Roof", "Walking in the Rain", "Rain at Night"), rows(youTube(0)));
    }

    @Test
    public void playlistsTabListsPlaylistsAndOpensOne() throws Exception {
        submit("rain");
        View page = youTube(1);
        assertEquals(Arrays.asList("Rainy Day Mix"), rows(page));
        Activity list = open(page, "Rainy Day Mix");
        assertEquals(Arrays.asList("Rain on the Roof", "Walking in the Rain", "Rain at Night"), rows(list.getWindow().getDecorView()));
    }

    @Test
    public void hotlistTabListsEntriesAndOpensOne() throws Exception {
        submit("rain");
        View page = youTube(2);
        assertEquals(Arrays.asList("Hot Right Now", "Fresh Finds"), rows(page));
        Activity list = open(page, "Fresh Finds");
        assertEquals(Arrays.asList("Rain at Night", "Morning Sun"), rows(list.getWindow().getDecorView()));
    }

    @Test
    public void soundCloudPageListsTheFoundSongs() throws Exception {
        submit("rain");
        assertEquals(Arrays.asList("Rain on the Roof", "Walking in the Rain", "Rain at Night", "Rainbow Road", "Last Rain of Summer"), rows(page(1)));
    }

    @Test
    public void scrollingLoadsTheNextPage() throws Exception {
        submit("rain");
        View page = youTube(0);
        drag(page);
        List<String> all = Arrays.asList("Rain on the Roof", "Walking in the Rain", "Rain at Night", "Rainbow Road", "Last Rain of Summer");
        assertEquals(all, rows(page));
        drag(page);
        assertEquals(all, rows(page));
    }

    @Test
    public void aFoundSongPlays() throws Exception {
        // the device's media player takes whatever link it is handed
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        submit("rain");
        clickRow(find(youTube(0), "Walking in the Rain"));
        pumpServices();
        Playback playback = KoinJavaComponent.get(Playback.class);
        Song song = playback.getSongSubject().getValue();
        System.out.println("PROBE play " + playback.getState() + " " + song);
        assertEquals("Walking in the Rain", song.getTitle());
        assertEquals(3, playback.getState());
    }

    @Test
    public void aTermMatchingNothingShowsEmptyLists() throws Exception {
        submit("zzzz");
        assertEquals(Arrays.asList(), rows(youTube(0)));
        assertEquals(Arrays.asList(), rows(youTube(1)));
        assertEquals(Arrays.asList(), rows(page(1)));
    }

    @Test
    public void aSecondTermListsOthers() throws Exception {
        submit("rain");
        youTube(0);
        submit("sun");
        assertEquals(Arrays.asList("Morning Sun", "High Sun", "Sunset Drive"), rows(youTube(0)));
        assertEquals(Arrays.asList("Sunny Day Mix"), rows(youTube(1)));
        assertEquals(Arrays.asList("Morning Sun", "High Sun", "Sunset Drive"), rows(page(1)));
    }

    @Test
    public void pagingContinuesTheNewTerm() throws Exception {
        submit("rain");
        drag(youTube(0));
        submit("sun");
        View page = youTube(0);
        drag(page);
        assertEquals(Arrays.asList("Morning Sun", "High Sun", "Sunset Drive", "Sun Without Sound"), rows(page));
    }

    @Test
    public void anOpenedPlaylistLoadsItsNextPageOnScroll() throws Exception {
        submit("rain");
        Activity list = open(youTube(1), "Rainy Day Mix");
        drag(list.getWindow().getDecorView());
        assertEquals(Arrays.asList("Rain on the Roof", "Walking in the Rain", "Rain at Night", "Rainbow Road"), rows(list.getWindow().getDecorView()));
    }

    @Test
    public void withoutTheMusicSiteTheSearchPageServes() throws Exception {
        StartApp.server.setDown("music.youtube.com", true);
        submit("rain");
        View songs = youTube(0);
        drag(songs);
        assertEquals(Arrays.asList("Rain on the Roof", "Walking in the Rain", "Rain at Night", "Rainbow Road", "Last Rain of Summer"), rows(songs));
        Activity list = open(youTube(1), "Rainy Day Mix");
        drag(list.getWindow().getDecorView());
        assertEquals(Arrays.asList("Rain on the Roof", "Walking in the Rain", "Rain at Night", "Rainbow Road"), rows(list.getWindow().getDecorView()));
    }

    @Test
    public void withoutBothSitesTheDataApiServes() throws Exception {
        for (String host : HOSTS) StartApp.server.setDown(host, true);
        submit("rain");
        View songs = youTube(0);
        drag(songs);
        assertEquals(Arrays.asList("Rain on the Roof", "Walking in the Rain", "Rain at Night", "Rainbow Road", "Last Rain of Summer"), rows(songs));
        Activity list = open(youTube(1), "Rainy Day Mix");
        drag(list.getWindow().getDecorView());
        assertEquals(Arrays.asList("Rain on the Roof", "Walking in the Rain", "Rain at Night", "Rainbow Road"), rows(list.getWindow().getDecorView()));
    }

    @Test
    public void aSoundCloudSongResolvesItsStreamAndPlays() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        submit("rain");
        clickRow(find(page(1), "Rainbow Road"));
        pumpServices();
        Playback playback = KoinJavaComponent.get(Playback.class);
        Song song = playback.getSongSubject().getValue();
        System.out.println("PROBE scplay " + playback.getState() + " " + song);
        assertEquals("Rainbow Road", song.getTitle());
        assertTrue(song.getUrl().getMp3(), song.getUrl().getMp3().startsWith("https://cf-media.sndcdn.com/"));
        assertEquals(3, playback.getState());
    }

    // --- driving the screen

    /** Types the term into the search box and submits it from the keyboard. */
    private void submit(String term) throws Exception {
        box.setText(term);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        pump();
    }

    /** Taps a main tab (1 SoundCloud, 2 YouTube) and returns its page. */
    private View page(int tab) throws Exception {
        ((TabLayout) main.findViewById(R.id.mainTabs)).getTabAt(tab).view.performClick();
        pump();
        ViewPager pager = main.findViewById(R.id.pager);
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(tab).getView();
    }

    /** Opens the YouTube page and taps one of its tabs (0 songs, 1 playlists, 2 hot list). */
    private View youTube(int tab) throws Exception {
        View page = page(2);
        ((TabLayout) page.findViewById(R.id.content_tabs)).getTabAt(tab).view.performClick();
        pump();
        return page;
    }

    /** Taps a row and opens the list screen it asks for. */
    private Activity open(View page, String row) throws Exception {
        clickRow(find(page, row));
        pump();
        Intent intent = shadowOf(app).getNextStartedActivity();
        screen = Robolectric.buildActivity(ListActivity.class, intent).setup().get();
        pump();
        return screen;
    }

    /** The texts of the rows the list on screen shows, in order. */
    private static List<String> rows(View view) {
        RecyclerView list = visibleList(view);
        List<String> rows = new ArrayList<>();
        if (list == null) return rows;
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = onScreenTexts(list.getChildAt(i));
            if (!texts.isEmpty()) rows.add(texts.get(0));
        }
        return rows;
    }

    private static RecyclerView visibleList(View view) {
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
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    private static List<String> onScreenTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (!onScreen(view)) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(onScreenTexts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    private static View find(View view, String text) {
        if (!onScreen(view)) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void clickRow(View text) {
        View v = text;
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /** A finger drags the list on screen upwards. */
    private void drag(View view) throws Exception {
        RecyclerView list = visibleList(view);
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, y = list.getHeight() * 0.8f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y - 300, 0));
        pump();
    }

    /** Background work, the main looper and the clock run; each round draws a frame (running scroll animations). */
    private void pump() throws Exception {
        for (int i = 0; i < 20; i++) {
            StartApp.settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            screen.getWindow().getDecorView().draw(new Canvas(frame));
        }
    }

    /** Runs the services the app started, as the system would, until nothing more is started. */
    private void pumpServices() throws Exception {
        for (int idle = 0; idle < 4; ) {
            pump();
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent == null) {
                idle++;
                continue;
            }
            idle = 0;
            if (service == null) service = Robolectric.buildService(PlayerService.class, intent).create();
            service.withIntent(intent).startCommand(0, ++startId);
        }
    }
}
