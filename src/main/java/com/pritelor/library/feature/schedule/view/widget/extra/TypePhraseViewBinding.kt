/*
 * Shows the "type_phrase" entry of the extra-data map in a label and colours the label by object
 * type. bindView must run first to fill the lateinit views. setObjectType has to be called before
 * bindExtraData to affect the colour, because the colour is chosen only while binding. If the map
 * is null, or the key is missing or null, nothing changes and the label is never hidden here.
 */
package com.pritelor.library.feature.schedule.view.widget.extra

import android.view.View
import android.widget.TextView
import com.pritelor.core.model.CanonicalTypes
import com.pritelor.core.model.ObjectType
import com.pritelor.library.feature.schedule.R
import com.pritelor.library.feature.schedule.view.widget.visible
import com.selbero.azimov.model.Theme

class TypePhraseViewBinding: ExtraDataBinding {

    private lateinit var typePhraseLabel: TextView
    private lateinit var itemView: View
    /**
     * Used until setObjectType replaces it, so by default the label gets the ordinary subtitle
     * colour.
     */
    private var objectType: ObjectType = CanonicalTypes.SESSION_OBJECT_TYPE

    override fun bindView(view: View) {
        itemView = view
        typePhraseLabel = itemView.findViewById(R.id.tv_extra_phrase_label)
    }

    override fun bindExtraData(extraData: Map<String, Any?>?) {
        if(extraData != null){
            if(extraData.containsKey("type_phrase")){
                if(extraData.get("type_phrase") != null){
                    extraData.get("type_phrase")?.run {
                        // Any non-null value is accepted and turned into text with toString.
                        setSessionTypePhrase(objectType, this.toString())
                    }
                }
            }
        }
    }
    fun setObjectType(type: ObjectType){
        this.objectType = type
    }


    private fun setSessionTypePhrase(type: ObjectType, typePhrase: String){
        typePhraseLabel.text = typePhrase
        typePhraseLabel.contentDescription = typePhrase
        // getColor gives a colour resource id, and Theme.getColor resolves it against the label's
        // context.
        typePhraseLabel.setTextColor(Theme.getColor(typePhraseLabel.context, getColor(type)))
        typePhraseLabel.visible()
    }

    /**
     * Only the locked-session type gets the locked colour; every other type, including the
     * default, uses the subtitle colour.
     */
    private fun getColor(type: ObjectType) =
        if (type == CanonicalTypes.LOCKED_SESSION_OBJECT_TYPE) {
            R.color.locked_session_label_color
        } else {
            R.color.schedule_v2_session_subtitle_text_color
        }
}
