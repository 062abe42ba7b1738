/*
 * Base binding for a playlist row. It exposes the thumbnail, root layout, menu button, name and
 * count views as public fields, and keeps the playlist and art resolver as bindable variables.
 * Unlike the album, artist and genre bindings, where the root layout is a private field of the
 * implementation, the root layout here is a public field filled through the constructor.
 */
package free.mp3.downloader.pro.binding;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import free.mp3.downloader.pro.model.Playlist;
import free.mp3.downloader.pro.ui.instance.PlaylistArtResolver;

@SuppressWarnings("ALL")
@SuppressLint("RestrictedApi")
public abstract class PlaylistItemBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView thumbnail;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final AppCompatImageView menuButton;

  @NonNull
  public final AppCompatTextView nameText;

  @NonNull
  public final AppCompatTextView countText;

  @Bindable
  protected PlaylistArtResolver mPresenter;

  @Bindable
  protected Playlist mPlaylist;

  protected PlaylistItemBinding(Object _bindingComponent, View _root,
      AppCompatImageView thumbnail, ConstraintLayout rootLayout,
      AppCompatImageView menuButton, AppCompatTextView nameText,
      AppCompatTextView countText) {
    // The 0 means no observable fields are tracked, so the playlist is refreshed only through
    // setPlaylist.
    super(_bindingComponent, _root, 0);
    this.thumbnail = thumbnail;
    this.rootLayout = rootLayout;
    this.menuButton = menuButton;
    this.nameText = nameText;
    this.countText = countText;
  }

  /**
   * Both setters are abstract; a subclass stores the value and schedules the rebind.
   */
  public abstract void setPlaylist(@Nullable Playlist playlist);

  public abstract void setPresenter(@Nullable PlaylistArtResolver presenter);
}
