/*
 * Binds one playlist row to its views: the thumbnail, the title, a count text and a menu button.
 * Each setter stores its input, marks a dirty bit and requests a rebind. executeBindings then
 * takes and clears those bits under the object lock and pushes only the values that depend on
 * them. Taps on the row and on the menu button go through IndexClickListener into onItemClick with
 * ids 1 and 2. A tap does nothing while no presenter is set.
 */
package free.mp3.downloader.pro.binding;

import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import free.mp3.downloader.pro.click.IndexClickListener;
import free.mp3.downloader.pro.model.Playlist;
import free.mp3.downloader.pro.serialize.TypeList;
import free.mp3.downloader.pro.ui.instance.PlaylistArtResolver;
import free.mp3.downloader.pro.ui.single_list.ListActivity;
import free.mp3.downloader.pro.utils.BindingAdapters;
import free.mp3.downloader.pro.utils.PlaylistMenu;

import kotlin.jvm.internal.Intrinsics;

public final class PlaylistItemBindingImpl extends PlaylistItemBinding implements IndexClickListener.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Pending-change bits: 0x1 is the playlist, 0x2 is the presenter, and 0x4 is a full refresh
     * that also attaches the click listeners. The constructor's invalidateAll replaces the initial
     * -1 with 0x4.
     */
    private long mDirtyFlags = -1;

    private final View.OnClickListener mPlayClickListener;
    private final View.OnClickListener mMenuClickListener;

    public PlaylistItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Five views are mapped from the inflated layout. With no included layouts and no extra id
        // lookups, array slots 0 to 4 are exactly the views cast in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds)
        );
    }

    private PlaylistItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, (AppCompatImageView) bindings[1], (ConstraintLayout) bindings[0],
            (AppCompatImageView) bindings[4], (AppCompatTextView) bindings[2],
            (AppCompatTextView) bindings[3]);
        // The views are now held in fields, so their lookup tags are cleared before the root is
        // tagged with this binding.
        thumbnail.setTag(null);
        rootLayout.setTag(null);
        menuButton.setTag(null);
        nameText.setTag(null);
        countText.setTag(null);
        setRootTag(root);
        // listeners
        mMenuClickListener = new IndexClickListener(this, 2);
        mPlayClickListener = new IndexClickListener(this, 1);
        // This must run after both listeners exist, because the first executeBindings attaches
        // them under bit 0x4.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Ids 1 and 2 match the property ids the setters pass to notifyPropertyChanged. Any other
        // id returns false, so the caller knows the value was not applied.
        if (1 == variableId) {
            setPlaylist((Playlist) variable);
        }
        else if (2 == variableId) {
            setPresenter((PlaylistArtResolver) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setPlaylist(Playlist Playlist) {
        this.mPlaylist = Playlist;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setPresenter(PlaylistArtResolver presenter) {
        this.mPresenter = presenter;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String title = null;
        final Playlist playlist = this.mPlaylist;
        final PlaylistArtResolver presenter = this.mPresenter;
        String artUrl = null;
        String count = null;
        // Any dirty bit recomputes the art and the count, so a presenter change alone refreshes
        // them. The title needs the playlist bit or a full refresh (mask 0x5). With a null
        // presenter, both art and count stay null, which clears the thumbnail and the count text.
        if ((dirtyFlags & 0x7L) != 0) {
            if ((dirtyFlags & 0x5L) != 0) {
                if (playlist != null) {
                    // read playlist.getTitle()
                    title = playlist.getTitle();
                }
            }
            if (presenter != null) {
                artUrl = presenter.getArt(playlist);
                count = PlaylistArtResolver.emptyArt(playlist);
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            BindingAdapters.bindIcon(this.thumbnail, artUrl);
            TextViewBindingAdapter.setText(this.countText, count);
        }
        // The listeners never change after construction, so they are attached only on a full
        // refresh.
        if ((dirtyFlags & 0x4L) != 0) {
            this.rootLayout.setOnClickListener(mPlayClickListener);
            this.menuButton.setOnClickListener(mMenuClickListener);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.nameText, title);
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void onItemClick(int id, View v) {
        switch (id) {
            case 1 : {
                // presenter
                PlaylistArtResolver presenter = this.mPresenter;
                // item
                Playlist item = this.mPlaylist;
                // A row tap builds a bundle holding the list type PLAYLIST and the playlist itself
                // under ListActivity's extra keys, then asks the presenter to open the list. A
                // null playlist throws from the null check.
                boolean hasListeners = presenter != null;
                if (hasListeners) {
                    Intrinsics.checkNotNullParameter(item, "item");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(ListActivity.Companion.getTYPE_LIST_EXTRA(), TypeList.PLAYLIST);
                    bundle.putParcelable(ListActivity.Companion.getMODEL_VALUE_EXTRA(), item);
                    presenter.openList(bundle);
                }
                break;
            }
            case 2 : {
                PlaylistArtResolver presenter = this.mPresenter;
                Playlist item = this.mPlaylist;
                boolean hasListeners = presenter != null;
                if (hasListeners) {
                    Intrinsics.checkNotNullParameter(v, "v");
                    Intrinsics.checkNotNullParameter(item, "item");
                    // The popup is anchored to the tapped button, and it reports the chosen action
                    // to a listener created for this same playlist.
                    new PlaylistMenu(v, item).showMenu(presenter.new PlaylistMenuListener(item));
                    return;
                }
                break;
            }
        }
    }

}
