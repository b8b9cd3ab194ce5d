/*
 * Stores each privacy key's value, as its enum name, in a private SharedPreferences file and
 * rebuilds a key-to-value map from it. Keys that were never set are left out of the map.
 */
package com.unity3d.mediation

import android.content.Context
import com.unity3d.mediation.mediationadapter.privacy.PrivacyKey
import com.unity3d.mediation.mediationadapter.privacy.PrivacyValue

/**
 * Saves the privacy values in the app's SharedPreferences and reads them back.
 */
object DataPrivacy {
    private const val PREFERENCES_NAME = "mediation_data_privacy"

    @JvmStatic
    fun getPrivacyValues(context: Context): Map<PrivacyKey, PrivacyValue> {
        val preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
        val values = HashMap<PrivacyKey, PrivacyValue>()
        for (key in PrivacyKey.values()) {
            // A key with no stored string is skipped, so the map is empty until a value is set.
            val value = preferences.getString(key.name, null) ?: continue
            // valueOf throws IllegalArgumentException if a stored name matches no PrivacyValue
            // constant.
            values[key] = PrivacyValue.valueOf(value)
        }
        return values
    }

    @JvmStatic
    fun setPrivacyValue(context: Context, key: PrivacyKey, value: PrivacyValue) {
        // apply() writes to disk in the background, but a read right after still sees the new
        // value through the in-memory preferences.
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
            .edit()
            .putString(key.name, value.name)
            .apply()
    }
}
