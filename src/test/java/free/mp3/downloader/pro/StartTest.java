/*
 * Checks the plain start. After StartApp.host, the launcher activity is followed to the main
 * screen, whose visible texts must include Downloads and Songs. Koin's global context is stopped
 * after the test.
 */
package free.mp3.downloader.pro;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import free.mp3.downloader.pro.ui.main.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class StartTest {
    @After
    public void stopKoin() {
        GlobalContextExtKt.stopKoin();
    }

    @Test
    public void splashLeadsToTheMainScreenWithItsPages() throws Exception {
        StartApp.host();
        Activity screen = StartApp.launch();
        assertEquals(MainActivity.class, screen.getClass());
        List<String> texts = StartApp.visibleTexts(screen.getWindow().getDecorView());
        // On failure, the message lists every text found.
        assertTrue(texts.toString(), texts.contains("Downloads") && texts.contains("Songs"));
    }
}
