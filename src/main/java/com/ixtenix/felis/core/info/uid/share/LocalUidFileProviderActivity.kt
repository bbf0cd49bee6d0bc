/*
 * Returns a content URI for the app's ".uid" file, with read permission granted, to the activity
 * that launched this one. If the file is absent or no URI is produced, it returns a canceled
 * result instead. The activity finishes at once in every case. The result intent's action is the
 * package name followed by ACTION_RETURN_FILE.
 */
package com.ixtenix.felis.core.info.uid.share

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.core.content.FileProvider
import com.ixtenix.felis.base.utils.logger
import com.ixtenix.felis.core.logger.LogMarker
import java.io.File
import org.slf4j.Logger

internal class LocalUidFileProviderActivity : Activity() {

    private val logger: Logger = logger()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // For a package "a.b", the action becomes "a.b.ACTION_RETURN_FILE".
        val returnIntent = Intent(packageName + ACTION_RETURN_FILE)

        val uidFile = File(filesDir, ".uid")
        if (!uidFile.exists()) {
            logger.debug(LogMarker.uid, "UID file does not exist")
            cancelWithEmptyResult(returnIntent)
            finish()
            return
        }

        // FileProvider throws IllegalArgumentException if the file lies outside the paths
        // configured for this authority.
        val fileUri = FileProvider.getUriForFile(
            this,
            LocalUidFileProvider.getAuthority(this),
            uidFile
        )

        if (fileUri != null) {
            returnFileUri(returnIntent, fileUri)
        } else {
            cancelWithEmptyResult(returnIntent)
        }

        finish()
    }

    private fun cancelWithEmptyResult(result: Intent) {
        logger.debug(LogMarker.uid, "Cancel, return empty result")

        // The canceled result carries no data and an empty type.
        result.setDataAndType(null, "")
        setResult(RESULT_CANCELED, result)
    }

    private fun returnFileUri(result: Intent, fileUri: Uri) {
        logger.debug(LogMarker.uid, "Return fileUri: '${fileUri.path}'")

        result.setDataAndType(fileUri, contentResolver.getType(fileUri))
        // The caller gets read access to this URI only through this grant.
        result.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        setResult(RESULT_OK, result)
    }

    companion object {
        const val ACTION_RETURN_FILE = ".ACTION_RETURN_FILE"
    }
}
