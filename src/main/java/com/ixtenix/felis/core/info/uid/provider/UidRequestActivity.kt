/*
 * Starts a wrapped intent for a result on behalf of RequestActivitiesHandler and reports the
 * outcome back to it, keyed by request code. The intent and code come from this activity's own
 * extras. A timeout is posted on creation, and onDestroy removes it. The handler must be injected
 * before onCreate touches it.
 */
package com.ixtenix.felis.core.info.uid.provider

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import com.ixtenix.felis.base.utils.logger
import com.ixtenix.felis.core.di.FelisCoreComponent
import com.ixtenix.felis.core.logger.LogMarker
import com.ixtenix.felis.core.impl.uid.request.RequestActivitiesHandler
import javax.inject.Inject
import org.slf4j.Logger

internal open class UidRequestActivity : Activity() {

    @Inject
    lateinit var requestActivitiesHandler: RequestActivitiesHandler

    private val logger: Logger = logger()
    private var requestCode = -1
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection must come first, because the catch block and every callback below use
        // requestActivitiesHandler.
        FelisCoreComponent.instance.inject(this)

        // This local shadows Activity.intent, so the next statement uses this.intent to read the
        // launch extras.
        val intent = intent.getParcelableExtra<Intent>(ARG_INTENT)
            ?: error("ARG_INTENT is missing")

        requestCode = this.intent.getIntExtra(ARG_REQ_CODE, -1)

        // -1 marks a missing extra, so callers cannot pass -1 as a real request code, and error
        // throws IllegalStateException.
        requestCode.takeIf {
            it != -1
        } ?: error("ARG_REQ_CODE is missing")

        // The timeout is posted before starting, so a started activity that never returns a result
        // still ends after 2500 ms.
        handler.postDelayed(TimeoutRunnable(requestCode), REQUEST_TIMEOUT_MS)

        logger.debug(LogMarker.uid, "StartActivityForResult -> request code: $requestCode, intent: '$intent'")

        try {
            startActivityForResult(intent, requestCode)
        } catch (tr: Throwable) {
            logger.error("Starting activity failed", tr)
            // A failed start is reported as an error and the activity finishes, so it never waits
            // for a result or the timeout.
            requestActivitiesHandler.onError(requestCode, tr)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result code is passed to the handler, including RESULT_CANCELED, along with the
        // request code the system returns.
        requestActivitiesHandler.onActivityResult(requestCode, resultCode, data)
        finish()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        requestActivitiesHandler.onCanceled(requestCode)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token clears everything posted to this handler, including a pending
        // TimeoutRunnable.
        handler.removeCallbacksAndMessages(null)
    }

    inner class TimeoutRunnable(private val requestCode: Int) : Runnable {
        override fun run() {
            // The child started with this code is closed first, then this activity, and only then
            // is the handler told of the timeout.
            finishActivity(requestCode)
            finish()

            requestActivitiesHandler.onTimeout(requestCode)
        }
    }

    companion object {
        const val ARG_INTENT = "argIntent"
        const val ARG_REQ_CODE = "argReqCode"

        const val REQUEST_TIMEOUT_MS = 2500L
    }
}
