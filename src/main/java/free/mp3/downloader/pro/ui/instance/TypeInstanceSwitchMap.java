package free.mp3.downloader.pro.ui.instance;

import free.mp3.downloader.pro.serialize.TypeInstance;

// Maps TypeInstance ordinals to the branches of a switch over them
public final class TypeInstanceSwitchMap {
    /**
     * Sized to all constants; any ordinal not set below stays 0, which selects the default branch.
     */
    public static final int[] BRANCH_BY_ORDINAL = new int[TypeInstance.values().length];

    static {
        BRANCH_BY_ORDINAL[TypeInstance.QUEUE_SONG.ordinal()] = 1;
        BRANCH_BY_ORDINAL[TypeInstance.PLAYLIST.ordinal()] = 2;
    }
}
