package com.calvavik.utils

import android.content.Intent
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Property delegates that read and write an intent extra under a key:
 * `var Intent.merchantId by IntentDelegate.Int("merchantId")`.
 */
object IntentDelegate {

    /** An Int extra; -1 when the intent has none. */
    class Int(private val key: kotlin.String) : ReadWriteProperty<Intent, kotlin.Int> {
        override fun getValue(thisRef: Intent, property: KProperty<*>): kotlin.Int = thisRef.getIntExtra(key, -1)

        override fun setValue(thisRef: Intent, property: KProperty<*>, value: kotlin.Int) {
            thisRef.putExtra(key, value)
        }
    }

    /** A String extra; empty when the intent has none. */
    class String(private val key: kotlin.String) : ReadWriteProperty<Intent, kotlin.String> {
        override fun getValue(thisRef: Intent, property: KProperty<*>): kotlin.String = thisRef.getStringExtra(key) ?: ""

        override fun setValue(thisRef: Intent, property: KProperty<*>, value: kotlin.String) {
            thisRef.putExtra(key, value)
        }
    }

    /** A String array extra, null when the intent has none. */
    class StringArrayNullable(private val key: kotlin.String) : ReadWriteProperty<Intent, Array<kotlin.String>?> {
        override fun getValue(thisRef: Intent, property: KProperty<*>): Array<kotlin.String>? = thisRef.getStringArrayExtra(key)

        override fun setValue(thisRef: Intent, property: KProperty<*>, value: Array<kotlin.String>?) {
            if (value == null) thisRef.removeExtra(key) else thisRef.putExtra(key, value)
        }
    }

    /** A Parcelable extra, null when the intent has none. */
    class Parcelable<T : android.os.Parcelable>(private val key: kotlin.String) : ReadWriteProperty<Intent, T?> {
        @Suppress("DEPRECATION")
        override fun getValue(thisRef: Intent, property: KProperty<*>): T? = thisRef.getParcelableExtra(key)

        override fun setValue(thisRef: Intent, property: KProperty<*>, value: T?) {
            if (value == null) thisRef.removeExtra(key) else thisRef.putExtra(key, value)
        }
    }
}
