package com.pritelor.screen.map

/**
 * A [MapCreator] of deep maps
 */
interface DeepMapCreator : MapCreator
