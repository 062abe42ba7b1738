/*
 * Declares the typed view holder for the mini player layout: eight final view references that the
 * subclass constructor fills once, plus the bindable NowPlayingViewModel that the subclass's
 * setViewModel stores and getViewModel returns. The base class is told to track five observed
 * local fields, matching the five observables MiniPlayerBindingImpl registers.
 */
package free.mp3.downloader.pro.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;

public abstract class MiniPlayerBinding extends androidx.databinding.ViewDataBinding {
  @androidx.databinding.Bindable
  protected free.mp3.downloader.pro.ui.now_playing.NowPlayingViewModel mViewModel;

  public final androidx.appcompat.widget.AppCompatImageButton nextButton;

  public final androidx.appcompat.widget.AppCompatImageButton previousButton;

  public final ProgressBar progressBar;

  public final androidx.appcompat.widget.AppCompatImageView coverImage;

  public final android.widget.ProgressBar seekBar;

  public final AppCompatTextView titleText;

  public final android.widget.LinearLayout controlsContainer;

  public final androidx.appcompat.widget.AppCompatImageButton playButton;

  protected MiniPlayerBinding(Object _bindingComponent, View _root,
      androidx.appcompat.widget.AppCompatImageButton nextButton,
      androidx.appcompat.widget.AppCompatImageButton previousButton, android.widget.ProgressBar progressBar,
      androidx.appcompat.widget.AppCompatImageView coverImage, android.widget.ProgressBar seekBar,
      AppCompatTextView titleText, android.widget.LinearLayout controlsContainer,
      androidx.appcompat.widget.AppCompatImageButton playButton) {
    // The 5 is the number of observable slots the binding tracks; MiniPlayerBindingImpl uses local
    // field ids 0 through 4.
    super(_bindingComponent, _root, 5);
    this.nextButton = nextButton;
    this.previousButton = previousButton;
    this.progressBar = progressBar;
    this.coverImage = coverImage;
    this.seekBar = seekBar;
    this.titleText = titleText;
    this.controlsContainer = controlsContainer;
    this.playButton = playButton;
  }
  public abstract void setViewModel(free.mp3.downloader.pro.ui.now_playing.NowPlayingViewModel viewModel);

  public free.mp3.downloader.pro.ui.now_playing.NowPlayingViewModel getViewModel() {
    return mViewModel;
  }
}
