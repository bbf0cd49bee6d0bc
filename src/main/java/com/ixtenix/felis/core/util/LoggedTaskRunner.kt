/*
 * Wraps a suspending task with two debug log lines under the given marker. The second line gives
 * the time in ms from before the first log to after the task returns. If the task throws, the
 * exception passes through and the second line is not logged.
 */
package com.ixtenix.felis.core.util

import com.ixtenix.felis.base.utils.logger
import org.slf4j.Marker

/**
 * Runs a task and logs its start, end and duration.
 */
object LoggedTaskRunner {
    suspend fun <T> execute(marker: Marker, name: String, task: suspend () -> T): T {
        val start = System.currentTimeMillis()
        logger().debug(marker, "Waiting for $name...")
        val result = task()
        logger().debug(marker, "Got $name in ${System.currentTimeMillis() - start} ms")
        return result
    }
}
