/*
 * Stores analytics events as JSON rows in a local SQLite table and sends them in id order.
 * prepareBatch and onNewSession mark every pending row immediate. sendBatch posts the oldest rows
 * and deletes them only after the backend answers with success, so after a failed send the rows
 * stay for a later call.
 */
package com.ixtenix.felis.core.data.analytics.repository

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.ixtenix.felis.base.utils.logger
import com.ixtenix.felis.core.analytics.tracker.o7.O7AnalyticsEvent
import com.ixtenix.felis.core.logger.LogMarker
import com.ixtenix.felis.core.networking.NetworkUtils
import com.ixtenix.felis.core.networking.signature.SignatureType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * Analytics events in SQLite until the backend's events endpoint has taken them.
 */
class AnalyticsRepository(
    context: Context,
    private val client: OkHttpClient,
    private val networkUtils: NetworkUtils
) {
    private val helper = object : SQLiteOpenHelper(context, "felis-analytics.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            // The immediate column holds 0 or 1, and hasImmediateEvents queries it with the string
            // argument "1".
            db.execSQL("CREATE TABLE events (id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT NOT NULL, immediate INTEGER NOT NULL)")
        }

        // With schema version 1 and no upgrade steps, the table never changes once it is created.
        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
    }

    fun insert(event: O7AnalyticsEvent) {
        val values = ContentValues()
        values.put("json", toJson(event).toString())
        values.put("immediate", if (event.immediate) 1 else 0)
        // insertOrThrow raises an SQLException, rather than returning -1, when the row cannot be
        // written.
        helper.writableDatabase.insertOrThrow("events", null, values)
    }

    /** A new session sends what is pending now, as sendImmediate does. */
    fun onNewSession() = prepareBatch()

    /** Marks every pending event as immediate, so the next flush sends them whatever their number. */
    fun prepareBatch() {
        val values = ContentValues()
        values.put("immediate", 1)
        // A null where clause updates every row, including rows already marked.
        helper.writableDatabase.update("events", values, null, null)
    }

    fun hasImmediateEvents(): Boolean =
        helper.readableDatabase.rawQuery("SELECT 1 FROM events WHERE immediate = ? LIMIT 1", arrayOf("1")).use { it.moveToFirst() }

    fun countPendingEvents(): Int =
        helper.readableDatabase.rawQuery("SELECT COUNT(*) FROM events", null).use { it.moveToFirst(); it.getInt(0) }

    /**
     * POSTs up to batchSize events with the Event signature and deletes them once the backend has
     * taken them. True while more are pending after a taken batch.
     */
    fun sendBatch(batchSize: Int): Boolean {
        val ids = ArrayList<Long>()
        val events = JSONArray()
        // Rows are read lowest id first. With 120 pending and batchSize 50, the 50 lowest ids are
        // sent; after success, 70 remain and the call returns true.
        helper.readableDatabase.rawQuery("SELECT id, json FROM events ORDER BY id LIMIT ?", arrayOf(batchSize.toString())).use {
            while (it.moveToNext()) {
                ids.add(it.getLong(0))
                events.put(JSONObject(it.getString(1)))
            }
        }
        // An empty table sends nothing and reports that nothing more is pending.
        if (ids.isEmpty()) return false
        val request = Request.Builder().url(networkUtils.backendUrl("events", SignatureType.Event))
            .post(JSONObject().put("events", events).toString().toRequestBody("application/json".toMediaType())).build()
        val taken = try {
            // Any status outside 200 to 299 counts as not taken, just like a network exception.
            // use closes the response either way.
            client.newCall(request).execute().use { it.isSuccessful }
        } catch (e: Exception) {
            logger().warn(LogMarker.o7Analytics, "Sending events failed", e)
            false
        }
        // On failure the rows stay and false is returned, so a caller looping while the result is
        // true stops instead of retrying at once.
        if (!taken) return false
        val db = helper.writableDatabase
        // Deleting the batch inside one transaction removes either all of its rows or none of
        // them.
        db.beginTransaction()
        try {
            ids.forEach { db.delete("events", "id = ?", arrayOf(it.toString())) }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        // The count includes events inserted while the request was in flight.
        return countPendingEvents() > 0
    }

    private fun toJson(e: O7AnalyticsEvent): JSONObject = JSONObject()
        .put("groupId", e.groupId).put("eventId", e.eventId).put("timeStamp", e.timeStamp)
        .put("p1", e.param1).put("p2", e.param2).put("p3", e.param3).put("p4", e.param4).put("p5", e.param5)
        .put("data", e.data).put("reportingId", e.reportingId).put("elapsedTime", e.elapsedTime)
        .put("appVersion", e.appVersionName).put("sessionId", e.sessionId).put("engineSessionId", e.engineSessionId)
        .put("connectionType", e.connectionType).put("timeZoneOffset", e.timeZoneOffset)
        .put("alwaysEnabled", e.isAlwaysEnabledEvent).put("immediate", e.immediate)
}
