/*
 * Prints MainActivity's screen as text after an optional count. It walks the content view tree
 * depth-first, so the output follows the layout's child order, and ends with the latest toast if
 * there is one.
 */
package com.meltadex.artinama

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * The app's start on its host, Robolectric: `mvn -q test -Dtest=Start -Dname="Budi Santoso"`.
 * Opens MainActivity, types the name (if any), presses btnProses and prints the screen.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // orEmpty turns a missing property into an empty name, which skips typing and the click.
        val name = System.getProperty("name").orEmpty()
        if (name.isNotEmpty()) {
            activity.findViewById<EditText>(R.id.txtNama).setText(name)
            activity.findViewById<View>(R.id.btnProses).performClick()
        }
        // The !! fails the run if the activity has no support action bar.
        println("== ${activity.supportActionBar!!.title} ==")
        show(activity.window.decorView.findViewById(android.R.id.content))
        ShadowToast.getTextOfLatestToast()?.let { println("toast: $it") }
    }

    /**
     * EditText and Button extend TextView, so they must be matched first. An empty EditText prints
     * its hint, empty TextViews print nothing, and any other non-group view is ignored.
     */
    private fun show(view: View) {
        when (view) {
            is EditText -> println("name: ${view.text.ifEmpty { view.hint }}")
            is Button -> println("[${view.text}]")
            is TextView -> if (view.text.isNotEmpty()) println(view.text)
            is ViewGroup -> for (i in 0 until view.childCount) show(view.getChildAt(i))
        }
    }
}
