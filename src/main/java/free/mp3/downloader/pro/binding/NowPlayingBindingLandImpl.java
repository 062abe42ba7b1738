/*
 * Binds the landscape now-playing layout to a NowPlayingViewModel and turns taps on five buttons
 * into view-model calls. Setting the view model, invalidateAll, or a change in one of seven
 * observed values records a bit in mDirtyFlags and requests a rebind. executeBindings snapshots
 * and clears the bits, re-reads and re-registers each affected value, and then applies the results
 * to the views and to the BindingAdapters helpers for time, art and the repeat icon. The queue and
 * repeat listeners come straight from the view model and are refreshed only when the view model is
 * replaced or the whole binding is invalidated. Taps on the other five buttons reach onItemClick
 * with a fixed source id and act on whatever view model is current at that moment.
 */
package free.mp3.downloader.pro.binding;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.SeekBarBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import premium.music.player.sd.downloader.R;

import free.mp3.downloader.pro.click.IndexClickListener;
import free.mp3.downloader.pro.model.Song;
import free.mp3.downloader.pro.ui.now_playing.NowPlayingViewModel;
import free.mp3.downloader.pro.utils.BindingAdapters;
import free.mp3.downloader.pro.utils.SingleLiveEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class NowPlayingBindingLandImpl extends NowPlayingBinding
    implements IndexClickListener.ClickCallback {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    /**
     * Bits as executeBindings consumes them: 0x1 current song, 0x2 playback state, 0x4 repeat
     * mode, 0x8 position, 0x10 art, 0x20 duration, 0x40 shuffle mode, 0x80 view model replaced,
     * 0x100 full invalidate. The initial -1 lasts only until the constructor's invalidateAll.
     */
    private long mDirtyFlags = -1;
    private final android.widget.LinearLayout mboundView0;
    private final android.view.View.OnClickListener mCallback4;
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback5;
    private final android.view.View.OnClickListener mCallback1;
    private final android.view.View.OnClickListener mCallback3;

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // These three views are located by id into slots 14 to 16. They are passed to the base
        // constructor but get no tag clearing and no bound values here.
        sViewsWithIds.put(R.id.title, 14);
        sViewsWithIds.put(premium.music.player.sd.downloader.R.id.main, 15);
        sViewsWithIds.put(premium.music.player.sd.downloader.R.id.btnPlay, 16);
    }

    public NowPlayingBindingLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 17 slots, indexes 0 to 16; slot 0 is the LinearLayout root kept in mboundView0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private NowPlayingBindingLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order must match the base constructor's parameters, and each cast fixes a
        // slot's view type; for example, slot 8 must hold a SeekBar and slot 11 a ProgressBar, or
        // construction fails with a cast error.
        super(bindingComponent, root
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[13]
            , (android.widget.LinearLayout) bindings[16]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[10]
            , (android.widget.ProgressBar) bindings[11]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , (android.widget.SeekBar) bindings[8]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[12]
            );
        // Clears the tags left on each bound view after mapping; setRootTag then attaches this
        // binding to the root.
        this.queueButton.setTag(null);
        this.repeatModeButton.setTag(null);
        this.shuffleModeButton.setTag(null);
        this.nextButton.setTag(null);
        this.previousButton.setTag(null);
        this.loadingProgressBar.setTag(null);
        this.downButton.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.seekBar.setTag(null);
        this.albumArtImageView.setTag(null);
        this.totalTime.setTag(null);
        this.trackTitleTextView.setTag(null);
        this.currentTime.setTag(null);
        this.playerPlayPauseButton.setTag(null);
        setRootTag(root);
        // listeners
        mCallback4 = new IndexClickListener(this, 4);
        // Each number is the sourceId that onItemClick switches on. executeBindings attaches 4 to
        // playerPlayPauseButton, 2 to shuffleModeButton, 5 to nextButton, 3 to previousButton and
        // 1 to downButton.
        mCallback2 = new IndexClickListener(this, 2);
        mCallback5 = new IndexClickListener(this, 5);
        mCallback1 = new IndexClickListener(this, 1);
        mCallback3 = new IndexClickListener(this, 3);
        // The five callbacks are assigned before this call because the first pass attaches them
        // under the 0x100 bit.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // Every mask tested in executeBindings contains 0x100; for example 0x100 & 0x1a0 =
                // 0x100, so this single bit recomputes and reapplies everything.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including 0x80 and 0x100, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only variable id 2, the id that setViewModel notifies, is accepted; other ids return
        // false.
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
            // 0x80 re-reads every observable and also the queue and repeat listeners, which are
            // plain getters with no observer. It does not reattach the five fixed callbacks.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the registration index used in executeBindings: 0 current song, 1
        // playback state, 2 repeat mode, 3 position, 4 art, 5 duration, 6 shuffle mode. Each case
        // sets the bit that executeBindings tests for that same value, whatever the handler is
        // called; for example, id 5 sets 0x20, which the 0x1a0 mask turns into a duration refresh.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelCurrentSong(fieldId);
            case 1 :
                return onChangeViewModelPlaybackState(fieldId);
            case 2 :
                return onChangeViewModelDuration(fieldId);
            case 3 :
                return onChangeViewModelPosition(fieldId);
            case 4 :
                return onChangeViewModelIsBuffering(fieldId);
            case 5 :
                return onChangeViewModelArt(fieldId);
            case 6 :
                return onChangeViewModelShuffleMode(fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelCurrentSong(int fieldId) {
        // Only a whole-value change, fieldId 0, sets the bit and returns true so the base class
        // rebinds. The six handlers below differ only in the bit they set.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPlaybackState(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDuration(int fieldId) {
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
    private boolean onChangeViewModelIsBuffering(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelArt(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelShuffleMode(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing inside the lock lets a change that lands during this pass set a fresh bit
            // and schedule another pass.
            mDirtyFlags = 0;
        }
        NowPlayingViewModel viewModel = this.mViewModel;
        View.OnClickListener viewModelRepeatClickListener;
        View.OnClickListener viewModelPlaylistClickListener;
        String viewModelCurrentSongTitle;
        int togglePlayVisibility;
        int viewModelRepeatMode;
        int viewModelPosition;
        int viewModelDuration;
        Drawable shuffleButtonDrawable;
        String viewModelArt;
        Drawable togglePlayDrawable;
        int loadingProgressVisibility;
        if ((dirtyFlags & 0x1ffL) != 0) {
            // These listeners are fetched only when the view model is replaced or everything is
            // invalidated. With a null view model both stay null, and the apply step hands null to
            // the queue and repeat buttons.
            if ((dirtyFlags & 0x180L) != 0 && viewModel != null) {
                viewModelRepeatClickListener = viewModel.getRepeatClickListener();
                viewModelPlaylistClickListener = viewModel.getPlaylistClickListener();
            } else {
                viewModelRepeatClickListener = null;
                viewModelPlaylistClickListener = null;
            }
            if ((dirtyFlags & 0x181L) != 0) {
                SingleLiveEvent<Song> viewModelCurrentSong;
                if (viewModel != null) {
                    viewModelCurrentSong = viewModel.getCurrentSong();
                } else {
                    viewModelCurrentSong = null;
                }
                // Slot 0 follows the current-song LiveData of the current view model; the title is
                // null when the view model, the LiveData or the song is missing.
                updateLiveDataRegistration(0, viewModelCurrentSong);
                Song viewModelCurrentSongValue;
                if (viewModelCurrentSong != null) {
                    viewModelCurrentSongValue = viewModelCurrentSong.getValue();
                } else {
                    viewModelCurrentSongValue = null;
                }
                if (viewModelCurrentSongValue != null) {
                    viewModelCurrentSongTitle = viewModelCurrentSongValue.getTitle();
                } else {
                    viewModelCurrentSongTitle = null;
                }
            } else {
                viewModelCurrentSongTitle = null;
            }
            long playbackStateFlags = dirtyFlags & 0x182L;
            if (playbackStateFlags != 0) {
                SingleLiveEvent<Integer> viewModelPlaybackState;
                if (viewModel != null) {
                    viewModelPlaybackState = viewModel.getPlaybackState();
                } else {
                    viewModelPlaybackState = null;
                }
                updateLiveDataRegistration(1, viewModelPlaybackState);
                // A null state unboxes to 0, which is neither 6 nor 3, so the play icon shows and
                // the loading indicator stays hidden.
                int playbackState = ViewDataBinding.safeUnbox(viewModelPlaybackState != null ? viewModelPlaybackState.getValue() : null);
                // state 6 shows the loading indicator, state 3 the pause icon
                boolean notBuffering = playbackState != 6;
                boolean playing = playbackState == 3;
                boolean buffering = playbackState == 6;
                if (playbackStateFlags != 0) {
                    dirtyFlags |= notBuffering ? 0x10000L : 0x8000L;
                }
                if ((dirtyFlags & 0x182L) != 0) {
                    dirtyFlags |= playing ? 0x4000L : 0x2000L;
                }
                if ((dirtyFlags & 0x182L) != 0) {
                    dirtyFlags |= buffering ? 0x1000L : 0x800L;
                }
                // The toggle button and the loading indicator are exclusive. State 6 hides
                // playerPlayPauseButton and shows loadingProgressBar, and every other state does the
                // reverse.
                loadingProgressVisibility = View.GONE;
                togglePlayVisibility = notBuffering ? View.VISIBLE : View.GONE;
                togglePlayDrawable = playing
                        ? getDrawableFromResource(playerPlayPauseButton, premium.music.player.sd.downloader.R.drawable.exo_controls_pause)
                        : getDrawableFromResource(playerPlayPauseButton, premium.music.player.sd.downloader.R.drawable.exo_controls_play);
                if (buffering) {
                    loadingProgressVisibility = View.VISIBLE;
                }
            } else {
                // 0 is View.VISIBLE, but these placeholders are never applied, because the apply
                // step tests the same 0x182 mask.
                togglePlayDrawable = null;
                togglePlayVisibility = 0;
                loadingProgressVisibility = 0;
            }
            if ((dirtyFlags & 0x184L) != 0) {
                SingleLiveEvent<Integer> viewModelRepeatModeLiveData;
                if (viewModel != null) {
                    viewModelRepeatModeLiveData = viewModel.getRepeatMode();
                } else {
                    viewModelRepeatModeLiveData = null;
                }
                updateLiveDataRegistration(2, viewModelRepeatModeLiveData);
                // A missing repeat mode unboxes to 0 and is handed boxed to bindRepeatIcon.
                viewModelRepeatMode = ViewDataBinding.safeUnbox(viewModelRepeatModeLiveData != null ? viewModelRepeatModeLiveData.getValue() : null);
            } else {
                viewModelRepeatMode = 0;
            }
            if ((dirtyFlags & 0x188L) != 0) {
                ObservableInt viewModelPositionObservable;
                if (viewModel != null) {
                    viewModelPositionObservable = viewModel.getPosition();
                } else {
                    viewModelPositionObservable = null;
                }
                updateRegistration(3, viewModelPositionObservable);
                // A missing observable leaves the position at 0, so the seek bar progress and the
                // elapsed-time text both get 0.
                if (viewModelPositionObservable != null) {
                    viewModelPosition = viewModelPositionObservable.get();
                } else {
                    viewModelPosition = 0;
                }
            } else {
                viewModelPosition = 0;
            }
            if ((dirtyFlags & 0x190L) != 0) {
                SingleLiveEvent<String> viewModelArtLiveData;
                if (viewModel != null) {
                    viewModelArtLiveData = viewModel.getArt();
                } else {
                    viewModelArtLiveData = null;
                }
                updateLiveDataRegistration(4, viewModelArtLiveData);
                if (viewModelArtLiveData != null) {
                    viewModelArt = viewModelArtLiveData.getValue();
                } else {
                    viewModelArt = null;
                }
            } else {
                viewModelArt = null;
            }
            if ((dirtyFlags & 0x1a0L) != 0) {
                SingleLiveEvent<Integer> viewModelDurationLiveData;
                if (viewModel != null) {
                    viewModelDurationLiveData = viewModel.getDuration();
                } else {
                    viewModelDurationLiveData = null;
                }
                updateLiveDataRegistration(5, viewModelDurationLiveData);
                // A missing duration becomes 0, which sets the seek bar maximum to 0 and is passed
                // to bindTime for the total-time text.
                viewModelDuration = ViewDataBinding.safeUnbox(viewModelDurationLiveData != null ? viewModelDurationLiveData.getValue() : null);
            } else {
                viewModelDuration = 0;
            }
            long shuffleModeFlags = dirtyFlags & 0x1c0L;
            if (shuffleModeFlags != 0) {
                SingleLiveEvent<Integer> viewModelShuffleMode;
                if (viewModel != null) {
                    viewModelShuffleMode = viewModel.getShuffleMode();
                } else {
                    viewModelShuffleMode = null;
                }
                updateLiveDataRegistration(6, viewModelShuffleMode);
                // Exactly 1 selects ic_shuffle_1; any other value, including a missing one unboxed
                // to 0, selects ic_shuffle_0.
                boolean shuffling = ViewDataBinding.safeUnbox(viewModelShuffleMode != null ? viewModelShuffleMode.getValue() : null) == 1;
                if (shuffleModeFlags != 0) {
                    dirtyFlags |= shuffling ? 0x400L : 0x200L;
                }
                shuffleButtonDrawable = getDrawableFromResource(shuffleModeButton,
                        shuffling ? premium.music.player.sd.downloader.R.drawable.ic_shuffle_1
                        : premium.music.player.sd.downloader.R.drawable.ic_shuffle_0);
            } else {
                shuffleButtonDrawable = null;
            }
        } else {
            shuffleButtonDrawable = null;
            viewModelRepeatClickListener = null;
            viewModelPlaylistClickListener = null;
            loadingProgressVisibility = 0;
            viewModelRepeatMode = 0;
            togglePlayDrawable = null;
            togglePlayVisibility = 0;
            viewModelDuration = 0;
            viewModelArt = null;
            viewModelPosition = 0;
            viewModelCurrentSongTitle = null;
        }
        // repeatModeButton receives the repeat listener here and the repeat icon below.
        if ((dirtyFlags & 0x180L) != 0) {
            // With a null view model both listeners are null, which replaces whatever the queue
            // and repeat buttons had before.
            this.queueButton.setOnClickListener(viewModelPlaylistClickListener);
            this.repeatModeButton.setOnClickListener(viewModelRepeatClickListener);
        }
        if ((dirtyFlags & 0x184L) != 0) {
            BindingAdapters.bindRepeatIcon(this.repeatModeButton, Integer.valueOf(viewModelRepeatMode));
        }
        if ((dirtyFlags & 0x100L) != 0) {
            // Only passes that carry 0x100 reach this, so the five fixed callbacks are attached at
            // the first bind and stay through view-model changes; each one dispatches to
            // onItemClick by its id.
            this.shuffleModeButton.setOnClickListener(mCallback2);
            this.nextButton.setOnClickListener(mCallback5);
            this.previousButton.setOnClickListener(mCallback3);
            this.downButton.setOnClickListener(mCallback1);
            this.playerPlayPauseButton.setOnClickListener(mCallback4);
        }
        if ((dirtyFlags & 0x1c0L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.shuffleModeButton, shuffleButtonDrawable);
        }
        if ((dirtyFlags & 0x182L) != 0) {
            this.loadingProgressBar.setVisibility(loadingProgressVisibility);
            this.playerPlayPauseButton.setVisibility(togglePlayVisibility);
            ImageViewBindingAdapter.setImageDrawable(this.playerPlayPauseButton, togglePlayDrawable);
        }
        if ((dirtyFlags & 0x1a0L) != 0) {
            this.seekBar.setMax(viewModelDuration);
            BindingAdapters.bindTime(this.totalTime, Integer.valueOf(viewModelDuration));
        }
        if ((dirtyFlags & 0x188L) != 0) {
            // Position drives both the seek bar progress and the elapsed-time text. Duration,
            // above, drives the seek bar maximum and the total-time text; it is set first so a
            // position past the old maximum is not clamped to it.
            SeekBarBindingAdapter.setProgress(this.seekBar, viewModelPosition);
            BindingAdapters.bindTime(this.currentTime, Integer.valueOf(viewModelPosition));
        }
        if ((dirtyFlags & 0x190L) != 0) {
            // The art string, null included, is passed unchanged to BindingAdapters.bindArt for
            // albumArtImageView.
            BindingAdapters.bindArt(this.albumArtImageView, viewModelArt);
        }
        if ((dirtyFlags & 0x181L) != 0) {
            // A missing song gives a null title, which is set on the text view as is.
            TextViewBindingAdapter.setText(this.trackTitleTextView, viewModelCurrentSongTitle);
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



        // sourceId values come from the IndexClickListener instances built in the constructor, and
        // an unmatched id does nothing. Each case checks the locally read view model first, so
        // taps before setViewModel have no effect.
        switch(sourceId) {
            case 4: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    // viewModel.togglePlayback()
                    viewModel.togglePlayback();
                }
                break;
            }
            case 2: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    // viewModel.toggleShuffle()
                    viewModel.toggleShuffle();
                }
                break;
            }
            case 5: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    // Next and previous send action strings through the player controller with a
                    // true flag, while play/pause and shuffle call the view model directly.
                    viewModel.getPlayerController().sendAction("premium.music.player.sd.downloader.action.next", true);
                }
                break;
            }
            case 3: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.getPlayerController().sendAction("premium.music.player.sd.downloader.action.prev", true);
                }
                break;
            }
            case 1: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                // viewModel.onFinished
                Function0<Unit> viewModelGetOnFinished = null;
                // viewModel.onFinished != null
                boolean viewModelGetOnFinishedJavaLangObjectNull = false;

                if (viewModelJavaLangObjectNull) {
                    // downButton runs onFinished only when both the view model and its onFinished
                    // are non-null.
                    viewModelGetOnFinished = viewModel.getOnFinished();

                    viewModelGetOnFinishedJavaLangObjectNull = (viewModelGetOnFinished) != (null);
                    if (viewModelGetOnFinishedJavaLangObjectNull) {
                        // viewModel.onFinished.invoke()
                        viewModelGetOnFinished.invoke();
                    }
                }
                break;
            }
        }
    }
}
