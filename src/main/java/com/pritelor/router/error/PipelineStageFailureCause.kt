/*
 * Declares two argument-free singleton Exception objects nested inside an otherwise empty sealed
 * class.
 */
package com.pritelor.router.error

sealed class PipelineStageFailureCause {
    object EventDoesNotExist : Exception()
    object EventIsNotActive : Exception()
}
