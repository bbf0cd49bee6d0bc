/*
 * Serves a read-only content provider that returns the library version and a UID as rows of an
 * id/value cursor. URIs use the authority "<package>.o7common.contentprovider" with path "data"
 * for all rows or "data/<id>" for one row. query turns the URI into a row id through the lazily
 * built matcher, then fills a MatrixCursor. The UID comes from a cached holder or, when none is
 * cached, from a blocking fetch. Insert, update and delete change nothing.
 */
package com.ixtenix.felis.core.info

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri

import com.ixtenix.felis.base.utils.logger
import com.ixtenix.felis.core.FelisCore
import com.ixtenix.felis.core.di.FelisCoreComponent
import com.ixtenix.felis.core.logger.LogMarker

import kotlinx.coroutines.runBlocking

import org.slf4j.Logger

class CommonDataContentProvider : ContentProvider() {

    private val logger: Logger = logger()

    /**
     * Built lazily because the provider's context is only available after attachment. It uses the
     * same buildAuthority as buildUri, so URIs built by buildUri match here.
     */
    private val uriMatcher by lazy {
        val pkg = context!!.packageName
        val authority = buildAuthority(pkg)

        UriMatcher(UriMatcher.NO_MATCH).also {
            it.addURI(authority, PATH, MATCH_DATA)
            it.addURI(authority, "$PATH/#", MATCH_DATA_ID)
        }
    }

    override fun onCreate() = true

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor {
        // This is -1 (UriMatcher.NO_MATCH) for the whole "data" collection or the numeric last
        // segment for "data/<id>". Any other URI throws before the cursor is built.
        val singleRowId = parseRowId(uri)
        val cursor =
            MatrixCursor(arrayOf(COLUMN_ID, COLUMN_VALUE))
        logger.debug("Query '$uri', singleRowId: '$singleRowId'")

        // Write requested data directly to the cursor.
        when (singleRowId) {
            // All rows requested: add version, then fall through to add UID.
            UriMatcher.NO_MATCH -> addVersionRow(cursor)

            // Version specifically requested.
            VERSION_ROW_ID -> {
                addVersionRow(cursor)
                return cursor
            }

            // UID specifically requested.
            UID_ROW_ID -> {
            }

            // Unknown row: nothing to add.
            else -> return cursor
        }

        // Reached only for the collection query and for UID_ROW_ID. For ".../data" the cursor
        // holds (1, version) then (2, uid); for ".../data/2" only (2, uid).
        addUidRow(cursor)
        return cursor
    }

    private fun parseRowId(uri: Uri): Int {
        return when (uriMatcher.match(uri)) {
            MATCH_DATA -> UriMatcher.NO_MATCH
            MATCH_DATA_ID -> {
                // The "#" pattern admits only digits, but a digit string too long for Int makes
                // toInt throw. Every such failure is rethrown as IllegalArgumentException.
                try {
                    val segment = uri.lastPathSegment
                        ?: throw IllegalArgumentException("Invalid path segment: $uri")
                    segment.toInt()
                } catch (t: Throwable) {
                    throw IllegalArgumentException("Invalid URI: $uri")
                }
            }
            else -> throw IllegalArgumentException("Invalid URI: $uri")
        }
    }

    private fun addUidRow(cursor: MatrixCursor) {
        @Suppress("RemoveWhenSubjectRedundant") // false positive
        val uid = runBlocking {
            with(FelisCoreComponent.instance) {
                when (val cached = uidHolder.cachedUid) {
                    null -> uidProvider.fetchUid()
                    else -> cached
                }
            }
        }

        logger.debug(LogMarker.uid, "Add UID to cursor: '$uid'")
        cursor.addRow(arrayOf(UID_ROW_ID, uid))
    }

    private fun addVersionRow(cursor: MatrixCursor) {
        // The version row reads the library version from FelisCore's environment info at query
        // time.
        val version = FelisCore.getEnvironmentInfo().libraryVersion
        logger.debug("Add version to cursor: '$version'")
        cursor.addRow(arrayOf(VERSION_ROW_ID, version))
    }

    override fun getType(uri: Uri): String? {
        // Returns a directory type for the collection URI and an item type for a single row;
        // unmatched URIs throw, as in query.
        return when (uriMatcher.match(uri)) {
            MATCH_DATA -> "vnd.android.cursor.dir/data"
            MATCH_DATA_ID -> "vnd.android.cursor.item/data"
            else -> throw IllegalArgumentException("Invalid URI: $uri")
        }
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        // Writes are ignored: insert returns no URI, and delete and update report zero affected
        // rows.
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        return 0
    }

    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_VALUE = "value"

        private const val PATH = "data"
        private const val MATCH_DATA = 1
        private const val MATCH_DATA_ID = 2

        private const val NO_MATCH = UriMatcher.NO_MATCH

        @JvmField
        val VERSION_ROW_ID = 1

        @JvmField
        val UID_ROW_ID = 2

        /**
         * Builds the content URI of a single row for the given application.
         */
        fun buildUri(applicationId: String, rowId: Int): Uri {
            return Uri.parse(
                String.format(
                    "content://%s/%s/%s",
                    buildAuthority(applicationId),
                    PATH,
                    rowId
                )
            )
        }

        private fun buildAuthority(applicationId: String): String =
            "$applicationId.o7common.contentprovider"
    }
}
