// Stand-in for ExoPlayer 2 (not served here): the selected tracks; carries nothing.
package com.google.android.exoplayer2.trackselection;

public class TrackSelectionArray {
}
