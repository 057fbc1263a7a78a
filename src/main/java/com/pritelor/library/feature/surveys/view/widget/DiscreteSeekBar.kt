package com.pritelor.library.feature.surveys.view.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar

/**
 * A seek bar over the values from a minimum to a maximum, in steps
 */
class DiscreteSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatSeekBar(context, attrs) {

    interface OnProgressChangeListener {
        fun onProgressChanged(seekBar: DiscreteSeekBar, value: Int, fromUser: Boolean)
        fun onStartTrackingTouch(seekBar: DiscreteSeekBar?)
        fun onStopTrackingTouch(seekBar: DiscreteSeekBar?)
    }

    private var minValue = 0
    private var step = 1

    fun setRange(min: Int, max: Int, step: Int) {
        minValue = min
        this.step = if (step > 0) step else 1
        this.max = (max - min) / this.step
    }

    fun setValue(value: Int) {
        progress = (value - minValue) / step
    }

    fun getValue(): Int = minValue + progress * step

    fun setOnProgressChangeListener(listener: OnProgressChangeListener?) {
        setOnSeekBarChangeListener(listener?.let {
            object : OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) =
                    it.onProgressChanged(this@DiscreteSeekBar, getValue(), fromUser)

                override fun onStartTrackingTouch(seekBar: SeekBar?) = it.onStartTrackingTouch(this@DiscreteSeekBar)

                override fun onStopTrackingTouch(seekBar: SeekBar?) = it.onStopTrackingTouch(this@DiscreteSeekBar)
            }
        })
    }
}
