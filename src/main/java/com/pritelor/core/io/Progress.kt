package com.pritelor.core.io

/**
 * Progress of an I/O operation.
 */
interface Progress
