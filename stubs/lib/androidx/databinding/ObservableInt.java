// Stand-in for the androidx.databinding runtime (ObservableInt), used by
// ui/now_playing/NowPlayingViewModel.kt (position), utils/SeekTimer.kt and the now-playing binding
// classes in src/main/java/free/mp3/downloader/pro/binding/.
package androidx.databinding;

/**
 * An int that notifies its callbacks (property id 0) when set to a different value.
 */
public class ObservableInt extends BaseObservable {
    private int mValue;

    public ObservableInt(int value) {
        mValue = value;
    }

    public int get() {
        return mValue;
    }

    public void set(int value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
