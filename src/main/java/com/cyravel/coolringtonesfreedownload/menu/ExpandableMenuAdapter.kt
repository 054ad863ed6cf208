/*
 * Feeds an ExpandableListView with a two-level menu. Each header is a pair of drawable resource id
 * and title, and the title is also the key into the child map whose string list gives that group's
 * rows. Rows are inflated from two layouts, reused when the list passes back a convertView, and
 * filled with text and icons. The header's trailing icon shows whether the group has children and
 * whether it is expanded.
 */
package com.cyravel.coolringtonesfreedownload.menu

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView
import com.cyravel.coolringtonesfreedownload.R

internal class ExpandableMenuAdapter(private val context: Context?, private val _listDataHeader: ArrayList<Pair<Int, String>>,
                                     private val _listDataChild: HashMap<String, ArrayList<String>>) : BaseExpandableListAdapter() {
    override fun getChild(groupPosition: Int, childPosititon: Int): Any {
        // Finds the rows by looking up the header title in the child map; a title with no entry in
        // the map throws a NullPointerException at the double-bang.
        return _listDataChild[_listDataHeader[groupPosition].second!!]!![childPosititon]
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean,
                              convertView: View?, parent: ViewGroup): View {
        val childText = getChild(groupPosition, childPosition) as String
        var listItemView = convertView
        if (listItemView == null) {
            // A new row is inflated only when the list hands back no recycled view; a null context
            // makes the cast to LayoutInflater throw.
            val infalInflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            listItemView = infalInflater.inflate(R.layout.menu_list_item, null)
        }
        val txtListChild = listItemView!!.findViewById<View>(R.id.lblListItem) as TextView
        // The child string is parsed as HTML, so tags in it style the row instead of showing as
        // text.
        txtListChild.text = Html .fromHtml(childText)
        return listItemView
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return _listDataChild[_listDataHeader[groupPosition].second!!]!!.size
    }

    override fun getGroup(groupPosition: Int): Pair<Int, String?> {
        return _listDataHeader[groupPosition]
    }

    override fun getGroupCount(): Int {
        return _listDataHeader.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?,
                              parent: ViewGroup): View {
        val headerTitle = getGroup(groupPosition)!!.second
        val headerIconId: Int = getGroup(groupPosition)!!.first
        var listHeaderView = convertView
        if (listHeaderView == null) {
            val infalInflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            listHeaderView = infalInflater.inflate(R.layout.menu_list_item_header, null)
        }
        val lblListHeader = listHeaderView?.findViewById<View>(R.id.lblListHeader) as TextView
        lblListHeader.text = headerTitle
        val headerIcon = listHeaderView.findViewById<ImageView>(R.id.headerIcon)
        headerIcon.setImageResource(headerIconId)
        val expandableIcon = listHeaderView.findViewById<ImageView>(R.id.expandableIcon)
        if ((expandableIcon != null)) {
            // A group with no children shows the link icon; otherwise the arrow switches between
            // the collapse and expand icons as isExpanded changes. The null check lets a header
            // layout leave out the icon view.
            if (getChildrenCount(groupPosition) == 0) {
                expandableIcon.setImageResource(R.drawable.ic_link)
            } else {
                expandableIcon.visibility = View.VISIBLE
                if (isExpanded) {
                    expandableIcon.setImageResource(R.drawable.ic_colapse)
                } else {
                    expandableIcon.setImageResource(R.drawable.ic_expand)
                }
            }
        }
        return listHeaderView
    }

    /**
     * Ids are plain positions, so they do not stay tied to an item when the lists change.
     */
    override fun hasStableIds(): Boolean {
        return false
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }
}
