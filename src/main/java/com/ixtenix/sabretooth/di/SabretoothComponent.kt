/*
 * Declares the object graph for the engine activities. Factory takes the lifecycle owner, both
 * engine bindings, the Activity and the application graph, so activity-level objects can use
 * app-wide ones such as the TopExceptionHandler. inject then fills either LegacyBindingActivity or
 * MainActivity.
 */
package com.ixtenix.sabretooth.di

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import com.ixtenix.engine.EngineBinding
import com.ixtenix.engine.LegacyEngineBinding
import com.ixtenix.sabretooth.LegacyBindingActivity
import com.ixtenix.sabretooth.MainActivity

/**
 * The engine activity's graph (DaggerSabretoothComponent).
 */
interface SabretoothComponent {
    fun inject(legacyBindingActivity: LegacyBindingActivity)

    fun inject(mainActivity: MainActivity)

    interface Factory {
        fun create(
            lifecycleOwner: LifecycleOwner,
            engineBinding: EngineBinding,
            legacyEngineBinding: LegacyEngineBinding,
            activity: Activity,
            sabretoothApplicationComponent: SabretoothApplicationComponent
        ): SabretoothComponent
    }
}
