/*
 * Sets up the app in a fixed order: the Dagger component is built first, injection then fills
 * topExceptionHandler, and only afterwards is Felis set up.
 */
package com.ixtenix.sabretooth

import android.app.Application
import com.ixtenix.felis.core.FelisCore
import com.ixtenix.funnetworks.exceptions.TopExceptionHandler
import com.ixtenix.sabretooth.di.DaggerSabretoothApplicationComponent
import com.ixtenix.sabretooth.di.SabretoothApplicationComponent
import javax.inject.Inject

/**
 * Builds the application component, installs the crash handler through its injection and sets up
 * Felis, which loads the cached config and starts its refresh.
 */
class SabretoothApplication : Application() {

    @Inject
    lateinit var topExceptionHandler: TopExceptionHandler

    /**
     * Has a private setter and is read by Context.injector from any context of the app; it is
     * valid only after onCreate.
     */
    lateinit var applicationComponent: SabretoothApplicationComponent
        private set

    override fun onCreate() {
        super.onCreate()
        applicationComponent = DaggerSabretoothApplicationComponent.factory().create(this, this)
        applicationComponent.inject(this)
        FelisCore.setup(this)
    }
}
