// Stand-in for ExoPlayer 2 (not served here): Playback speed and pitch; carries nothing.
package com.google.android.exoplayer2;

public class PlaybackParameters {
}
