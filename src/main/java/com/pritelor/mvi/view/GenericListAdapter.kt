package com.pritelor.mvi.view

/**
 * An [MviListAdapter] for lists of mixed item types
 */
abstract class GenericListAdapter<T> : MviListAdapter<T>()
