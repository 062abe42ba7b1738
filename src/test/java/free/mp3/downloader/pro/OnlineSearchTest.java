package free.mp3.downloader.pro;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import free.mp3.downloader.pro.ui.single_list.ListActivity;
import premium.music.player.sd.downloader.R;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class OnlineSearchTest {

    @After
    public void stopKoin() {
        GlobalContextExtKt.stopKoin();
    }

    static void pump() throws Exception {
        for (int i = 0; i < 20; i++) StartApp.settle();
    }

    static View find(View view, String text) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void clickRow(View text) {
        View v = text;
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    static RecyclerView list(View row) {
        View v = row;
        while (!(v instanceof RecyclerView)) v = (View) v.getParent();
        return (RecyclerView) v;
    }

    static void drag(View v) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() * 0.8f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y - 300, 0));
    }

    @Test
    public void probe() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        timber.log.Timber.plant(new timber.log.Timber.DebugTree());
        Application app = StartApp.host();
        Activity main = StartApp.launch();
        ((org.robolectric.shadows.ShadowViewRootImpl) org.robolectric.shadow.api.Shadow.extract(main.getWindow().getDecorView().getViewRootImpl())).callWindowFocusChanged(true);
        SearchView search = main.findViewById(R.id.searchView);
        android.widget.AutoCompleteTextView box = search.findViewById(androidx.appcompat.R.id.search_src_text);
        box.requestFocus();
        box.setText("rain");
        pump();
        System.out.println("PROBE focus " + box.hasFocus() + " " + box.hasWindowFocus() + " popup " + box.isPopupShowing());
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        pump();
        TabLayout mainTabs = main.findViewById(R.id.mainTabs);
        mainTabs.getTabAt(2).view.performClick();
        pump();
        ViewPager pager = main.findViewById(R.id.pager);
        View yt = ((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(2).getView();
        System.out.println("PROBE yt " + onScreen(yt));
        RecyclerView songs = list(find(yt, "Rain at Night"));
        drag(songs);
        pump();
        System.out.println("PROBE songs after drag " + onScreen(yt));
        drag(songs);
        pump();
        System.out.println("PROBE songs after drag2 " + songs.getAdapter().getItemCount());
        TabLayout tabs = yt.findViewById(R.id.content_tabs);
        tabs.getTabAt(2).view.performClick();
        pump();
        System.out.println("PROBE hot " + onScreen(yt));
        StartApp.writePng(main.getWindow().getDecorView(), new File("target/probe-hot.png"));
        View hot = find(yt, "Hot Right Now");
        if (hot != null) {
            clickRow(hot);
            pump();
            Intent open = shadowOf(app).getNextStartedActivity();
            System.out.println("PROBE open hot " + open);
            if (open != null) {
                Activity list = Robolectric.buildActivity(ListActivity.class, open).setup().get();
                pump();
                System.out.println("PROBE hotlist " + onScreen(list.getWindow().getDecorView()));
                StartApp.writePng(list.getWindow().getDecorView(), new File("target/probe-hotlist.png"));
                list.finish();
            }
        }
        tabs.getTabAt(0).view.performClick();
        pump();
        clickRow(find(yt, "Walking in the Rain"));
        for (int i = 0; i < 4; i++) pumpServices(app);
        free.mp3.downloader.pro.player.Playback playback = org.koin.java.KoinJavaComponent.get(free.mp3.downloader.pro.player.Playback.class);
        System.out.println("PROBE STATE " + playback.getState() + " song " + playback.getSongSubject().getValue());
    }

    private org.robolectric.android.controller.ServiceController<free.mp3.downloader.pro.player.PlayerService> service;
    private int startId;

    private void pumpServices(Application app) throws Exception {
        for (int idle = 0; idle < 4; ) {
            StartApp.settle();
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent == null) { idle++; continue; }
            idle = 0;
            System.out.println("PROBE SERVICE " + intent.getAction());
            if (service == null) service = Robolectric.buildService(free.mp3.downloader.pro.player.PlayerService.class, intent).create();
            service.withIntent(intent).startCommand(0, ++startId);
        }
    }

    static java.util.List<String> onScreen(View view) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(onScreen(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
