package com.pritelor.core.model

/**
 * Text forms of the [AppInfo]
 */
object AppInfoUtil {

    /**
     * @return the app and device information appended to a feedback email (the fields of
     * `Util.getDeviceDescription` that the [AppInfo] holds), for support to identify the app, event and device
     */
    @JvmStatic
    fun toFeedbackString(appInfo: AppInfo): String =
        "\n\n\n---" +
                "\nBrand: ${appInfo.deviceBrand}" +
                "\nDevice: ${appInfo.deviceName}" +
                "\nModel: ${appInfo.deviceModel}" +
                "\nAndroid Version: ${appInfo.androidVersion}" +
                "\nEventbase product version: ${appInfo.productVersion}" +
                "\nApplication version: ${appInfo.versionCode}" +
                "\nApp code: ${appInfo.appCode}" +
                "\nEvent code: ${appInfo.eventCode}" +
                "\nSchedule version: ${appInfo.scheduleDatabaseVersion}"
}
