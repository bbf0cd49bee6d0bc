package com.ixtenix.engine.audio.recording

import android.content.Context

/** The audio recording the engine is handed. */
class EngineAudioManager(val context: Context)
