package com.evtetor.media.music;

import com.evtetor.R;

/**
 * Play modes as stored under the "play_mode" preference: 0 loop the list, 1 shuffle, 2 repeat one.
 * The stored value is also the level of the mode icons' level-lists.
 */
public enum PlayModeEnum {
    /**
     * These values are persisted and used as icon levels, so renumbering them changes saved modes
     * and icons.
     */
    LOOP(0),
    SHUFFLE(1),
    SINGLE(2);

    private final int value;

    PlayModeEnum(int value) {
        this.value = value;
    }

    /**
     * Unknown values read as LOOP.
     */
    public static PlayModeEnum valueOf(int value) {
        switch (value) {
            case 1:
                return SHUFFLE;
            case 2:
                return SINGLE;
            default:
                return LOOP;
        }
    }

    /**
     * The string resource naming the mode with this value, e.g. R.string.mode_loop for 0.
     */
    public static int nameof(int value) {
        // This goes through valueOf, so an unknown value such as 7 also yields R.string.mode_loop.
        switch (valueOf(value)) {
            case SHUFFLE:
                return R.string.mode_shuffle;
            case SINGLE:
                return R.string.mode_one;
            default:
                return R.string.mode_loop;
        }
    }

    /**
     * This is the number to store. valueOf(int) maps it back.
     */
    public int value() {
        return value;
    }
}
