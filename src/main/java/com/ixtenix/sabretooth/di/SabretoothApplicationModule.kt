/*
 * Supplies application-level objects. Environment info is read from FelisCore rather than built
 * here. The TopExceptionHandler is made from an OnTopExceptionCallback and a Context, so the graph
 * must provide the callback before the handler.
 */
package com.ixtenix.sabretooth.di

import android.content.Context
import com.ixtenix.felis.core.FelisCore
import com.ixtenix.felis.core.info.EnvironmentInfo
import com.ixtenix.funnetworks.exceptions.OnTopExceptionCallback
import com.ixtenix.funnetworks.exceptions.TopExceptionHandler

class SabretoothApplicationModule {
    internal fun provideEnvironmentInfo(): EnvironmentInfo = FelisCore.getEnvironmentInfo()

    internal fun provideOnTopExceptionCallback(context: Context): OnTopExceptionCallback = OnTopExceptionCallback()

    internal fun provideTopExceptionHandler(callback: OnTopExceptionCallback, context: Context): TopExceptionHandler =
        TopExceptionHandler(callback, context)
}
