/*
 * Each posted value becomes its own main-thread message that calls setValue. The base LiveData
 * postValue keeps only the latest value posted before the main thread runs.
 */
package com.ixtenix.felis.core.util

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData

/**
 * LiveData that any thread can post to; every posted value reaches the observers, in order, on
 * the main thread.
 */
class ConfigEventSource<T> : LiveData<T>() {
    private val handler = Handler(Looper.getMainLooper())

    public override fun postValue(value: T) {
        handler.post { setValue(value) }
    }
}
