// Stand-in for ExoMedia (com.devbrackets.android.exomedia), which the package registries this
// project reaches do not serve; written from the project's calls.
package com.devbrackets.android.exomedia.core.video.scale;

/** How the video fills its view; FIT_XY stretches it to the view's box. */
public enum ScaleType {
    FIT_XY
}
