/*
 * Declares the application-level object graph. It hands out the app Context and the
 * TopExceptionHandler, fills SabretoothApplication through inject, and is built by Factory from
 * the application context and the Application.
 */
package com.ixtenix.sabretooth.di

import android.app.Application
import android.content.Context
import com.ixtenix.funnetworks.exceptions.TopExceptionHandler
import com.ixtenix.sabretooth.SabretoothApplication

/**
 * The application's graph (DaggerSabretoothApplicationComponent).
 */
interface SabretoothApplicationComponent {
    fun getContext(): Context

    fun getTopExceptionHandler(): TopExceptionHandler

    fun inject(application: SabretoothApplication)

    interface Factory {
        fun create(applicationContext: Context, application: Application): SabretoothApplicationComponent
    }
}
