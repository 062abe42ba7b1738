/*
 * Base binding for a genre list row. It holds the cover, subtitle, more button and title views,
 * plus the bindable genre and art resolver. The implementation passes the views in constructor
 * order and implements both setters.
 */
package free.mp3.downloader.pro.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import free.mp3.downloader.pro.model.Genre;
import free.mp3.downloader.pro.ui.instance.GenreArtResolver;

public abstract class GenreItemBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView coverImage;

  @NonNull
  public final AppCompatTextView subtitleText;

  @NonNull
  public final AppCompatImageView moreButton;

  @NonNull
  public final AppCompatTextView titleText;

  @Bindable
  protected Genre mGenre;

  @Bindable
  protected GenreArtResolver mPresenter;

  protected GenreItemBinding(Object _bindingComponent, View _root,
                             AppCompatImageView coverImage, AppCompatTextView subtitleText,
                             AppCompatImageView moreButton, AppCompatTextView titleText
  ) {
    // The 0 declares no observable fields, so a change inside the genre is shown only after
    // setGenre is called again.
    super(_bindingComponent, _root, 0);
    this.coverImage = coverImage;
    this.subtitleText = subtitleText;
    this.moreButton = moreButton;
    this.titleText = titleText;
  }

  public abstract void setGenre(@Nullable Genre genre);

  /**
   * In the implementation the resolver also handles clicks: it opens the genre list and supplies
   * the menu listener.
   */
  public abstract void setPresenter(@Nullable GenreArtResolver presenter);
}
