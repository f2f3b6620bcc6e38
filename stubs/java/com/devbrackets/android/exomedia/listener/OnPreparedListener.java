// Stand-in for ExoMedia (com.devbrackets.android.exomedia), which the package registries this
// project reaches do not serve; written from the project's calls.
package com.devbrackets.android.exomedia.listener;

/** Told when the video view's media is ready to play. */
public interface OnPreparedListener {
    void onPrepared();
}
