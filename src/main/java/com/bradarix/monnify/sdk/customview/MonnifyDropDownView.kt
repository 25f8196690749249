/*
 * Shows a titled spinner over the caller's list with a hint row, plus a status line the caller can
 * show, hide and recolour. The init block inflates the layout and binds the child views, so
 * setupView and the status methods depend on construction having finished; setupView then wires
 * the adapter and turns each real pick into a callback.
 */
package com.bradarix.monnify.sdk.customview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.bradarix.monnify.sdk.R
import com.bradarix.monnify.sdk.adapter.DropDownAdapter

class MonnifyDropDownView<T> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defAttrStyle: Int = 0): LinearLayout(context, attrs, defAttrStyle) {

    private lateinit var spinner: AppCompatSpinner
    private lateinit var titleTextView: AppCompatTextView
    private lateinit var statusMessageTextView: AppCompatTextView
    private var dropDownAdapter: DropDownAdapter<T>? = null
    /**
     * Holds the hint item until a real row is picked, and goes back to it whenever the first row
     * is selected again.
     */
    private var selectedItem: T? = null
    private var dropDownItems: List<T>? = null

    private fun init(context: Context){
        inflate(context, R.layout.com_monnify_sdk_drop_down_view, this)
        initView()
    }

    private fun initView(){
        spinner = findViewById(R.id.spinner)
        titleTextView = findViewById(R.id.titleTextView)
        statusMessageTextView = findViewById(R.id.statusMessageTextView)
    }

    /**
     * Calling this again replaces the items, the adapter and the spinner listener; the stored list
     * is read afresh on every selection.
     */
    fun setupView(title: CharSequence, listItems: List<T>, hintItem: T, itemSelectedListener: OnItemSelectedListener<T>?) {
        dropDownItems = listItems
        titleTextView.text = title
        selectedItem = hintItem
        dropDownAdapter = DropDownAdapter(
            context,
            R.layout.com_monnify_sdk_drop_down_view,
            ArrayList()
        )
        dropDownAdapter!!.replaceData(listItems, hintItem)


        // apply the adapter to the spinner
        spinner.adapter = dropDownAdapter

        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Row 0 is the hint, so no callback fires and the status line is left as it is.
                if(position == 0) {
                    selectedItem = hintItem
                    return
                }
                hideStatusLabel()
                // Rows are shifted by one for the hint: row 3 reads item 2 of the list. A null
                // entry keeps the previous selection.
                selectedItem = (dropDownItems!![position - 1] ?: selectedItem)
                itemSelectedListener?.onItemSelected(selectedItem)
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
                hideStatusLabel()
            }

        }
    }

    fun hideStatusLabel(){
        statusMessageTextView.visibility = GONE
    }

    fun showStatusLabelWithText(message: Int){
        statusMessageTextView.visibility = VISIBLE
        statusMessageTextView.text = resources.getString(message)
    }

    fun setStatusTextColor(color: Int){
        statusMessageTextView.setTextColor(ContextCompat.getColor(context, color))
    }

    interface OnItemSelectedListener<T> {
        fun onItemSelected(item: T?)
    }

    init {
        init(context)
    }
}
