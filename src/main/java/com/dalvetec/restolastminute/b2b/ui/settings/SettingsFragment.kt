/*
 * Sets up the settings screen from settings_preferences. Three entries open web pages in a Custom
 * Tab, and a fourth logs out after the user confirms. Every listener is attached once, in
 * onCreatePreferences, and only when findPreference finds its key. If a key is missing from the
 * XML, that entry simply does nothing.
 */
package com.dalvetec.restolastminute.b2b.ui.settings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.dalvetec.restolastminute.b2b.MainActivity
import com.dalvetec.restolastminute.b2b.R
import com.dalvetec.restolastminute.b2b.data.Persistence
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import io.intercom.android.sdk.Intercom
import org.koin.android.ext.android.inject
import java.util.Locale

class SettingsFragment : PreferenceFragmentCompat() {

    /**
     * Koin resolves this lazily, and it is first read only inside the manager and logout click
     * handlers.
     */
    private val persistence by inject<Persistence>()
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.settings_preferences, rootKey)

        // The language is read once, so the privacy and terms pages keep the locale that was set
        // when preferences were created. For example, "fr" picks the French page, "nl" the Dutch
        // page, and any other code, such as "de", the English page.
        val language = Locale.getDefault().language
        // One intent, built once with the app primary toolbar colour, is shared by all three link
        // entries.
        val customTabsIntent = CustomTabsIntent.Builder()
            .setToolbarColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.colorPrimary
                )
            )
            .build()

        val privacyPref = findPreference<Preference>("privacy")
        privacyPref?.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            customTabsIntent.launchUrl(requireContext(), when (language) {
                "fr" -> Uri.parse("https://provider.example/vie-privee/")
                "nl" -> Uri.parse("https://provider.example/privacybeleid/")
                else -> Uri.parse("https://provider.example/privacy_policy/")
            })
            true
        }

        val termsPref = findPreference<Preference>("terms")
        termsPref?.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            customTabsIntent.launchUrl(requireContext(), when (language) {
                "fr" -> Uri.parse("https://provider.example/conditions-generales/")
                "nl" -> Uri.parse("https://provider.example/voorwaarden/")
                else -> Uri.parse("https://provider.example/general-conditions/")
            })
            true
        }

        val managerPref = findPreference<Preference>("manager")
        managerPref?.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            // Unlike the two pages above, this reads the language again at click time. It also
            // puts the stored user id and token into the query string as they stand at that
            // moment.
            customTabsIntent.launchUrl(
                requireContext(),
                Uri.parse("https://manager.provider.example/?userId=${persistence.getUserId()}&userToken=${persistence.getUserToken()}&lang=${Locale.getDefault().language}")
            )
            true
        }

        val logoutPref = findPreference<Preference>("logout")
        logoutPref?.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            // The cancel button has an empty handler, so it only closes the dialog and nothing is
            // cleared.
            MaterialAlertDialogBuilder(context)
                .setTitle(resources.getString(R.string.logout))
                .setMessage(resources.getString(R.string.logout_confirm))
                .setNeutralButton(resources.getString(android.R.string.cancel)) { _, _ ->
                }
                .setPositiveButton(resources.getString(android.R.string.yes)) { _, _ ->
                    Intercom.client().logout()
                    persistence.clear()
                    val intent = Intent(context, MainActivity::class.java)
                    requireContext().startActivity(intent)
                    // This finishes this activity and those below it in the task with the same
                    // affinity, so pressing back cannot reach screens from the ended session.
                    ActivityCompat.finishAffinity(requireActivity())
                }
                .show()

            true
        }
    }
}
