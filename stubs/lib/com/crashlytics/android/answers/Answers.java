// Stand-in for Crashlytics Answers (com.crashlytics.android.answers.Answers), used by
// helpers/DownloadHelper.kt, helpers/SongHelper.kt, player/SongPlayer.kt, search/SoundCloudSearch.kt,
// search/YouTubeSearch.kt, search2/BaseSongLoader.kt and search2/YTPlaylistLoader.kt. Events are
// written to the Android log and sent nowhere.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final String TAG = "Answers";
    private static final Answers INSTANCE = new Answers();

    private Answers() {
    }

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.i(TAG, event.toString());
    }
}
