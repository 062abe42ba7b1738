/*
 * Declares the abstract binding for the now-playing screen: it holds one final reference per bound
 * view and the current NowPlayingViewModel, while the concrete subclass supplies setViewModel and
 * the rebinding logic. The subclass constructor resolves the views and hands them to this
 * constructor, which stores them, so the view fields are fixed for the binding's lifetime. Callers
 * set a view model through setViewModel and read it back through getViewModel, which returns
 * whatever was last stored, or null before any set.
 */
package free.mp3.downloader.pro.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class NowPlayingBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView albumArtImageView;

  @NonNull
  public final AppCompatTextView currentTime;

  @NonNull
  public final AppCompatImageView downButton;

  @NonNull
  public final ConstraintLayout layoutController;

  @NonNull
  public final ProgressBar loadingProgressBar;

  @NonNull
  public final AppCompatImageButton nextButton;

  /**
   * The only nullable view field: NowPlayingBindingImpl passes null for it.
   */
  @Nullable
  public final ConstraintLayout playerContainer;

  @NonNull
  public final LinearLayout playerLayout;

  @NonNull
  public final AppCompatImageButton playerPlayPauseButton;

  @NonNull
  public final AppCompatImageButton previousButton;

  @NonNull
  public final AppCompatImageView queueButton;

  @NonNull
  public final AppCompatImageView repeatModeButton;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final AppCompatImageView shuffleModeButton;

  @NonNull
  public final AppCompatTextView totalTime;

  @NonNull
  public final AppCompatTextView trackTitleTextView;

  /**
   * Written by the subclass's setViewModel and read by getViewModel, the binding pass and click
   * handling; null until a view model is set.
   */
  @Bindable
  protected free.mp3.downloader.pro.ui.now_playing.NowPlayingViewModel mViewModel;

  /**
   * Each argument is stored unchanged in its field; the subclass registers its observables under
   * local ids 0 to 6, which must stay within the count passed to super.
   */
  protected NowPlayingBinding(Object _bindingComponent, View _root,
      AppCompatImageView queueButton, AppCompatImageView repeatModeButton,
      AppCompatImageView shuffleModeButton, AppCompatImageButton nextButton,
      LinearLayout playerLayout, AppCompatImageButton previousButton,
      ProgressBar loadingProgressBar, AppCompatImageView downButton,
      ConstraintLayout layoutController, SeekBar seekBar,
      AppCompatImageView albumArtImageView, AppCompatTextView totalTime,
      AppCompatTextView trackTitleTextView, AppCompatTextView currentTime,
      ConstraintLayout playerContainer, AppCompatImageButton playerPlayPauseButton) {
    // seven observed view model fields
    super(_bindingComponent, _root, 7);
    this.queueButton = queueButton;
    this.repeatModeButton = repeatModeButton;
    this.shuffleModeButton = shuffleModeButton;
    this.nextButton = nextButton;
    this.playerLayout = playerLayout;
    this.previousButton = previousButton;
    this.loadingProgressBar = loadingProgressBar;
    this.downButton = downButton;
    this.layoutController = layoutController;
    this.seekBar = seekBar;
    this.albumArtImageView = albumArtImageView;
    this.totalTime = totalTime;
    this.trackTitleTextView = trackTitleTextView;
    this.currentTime = currentTime;
    this.playerContainer = playerContainer;
    this.playerPlayPauseButton = playerPlayPauseButton;
  }

  /**
   * Implementations store the view model, mark it changed and request a rebind; passing null
   * clears it, and later binding passes then treat every value as absent.
   */
  public abstract void setViewModel(
      @Nullable free.mp3.downloader.pro.ui.now_playing.NowPlayingViewModel viewModel);

  @Nullable
  public free.mp3.downloader.pro.ui.now_playing.NowPlayingViewModel getViewModel() {
    return mViewModel;
  }
}
