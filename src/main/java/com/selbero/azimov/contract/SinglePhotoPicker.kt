/*
 * Activity-result contract that opens a single-image chooser and returns the chosen content Uri,
 * or null on cancel. createIntent uses the system photo picker from API 33 and the document opener
 * below that, and sets its MIME filter from the input.
 */
package com.selbero.azimov.contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.activity.result.contract.ActivityResultContract

open class SinglePhotoPicker : ActivityResultContract<String?, Uri?>() {

    companion object {
        const val ANDROID_R_REQUIRED_EXTENSION_VERSION = 2
        const val MIME_TYPE_IMAGE = "image/*"
    }

    override fun createIntent(context: Context, input: String?): Intent {
        val intent = Intent(
            when {
                isPhotoPickerAvailable() -> Intent(MediaStore.ACTION_PICK_IMAGES)
                else -> Intent(Intent.ACTION_OPEN_DOCUMENT)
            }
        )
        intent.type = input ?: MIME_TYPE_IMAGE
        return intent
    }

    /**
     * Any result code other than RESULT_OK gives null, even when an intent came back.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): Uri? =
        intent.takeIf { resultCode == Activity.RESULT_OK }?.data

    private fun isPhotoPickerAvailable(): Boolean {
        return when {
            Build.VERSION.SDK_INT >= 33 -> true
            else -> false
        }
    }
}
