package com.pritelor.library.feature.schedule.dataextensions

open class DefaultDataExtensionsRegistry : DataExtensionsRegistry
