package free.mp3.downloader.pro;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.session.MediaSession;
import android.net.Uri;
import android.os.Looper;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import free.mp3.downloader.pro.player.PlayQueue;
import free.mp3.downloader.pro.player.PlaybackController;
import free.mp3.downloader.pro.player.PlayerService;
import free.mp3.downloader.pro.player.SongPlayer;
import premium.music.player.sd.downloader.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Playback as a user drives it: a song row tapped in the songs tab (list order: Rain Study, Night Drive,
 * Morning Light, Harbour Walk), the mini player, the now-playing screen and its queue, the notification,
 * the headset and media keys. PlayerService runs as the system runs it: each intent the app starts it
 * with is handed to it. Songs play on the main looper's clock, which moves one frame (16 ms) at a time as
 * the tests let the screens draw, and by a song's length where a test lets it end.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class PlaybackTest {
    private Application app;
    private Activity main;
    private Activity now;
    private ServiceController<PlayerService> service;
    private int startId;

    @Before
    public void start() throws Exception {
        app = StartApp.host();
        open();
    }

    /**
     * Opens the app and waits for the songs tab. From then on a frame comes only when the clock reaches
     * it and the clock moves only with the tests' frames, so the songs do not run on while a spinner draws
     * (with Robolectric's own frames the clock runs 15 ms a frame for as long as real work takes). A frame
     * still owed is run first: the main looper holds other messages until it has drawn.
     */
    private void open() throws Exception {
        ShadowChoreographer.setPaused(false);
        frame();
        main = StartApp.launch();
        for (int i = 0; i < 20 && StartApp.find(main.getWindow().getDecorView(), "Harbour Walk") == null; i++) StartApp.settle();
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void stop() {
        GlobalContextExtKt.stopKoin();
    }

    @Test
    public void tappingASongRowPlaysIt() throws Exception {
        tap("Morning Light");
        assertPlaying("Morning Light");
        assertEquals("Morning Light", text(main, R.id.titleText));
        assertEquals("Morning Light", text(now, R.id.trackTitleTextView));
        assertEquals("Morning Light", text(notification(), R.id.title));
    }

    @Test
    public void miniPlayerPausesResumesAndSkips() throws Exception {
        tap("Morning Light");
        click(main, R.id.playButton);
        assertState(ShadowMediaPlayer.State.PAUSED);
        click(main, R.id.playButton);
        assertPlaying("Morning Light");
        click(main, R.id.nextButton);
        assertPlaying("Harbour Walk");
        assertEquals("Harbour Walk", text(main, R.id.titleText));
        click(main, R.id.previousButton);
        assertPlaying("Morning Light");
    }

    @Test
    public void nowPlayingScreenPausesSeeksAndSkips() throws Exception {
        tap("Night Drive");
        click(now, R.id.playerPlayPauseButton);
        assertState(ShadowMediaPlayer.State.PAUSED);
        SeekBar bar = now.findViewById(R.id.seekBar);
        assertEquals(4, bar.getMax());
        int seconds = bar.getProgress() == 2 ? 3 : 2;
        drag(bar, seconds / 4f);
        pump();
        waitFor(() -> player().getCurrentPosition() == seconds * 1000);
        assertEquals(seconds * 1000, player().getCurrentPosition());
        drag(bar, 0);
        pump();
        waitFor(() -> player().getCurrentPosition() == 0);
        assertEquals(0, player().getCurrentPosition());
        click(now, R.id.playerPlayPauseButton);
        assertPlaying("Night Drive");
        click(now, R.id.nextButton);
        assertPlaying("Morning Light");
        assertEquals("Morning Light", text(now, R.id.trackTitleTextView));
        click(now, R.id.previousButton);
        assertPlaying("Night Drive");
    }

    @Test
    public void landscapeNowPlayingScreenShowsAndSkips() throws Exception {
        RuntimeEnvironment.setQualifiers("+land");
        tap("Morning Light");
        assertEquals("Morning Light", text(now, R.id.trackTitleTextView));
        click(now, R.id.nextButton);
        assertPlaying("Harbour Walk");
        assertEquals("Harbour Walk", text(now, R.id.trackTitleTextView));
    }

    @Test
    public void notificationButtonsPauseResumeAndSkip() throws Exception {
        tap("Morning Light");
        notification().findViewById(R.id.play).performClick();
        pump();
        assertState(ShadowMediaPlayer.State.PAUSED);
        notification().findViewById(R.id.play).performClick();
        pump();
        assertPlaying("Morning Light");
        notification().findViewById(R.id.next).performClick();
        pump();
        assertPlaying("Harbour Walk");
        assertEquals("Harbour Walk", text(notification(), R.id.title));
        notification().findViewById(R.id.prev).performClick();
        pump();
        assertPlaying("Morning Light");
        notification().findViewById(R.id.close).performClick();
        pump();
        assertState(ShadowMediaPlayer.State.STOPPED);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void headsetAndMediaKeysPauseResumeAndSkip() throws Exception {
        tap("Morning Light");
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        pump();
        assertState(ShadowMediaPlayer.State.PAUSED);
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        pump();
        assertPlaying("Morning Light");
        mediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertPlaying("Harbour Walk");
        mediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertPlaying("Morning Light");
        mediaKey(KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertState(ShadowMediaPlayer.State.PAUSED);
        mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY);
        assertPlaying("Morning Light");
    }

    @Test
    public void queueScreenListsPlayNextAddToQueueAndRemove() throws Exception {
        tap("Morning Light");
        assertEquals(Arrays.asList("Rain Study", "Night Drive", "Morning Light", "Harbour Walk"), queue());
        rowMenu(now.findViewById(R.id.nowPlayingQueueFragment), "Rain Study", R.string.action_remove);
        rowMenu(now.findViewById(R.id.nowPlayingQueueFragment), "Night Drive", R.string.action_remove);
        assertEquals(Arrays.asList("Morning Light", "Harbour Walk"), queue());
        rowMenu(main.getWindow().getDecorView(), "Night Drive", R.string.action_queue_next);
        rowMenu(main.getWindow().getDecorView(), "Rain Study", R.string.action_queue_last);
        assertEquals(Arrays.asList("Morning Light", "Night Drive", "Harbour Walk", "Rain Study"), queue());
        // the player follows the edited queue
        click(now, R.id.nextButton);
        assertPlaying("Night Drive");
        click(now, R.id.nextButton);
        click(now, R.id.nextButton);
        assertPlaying("Rain Study");
    }

    @Test
    public void restartedServiceResumesTheSameSong() throws Exception {
        tap("Morning Light");
        click(main, R.id.nextButton);
        assertPlaying("Harbour Walk");
        // the system ends the service and the app's process; the user opens the app again
        service.destroy();
        service = null;
        GlobalContextExtKt.stopKoin();
        app.onCreate();
        open();
        pump();
        waitFor(() -> "Harbour Walk".equals(text(main, R.id.titleText)));
        assertEquals("Harbour Walk", text(main, R.id.titleText));
        assertEquals(2, ((ProgressBar) main.findViewById(R.id.seekBar)).getMax());
        main.findViewById(R.id.miniPlayer).performClick();
        now = StartApp.launch(shadowOf(main).getNextStartedActivity());
        pump();
        List<String> all = Arrays.asList("Rain Study", "Night Drive", "Morning Light", "Harbour Walk");
        waitFor(() -> all.equals(queue()));
        assertEquals(all, queue());
        click(now, R.id.playerPlayPauseButton);
        assertPlaying("Harbour Walk");
        click(now, R.id.nextButton);
        assertPlaying("Rain Study");
    }

    @Test
    public void shuffleMakesNextFollowTheShuffledOrder() throws Exception {
        tap("Night Drive");
        PlayQueue queue = KoinJavaComponent.get(PlayQueue.class);
        List<Long> listOrder = new ArrayList<>(queue.activeQueue$music_player());
        click(now, R.id.shuffleModeButton);
        // a shuffle may give the list order again: shuffle until it does not
        for (int i = 0; i < 50 && queue.activeQueue$music_player().equals(listOrder); i++) queue.setQueue(new ArrayList<>(listOrder));
        List<Long> order = new ArrayList<>(queue.activeQueue$music_player());
        assertNotEquals(listOrder, order);
        int at = order.indexOf(playingId());
        for (int i = 1; i < 4; i++) {
            click(now, R.id.nextButton);
            assertPlaying(title(order.get((at + i) % 4)));
        }
        // shuffle off: next follows the list from the song playing
        click(now, R.id.shuffleModeButton);
        long current = playingId();
        click(now, R.id.nextButton);
        assertPlaying(title(listOrder.get((listOrder.indexOf(current) + 1) % 4)));
    }

    @Test
    public void repeatOneReplaysTheSongAtItsEnd() throws Exception {
        tap("Morning Light");
        assertPlaying("Morning Light");
        chooseRepeat(R.string.repeat_one);
        playToEnd();
        assertPlaying("Morning Light");
        assertTrue(player().getCurrentPosition() < 1000);
    }

    @Test
    public void repeatAllGoesFromTheLastSongToTheFirst() throws Exception {
        tap("Harbour Walk");
        assertPlaying("Harbour Walk");
        chooseRepeat(R.string.repeat_all);
        playToEnd();
        assertPlaying("Rain Study");
    }

    @Test
    public void repeatOffPausesAtTheEndAndNextStaysOnTheLastSong() throws Exception {
        tap("Harbour Walk");
        assertPlaying("Harbour Walk");
        chooseRepeat(R.string.repeat_none);
        playToEnd();
        assertState(ShadowMediaPlayer.State.PAUSED);
        click(now, R.id.nextButton);
        assertPlaying("Harbour Walk");
    }

    // ---- the device and the user's hands ----

    /** Runs each intent the app started PlayerService with, as the system would, until none is left. */
    private void pump() throws Exception {
        for (int quiet = 0; quiet < 3; ) {
            frame();
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent == null) {
                quiet++;
                continue;
            }
            quiet = 0;
            if (service == null) service = Robolectric.buildService(PlayerService.class, intent).create();
            service.withIntent(intent).startCommand(0, ++startId);
        }
    }

    /** Lets a frame's time pass: the screens finish their layout and bindings. */
    private static void frame() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        StartApp.settle();
    }

    /** Taps the song's row in the songs tab and follows to the now-playing screen it opens. */
    private void tap(String title) throws Exception {
        pump();
        StartApp.clickable(StartApp.find(main.getWindow().getDecorView(), title)).performClick();
        pump();
        now = StartApp.launch(shadowOf(main).getNextStartedActivity());
        pump();
    }

    private void click(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        pump();
    }

    /** Opens the row's menu (its more button) and picks the item. */
    private void rowMenu(View list, String title, int item) throws Exception {
        StartApp.clickable(StartApp.find(list, title)).findViewById(R.id.moreButton).performClick();
        frame();
        pick(app.getString(item));
    }

    private void chooseRepeat(int item) throws Exception {
        now.findViewById(R.id.repeatModeButton).performClick();
        frame();
        pick(app.getString(item));
    }

    /** Taps the item of the popup menu that shows. */
    private void pick(String title) throws Exception {
        View item = StartApp.find(shadowOf(app).getLatestPopupWindow().getContentView(), title);
        while (!(item.getParent() instanceof AdapterView)) item = (View) item.getParent();
        AdapterView<?> list = (AdapterView<?>) item.getParent();
        int position = list.getPositionForView(item);
        list.performItemClick(item, position, list.getItemIdAtPosition(position));
        pump();
    }

    /** A finger put down and lifted at that fraction of the seek bar's track. */
    private static void drag(SeekBar bar, float fraction) {
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long time = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }

    /** A media key as the system hands it to the app's active media session. */
    private void mediaKey(int keyCode) throws Exception {
        Field field = PlayerService.class.getDeclaredField("mediaSession");
        field.setAccessible(true);
        MediaSession session = (MediaSession) ((MediaSessionCompat) field.get(service.get())).getMediaSession();
        Field stub = MediaSession.class.getDeclaredField("mCbStub");
        stub.setAccessible(true);
        Object callback = stub.get(session);
        Method onMediaButton = callback.getClass().getMethod("onMediaButton",
                String.class, int.class, int.class, Intent.class, int.class, ResultReceiver.class);
        onMediaButton.setAccessible(true);
        Intent key = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        onMediaButton.invoke(callback, "android", 0, 1000, key, 0, null);
        pump();
    }

    /** Lets the playing song run to its end, as time passes on the device. */
    private void playToEnd() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(player().getDuration() - player().getCurrentPosition() + 10));
        pump();
    }

    // ---- what the device and the screens show ----

    private MediaPlayer player() {
        return KoinJavaComponent.get(SongPlayer.class).getPlayer();
    }

    /** The media store id of the file the media player holds. */
    private long playingId() {
        return Long.parseLong(shadowOf(player()).getSourceUri().getLastPathSegment());
    }

    private ShadowMediaPlayer.State state() {
        return shadowOf(player()).getState();
    }

    /** The title of a song in the media store. */
    private String title(long id) {
        try (Cursor c = app.getContentResolver().query(Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + id),
                new String[]{"title"}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Gives the device up to 20 frames to get there. */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 20 && !done.getAsBoolean(); i++) frame();
    }

    private void assertState(ShadowMediaPlayer.State state) throws Exception {
        waitFor(() -> state() == state);
        assertEquals(state, state());
    }

    /** The device plays the song: the media player holds its file and is started. */
    private void assertPlaying(String title) throws Exception {
        waitFor(() -> state() == ShadowMediaPlayer.State.STARTED && title.equals(title(playingId())));
        assertEquals(title, title(playingId()));
        assertEquals(ShadowMediaPlayer.State.STARTED, state());
    }

    private View notification() {
        return shadowOf(service.get()).getLastForegroundNotification().contentView.apply(app, new FrameLayout(app));
    }

    /** The titles the queue screen shows, top to bottom. */
    private List<String> queue() {
        RecyclerView list = now.findViewById(R.id.nowPlayingQueueFragment);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            titles.add(row == null ? null : text(row.itemView, R.id.titleView));
        }
        return titles;
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void anotherAppTakingAudioFocusPausesAndPlayAsksForItAgain() throws Exception {
        tap("Morning Light");
        AudioManager audio = app.getSystemService(AudioManager.class);
        click(main, R.id.playButton);
        assertState(ShadowMediaPlayer.State.PAUSED);
        ShadowAudioManager.AudioFocusRequest asked = shadowOf(audio).getLastAudioFocusRequest();
        click(main, R.id.playButton);
        assertPlaying("Morning Light");
        assertNotSame(asked, shadowOf(audio).getLastAudioFocusRequest());
        // the system grants focus at once and calls back only when another app takes it
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        pump();
        assertState(ShadowMediaPlayer.State.PAUSED);
    }

    @Test
    public void startingTheServiceReleasesTheMediaPlayerItReplaces() throws Exception {
        MediaPlayer first = player();
        tap("Morning Light");
        assertPlaying("Morning Light");
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }

    @Test
    public void equalizerGetsTheAudioSessionOfThePlayingPlayer() throws Exception {
        tap("Morning Light");
        assertPlaying("Morning Light");
        assertEquals(player().getAudioSessionId(), KoinJavaComponent.get(PlaybackController.class).getAudioSessionId());
    }

    @Test
    public void queueScreenFollowsTheQueueAfterTheScreenTurns() throws Exception {
        tap("Morning Light");
        RuntimeEnvironment.setQualifiers("+land");
        // the new screen draws its first frames as open() lets the first screens draw theirs
        ShadowChoreographer.setPaused(false);
        frame();
        now = StartApp.recreate(now);
        ShadowChoreographer.setPaused(true);
        pump();
        rowMenu(now.findViewById(R.id.nowPlayingQueueFragment), "Rain Study", R.string.action_remove);
        assertEquals(Arrays.asList("Night Drive", "Morning Light", "Harbour Walk"), queue());
    }

    @Test
    public void aTouchThatDoesNotMoveTheSeekBarSeeksWhereItStands() throws Exception {
        tap("Night Drive");
        SeekBar bar = now.findViewById(R.id.seekBar);
        for (int i = 0; i < 200 && bar.getProgress() < 1; i++) frame();
        click(now, R.id.playerPlayPauseButton);
        assertState(ShadowMediaPlayer.State.PAUSED);
        int seconds = bar.getProgress();
        assertTrue(seconds > 0);
        drag(bar, seconds / (float) bar.getMax());
        pump();
        waitFor(() -> player().getCurrentPosition() == seconds * 1000);
        assertEquals(seconds * 1000, player().getCurrentPosition());
    }
}
