package com.pritelor.library.feature.schedule.domain.model.indexes

data class IndexItem(
        val id: Int,
        val serial: Long,
        val title: String,
        val subtitle: String,
        val indexImg: String?)
