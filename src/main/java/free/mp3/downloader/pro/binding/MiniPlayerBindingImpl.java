/*
 * Binds the mini player layout to a NowPlayingViewModel and routes its three button taps back to
 * it. Setting the view model, a change reported by one of five observed values, or invalidateAll
 * records a bit in mDirtyFlags and requests a rebind. executeBindings then snapshots and clears
 * those bits, re-reads and re-registers each affected observable, and pushes the results into the
 * views. Clicks go through IndexClickListener instances that call onItemClick with a fixed id, and
 * onItemClick reads the current view model at tap time. Every read and write of mDirtyFlags after
 * construction happens while synchronized on this.
 */
package free.mp3.downloader.pro.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import free.mp3.downloader.pro.click.IndexClickListener;
import free.mp3.downloader.pro.model.Song;
import free.mp3.downloader.pro.ui.now_playing.NowPlayingViewModel;
import free.mp3.downloader.pro.utils.BindingAdapters;
import free.mp3.downloader.pro.utils.SingleLiveEvent;

import premium.music.player.sd.downloader.R;

public final class MiniPlayerBindingImpl extends MiniPlayerBinding
    implements IndexClickListener.ClickCallback{

    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewIds;
    /**
     * Bit layout: 0x1 duration, 0x2 current song, 0x4 playback state, 0x8 position, 0x10 icon,
     * 0x20 view model replaced, 0x40 full invalidate. It starts at -1, with all bits set, until
     * the constructor's invalidateAll overwrites it.
     */
    private long mDirtyFlags = -1;
    // views
    private final ConstraintLayout rootLayout;
    private final View.OnClickListener prevListener;
    private final View.OnClickListener nextListener;
    private final View.OnClickListener playPauseListener;

    static {
        includes = null;
        viewIds = new SparseIntArray();
        // Only the controls container is located by view id, and mapBindings stores it in slot 8;
        // the other bound views fill slots 0 to 7.
        viewIds.put(R.id.toggle ,8);
    }

    public MiniPlayerBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 9 is the number of slots in the array mapBindings returns, indexes 0 to 8, which the
        // private constructor casts into the typed fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, includes, viewIds));
    }
    private MiniPlayerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent,root
                ,(AppCompatImageButton) bindings[6]
                ,(AppCompatImageButton) bindings[3]
                ,(ProgressBar) bindings[4]
                ,(AppCompatImageView) bindings[1]
                ,(ProgressBar) bindings[7]
                ,(AppCompatTextView) bindings[2]
                ,(LinearLayout) bindings[8]
                ,(AppCompatImageButton) bindings[5]
        );
        // Clears the tags left on each bound view after mapping; setRootTag then attaches this
        // binding to the root view.
        this.nextButton.setTag(null);
        this.previousButton.setTag(null);
        this.progressBar.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.coverImage.setTag(null);
        this.seekBar.setTag(null);
        this.titleText.setTag(null);
        this.playButton.setTag(null);

        setRootTag(root);
        // listeners
        prevListener = new IndexClickListener(this, 1);
        // These ids must match the cases in onItemClick: 1 is previous, 3 is next and
        // 2 is play/pause.
        nextListener = new IndexClickListener(this, 3);
        playPauseListener = new IndexClickListener(this, 2);
        // Schedules the first full bind; the three listeners are assigned before this call because
        // that bind attaches them.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // Assigning rather than ORing loses nothing, because every mask tested in
                // executeBindings contains 0x40; for example 0x40 & 0x61 = 0x40, so this one bit
                // recomputes and applies every value.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit, including the view-model and invalidate bits, is still waiting
            // for executeBindings to clear it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 2 is the same id that setViewModel passes to notifyPropertyChanged; any other id is
        // rejected with false.
        if (2 == variableId) {
            setViewModel((free.mp3.downloader.pro.ui.now_playing.NowPlayingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public final void setViewModel(free.mp3.downloader.pro.ui.now_playing.NowPlayingViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x20 makes the next pass re-read and re-register every observable from the new view
            // model. It does not reattach the click listeners, which read mViewModel at tap time.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index passed to updateLiveDataRegistration or updateRegistration in
        // executeBindings: 0 duration, 1 current song, 2 playback state, 3 position, 4 icon. An
        // unknown id returns false and triggers no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelDuration(fieldId);
            case 1 :
                return onChangeViewModelCurrentSong(fieldId);
            case 2 :
                return onChangeViewModelPlaybackState(fieldId);
            case 3 :
                return onChangeViewModelPosition(fieldId);
            case 4 :
                return onChangeViewModelIcon(fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelDuration(int fieldId) {
        // Only fieldId 0, a change of the whole value, dirties the binding, and returning true
        // lets the base class request the rebind. The four handlers below follow the same pattern,
        // each with its own bit.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCurrentSong(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPlaybackState(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPosition(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIcon(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshotting and clearing under the lock means a change that arrives mid-pass sets a
            // fresh bit and is picked up by the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        NowPlayingViewModel viewModel = this.mViewModel;
        String viewModelCurrentSongTitle;
        int playButtonVisibility;
        int progressBarVisibility;
        Drawable playButtonDrawable;
        String viewModelIcon;
        int viewModelPosition;
        int viewModelDuration;
        // 0x7f covers every input bit. When none is set, the else branch fills placeholders that
        // no apply step uses, since each apply mask lies inside 0x7f.
        if ((dirtyFlags & 0x7fL) != 0) {
            if ((dirtyFlags & 0x61L) != 0) {
                SingleLiveEvent<Integer> viewModelDurationLiveData;
                if (viewModel != null) {
                    viewModelDurationLiveData = viewModel.getDuration();
                } else {
                    viewModelDurationLiveData = null;
                }
                // Re-registering on each pass points slot 0's observer at whatever LiveData the
                // current view model returns, so a replaced view model's duration is no longer
                // followed.
                updateLiveDataRegistration(0, viewModelDurationLiveData);
                // A null view model, null LiveData or null value all unbox to 0, so the seek bar
                // maximum becomes 0.
                viewModelDuration = ViewDataBinding.safeUnbox(viewModelDurationLiveData != null ? viewModelDurationLiveData.getValue() : null);
            } else {
                viewModelDuration = 0;
            }
            if ((dirtyFlags & 0x62L) != 0) {
                SingleLiveEvent<Song> viewModelCurrentSong;
                if (viewModel != null) {
                    viewModelCurrentSong = viewModel.getCurrentSong();
                } else {
                    viewModelCurrentSong = null;
                }
                updateLiveDataRegistration(1, viewModelCurrentSong);
                Song viewModelCurrentSongValue;
                if (viewModelCurrentSong != null) {
                    viewModelCurrentSongValue = viewModelCurrentSong.getValue();
                } else {
                    viewModelCurrentSongValue = null;
                }
                // With no current song, the title stays null and the text view is given null text.
                if (viewModelCurrentSongValue != null) {
                    viewModelCurrentSongTitle = viewModelCurrentSongValue.getTitle();
                } else {
                    viewModelCurrentSongTitle = null;
                }
            } else {
                viewModelCurrentSongTitle = null;
            }
            long playbackStateFlags = dirtyFlags & 0x64L;
            if (playbackStateFlags != 0) {
                SingleLiveEvent<Integer> viewModelPlaybackState;
                if (viewModel != null) {
                    viewModelPlaybackState = viewModel.getPlaybackState();
                } else {
                    viewModelPlaybackState = null;
                }
                updateLiveDataRegistration(2, viewModelPlaybackState);
                int playbackState = ViewDataBinding.safeUnbox(viewModelPlaybackState != null ? viewModelPlaybackState.getValue() : null);
                // state 6 shows the progress bar, state 3 the pause icon
                boolean buffering = playbackState == 6;
                boolean notBuffering = playbackState != 6;
                boolean playing = playbackState == 3;
                if (playbackStateFlags != 0) {
                    dirtyFlags |= buffering ? 0x100L : 0x80L;
                }
                if ((dirtyFlags & 0x64L) != 0) {
                    dirtyFlags |= notBuffering ? 0x1000L : 0x800L;
                }
                if ((dirtyFlags & 0x64L) != 0) {
                    dirtyFlags |= playing ? 0x400L : 0x200L;
                }
                // The progress bar and the play button swap: state 6 gives progressBar VISIBLE and
                // playButton GONE, and any other state does the reverse. The drawable is still
                // computed while the button is hidden.
                playButtonVisibility = View.GONE;
                progressBarVisibility = buffering ? View.VISIBLE : View.GONE;
                if (notBuffering) {
                    playButtonVisibility = View.VISIBLE;
                }
                playButtonDrawable = getDrawableFromResource(this.playButton,
                        playing ? R.drawable.exo_controls_pause : R.drawable.exo_controls_play);
            } else {
                // 0 equals View.VISIBLE, but these placeholders are never applied, because the
                // apply step tests the same 0x64 mask.
                playButtonVisibility = 0;
                playButtonDrawable = null;
                progressBarVisibility = 0;
            }
            if ((dirtyFlags & 0x68L) != 0) {
                ObservableInt viewModelPositionObservable;
                if (viewModel != null) {
                    viewModelPositionObservable = viewModel.getPosition();
                } else {
                    viewModelPositionObservable = null;
                }
                updateRegistration(3, viewModelPositionObservable);
                // A missing observable yields 0; the boxing and unboxing here leave the value
                // unchanged.
                viewModelPosition = ViewDataBinding.safeUnbox(Integer.valueOf(viewModelPositionObservable != null ? viewModelPositionObservable.get() : 0));
            } else {
                viewModelPosition = 0;
            }
            if ((dirtyFlags & 0x70L) != 0) {
                SingleLiveEvent<String> viewModelIconLiveData;
                if (viewModel != null) {
                    viewModelIconLiveData = viewModel.getIcon();
                } else {
                    viewModelIconLiveData = null;
                }
                updateLiveDataRegistration(4, viewModelIconLiveData);
                if (viewModelIconLiveData != null) {
                    viewModelIcon = viewModelIconLiveData.getValue();
                } else {
                    viewModelIcon = null;
                }
            } else {
                viewModelIcon = null;
            }
        } else {
            viewModelIcon = null;
            viewModelPosition = 0;
            viewModelDuration = 0;
            viewModelCurrentSongTitle = null;
            playButtonVisibility = 0;
            playButtonDrawable = null;
            progressBarVisibility = 0;
        }
        if ((dirtyFlags & 0x40L) != 0) {
            // Runs only on passes that carry 0x40, which invalidateAll sets, so the three
            // listeners are attached at the first bind and stay attached through view-model
            // changes.
            this.nextButton.setOnClickListener(nextListener);
            this.previousButton.setOnClickListener(prevListener);
            this.playButton.setOnClickListener(playPauseListener);
        }
        if ((dirtyFlags & 0x64L) != 0) {
            this.progressBar.setVisibility(progressBarVisibility);
            this.playButton.setVisibility(playButtonVisibility);
            ImageViewBindingAdapter.setImageDrawable(this.playButton, playButtonDrawable);
        }
        if ((dirtyFlags & 0x70L) != 0) {
            // The icon string, null included, is passed unchanged to BindingAdapters.bindIcon for
            // coverImage.
            BindingAdapters.bindIcon(this.coverImage, viewModelIcon);
        }
        // The maximum is set first, so a position past the old maximum is not clamped to it.
        if ((dirtyFlags & 0x61L) != 0) {
            this.seekBar.setMax(viewModelDuration);
        }
        if ((dirtyFlags & 0x68L) != 0) {
            this.seekBar.setProgress(viewModelPosition);
        }
        if ((dirtyFlags & 0x62L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, viewModelCurrentSongTitle);
        }
    }
    // callback impls
    @Override
    public final void onItemClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        free.mp3.downloader.pro.ui.now_playing.NowPlayingViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // sourceId is the id given to IndexClickListener in the constructor, and any id other than
        // 1, 2 or 3 does nothing. Every case is a no-op while no view model is set.
        switch(sourceId) {
            case 3: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    // Next and previous go through the player controller as action strings with a
                    // true flag, whereas play/pause calls togglePlayback on the view model
                    // directly.
                    viewModel.getPlayerController().sendAction("premium.music.player.sd.downloader.action.next", true);
                }
                break;
            }
            case 2: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    // viewModel.togglePlayback()
                    viewModel.togglePlayback();
                }
                break;
            }
            case 1: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.getPlayerController().sendAction("premium.music.player.sd.downloader.action.prev", true);
                }
                break;
            }
        }
    }
}
