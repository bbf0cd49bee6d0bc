package com.ixtenix.felis.core.networking

class NetworkUtils(private val commonQueryParamsProvider: CommonQueryParamsProvider) {
    fun getCommonQueryParamsProvider(): CommonQueryParamsProvider = commonQueryParamsProvider
}
