/*
 * Shows a preference screen for creating or editing the deal of one day, given as a DayDeal in the
 * navigation arguments. onCreatePreferences inflates the XML and binds every lateinit field, so it
 * must run before onActivityCreated, which reads them. onActivityCreated fills the fields from an
 * existing deal and sets up the click handlers. Pause, delete and save each send a request through
 * the shared DealsViewModel and watch the result. While it loads, MainActivity shows its loading
 * indicator; on success the screen navigates up, and on error the message is shown.
 */
package com.dalvetec.restolastminute.b2b.ui.deals.deal

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import androidx.preference.CheckBoxPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.dalvetec.restolastminute.b2b.MainActivity
import com.dalvetec.restolastminute.b2b.R
import com.dalvetec.restolastminute.b2b.data.models.Deal
import com.dalvetec.restolastminute.b2b.ui.deals.Day
import com.dalvetec.restolastminute.b2b.ui.deals.DayDeal
import com.dalvetec.restolastminute.b2b.ui.deals.DealsViewModel
import com.dalvetec.restolastminute.b2b.utils.Status
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class DealFragment: PreferenceFragmentCompat() {

    /**
     * Koin's sharedViewModel gives the activity-scoped DealsViewModel, the same instance other
     * fragments of this activity get.
     */
    private val viewModel by sharedViewModel<DealsViewModel>()

    private lateinit var dayDeal: DayDeal
    private lateinit var startTime: ListPreference
    private lateinit var endTime: ListPreference
    private lateinit var places: ListPreference
    private lateinit var percentage: ListPreference
    private lateinit var lunch: CheckBoxPreference
    private lateinit var dinner: CheckBoxPreference
    private lateinit var pause: Preference
    private lateinit var delete: Preference
    private lateinit var save: Preference

    /**
     * Parses an "HH:MM" list value, e.g. "09:30" gives (9, 30); a string without a colon throws
     * IndexOutOfBoundsException and non-digits throw NumberFormatException.
     */
    internal fun splitTimeString(s: String): Pair<Int, Int> {
        val parts = s.split(":")
        val hour = parts[0].toInt()
        val minute = parts[1].toInt()

        return Pair(hour, minute)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.deal_preferences, rootKey)

        // Each key must exist in deal_preferences, or the !! throws while the screen is created.
        places = findPreference("places")!!
        percentage = findPreference("percentage")!!
        lunch = findPreference("lunch")!!
        dinner = findPreference("dinner")!!
        startTime = findPreference("start_time")!!
        endTime = findPreference("end_time")!!
        pause = findPreference("pause")!!
        delete = findPreference("delete")!!
        save = findPreference("save")!!

        // requireArguments throws if the fragment was opened without an arguments bundle.
        val args = DealFragmentArgs.fromBundle(requireArguments())

        dayDeal = args.dayDeal
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val deal = dayDeal.deal

        // Pause and delete are shown only for a deal that already has an id, so a new deal offers
        // save alone.
        delete.isVisible = dayDeal.deal?.id != null
        pause.isVisible = dayDeal.deal?.id != null

        // At least one of lunch and dinner must stay checked
        lunch.setOnPreferenceChangeListener { _, newValue ->
            if (dinner.isChecked) {
                true
            } else {
                // When the other box is unchecked, this returns newValue: false vetoes unchecking,
                // and true lets the box be checked.
                newValue as Boolean
            }
        }

        dinner.setOnPreferenceChangeListener { _, newValue ->
            if (lunch.isChecked) {
                true
            } else {
                newValue as Boolean
            }
        }

        // Values are written as strings because ListPreference matches them against its entry
        // values.
        if (deal?.id != null) {
            places.value = deal.places.toString()
            percentage.value = deal.percentage.toString()
            lunch.isChecked = deal.lunch
            dinner.isChecked = deal.dinner
            // Zero-padding makes, e.g., 9 and 5 into "09:05", the form that splitTimeString reads
            // back on save.
            startTime.value = String.format("%02d:%02d", deal.startHour, deal.startMinute)
            endTime.value = String.format("%02d:%02d", deal.endHour, deal.endMinute)
            // A pause value of 0 means the deal is active, so the action offered is pause; any
            // other value offers resume.
            pause.setTitle(if (deal.pause == 0) R.string.pause else R.string.resume)
            pause.setIcon(if (deal.pause == 0) R.drawable.ic_baseline_pause_circle_filled_24 else R.drawable.ic_baseline_play_circle_filled_24)

            // While paused, the editable fields are disabled, but save stays enabled.
            places.isEnabled = deal.pause == 0
            percentage.isEnabled = deal.pause == 0
            lunch.isEnabled = deal.pause == 0
            dinner.isEnabled = deal.pause == 0
            startTime.isEnabled = deal.pause == 0
            endTime.isEnabled = deal.pause == 0

            pause.setOnPreferenceClickListener {
                // Flips pause between 0 and 1 on a copy of the deal as loaded, so edits made to
                // the other fields on screen are not part of this save.
                viewModel.saveDeal(deal.copy(pause = if (deal.pause == 1) 0 else 1)).observe(viewLifecycleOwner) { resource ->
                    when (resource.status) {
                        Status.LOADING -> {
                            (activity as MainActivity).showLoading()
                        }
                        Status.SUCCESS -> {
                            (activity as MainActivity).hideLoading()
                            findNavController().navigateUp()
                        }
                        Status.ERROR -> {
                            (activity as MainActivity).hideLoading()
                            (activity as MainActivity).showMessage(resource.message!!)
                        }
                    }
                }

                // Returning true marks the click as handled.
                true
            }

            delete.setOnPreferenceClickListener {
                viewModel.removeDeal(deal.id).observe(viewLifecycleOwner) { resource ->
                    when (resource.status) {
                        Status.LOADING -> {
                            (activity as MainActivity).showLoading()
                        }
                        Status.SUCCESS -> {
                            (activity as MainActivity).hideLoading()
                            findNavController().navigateUp()
                        }
                        Status.ERROR -> {
                            (activity as MainActivity).hideLoading()
                            (activity as MainActivity).showMessage(resource.message!!)
                        }
                    }
                }

                true
            }
        }

        save.setOnPreferenceClickListener {
            val (startHour, startMinute) = splitTimeString(startTime.value)
            val (endHour, endMinute) = splitTimeString(endTime.value)

            // The deal is rebuilt from the current field values; id is null for a new deal and
            // pause stays as loaded, or 0 for a new deal.
            val newDeal =
                Deal(
                    id = deal?.id,
                    places = places.value.toInt(),
                    percentage = percentage.value.toInt(),
                    days = Day.values().map { day -> day == dayDeal.day },
                    lunch = lunch.isChecked,
                    dinner = dinner.isChecked,
                    startHour = startHour,
                    startMinute = startMinute,
                    endHour = endHour,
                    endMinute = endMinute,
                    pause = deal?.pause ?: 0
                )

            // The result is handled the same way as pause and delete: loading indicator, then
            // navigate up or show the error message.
            viewModel.saveDeal(newDeal).observe(viewLifecycleOwner) { resource ->
                when (resource.status) {
                    Status.LOADING -> {
                        (activity as MainActivity).showLoading()
                    }
                    Status.SUCCESS -> {
                        (activity as MainActivity).hideLoading()
                        findNavController().navigateUp()
                    }
                    Status.ERROR -> {
                        (activity as MainActivity).hideLoading()
                        (activity as MainActivity).showMessage(resource.message!!)
                    }
                }
            }

            true
        }
    }
}
