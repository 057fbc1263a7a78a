package com.pritelor.router.error

/**
 * Thrown to signal there was a failure inside of a [PipelineStage].
 */
data class PipelineStageFailedException(
    override val message: String,
    override val cause: Throwable? = null
) : Exception(message, cause)
