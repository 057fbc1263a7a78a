package com.pritelor.library.feature.surveys.domain.related

import com.pritelor.library.feature.surveys.domain.LinkedObjectDTO
import com.pritelor.library.feature.surveys.domain.SurveyLinkDTO
import com.selbero.azimov.model.Database
import io.reactivex.Observable

/**
 * Links to the surveys of the categories (session types) of a session
 */
class CategorySurveyLinkFactory : SurveyLinkFactory {
    override fun buildSurveyLink(surveyType: String, linkedObjectDTO: LinkedObjectDTO): Observable<SurveyLinkDTO> {
        if (linkedObjectDTO.type != "session") {
            return Observable.empty()
        }
        return Observable.fromCallable {
            Database.getDB().query("SELECT type_id FROM type_event_links WHERE event_id = ?", arrayOf(linkedObjectDTO.id)).use { cursor ->
                val categories = mutableListOf<SurveyLinkDTO>()
                while (cursor.moveToNext()) {
                    categories.add(SurveyLinkDTO("category", surveyType, LinkedObjectDTO("session_category", cursor.getString(0))))
                }
                categories as List<SurveyLinkDTO>
            }
        }.onErrorReturnItem(emptyList()).flatMapIterable { it }
    }
}
