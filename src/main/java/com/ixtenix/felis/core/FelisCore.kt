/*
 * A static front over FelisCoreComponent. setup creates the component, and every getter reads
 * FelisCoreComponent.instance, so each getter depends on setup having run first.
 */
package com.ixtenix.felis.core

import android.content.Context
import com.ixtenix.felis.core.analytics.Analytics
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.di.FelisCoreComponent
import com.ixtenix.felis.core.info.EnvironmentInfo
import com.ixtenix.felis.core.networking.NetworkUtils
import com.ixtenix.felis.core.session.Session

/**
 * The Felis services, once setup has run from the Application.
 */
object FelisCore {
    /**
     * JvmStatic lets Java callers write FelisCore.setup(context) rather than going through
     * INSTANCE.
     */
    @JvmStatic
    fun setup(context: Context) {
        FelisCoreComponent.setup(context)
    }

    @JvmStatic
    fun getNetworkUtils(): NetworkUtils = FelisCoreComponent.instance.networkUtils

    @JvmStatic
    fun getEnvironmentInfo(): EnvironmentInfo = FelisCoreComponent.instance.environmentInfo

    @JvmStatic
    fun getConfig(): Config = FelisCoreComponent.instance.config

    @JvmStatic
    fun getSession(): Session = FelisCoreComponent.instance.session

    @JvmStatic
    fun getAnalytics(): Analytics = FelisCoreComponent.instance.analytics
}
