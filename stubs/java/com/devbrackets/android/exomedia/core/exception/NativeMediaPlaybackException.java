// Stand-in for ExoMedia (com.devbrackets.android.exomedia), which the package registries this
// project reaches do not serve; written from the project's calls.
package com.devbrackets.android.exomedia.core.exception;

/** An error of android.media.MediaPlayer, with its what and extra codes. */
public class NativeMediaPlaybackException extends Exception {
    public NativeMediaPlaybackException(int what, int extra) {
        super("MediaPlayer error " + what + ", " + extra);
    }
}
