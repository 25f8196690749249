/*
 * Keeps the spinner's rows as a hint item followed by the data, both drawn as plain TextViews.
 * replaceData swaps the whole list with one change notice. getView and getDropDownView share one
 * row builder that differs only in layout.
 */
package com.bradarix.monnify.sdk.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

/**
 * The drop-down's rows: a hint first, then the items, each shown as its text.
 */
class DropDownAdapter<T>(context: Context, layoutRes: Int, items: ArrayList<T>) :
    ArrayAdapter<T>(context, layoutRes, items) {

    fun replaceData(items: List<T>, hint: T) {
        // Notification is switched off so that clear, add and addAll do not each redraw the
        // spinner. ArrayAdapter's notifyDataSetChanged turns automatic notification back on
        // afterwards.
        setNotifyOnChange(false)
        clear()
        add(hint)
        addAll(items)
        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        row(position, convertView, parent, android.R.layout.simple_spinner_item)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        row(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item)

    private fun row(position: Int, convertView: View?, parent: ViewGroup, layout: Int): View {
        // The layout's root must be a TextView, or the cast throws. A recycled view is reused only
        // when it is one.
        val view = convertView as? TextView
            ?: LayoutInflater.from(context).inflate(layout, parent, false) as TextView
        // Position 0 shows the hint. A null item shows as the text "null".
        view.text = getItem(position).toString()
        return view
    }
}
