/*
 * Turns a view click into a call on a shared callback, passing the position fixed at construction
 * so the callback knows which item was clicked.
 */
package free.mp3.downloader.pro.click;

import android.view.View;

public final class IndexClickListener implements View.OnClickListener {
    final ClickCallback listener;
    final int position;

    public IndexClickListener(ClickCallback listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        listener.onItemClick(position, view);
    }

    public interface ClickCallback {
        void onItemClick(int position, View view);
    }
}
