/*
 * Builds a send intent from share data, choosing the path by the item's type. A bitmap is saved as
 * a PNG in the app cache and shared through a content URI inside a chooser. A string is sent as
 * plain text. Both paths take their message body from the semantics object.
 */
package com.pritelor.share.feature.export

import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import com.pritelor.share.feature.data.ShareData
import com.pritelor.share.feature.semantics.ShareSemantics
import com.selbero.azimov.R
import com.selbero.azimov.model.Model
import com.selbero.azimov.util.FileUtil
import com.selbero.azimov.util.Util
import java.io.File
import java.io.FileOutputStream
import kotlin.math.min

/** Exports the [ShareData] to an [Intent] which can be used for sharing. */
open class ShareExporter(private val context: Context, private val semantics: ShareSemantics) {

    open fun export(shareData: ShareData, item: Any?): Intent? {
        // Any item that is neither a Bitmap nor a String, including null, yields null.
        return if (item is Bitmap) {
            exportBitmap(shareData, item)
        } else if (item is String) {
            exportLink(shareData, item)
        } else {
            null
        }
    }

    protected open fun exportBitmap(shareData: ShareData, bitmap: Bitmap): Intent {
        val cachePath = File(
            Model.getAppCacheFolder(context),
            context.getString(R.string.cache_files)
        )
        FileUtil.directoryExists(cachePath)
        // Every character other than an ASCII letter or digit becomes a dash, at most 20
        // characters are kept, and a trailing dash is added if missing; "My Trip!" becomes
        // "My-Trip-" and stays so.
        val filenameSafe = shareData.title.replace("[^A-Za-z0-9]".toRegex(), "-")
        val fileStringBase = filenameSafe.substring(0, min(20, filenameSafe.length))
        val fileString = if (fileStringBase.lastOrNull() != '-') {
            "$fileStringBase-"
        } else {
            fileStringBase
        }

        // createTempFile needs a prefix of at least three characters, so an empty title's "-" is
        // padded to "---".
        val imageFile = File.createTempFile(fileString.padEnd(3, '-'), ".png", cachePath)
        val contentUri = Util.getUriForAppFile(context, imageFile)
        // use closes the stream even if compress throws; PNG ignores the quality value.
        FileOutputStream(imageFile).use {
            bitmap.compress(
                /* format = */ Bitmap.CompressFormat.PNG,
                /* quality = */ 90,
                /* stream = */ it
            )
        }

        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.type = "image/png"
        // The clip data and the read-grant flag let the receiving app open the cached file.
        shareIntent.clipData =
            ClipData(null, arrayOf(shareIntent.type), ClipData.Item(contentUri))
        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri)
        shareIntent.putExtra(Intent.EXTRA_TITLE, shareData.title)
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareData.title)
        shareIntent.putExtra(
            Intent.EXTRA_TEXT,
            buildAccompanyingText(shareData, shareData.link)
        )
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        return Intent.createChooser(shareIntent, null)
    }

    protected open fun exportLink(shareData: ShareData, link: String): Intent {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.type = "text/plain"
        shareIntent.putExtra(
            Intent.EXTRA_TEXT,
            buildAccompanyingText(shareData, link)
        )
        return shareIntent
    }

    private fun buildAccompanyingText(shareData: ShareData, link: String): String {
        // The event name falls back to the app name's text, then to an empty string.
        return semantics.shareMessageBody(
            name = shareData.title,
            eventName = shareData.eventName?.text ?: shareData.appName?.text ?: "",
            link = link
        )
    }
}
