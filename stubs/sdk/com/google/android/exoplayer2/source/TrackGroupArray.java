// Stand-in for ExoPlayer 2 (not served here): the track groups of a media; carries nothing.
package com.google.android.exoplayer2.source;

public class TrackGroupArray {
}
