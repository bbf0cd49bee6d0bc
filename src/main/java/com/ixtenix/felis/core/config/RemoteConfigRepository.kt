/*
 * Supplies the parsed and raw remote config, its event stream, and the refresh and cache-time
 * controls that Config uses.
 */
package com.ixtenix.felis.core.config

import androidx.lifecycle.LiveData
import com.ixtenix.felis.core.config.domain.ConfigEvent
import com.ixtenix.felis.core.config.domain.RefreshReason
import com.ixtenix.felis.core.remote.model.RemoteConfigSnapshot

interface RemoteConfigRepository {
    suspend fun getConfig(): RemoteConfigSnapshot?
    fun getEvents(): LiveData<ConfigEvent>
    suspend fun getRawData(): String?
    fun initialize()
    fun refresh(reason: RefreshReason? = null)
    fun setAdProvidersMaxCacheTime(maxCacheTime: Long?)
    fun setMaxCacheTime(maxCacheTime: Long?)
}
