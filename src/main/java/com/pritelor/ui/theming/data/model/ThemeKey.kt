/*
 * Identifies one themed value by feature, item, type and property. It has a dotted string form and
 * an underscored resource-name form, and equality compares all four parts.
 */
package com.pritelor.ui.theming.data.model

data class ThemeKey(val feature: String, val item: String, val type: String, val property: String) {

    override fun toString(): String = "%s.%s.%s.%s".format(feature, item, type, property)

    /**
     * Hyphens in any part become underscores, so ThemeKey("a-b", "c", "d", "e") gives "a_b_c_d_e".
     */
    fun asResourceName() = "%s_%s_%s_%s".format(feature, item, type, property).replace("-", "_")

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ThemeKey

        return feature == other.feature && item == other.item && type == other.type && property == other.property
    }

    // Hash is based on the dotted string form of the key.
    override fun hashCode(): Int = toString().hashCode()
}
