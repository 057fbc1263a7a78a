package com.pritelor.library.feature.surveys.domain.submit

import com.pritelor.library.feature.surveys.data.LinkedObject
import com.pritelor.library.feature.surveys.data.answer.SurveyAnswer

class SubmitDTOTransformer {

    fun toLinkedObjects(submit: SubmitDTO): List<LinkedObject> = submit.linkedObjects.map { LinkedObject(it.type, it.id) }

    fun toSubmitDTO(submit: SubmitDTO, surveyAnswer: SurveyAnswer): SubmitDTO = submit.copy(submitted = surveyAnswer.submitted)
}
