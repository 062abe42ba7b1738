/*
 * Base binding for an album list row. It holds the row's cover image, more button and title text
 * views, plus two bindable variables: the album controller and the album. A subclass supplies the
 * views and implements both setters.
 */
package free.mp3.downloader.pro.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import free.mp3.downloader.pro.model.Album;
import free.mp3.downloader.pro.ui.instance.AlbumItemController;

public abstract class AlbumItemBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView coverImage;

  @NonNull
  public final AppCompatImageView moreButton;

  @NonNull
  public final AppCompatTextView titleText;

  @Bindable
  protected AlbumItemController mPresenter;

  @Bindable
  protected Album mAlbum;

  protected AlbumItemBinding(Object _bindingComponent, View _root,
                             AppCompatImageView coverImage, AppCompatImageView moreButton,
                             AppCompatTextView titleText) {
    // The 0 declares that no observable fields are tracked, so a change inside the album shows
    // only when setAlbum is called again.
    super(_bindingComponent, _root, 0);
    this.coverImage = coverImage;
    this.moreButton = moreButton;
    this.titleText = titleText;
  }

  public abstract void setPresenter(@Nullable AlbumItemController presenter);

  public abstract void setAlbum(@Nullable Album album);
}
