package com.pritelor.library.feature.recommendations.screen.view.cells

import android.content.Context

/** A match shown as a tag: its title, as a tile */
open class MatchTagView(context: Context) : MatchTileView(context)
