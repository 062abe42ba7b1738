// Stand-in for the androidx.databinding runtime (ViewDataBinding), used by the binding classes in
// src/main/java/free/mp3/downloader/pro/binding/*.java, LayoutDataBinderMapper.java and
// ui/adapter/*Adapter.kt, ui/now_playing/*Fragment.kt. Only the members those files call.
package androidx.databinding;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

/**
 * Base of the binding classes. Setters and observed fields mark the subclass dirty and call
 * requestRebind, which posts one executeBindings pass to the main looper; executePendingBindings
 * runs it at once.
 */
public abstract class ViewDataBinding extends BaseObservable {

    /**
     * Layouts included by a bound layout; no project layout includes another, so the binding
     * classes always pass null.
     */
    protected static class IncludedLayouts {
    }

    private final View mRoot;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    // one slot per observed LiveData/Observable field of the subclass
    private final FieldListener[] mLocalFieldObservers;
    private LifecycleOwner mLifecycleOwner;
    private boolean mPendingRebind;
    // true while executeBindings registers a LiveData; its first value is read by that pass itself
    private boolean mInLiveDataRegisterObserver;

    private final Runnable mRebindRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (ViewDataBinding.this) {
                mPendingRebind = false;
            }
            executePendingBindings();
        }
    };

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mRoot = root;
        mLocalFieldObservers = new FieldListener[localFieldCount];
    }

    public View getRoot() {
        return mRoot;
    }

    public abstract boolean setVariable(int variableId, Object value);

    public abstract boolean hasPendingBindings();

    public abstract void invalidateAll();

    protected abstract void executeBindings();

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    /**
     * Runs the pending bindings now, on the calling (main) thread.
     */
    public void executePendingBindings() {
        if (hasPendingBindings()) {
            executeBindings();
        }
    }

    /**
     * Schedules one executeBindings pass on the main looper; further calls before it runs are
     * folded into it. Safe from any thread.
     */
    protected void requestRebind() {
        synchronized (this) {
            if (mPendingRebind) {
                return;
            }
            mPendingRebind = true;
        }
        mMainHandler.post(mRebindRunnable);
    }

    /**
     * LiveData fields are observed with this owner; a new owner moves the existing observers to it.
     * Must be called on the main thread.
     */
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        if (mLifecycleOwner == lifecycleOwner) {
            return;
        }
        mLifecycleOwner = lifecycleOwner;
        for (int i = 0; i < mLocalFieldObservers.length; i++) {
            FieldListener listener = mLocalFieldObservers[i];
            if (listener instanceof LiveDataListener) {
                listener.stop();
                mLocalFieldObservers[i] = new LiveDataListener(i, (LiveData<?>) listener.getTarget());
            }
        }
    }

    /**
     * Watches observable (or stops watching the field when it is null); a change calls
     * onFieldChange(localFieldId, observable, propertyId). Returns true when the watched object changed.
     */
    protected boolean updateRegistration(int localFieldId, Observable observable) {
        return updateField(localFieldId, observable, false);
    }

    /**
     * Watches liveData with the lifecycle owner (none is watched until setLifecycleOwner gives one);
     * a new value calls onFieldChange(localFieldId, liveData, 0).
     */
    protected boolean updateLiveDataRegistration(int localFieldId, LiveData<?> liveData) {
        mInLiveDataRegisterObserver = true;
        try {
            return updateField(localFieldId, liveData, true);
        } finally {
            mInLiveDataRegisterObserver = false;
        }
    }

    private boolean updateField(int localFieldId, Object target, boolean liveData) {
        FieldListener listener = mLocalFieldObservers[localFieldId];
        if (listener != null && listener.getTarget() == target) {
            return false;
        }
        if (listener != null) {
            listener.stop();
            mLocalFieldObservers[localFieldId] = null;
        }
        if (target == null) {
            return listener != null;
        }
        mLocalFieldObservers[localFieldId] = liveData
                ? new LiveDataListener(localFieldId, (LiveData<?>) target)
                : new ObservableListener(localFieldId, (Observable) target);
        return true;
    }

    private void handleFieldChange(int localFieldId, Object object, int fieldId) {
        if (onFieldChange(localFieldId, object, fieldId)) {
            requestRebind();
        }
    }

    /**
     * The binding classes tag their root with the binding for DataBindingUtil.getBinding, which the
     * project never calls, so there is nothing to record.
     */
    protected void setRootTag(View view) {
    }

    protected static Drawable getDrawableFromResource(View view, int resourceId) {
        return view.getContext().getDrawable(resourceId);
    }

    public static int safeUnbox(Integer boxed) {
        return boxed == null ? 0 : boxed;
    }

    public static boolean safeUnbox(Boolean boxed) {
        return boxed != null && boxed;
    }

    /**
     * Collects the bound views of a freshly inflated layout: the root tag "layout.../name_0" gives
     * index 0, a child tag "binding_i" index i, and a view whose id is in viewsWithIds the index
     * mapped to that id.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root,
                                          int numBindings, IncludedLayouts includes,
                                          SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(root, bindings, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds,
                                    boolean isRoot) {
        int index = -1;
        Object tag = view.getTag();
        if (tag instanceof String) {
            String tagString = (String) tag;
            if (isRoot && tagString.startsWith("layout")) {
                index = Integer.parseInt(tagString.substring(tagString.lastIndexOf('_') + 1));
            } else if (tagString.startsWith("binding_")) {
                index = Integer.parseInt(tagString.substring("binding_".length()));
            }
        }
        if (index < 0 && viewsWithIds != null && view.getId() != View.NO_ID) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0 && bindings[index] == null) {
            bindings[index] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(group.getChildAt(i), bindings, viewsWithIds, false);
            }
        }
    }

    private interface FieldListener {
        Object getTarget();

        void stop();
    }

    private final class ObservableListener extends Observable.OnPropertyChangedCallback
            implements FieldListener {
        private final int localFieldId;
        private final Observable target;

        ObservableListener(int localFieldId, Observable target) {
            this.localFieldId = localFieldId;
            this.target = target;
            target.addOnPropertyChangedCallback(this);
        }

        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            handleFieldChange(localFieldId, sender, propertyId);
        }

        @Override
        public Object getTarget() {
            return target;
        }

        @Override
        public void stop() {
            target.removeOnPropertyChangedCallback(this);
        }
    }

    private final class LiveDataListener implements Observer<Object>, FieldListener {
        private final int localFieldId;
        private final LiveData<?> target;
        // SingleLiveEvent wraps its observers, so removeObserver may miss; a stopped listener stays silent
        private boolean stopped;

        LiveDataListener(int localFieldId, LiveData<?> target) {
            this.localFieldId = localFieldId;
            this.target = target;
            if (mLifecycleOwner != null) {
                target.observe(mLifecycleOwner, this);
            }
        }

        @Override
        public void onChanged(Object value) {
            if (!stopped && !mInLiveDataRegisterObserver) {
                handleFieldChange(localFieldId, target, 0);
            }
        }

        @Override
        public Object getTarget() {
            return target;
        }

        @Override
        public void stop() {
            stopped = true;
            target.removeObserver(this);
        }
    }
}
