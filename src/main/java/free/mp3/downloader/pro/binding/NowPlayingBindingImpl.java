/*
 * Binds the now-playing layout to a NowPlayingViewModel: it observes seven view-model values,
 * records which ones changed in a bitmask, and on each binding pass pushes only the affected
 * values into the views. Observable changes arrive in onFieldChange, which sets one dirty bit per
 * field; setViewModel sets the view-model bit and invalidateAll sets the full-refresh bit, and
 * each then requests a rebind. executeBindings snapshots and clears the mask under the object
 * lock, re-reads the changed sources, renews their observer registrations and updates the views.
 * Five fixed button listeners route clicks through onItemClick, which dispatches on a source id to
 * the view model.
 */
package free.mp3.downloader.pro.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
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
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.SeekBarBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import free.mp3.downloader.pro.click.IndexClickListener;
import free.mp3.downloader.pro.model.Song;
import free.mp3.downloader.pro.ui.now_playing.NowPlayingViewModel;
import free.mp3.downloader.pro.utils.BindingAdapters;
import free.mp3.downloader.pro.utils.SingleLiveEvent;

import premium.music.player.sd.downloader.R;

/**
 * Implements ClickCallback so the IndexClickListener instances created in the constructor can call
 * back into onItemClick with their source id.
 */
