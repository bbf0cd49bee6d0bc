// Stand-in for ExoPlayer 2 (not served here): A playback error; carries nothing.
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {
}
