/*
 * Gives each request a fresh code and parks a CompletableDeferred for it in pending.
 * UidRequestActivity is launched with the target intent and that code, and later reports through
 * one of the on* methods, which completes and removes the matching entry. The request suspends
 * until that report arrives and has no time bound of its own.
 */
package com.ixtenix.felis.core.impl.uid.request

import android.content.Context
import android.content.Intent
import com.ixtenix.felis.core.info.uid.provider.UidRequestActivity
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CompletableDeferred

/**
 * Starts an intent for a result through UidRequestActivity and completes the waiting request
 * when the activity reports under the request's code.
 */
class RequestActivitiesHandler(private val context: Context) {

    sealed class Result {
        data class Done(val resultCode: Int, val data: Intent?) : Result()
        data class Error(val error: Throwable) : Result()
        object Canceled : Result()
        object Timeout : Result()
    }

    /**
     * Starts at 1 and never repeats within a process; atomic so concurrent requests get distinct
     * codes.
     */
    private val nextRequestCode = AtomicInteger(1)
    private val pending = ConcurrentHashMap<Int, CompletableDeferred<Result>>()

    suspend fun request(intent: Intent): Result {
        val requestCode = nextRequestCode.getAndIncrement()
        val result = CompletableDeferred<Result>()
        // Registered before the activity starts, so even an immediate report finds its entry.
        pending[requestCode] = result
        // NEW_TASK is needed because context may be the application context, which cannot start an
        // activity without it.
        context.startActivity(
            Intent(context, UidRequestActivity::class.java)
                .putExtra(UidRequestActivity.ARG_INTENT, intent)
                .putExtra(UidRequestActivity.ARG_REQ_CODE, requestCode)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
        return result.await()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = complete(requestCode, Result.Done(resultCode, data))

    fun onError(requestCode: Int, error: Throwable) = complete(requestCode, Result.Error(error))

    fun onCanceled(requestCode: Int) = complete(requestCode, Result.Canceled)

    fun onTimeout(requestCode: Int) = complete(requestCode, Result.Timeout)

    private fun complete(requestCode: Int, result: Result) {
        // Only the first report for a code counts; later reports, or unknown codes, find nothing
        // and are ignored.
        pending.remove(requestCode)?.complete(result)
    }
}
