package com.pritelor.screen.intro

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import com.selbero.azimov.R
import com.selbero.azimov.model.Intro

/**
 * Shows the intro pages of the first start ([Intro.IntroPage.LOADER]) between the loader and the main activity;
 * the pager finishes it with its result once the last page is done, and the loader then starts the app
 */
class LoaderIntroActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.intro_activity)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.intro_content, IntroPagerFragment.newInstance(Intro.IntroPage.LOADER))
                .commit()
        }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // a mandatory page keeps the user on it
                if ((supportFragmentManager.findFragmentById(R.id.intro_content) as? IntroPagerFragment)?.onBackPress() != true) {
                    finish()
                }
            }
        })
    }
}
