// Stand-in for ExoMedia (com.devbrackets.android.exomedia), which the package registries this
// project reaches do not serve; written from the project's calls.
package com.devbrackets.android.exomedia.listener;

/** Told when the video has played to its end (not while it repeats). */
public interface OnCompletionListener {
    void onCompletion();
}
