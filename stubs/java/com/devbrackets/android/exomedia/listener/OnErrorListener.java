// Stand-in for ExoMedia (com.devbrackets.android.exomedia), which the package registries this
// project reaches do not serve; written from the project's calls.
package com.devbrackets.android.exomedia.listener;

/** Told when the media cannot be opened or played. */
public interface OnErrorListener {
    boolean onError(Exception e);
}
