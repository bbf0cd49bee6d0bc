// Stand-in for ExoPlayer 2 (not served here): A timeline of media; carries nothing.
package com.google.android.exoplayer2;

public class Timeline {
}
