package com.pritelor.library.feature.sponsorship.data

import com.pritelor.library.feature.sponsorship.data.model.SponsorshipData
import io.reactivex.Observable

/**
 * Data access for sponsorship data
 */
interface SponsorshipRepository {

    /**
     * Fetches sponsorship data
     *
     * @return [Observable] of [SponsorshipData]
     */
    fun getSponsorships(): Observable<SponsorshipData>
}