public final class NowPlayingBindingImpl extends NowPlayingBinding implements IndexClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots in the bindings array for views found by id rather than by binding
     * tag; mapBindings fills slots 14 and 15 from these entries.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.main, 14);
        sViewsWithIds.put(R.id.btnPlay, 15);
    }

    /**
     * Bit layout: 0x1 current song, 0x2 playback state, 0x4 repeat mode, 0x8 position, 0x10 cover
     * URL, 0x20 duration, 0x40 shuffle mode, 0x80 view model replaced, 0x100 full refresh. Every
     * read and write goes through synchronized(this).
     */
    private long dirtyFlags = -1;

    @NonNull
    private final ConstraintLayout mboundView0;
    @NonNull
    private final View.OnClickListener previousListener;
    @NonNull
    private final View.OnClickListener downListener;
    @NonNull
    private final View.OnClickListener nextListener;
    @NonNull
    private final View.OnClickListener playPauseListener;
    @NonNull
    private final View.OnClickListener shuffleListener;

    public NowPlayingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Allocates 16 slots, indexes 0 to 15, for the views found under root; the private
        // constructor then casts each slot to its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }

    private NowPlayingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 15, mapped from the btnPlay id, becomes playerLayout and slot 14, mapped from the
        // main id, becomes layoutController; slot 0 is the root layout, kept below as mboundView0.
        super(bindingComponent, root, (AppCompatImageView) bindings[6], (AppCompatImageView) bindings[4], (AppCompatImageView) bindings[5], (AppCompatImageButton) bindings[13], (LinearLayout) bindings[15], (AppCompatImageButton) bindings[10], (ProgressBar) bindings[11], (AppCompatImageView) bindings[2], (ConstraintLayout) bindings[14], (SeekBar) bindings[8], (AppCompatImageView) bindings[1], (AppCompatTextView) bindings[9], (AppCompatTextView) bindings[3], (AppCompatTextView) bindings[7], null, (AppCompatImageButton) bindings[12]);
        // Clears each bound view's tag, which mapBindings used to find the view, leaving the tag
        // free for other uses.
        this.queueButton.setTag(null);
        this.repeatModeButton.setTag(null);
        this.shuffleModeButton.setTag(null);
        this.nextButton.setTag(null);
        this.previousButton.setTag(null);
        this.loadingProgressBar.setTag(null);
        this.downButton.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.seekBar.setTag(null);
        this.albumArtImageView.setTag(null);
        this.totalTime.setTag(null);
        this.trackTitleTextView.setTag(null);
        this.currentTime.setTag(null);
        this.playerPlayPauseButton.setTag(null);
        setRootTag(root);
        // The second argument is the sourceId routed to onItemClick: 1 down, 2
        // shuffle, 3 previous, 4 play/pause, 5 next.
        this.shuffleListener = new IndexClickListener(this, 2);
        this.nextListener = new IndexClickListener(this, 5);
        this.downListener = new IndexClickListener(this, 1);
        this.playPauseListener = new IndexClickListener(this, 4);
        this.previousListener = new IndexClickListener(this, 3);
        // Sets the full-refresh bit and schedules the first pass, which is the pass that attaches
        // the five fixed listeners, since only the 0x100 bit triggers that step.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs: 0x100 is part of every section's mask, so this one bit
            // makes the next pass redo every section and any other pending bit adds nothing.
            dirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // True while any bit is set, including a view-model change or full refresh that no
            // pass has consumed yet.
            return dirtyFlags != 0;
        }
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 2 is accepted and must be a NowPlayingViewModel or null, otherwise the
        // cast throws ClassCastException; any other id changes nothing and returns false.
        if (2 == variableId) {
            setViewModel((NowPlayingViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final void setViewModel(@Nullable NowPlayingViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Sets only 0x80, so the next pass reruns every section whose mask includes it and
            // re-reads all seven sources from the new model, but skips attaching the fixed
            // listeners, which only 0x100 triggers.
            dirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration or updateRegistration in
        // executeBindings, from 0 for the current song to 6 for shuffle mode; an unknown slot
        // returns false, so no rebind is requested.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelCurrentSong(fieldId);
            case 1 :
                return onChangeViewModelPlaybackState(fieldId);
            case 2 :
                return onChangeViewModelRepeatMode(fieldId);
            case 3 :
                return onChangeViewModelPosition(fieldId);
            case 4 :
                return onChangeViewModelCoverUrl(fieldId);
            case 5 :
                return onChangeViewModelDuration(fieldId);
            case 6 :
                return onChangeViewModelShuffleMode(fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelCurrentSong(int fieldId) {
        // This handler and the six below it mark their bit only for fieldId 0; any other id
        // returns false and requests nothing.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        return true;
    }
    private boolean onChangeViewModelPlaybackState(int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        return true;
    }
    private boolean onChangeViewModelRepeatMode(int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        return true;
    }
    private boolean onChangeViewModelPosition(int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            dirtyFlags |= 0x8L;
        }
        return true;
    }
    private boolean onChangeViewModelCoverUrl(int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            dirtyFlags |= 0x10L;
        }
        return true;
    }
    private boolean onChangeViewModelDuration(int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            dirtyFlags |= 0x20L;
        }
        return true;
    }
    private boolean onChangeViewModelShuffleMode(int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            dirtyFlags |= 0x40L;
        }
        return true;
    }

    @Override
    public final void executeBindings() {
        // Copying and clearing under the lock means a change arriving during this pass sets a
        // fresh bit for the next pass instead of being wiped when this pass ends.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        View.OnClickListener viewModelRepeatClickListener = null;
        View.OnClickListener viewModelQueueClickListener = null;
        String viewModelCurrentSongTitle = null;
        int playPauseVisibility = 0;
        int viewModelRepeatMode = 0;
        int viewModelPositionGet = 0;
        int viewModelDuration = 0;
        Drawable shuffleDrawable = null;
        String viewModelCoverUrlValue = null;
        Drawable playPauseDrawable = null;
        int progressVisibility = 0;

        NowPlayingViewModel viewModel = mViewModel;

        // With no bit of 0x1ff set nothing is re-read, and every update step below is skipped as
        // well.
        if ((dirtyFlags & 0x1ffL) != 0) {

            // The view model's click listeners are re-read only when the model is replaced or on a
            // full refresh; with a null model both stay null.
            if ((dirtyFlags & 0x180L) != 0 && viewModel != null) {
                viewModelRepeatClickListener = viewModel.getRepeatClickListener();
                viewModelQueueClickListener = viewModel.getPlaylistClickListener();
            }

            if ((dirtyFlags & 0x181L) != 0) {
                SingleLiveEvent<Song> viewModelCurrentSong = null;
                if (viewModel != null) {
                    // read viewModel.currentSong
                    viewModelCurrentSong = viewModel.getCurrentSong();
                }
                // Registration follows the current LiveData instance, or is dropped when the model
                // is null, so after a model swap the old source no longer marks slot 0 dirty.
                updateLiveDataRegistration(0, viewModelCurrentSong);

                Song viewModelCurrentSongValue = null;
                if (viewModelCurrentSong != null) {
                    // read viewModel.currentSong.value
                    viewModelCurrentSongValue = viewModelCurrentSong.getValue();
                }

                // A missing song leaves the title null, and setText then receives null.
                if (viewModelCurrentSongValue != null) {
                    // read viewModel.currentSong.value.title
                    viewModelCurrentSongTitle = viewModelCurrentSongValue.getTitle();
                }
            }

            if ((dirtyFlags & 0x182L) != 0) {
                SingleLiveEvent<Integer> viewModelPlaybackState = null;
                if (viewModel != null) {
                    // read viewModel.playbackState
                    viewModelPlaybackState = viewModel.getPlaybackState();
                }
                updateLiveDataRegistration(1, viewModelPlaybackState);

                // safeUnbox turns a missing value into 0. Example: 3 gives the pause icon with the
                // button visible and the progress bar gone; 6 hides the button, shows the progress
                // bar and picks the play icon; 0 or any other value shows the play icon with the
                // bar hidden.
                int playbackState = ViewDataBinding.safeUnbox(viewModelPlaybackState != null ? viewModelPlaybackState.getValue() : null);
                // state 3 shows the pause icon, state 6 shows the progress bar instead of the button
                boolean notBuffering = playbackState != 6;
                boolean playing = playbackState == 3;
                boolean buffering = playbackState == 6;

                if ((dirtyFlags & 0x182L) != 0) {
                    dirtyFlags |= notBuffering ? 0x10000L : 0x8000L;
                }
                if ((dirtyFlags & 0x182L) != 0) {
                    dirtyFlags |= playing ? 0x4000L : 0x2000L;
                }
                if ((dirtyFlags & 0x182L) != 0) {
                    dirtyFlags |= buffering ? 0x1000L : 0x800L;
                }
                playPauseVisibility = notBuffering ? View.VISIBLE : View.GONE;
                playPauseDrawable = playing
                        ? getDrawableFromResource(this.playerPlayPauseButton, R.drawable.exo_controls_pause)
                        : getDrawableFromResource(this.playerPlayPauseButton, R.drawable.exo_controls_play);
                progressVisibility = buffering ? View.VISIBLE : View.GONE;
            }

            if ((dirtyFlags & 0x184L) != 0) {
                SingleLiveEvent<Integer> viewModelRepeatModeLiveData = null;
                if (viewModel != null) {
                    // read viewModel.repeatMode
                    viewModelRepeatModeLiveData = viewModel.getRepeatMode();
                }
                updateLiveDataRegistration(2, viewModelRepeatModeLiveData);

                // A null repeat value becomes 0 before bindRepeatIcon receives it.
                viewModelRepeatMode = ViewDataBinding.safeUnbox(viewModelRepeatModeLiveData != null ? viewModelRepeatModeLiveData.getValue() : null);
            }

            if ((dirtyFlags & 0x188L) != 0) {
                ObservableInt viewModelPosition = null;
                if (viewModel != null) {
                    // read viewModel.position
                    viewModelPosition = viewModel.getPosition();
                }
                // position is an ObservableInt, so it goes through updateRegistration rather than
                // the LiveData variant; with a null model the position stays 0.
                updateRegistration(3, viewModelPosition);

                if (viewModelPosition != null) {
                    // read viewModel.position.get()
                    viewModelPositionGet = viewModelPosition.get();
                }
            }

            if ((dirtyFlags & 0x190L) != 0) {
                SingleLiveEvent<String> viewModelCoverUrl = null;
                if (viewModel != null) {
                    // read viewModel.coverUrl
                    viewModelCoverUrl = viewModel.getArt();
                }
                updateLiveDataRegistration(4, viewModelCoverUrl);

                if (viewModelCoverUrl != null) {
                    // read viewModel.coverUrl.value
                    viewModelCoverUrlValue = viewModelCoverUrl.getValue();
                }
            }

            if ((dirtyFlags & 0x1a0L) != 0) {
                SingleLiveEvent<Integer> viewModelDurationLiveData = null;
                if (viewModel != null) {
                    // read viewModel.duration
                    viewModelDurationLiveData = viewModel.getDuration();
                }
                updateLiveDataRegistration(5, viewModelDurationLiveData);

                // The duration feeds both the seek bar maximum and the total-time text; a missing
                // value gives 0.
                viewModelDuration = ViewDataBinding.safeUnbox(viewModelDurationLiveData != null ? viewModelDurationLiveData.getValue() : null);
            }

            if ((dirtyFlags & 0x1c0L) != 0) {
                SingleLiveEvent<Integer> viewModelShuffleMode = null;
                if (viewModel != null) {
                    // read viewModel.shuffleMode
                    viewModelShuffleMode = viewModel.getShuffleMode();
                }
                updateLiveDataRegistration(6, viewModelShuffleMode);

                // Only the value 1 picks ic_shuffle_1; 0, null and any other value pick
                // ic_shuffle_0.
                boolean shuffleOn = ViewDataBinding.safeUnbox(viewModelShuffleMode != null ? viewModelShuffleMode.getValue() : null) == 1;
                if ((dirtyFlags & 0x1c0L) != 0) {
                    dirtyFlags |= shuffleOn ? 0x400L : 0x200L;
                }
                shuffleDrawable = getDrawableFromResource(this.shuffleModeButton,
                        shuffleOn ? R.drawable.ic_shuffle_1 : R.drawable.ic_shuffle_0);
            }
        }

        // With a null model these calls pass null listeners, which detaches the handlers of a
        // previous model.
        if ((dirtyFlags & 0x180L) != 0) {
            this.queueButton.setOnClickListener(viewModelQueueClickListener);
            this.repeatModeButton.setOnClickListener(viewModelRepeatClickListener);
        }
        if ((dirtyFlags & 0x184L) != 0) {
            BindingAdapters.bindRepeatIcon(this.repeatModeButton, Integer.valueOf(viewModelRepeatMode));
        }
        // These listeners are final and read mViewModel only at click time, so they are attached
        // once per full refresh and a view-model swap needs no reattachment.
        if ((dirtyFlags & 0x100L) != 0) {
            this.shuffleModeButton.setOnClickListener(shuffleListener);
            this.nextButton.setOnClickListener(nextListener);
            this.previousButton.setOnClickListener(previousListener);
            this.downButton.setOnClickListener(downListener);
            this.playerPlayPauseButton.setOnClickListener(playPauseListener);
        }
        if ((dirtyFlags & 0x1c0L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.shuffleModeButton, shuffleDrawable);
        }
        if ((dirtyFlags & 0x182L) != 0) {
            this.loadingProgressBar.setVisibility(progressVisibility);
            this.playerPlayPauseButton.setVisibility(playPauseVisibility);
            ImageViewBindingAdapter.setImageDrawable(this.playerPlayPauseButton, playPauseDrawable);
        }
        // The maximum is set first, so a position past the old maximum is not clamped to it.
        if ((dirtyFlags & 0x1a0L) != 0) {
            this.seekBar.setMax(viewModelDuration);
            BindingAdapters.bindTime(this.totalTime, Integer.valueOf(viewModelDuration));
        }
        if ((dirtyFlags & 0x188L) != 0) {
            SeekBarBindingAdapter.setProgress(this.seekBar, viewModelPositionGet);
            BindingAdapters.bindTime(this.currentTime, Integer.valueOf(viewModelPositionGet));
        }
        if ((dirtyFlags & 0x190L) != 0) {
            BindingAdapters.bindArt(this.albumArtImageView, viewModelCoverUrlValue);
        }
        if ((dirtyFlags & 0x181L) != 0) {
            TextViewBindingAdapter.setText(this.trackTitleTextView, viewModelCurrentSongTitle);
        }
    }

    @Override
    public final void onItemClick(int sourceId , View callbackArg_0) {
        // sourceId comes from the IndexClickListener that fired; an id outside 1 to 5 does
        // nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                NowPlayingViewModel viewModel = mViewModel;

                if (viewModel != null) {
                    // Invokes the view model's onFinished callback when one is set; a null model
                    // or callback makes the down button do nothing.
                    Function0<Unit> viewModelOnDownClick = viewModel.getOnFinished();
                    if (viewModelOnDownClick != null) {
                        viewModelOnDownClick.invoke();
                    }
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                NowPlayingViewModel viewModel = mViewModel;

                if (viewModel != null) {
                    viewModel.toggleShuffle();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                NowPlayingViewModel viewModel = mViewModel;

                if (viewModel != null) {
                    // Sends the previous-track action string with true to the player controller;
                    // with a null model the tap does nothing.
                    viewModel.getPlayerController().sendAction("premium.music.player.sd.downloader.action.prev", true);
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                NowPlayingViewModel viewModel = mViewModel;

                if (viewModel != null) {
                    // Play/pause delegates the whole toggle to the view model; the icon and
                    // visibility change later, when the playback state it observes changes.
                    viewModel.togglePlayback();
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                NowPlayingViewModel viewModel = mViewModel;

                if (viewModel != null) {
                    // Same path as the previous button, with the next-track action string.
                    viewModel.getPlayerController().sendAction("premium.music.player.sd.downloader.action.next", true);
                }
                break;
            }
        }
    }
}
