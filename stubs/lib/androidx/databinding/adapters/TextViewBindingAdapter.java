// Stand-in for the androidx.databinding adapters library (TextViewBindingAdapter), used by the
// binding classes in src/main/java/free/mp3/downloader/pro/binding/*.java.
package androidx.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {

    /**
     * Sets text unless the view already shows the same characters (null counts as empty), so a
     * rebind does not restart the marquee or move the cursor.
     */
    public static void setText(TextView view, CharSequence text) {
        CharSequence oldText = view.getText();
        if (TextUtils.equals(text == null ? "" : text, oldText == null ? "" : oldText)) {
            return;
        }
        view.setText(text);
    }
}
