// Stand-in for the androidx.databinding runtime (DataBinderMapper), extended by
// src/main/java/free/mp3/downloader/pro/LayoutDataBinderMapper.java and the stand-in
// androidx.databinding.library.baseAdapters.DataBinderMapperImpl; DataBindingUtil asks it for bindings.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * Maps a layout id (and the tag of its inflated root) to a binding instance.
 */
public abstract class DataBinderMapper {

    /**
     * Returns the binding for a layout inflated into view, or null when this mapper does not know
     * layoutId.
     */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
                                                  int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
                                                  int layoutId);

    public abstract int getLayoutId(String tag);

    public abstract String convertBrIdToString(int id);

    /**
     * Mappers of the libraries this one depends on; DataBindingUtil asks them too.
     */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
