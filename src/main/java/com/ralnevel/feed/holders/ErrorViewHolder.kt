/*
 * Shows an error message row from an ErrorElement: its title is resolved to text with context, and
 * its view supplies the image resource. The holder is built with a null listener, and the bound
 * item must be an ErrorElement.
 */
package com.ralnevel.feed.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.core.ui.adapter.AdapterBase
import app.core.ui.adapter.holder.BaseViewHolder
import com.ralnevel.R
import com.calvavik.ui.views.listview.ErrorElement

class ErrorViewHolder(itemView: View) : BaseViewHolder(itemView, null) {

    private val messageView: TextView = itemView.findViewById(R.id.listview_message)
    private val imageView: ImageView = itemView.findViewById(R.id.listview_message_image)

    override fun bind(adapter: AdapterBase?, o: Any?) {
        o as ErrorElement
        messageView.text = o.title.getText(context)
        imageView.setImageResource(o.view.resId)
    }
}
