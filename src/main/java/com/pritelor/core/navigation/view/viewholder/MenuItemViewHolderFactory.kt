/*
 * Maps menu items to integer view types and creates the matching holders. Section and standard
 * items use the fixed negative types SECTION (-2) and ITEM (-1). Registered paths map to
 * non-negative indices in dynamicMenuItemList, so the two ranges never clash. getItemViewType
 * picks the type, and createViewHolder turns it back into a holder and then sets its background.
 */
package com.pritelor.core.navigation.view.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.pritelor.core.navigation.view.item.DrawerMenuItem
import com.pritelor.core.navigation.view.item.MenuItem
import com.pritelor.core.navigation.view.item.SectionMenuItem
import com.selbero.azimov.R
import com.selbero.azimov.model.Theme

open class MenuItemViewHolderFactory {

    // Helpers to map ViewHolders in list
    protected val SECTION = -2
    protected val ITEM = -1
    protected val dynamicMenuItemMap: MutableMap<String, Int> =
        mutableMapOf<String, Int>()
    protected val dynamicMenuItemList: MutableList<MenuItemInflater?> =
        mutableListOf<MenuItemInflater?>()

    // Register non public menu item holder
    init {
        registerMenuItem("/feedback", FeedbackMenuItemVH.Companion)
        registerMenuItem("/my_profile", ProfileMenuItemVH.Companion)
        registerMenuItem("/logout", LogoutMenuItemVH.Companion)
        registerMenuItem("/inbox", InboxMenuItemVH.Companion)
    }

    /**
     * Registration always appends, and the list never shrinks. For example, after init "/inbox"
     * sits at index 3. Registering "/inbox" again puts the new inflater at 4, sets slot 3 to null
     * and points the map to 4.
     */
    fun registerMenuItem(path: String, inflater: MenuItemInflater) {
        val newIndex = dynamicMenuItemList.size
        dynamicMenuItemList.add(newIndex, inflater)
        dynamicMenuItemMap[path]?.let {
            dynamicMenuItemList[it] = null
        }
        dynamicMenuItemMap[path] = newIndex
    }

    /**
     * A DrawerMenuItem whose nav path was never registered gets ITEM.
     */
    open fun getItemViewType(item: MenuItem): Int {
        return when (item) {
            is SectionMenuItem -> SECTION
            is DrawerMenuItem -> dynamicMenuItemMap[item.nav.path] ?: ITEM
            else -> ITEM
        }
    }

    open fun createViewHolder(parent: ViewGroup?, viewType: Int): MenuItemViewHolder {
        var viewHolder: MenuItemViewHolder? = null
        val inflater = LayoutInflater.from(parent?.context)

        if (viewType == ITEM) {
            viewHolder = StandardMenuItemVH.inflate(inflater, parent)
        } else if (viewType == SECTION) {
            viewHolder = SectionMenuItemVH.inflate(inflater, parent)
        } else {
            // A slot nulled by re-registration gives a null inflater here, so it falls through to
            // the standard holder.
            val inflaterVH  = dynamicMenuItemList[viewType]
            inflaterVH?.let {
                try {
                    // An IndexOutOfBoundsException thrown inside an inflater is swallowed, and the
                    // standard holder is used instead.
                    viewHolder = inflaterVH.inflate(inflater, parent)
                } catch (e: IndexOutOfBoundsException){
                    // fall back to the standard holder below
                }
            }
            if(viewHolder == null){
                viewHolder = StandardMenuItemVH.inflate(inflater, parent)
            }
        }

        // Every branch above either assigns a holder or falls back to the standard one, so the
        // holder is set here.
        setViewHolderBackground(viewType, viewHolder!!)

        return viewHolder!!
    }

    /**
     * This is open so subclasses can change the styling; it receives the resolved view type, not
     * the item.
     */
    protected open fun setViewHolderBackground(
        viewType: Int,
        viewHolder: MenuItemViewHolder
    ) {
        // Sections get a drawable from the header colour. All other types, including dynamic ones,
        // get the drawable from Theme.getDrawableSelector for menudrawer_row_bg.
        viewHolder.itemView.background =
            if (viewType == SECTION) {
                Theme.DrawableBuilder.with(viewHolder.itemView.context)
                    .res(R.color.menudrawer_header_bg)
                    .build()
            } else {
                Theme.getDrawableSelector(
                    viewHolder.itemView.context,
                    R.drawable.menudrawer_row_bg
                )
            }
    }
}
