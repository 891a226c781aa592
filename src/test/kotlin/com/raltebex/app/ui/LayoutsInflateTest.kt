/*
 * Inflates every layout through its generated view binding under the app theme, and fails with the
 * binding's name when an inflate throws.
 */
package com.raltebex.app.ui

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.test.core.app.ApplicationProvider
import com.raltebex.app.R
import com.raltebex.standin.host.HostRunner
import java.lang.reflect.InvocationTargetException
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

/** Every layout inflates through its view binding, so each binding finds all the views it looks up. */
@RunWith(HostRunner::class)
class LayoutsInflateTest {
    @Test
    fun everyBindingFindsItsViews() {
        val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.Theme_Raltebex)
        val inflater = LayoutInflater.from(context)
        // Turns each layout resource name into its binding class name, e.g. device_list_item
        // becomes DeviceListItemBinding; names with no such class are dropped.
        val bindings = R.layout::class.java.fields.mapNotNull { layout ->
            val name = layout.name.split('_').joinToString("") { it.replaceFirstChar(Char::uppercaseChar) }
            runCatching { Class.forName("com.raltebex.app.databinding.${name}Binding") }.getOrNull()
        }
        // Pins the number of bindings found, so adding or removing a layout means updating this
        // count.
        assertEquals(133, bindings.size)
        for (binding in bindings) {
            val inflate = binding.getMethod(
                "inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType,
            )
            try {
                inflate.invoke(null, inflater, FrameLayout(context), false)
            } catch (e: InvocationTargetException) {
                // Reflection wraps the real failure, so it is unwrapped to keep the inflate error
                // as the cause.
                throw AssertionError(binding.simpleName, e.cause)
            }
        }
    }
}
