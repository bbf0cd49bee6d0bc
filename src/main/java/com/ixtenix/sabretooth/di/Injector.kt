package com.ixtenix.sabretooth.di

import android.content.Context
import com.ixtenix.sabretooth.SabretoothApplication

/** The application component of the app this context belongs to. */
val Context.injector: SabretoothApplicationComponent
    get() = (applicationContext as SabretoothApplication).applicationComponent
