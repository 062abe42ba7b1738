/*
 * Binds a genre row. The two setters mark dirty bits and schedule a rebind, and executeBindings
 * sets the title, cover and subtitle from the genre and resolver, attaching the click listeners on
 * the first pass. Clicks route back to onItemClick by index: 1 packs the genre into a Bundle for
 * the resolver to open a list, and 2 shows a queue menu for the genre. The dirty bits are shared
 * between the setters and the binding pass and guarded by this object's lock.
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
import free.mp3.downloader.pro.model.Genre;
import free.mp3.downloader.pro.serialize.TypeList;
import free.mp3.downloader.pro.ui.instance.GenreArtResolver;
import free.mp3.downloader.pro.ui.single_list.ListActivity;
import free.mp3.downloader.pro.utils.BindingAdapters;
import free.mp3.downloader.pro.utils.QueueMenu;

import kotlin.jvm.internal.Intrinsics;

public final class GenreItemBindingImpl extends GenreItemBinding implements IndexClickListener.ClickCallback {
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
  // bit 1: genre, bit 2: presenter, bit 4: initial bind
  private long dirtyFlags = -1L;

  public GenreItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Five views come back indexed 0 root, 1 cover, 2 title, 3 subtitle, 4 more button, and the
    // casts pass them in the base constructor's order.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includedLayouts, viewsWithIds));
  }

  private GenreItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root,
                               @NonNull Object[] bindings) {
    super(bindingComponent, root, (AppCompatImageView) bindings[1], (AppCompatTextView) bindings[3], (AppCompatImageView) bindings[4], (AppCompatTextView) bindings[2]);
    // The layout tags used to find the views are cleared once the views are mapped.
    coverImage.setTag(null);
    subtitleText.setTag(null);
    moreButton.setTag(null);
    titleText.setTag(null);
    rootLayout = (ConstraintLayout) bindings[0];
    rootLayout.setTag(null);
    setRootTag(root);
    // Index 1 opens the genre list and index 2 shows the queue menu. These must match the cases
    // in onItemClick.
    openListener = new IndexClickListener(this, 1);
    moreListener = new IndexClickListener(this, 2);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assigning instead of OR-ing means the initial-bind bit replaces any pending ones, and that
      // bit alone makes every branch of executeBindings run.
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
    // Returns false for any other id so the caller knows the variable does not belong to this
    // layout.
    if (1 == variableId) {
      setGenre((Genre) variable);
    } else if (2 == variableId) {
      setPresenter((GenreArtResolver) variable);
    } else {
      variableSet = false;
    } return variableSet;
  }

  @Override
  public void setGenre(@Nullable Genre genre) {
    mGenre = genre;
    synchronized(this) {
      dirtyFlags |= 1L;    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  public void setPresenter(@Nullable GenreArtResolver presenter) {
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
      // Flags are copied and reset under the lock, so setters that run afterwards set new bits and
      // schedule another pass.
      this.dirtyFlags = 0;    }
    Genre genre = mGenre;
    GenreArtResolver presenter = mPresenter;
    String stringGenreTitle = null;
    String presenterResolveArtItemGenreArtResourceGenre = null;
    String presenterEmptyArt = null;
    // Example: setPresenter alone gives flags of 2. Since 2 & 7 is nonzero, the cover and subtitle
    // are recomputed; since 2 & 5 is 0, the title stays untouched.
    if ((dirtyFlags & 7L) != 0) {
      // read genre.title
      stringGenreTitle = ((dirtyFlags & 5L) != 0 && genre != null) ? genre.getTitle() : null;
      // read presenter.getArt(genre)
      presenterResolveArtItemGenreArtResourceGenre = (presenter != null) ? presenter.getArt(genre) : null;
      // The subtitle comes from the static emptyArt for the genre, but only when a presenter is
      // set; otherwise it is null.
      presenterEmptyArt = (presenter != null) ? GenreArtResolver.emptyArt(genre) : null;
    } if ((dirtyFlags & 7L) != 0) {
      // Both views are updated even with null values, so without a presenter, bindIcon receives
      // null and the subtitle is set to null.
      BindingAdapters.bindIcon(this.coverImage, presenterResolveArtItemGenreArtResourceGenre);
      TextViewBindingAdapter.setText(this.subtitleText, presenterEmptyArt);
    } if ((dirtyFlags & 4L) != 0) {
      this.moreButton.setOnClickListener(moreListener);
      this.rootLayout.setOnClickListener(openListener);
    } if ((dirtyFlags & 5L) != 0) {
      TextViewBindingAdapter.setText(this.titleText, stringGenreTitle);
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
      GenreArtResolver presenter = mPresenter;
      // genre
      Genre genre = mGenre;
      // presenter != null
      boolean presenterJavaLangObjectNull = (presenter != null);
      if (presenterJavaLangObjectNull) {
        // This throws if no genre has been set, so the row must be bound before it is clicked.
        Intrinsics.checkNotNullParameter(genre, "item");
        Bundle bundle = new Bundle();

        bundle.putSerializable(ListActivity.Companion.getTYPE_LIST_EXTRA(), TypeList.GENRE);
        bundle.putParcelable(ListActivity.Companion.getMODEL_VALUE_EXTRA(), genre);
        presenter.openList(bundle);
      }
      break;
    }
    case 2: {
      // presenter
      GenreArtResolver presenter = mPresenter;
      // genre
      Genre genre = mGenre;
      // presenter != null
      boolean presenterJavaLangObjectNull = (presenter != null);
      if (presenterJavaLangObjectNull) {
        Intrinsics.checkNotNullParameter(v, "v");
        Intrinsics.checkNotNullParameter(genre, "item");
        // The menu opens for every genre with no type check, and its listener is an inner class of
        // the resolver tied to this genre.
        QueueMenu menu = new QueueMenu(v);
        GenreArtResolver.GenreMenuListener menuCallback = (presenter.new GenreMenuListener(genre));
        menu.showMenu(menuCallback);
      }
      break;
    }
    }
  }
}
