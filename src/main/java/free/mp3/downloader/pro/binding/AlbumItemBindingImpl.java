/*
 * Binds an album row. The setters record a dirty bit and schedule a rebind; executeBindings later
 * reads the album and controller to set the title and load the cover, and attaches the two click
 * listeners on the first pass only. Clicks come back through onItemClick with the index given to
 * each IndexClickListener: index 1 packs the album into a Bundle and asks the controller to open
 * its list, and index 2 shows a queue menu for it. dirtyFlags is shared between the setters and
 * executeBindings and is guarded by this object's lock.
 */
package free.mp3.downloader.pro.binding;

import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import free.mp3.downloader.pro.click.IndexClickListener;
import free.mp3.downloader.pro.model.Album;
import free.mp3.downloader.pro.serialize.TypeList;
import free.mp3.downloader.pro.ui.instance.AlbumItemController;
import free.mp3.downloader.pro.ui.single_list.ListActivity;
import free.mp3.downloader.pro.utils.MusicArtUtils;
import free.mp3.downloader.pro.utils.QueueMenu;

import kotlin.jvm.internal.Intrinsics;

public final class AlbumItemBindingImpl extends AlbumItemBinding implements IndexClickListener.ClickCallback {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
  @Nullable
  private static final SparseIntArray viewsWithIds = null;
  @NonNull
  private final ConstraintLayout rootLayout;
  @NonNull
  private final View.OnClickListener openListener;
  @NonNull
  private final View.OnClickListener moreListener;
  // bit 1: presenter, bit 2: album, bit 4: initial bind
  private long dirtyFlags = -1L;

  public AlbumItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks the layout and returns its 4 views by index: 0 root, 1 cover, 2 title, 3
    // more button. The casts below depend on these indexes, which is why bindings[3] is passed
    // before bindings[2].
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includedLayouts, viewsWithIds));
  }

  private AlbumItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root,
                               @NonNull Object[] bindings) {
    super(bindingComponent, root, (AppCompatImageView) bindings[1], (AppCompatImageView) bindings[3], (AppCompatTextView) bindings[2]);
    // Clearing the tags removes the markers data binding used to find these views.
    coverImage.setTag(null);
    moreButton.setTag(null);
    titleText.setTag(null);
    rootLayout = (ConstraintLayout) bindings[0];
    rootLayout.setTag(null);
    setRootTag(root);
    // Indexes 1 and 2 must match the cases in onItemClick, since one callback serves both
    // listeners.
    openListener = new IndexClickListener(this, 1);
    moreListener = new IndexClickListener(this, 2);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assigning 4 rather than OR-ing drops earlier bits. The initial-bind bit alone makes
      // executeBindings reload the art, set the title and attach the listeners, because 4 & 7, 4 &
      // 4 and 4 & 6 are all nonzero.
      dirtyFlags = 4L;    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // These are the same ids the setters pass to notifyPropertyChanged; any other id returns false
    // so the caller knows it was not handled.
    if (2 == variableId) {
      setPresenter((AlbumItemController) variable);
    } else if (1 == variableId) {
      setAlbum((Album) variable);
    } else {
      variableSet = false;
    } return variableSet;
  }

  @Override
  public void setPresenter(@Nullable AlbumItemController presenter) {
    mPresenter = presenter;
    synchronized(this) {
      dirtyFlags |= 1L;    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  public void setAlbum(@Nullable Album album) {
    mAlbum = album;
    synchronized(this) {
      dirtyFlags |= 2L;    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      // Copying and zeroing under the lock means a setter that runs while the views are updated
      // sets a fresh bit and gets its own pass.
      this.dirtyFlags = 0;    }
    AlbumItemController presenter = mPresenter;
    String stringAlbumTitle = null;
    Album album = mAlbum;
    String stringGetArt = null;
    // Example: after only setPresenter the flags are 1. Since 1 & 7 is nonzero, the art is
    // recomputed, and getArt is called even if album is null. Since 1 & 6 is 0, the title is
    // neither read nor applied.
    if ((dirtyFlags & 7L) != 0) {
      // read album.title
      stringAlbumTitle = ((dirtyFlags & 6L) != 0 && album != null) ? album.getTitle() : null;
      // read presenter.getArt(album)
      stringGetArt = (presenter != null) ? presenter.getArt(album) : null;
    } if ((dirtyFlags & 7L) != 0) {
      // A null art string leaves whatever cover the image view already shows.
      if (stringGetArt != null) {
        MusicArtUtils.loadIconIntoAlbumView(stringGetArt, this.coverImage);
      }
    } if ((dirtyFlags & 4L) != 0) {
      this.moreButton.setOnClickListener(moreListener);
      this.rootLayout.setOnClickListener(openListener);
    } if ((dirtyFlags & 6L) != 0) {
      TextViewBindingAdapter.setText(this.titleText, stringAlbumTitle);
    }
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  @SuppressWarnings("Unchecked")
  public final void onItemClick(final int id, final View v) {
    switch (id) {
    case 1: {
      // presenter
      AlbumItemController presenter = mPresenter;
      // album
      Album album = mAlbum;
      // presenter != null
      boolean presenterJavaLangObjectNull = (presenter != null);
      if (presenterJavaLangObjectNull) {
        // This throws if no album has been set, so a click before setAlbum fails here rather than
        // opening a list.
        Intrinsics.checkNotNullParameter(album, "item");
        Bundle bundle = new Bundle();

        bundle.putSerializable(ListActivity.Companion.getTYPE_LIST_EXTRA(), TypeList.ALBUM);
        bundle.putParcelable(ListActivity.Companion.getMODEL_VALUE_EXTRA(), album);
        presenter.openList(bundle);
      }
      break;
    }
    case 2: {
      // presenter
      AlbumItemController presenter = mPresenter;
      // album
      Album album = mAlbum;
      // presenter != null
      boolean presenterJavaLangObjectNull = (presenter != null);
      if (presenterJavaLangObjectNull) {
        Intrinsics.checkNotNullParameter(v, "v");
        Intrinsics.checkNotNullParameter(album, "item");
        // The menu is shown only for albums whose type is 1; for any other value the click does
        // nothing.
        if (album.getType() == 1) {
          QueueMenu menu = new QueueMenu(v);
          AlbumItemController.AlbumMenuListener menuCallback = (presenter.new AlbumMenuListener(album));
          menu.showMenu(menuCallback);
        }
      }
      break;
    }
    }
  }
}
