package free.mp3.downloader.pro.ui.instance;

import free.mp3.downloader.pro.serialize.TypeInstance;

// Maps TypeInstance ordinals to the branches of a switch over them
public final class TypeInstanceSwitchMap {
    /**
     * Sized to all constants; any ordinal not set below stays 0, which selects the default branch.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[TypeInstance.values().length];

    static {
        $EnumSwitchMapping$0[TypeInstance.QUEUE_SONG.ordinal()] = 1;
        $EnumSwitchMapping$0[TypeInstance.PLAYLIST.ordinal()] = 2;
    }
}
