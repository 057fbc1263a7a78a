package com.pritelor.library.feature.today

import com.selbero.azimov.Settings

/**
 * The settings of the Today screen
 */
open class TodayConfig {
    /** The path of the header's picture on the event platform's server; none when empty */
    open val imagePath: String
        get() = Settings.getString("CONFIG_today_image_path", "")
}
