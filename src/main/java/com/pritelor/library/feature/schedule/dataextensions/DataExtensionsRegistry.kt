package com.pritelor.library.feature.schedule.dataextensions

/**
 * The registry of the schedule's data extensions
 */
interface DataExtensionsRegistry
