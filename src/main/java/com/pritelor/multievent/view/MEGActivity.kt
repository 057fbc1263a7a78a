package com.pritelor.multievent.view

import androidx.appcompat.app.AppCompatActivity

/**
 * The multi-event guide: the event picker ([com.pritelor.config.CONFIG.multieventPickerClass])
 */
class MEGActivity : AppCompatActivity()
