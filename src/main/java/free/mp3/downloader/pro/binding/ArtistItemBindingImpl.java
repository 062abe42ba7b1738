/*
 * Binds an artist row. setArtist and setPresenter mark dirty bits and schedule a rebind, and
 * executeBindings turns the pending bits into updates of the name, cover and song/album count,
 * plus the one-time click listeners. Both listeners call back into onItemClick with their index: 1
 * opens the artist's list through the controller, and 2 shows a queue menu built from a listener
 * owned by the controller. The dirty bits are the state shared between the setters and the binding
 * pass, and they are read and written under this object's lock.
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
import free.mp3.downloader.pro.model.Artist;
import free.mp3.downloader.pro.serialize.TypeList;
import free.mp3.downloader.pro.ui.instance.ArtistItemController;
import free.mp3.downloader.pro.ui.single_list.ListActivity;
import free.mp3.downloader.pro.utils.BindingAdapters;
import free.mp3.downloader.pro.utils.QueueMenu;

import kotlin.jvm.internal.Intrinsics;

import premium.music.player.sd.downloader.R;

public final class ArtistItemBindingImpl extends ArtistItemBinding implements IndexClickListener.ClickCallback {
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
  // bit 1: artist, bit 2: presenter, bit 4: initial bind
  private long dirtyFlags = -1L;

  public ArtistItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Five views are mapped: 0 root, 1 cover, 2 name, 3 count, 4 more button. The casts below
    // follow the base constructor's order, so index 3 becomes countText and index 4 becomes
    // moreButton.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includedLayouts, viewsWithIds));
  }

  private ArtistItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root,
                                @NonNull Object[] bindings) {
    super(bindingComponent, root, (AppCompatImageView) bindings[1], (AppCompatTextView) bindings[3], (AppCompatImageView) bindings[4], (AppCompatTextView) bindings[2]);
    coverImage.setTag(null);
    countText.setTag(null);
    moreButton.setTag(null);
    nameText.setTag(null);
    rootLayout = (ConstraintLayout) bindings[0];
    rootLayout.setTag(null);
    // Stores this binding on the root view so it can be looked up from that view later.
    setRootTag(root);
    openListener = new IndexClickListener(this, 1);
    moreListener = new IndexClickListener(this, 2);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // The value 4 alone triggers every branch in executeBindings, because 4 & 7, 4 & 4 and 4 & 5
      // are all nonzero.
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
    // Id 1 is the artist and id 2 the presenter, the same ids the setters send to
    // notifyPropertyChanged; any other id returns false.
    if (1 == variableId) {
      setArtist((Artist) variable);
    } else if (2 == variableId) {
      setPresenter((ArtistItemController) variable);
    } else {
      variableSet = false;
    } return variableSet;
  }

  @Override
  public void setArtist(@Nullable Artist artist) {
    mArtist = artist;
    synchronized(this) {
      dirtyFlags |= 1L;    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  public void setPresenter(@Nullable ArtistItemController presenter) {
    mPresenter = presenter;
    synchronized(this) {
      dirtyFlags |= 2L;    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      // Taking a copy and clearing the field under the lock lets a setter called during this pass
      // queue another pass instead of being lost.
      this.dirtyFlags = 0;    }
    Artist artist = mArtist;
    ArtistItemController presenter = mPresenter;
    String stringArtistTitle = null;
    String presenterGetArtItemArtistArtResourceArtist = null;
    String artistSongsCount = null;
    // Example: setArtist alone leaves the flags at 1. Since 1 & 5 is nonzero, the name is read,
    // and since 1 & 7 is nonzero, the cover and count are recomputed too.
    if ((dirtyFlags & 7L) != 0) {
      // read artist.title
      stringArtistTitle = ((dirtyFlags & 5L) != 0 && artist != null) ? artist.getTitle() : null;
      // The cover and count both need the presenter and the artist; without them, both are bound
      // as null.
      if (presenter != null && artist != null) {
        // read presenter.getArt(artist)
        presenterGetArtItemArtistArtResourceArtist = presenter.getArt(artist);
        // The count text is formatted from a string resource through the presenter's context, with
        // the song count as the first argument and the album count as the second.
        artistSongsCount = presenter.getContext().getString(R.string.songs_albums_count,
            Integer.valueOf(artist.getSongsCount()), Integer.valueOf(artist.getAlbumsCount()));
      }
    } if ((dirtyFlags & 7L) != 0) {
      // These run even when both values are still null, so a missing presenter or artist sends
      // null to bindIcon and sets the count text to null.
      BindingAdapters.bindIcon(this.coverImage, presenterGetArtItemArtistArtResourceArtist);
      TextViewBindingAdapter.setText(this.countText, artistSongsCount);
    } if ((dirtyFlags & 4L) != 0) {
      this.moreButton.setOnClickListener(moreListener);
      this.rootLayout.setOnClickListener(openListener);
    } if ((dirtyFlags & 5L) != 0) {
      TextViewBindingAdapter.setText(this.nameText, (stringArtistTitle));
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
      ArtistItemController presenter = mPresenter;
      // artist
      Artist artist = mArtist;
      // presenter != null
      boolean presenterJavaLangObjectNull = (presenter != null);
      if (presenterJavaLangObjectNull) {
        // This throws if no artist has been set, so the open click relies on setArtist having run
        // first.
        Intrinsics.checkNotNullParameter(artist, "item");
        Bundle bundle = new Bundle();

        bundle.putSerializable(ListActivity.Companion.getTYPE_LIST_EXTRA(), TypeList.ARTIST);
        bundle.putParcelable(ListActivity.Companion.getMODEL_VALUE_EXTRA(), artist);
        presenter.openList(bundle);
      }
      break;
    }
    case 2: {
      // presenter
      ArtistItemController presenter = mPresenter;
      // artist
      Artist artist = mArtist;
      // presenter != null
      boolean presenterJavaLangObjectNull = (presenter != null);
      if (presenterJavaLangObjectNull) {
        Intrinsics.checkNotNullParameter(v, "v");
        Intrinsics.checkNotNullParameter(artist, "item");
        // Unlike the album row, the menu opens for every artist without a type check.
        QueueMenu menu = new QueueMenu(v);
        ArtistItemController.ArtistMenuListener menuCallback = (presenter.new ArtistMenuListener(artist));
        menu.showMenu(menuCallback);
      }
      break;
    }
    }
  }
}
