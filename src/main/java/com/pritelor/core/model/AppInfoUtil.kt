package com.pritelor.core.model

/**
 * Text forms of the [AppInfo]
 */
object AppInfoUtil {

    /**
     * @return the app information appended to a feedback email, for support to identify the app, event and device
     */
    @JvmStatic
    fun toFeedbackString(appInfo: AppInfo): String =
        "\n\n\n----" +
                "\nApp Code: ${appInfo.appCode}" +
                "\nEvent Code: ${appInfo.eventCode}" +
                "\nVersion: ${appInfo.versionName} (${appInfo.versionCode})" +
                "\nDevice: ${appInfo.deviceBrand} ${appInfo.deviceModel}" +
                "\nAndroid: ${appInfo.androidVersion}" +
                "\nDevice ID: ${appInfo.deviceId}"
}
