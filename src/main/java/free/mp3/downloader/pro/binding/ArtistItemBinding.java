/*
 * Base binding for an artist list row. It holds the cover, count text, more button and name text
 * views, plus the bindable artist and artist controller. The implementation fills the view fields
 * through the constructor and implements the two setters.
 */
package free.mp3.downloader.pro.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import free.mp3.downloader.pro.model.Artist;
import free.mp3.downloader.pro.ui.instance.ArtistItemController;

public abstract class ArtistItemBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView coverImage;

  @NonNull
  public final AppCompatTextView countText;

  @NonNull
  public final AppCompatImageView moreButton;

  @NonNull
  public final AppCompatTextView nameText;

  @Bindable
  protected Artist mArtist;

  @Bindable
  protected ArtistItemController mPresenter;

  protected ArtistItemBinding(Object _bindingComponent, View _root,
      AppCompatImageView coverImage, AppCompatTextView countText, AppCompatImageView moreButton,
      AppCompatTextView nameText) {
    // The 0 means no observable fields are watched, so the row refreshes only when setArtist or
    // setPresenter is called.
    super(_bindingComponent, _root, 0);
    this.coverImage = coverImage;
    this.countText = countText;
    this.moreButton = moreButton;
    this.nameText = nameText;
  }

  public abstract void setArtist(@Nullable Artist artist);

  public abstract void setPresenter(@Nullable ArtistItemController presenter);
}
