package com.pritelor.share.feature.render

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

import com.pritelor.share.feature.data.ShareData

/** Renders the shared session as a card image: the title over its subtitles and the event's name */
open class ShareRenderer(private val context: Context) {

    open fun render(shareData: ShareData): Bitmap {
        val density = context.resources.displayMetrics.density
        val lines = listOf(shareData.title) + shareData.subtitles.mapNotNull { it.text } +
            listOfNotNull(shareData.eventName?.text ?: shareData.appName?.text)
        val lineHeight = 28 * density
        val bitmap = Bitmap.createBitmap((360 * density).toInt(), ((lines.size + 1) * lineHeight).toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK }
        lines.forEachIndexed { index, line ->
            paint.textSize = (if (index == 0) 20 else 14) * density
            paint.isFakeBoldText = index == 0
            canvas.drawText(line, 16 * density, (index + 1) * lineHeight, paint)
        }
        return bitmap
    }
}
