/*
 * Each test starts MainActivity under Robolectric against AppTest's server, then uses until to run
 * the main looper until a destination, row text or toast appears. The private helpers pick a
 * bottom-bar item, open a weekday's deal through its row and wait for a week row's text. The
 * assertions then check the screen and what Persistence, the repository and the server hold.
 */
package com.dalvetec.restolastminute.b2b

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.preference.CheckBoxPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.dalvetec.restolastminute.b2b.data.Persistence
import com.dalvetec.restolastminute.b2b.data.repositories.MainRepository
import com.dalvetec.restolastminute.b2b.ui.deals.Day
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import retrofit2.HttpException

/** One test a job of the app, each from MainActivity's start, as a user goes. */
class JobsTest : AppTest() {

    /**
     * Valid only while a PreferenceFragmentCompat is the current destination, as on the deal and
     * settings screens; otherwise the cast or the !! throws.
     */
    private fun MainActivity.preference(key: String): Preference =
        (fragment() as PreferenceFragmentCompat).findPreference(key)!!

    private fun MainActivity.open(item: Int) {
        // Setting selectedItemId runs the listener that setupWithNavController installed, so it
        // navigates as a tap would. The wait relies on item ids matching destination ids.
        findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = item
        until { destination() == item }
    }

    private fun MainActivity.openDeal(day: Day) {
        // Rows are indexed by Day.ordinal, so all seven must be laid out before one is clicked;
        // otherwise getChildAt may return null.
        until { rows().size == 7 }
        clickRow(day.ordinal)
        until { destination() == R.id.deal }
    }

    /**
     * Waits rather than asserts, since the list updates only after the save or delete comes back.
     */
    private fun MainActivity.week(day: Day, expected: String) = until { rows().getOrNull(day.ordinal) == expected }

    @Test
    fun startOpensLoginWithoutAStoredUserAndDealsWithOne() {
        val first = start()
        until { first.destination() == R.id.login }
        assertEquals(View.GONE, first.findViewById<View>(R.id.bottom_navigation).visibility)

        startLoggedIn()
    }

    @Test
    fun logInStoresTheUserAndOpensDeals() {
        val activity = start()
        until { activity.destination() == R.id.login }
        activity.findViewById<EditText>(R.id.email).setText(EMAIL)
        activity.findViewById<EditText>(R.id.password).setText(PASSWORD)
        activity.findViewById<View>(R.id.login).performClick()

        until { activity.destination() == R.id.deals }
        assertEquals("u1", inject<Persistence>().getUserId())
        assertFalse(ShadowLog.getLogs().any { PASSWORD in it.msg })
    }

    @Test
    fun logInWithAWrongPasswordOrNoServerShowsAMessageAndStays() {
        val activity = start()
        until { activity.destination() == R.id.login }
        activity.findViewById<EditText>(R.id.email).setText(EMAIL)
        activity.findViewById<EditText>(R.id.password).setText("wrong")
        activity.findViewById<View>(R.id.login).performClick()
        // A wrong password gets the server's 401, and the toast shows the message of the Retrofit
        // HttpException.
        until { ShadowToast.getTextOfLatestToast() == "HTTP 401 Unauthorized" }

        // With the server stopped, the second attempt fails at the connection rather than with an
        // HTTP code. It must still take the same error path.
        server.stop()
        activity.findViewById<View>(R.id.login).performClick()
        until { ShadowToast.shownToastCount() == 2 }
        assertEquals(R.id.login, activity.destination())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.loading).visibility)
        assertFalse(inject<Persistence>().hasUser())
    }

    @Test
    fun dealsListTheWeekWithEachDaysDeal() {
        // One deal whose days list marks Monday and Wednesday fills both rows; the other five read
        // No deal.
        val activity = startLoggedIn(deal(Day.MONDAY, Day.WEDNESDAY))
        until { activity.rows().size == 7 }
        assertEquals(
            listOf(
                "Monday 20% for 2 people", "Tuesday No deal", "Wednesday 20% for 2 people", "Thursday No deal",
                "Friday No deal", "Saturday No deal", "Sunday No deal"
            ),
            activity.rows()
        )
    }

    @Test
    fun createADealWithLunchOrDinner() {
        val activity = startLoggedIn()
        activity.openDeal(Day.TUESDAY)
        val lunch = activity.preference("lunch") as CheckBoxPreference
        val dinner = activity.preference("dinner") as CheckBoxPreference
        // Clicked on its own, each box would end unchecked after two clicks. The assertion that
        // dinner stays checked therefore expects the screen to link the two boxes.
        lunch.performClick()
        assertTrue(lunch.isChecked)
        dinner.performClick()
        lunch.performClick()
        dinner.performClick()
        assertTrue(dinner.isChecked)
        assertFalse(lunch.isChecked)

        activity.preference("save").performClick()
        activity.week(Day.TUESDAY, "Tuesday 20% for 2 people")
        // forceRefresh skips the repository cache, so single() checks that the server holds
        // exactly one deal. In that deal, Tuesday is the second entry of days.
        val saved = runBlocking { inject<MainRepository>().fetchDeals(true) }.single()
        assertEquals(listOf(false, true, false, false, false, false, false), saved.days)
        assertEquals(false to true, saved.lunch to saved.dinner)
    }

    @Test
    fun editADealPutsTheChanges() {
        val activity = startLoggedIn(deal(Day.MONDAY))
        activity.openDeal(Day.MONDAY)
        val places = activity.preference("places") as ListPreference
        assertEquals("2", places.value)
        assertEquals("14:00", (activity.preference("end_time") as ListPreference).value)
        // Assigning value skips the preference's change listener, so the save is expected to read
        // the current values.
        places.value = "6"

        activity.preference("save").performClick()
        activity.week(Day.MONDAY, "Monday 20% for 6 people")
        // Still one deal, so saving an existing deal replaces it instead of posting another.
        assertEquals(1, runBlocking { inject<MainRepository>().fetchDeals(true) }.size)
    }

    @Test
    fun pauseADealThenItReadsResumeWithItsFieldsDisabled() {
        val activity = startLoggedIn(deal(Day.MONDAY))
        activity.openDeal(Day.MONDAY)
        activity.preference("pause").performClick()
        activity.week(Day.MONDAY, "Monday Pause: 20% for 2 people")

        activity.openDeal(Day.MONDAY)
        assertEquals("Resume", activity.preference("pause").title)
        assertFalse(activity.preference("places").isEnabled)
        assertFalse(activity.preference("lunch").isEnabled)
    }

    @Test
    fun deleteADeal() {
        val activity = startLoggedIn(deal(Day.MONDAY))
        activity.openDeal(Day.MONDAY)
        activity.preference("delete").performClick()
        activity.week(Day.MONDAY, "Monday No deal")
    }

    @Test
    fun bookingsListTheReservationsAndDialTheirPhone() {
        val activity = startLoggedIn()
        activity.open(R.id.bookings)
        until { activity.rows() == listOf("Anna Peeters 30% for 2 people", "Marc Dubois 20% for 4 people") }

        activity.clickRow(1)
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:+32470000002", dial.dataString)
    }

    @Test
    fun settingsOpenThePagesOfTheDeviceLanguage() {
        val language = Locale.getDefault()
        // The default locale selects the French pages and lang=fr. The finally block restores it
        // so later tests in the same JVM keep theirs.
        Locale.setDefault(Locale.FRENCH)
        try {
            val activity = startLoggedIn()
            activity.open(R.id.settings)
            val pages = listOf("privacy", "terms", "manager").map {
                activity.preference(it).performClick()
                shadowOf(activity).nextStartedActivity.dataString
            }
            // The manager link embeds the stored user token, so the expected link reads that token
            // back from Persistence.
            val token = inject<Persistence>().getUserToken()
            assertEquals(
                listOf(
                    "https://provider.example/vie-privee/", "https://provider.example/conditions-generales/",
                    "https://manager.provider.example/?userId=u1&userToken=$token&lang=fr"
                ),
                pages
            )
        } finally {
            Locale.setDefault(language)
        }
    }

    @Test
    fun logOutClearsTheUserAndRestartsOnLogin() {
        val activity = startLoggedIn()
        activity.open(R.id.settings)
        activity.preference("logout").performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        until { activity.isFinishing }
        assertFalse(inject<Persistence>().hasUser())
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        val restarted = start()
        until { restarted.destination() == R.id.login }
    }

    @Test
    fun aNewPushTokenIsSentAtTheNextStartAndKeptWhenThatFails() {
        // Logs in before any activity starts, so the start finds a stored user and a pending push
        // token.
        runBlocking { inject<MainRepository>().login(EMAIL, PASSWORD) }
        val service = Robolectric.buildService(MessagingService::class.java).create().get()
        service.onNewToken("token-1")
        val activity = start()
        until { server.notificationTokens["u1"] == "token-1" && activity.destination() == R.id.deals }
        // Once the token is sent, it is cleared from storage, so a later start has nothing to
        // resend.
        assertNull(inject<Persistence>().getFCMToken())

        service.onNewToken("token-2")
        // With the server down, the send fails but the app still reaches Deals, and token-2 is
        // kept for a later start.
        server.stop()
        val offline = start()
        until { offline.destination() == R.id.deals }
        assertEquals("token-2", inject<Persistence>().getFCMToken())
    }

    @Test
    fun callsAreSignedWithTheStoredTokenAndRefusedWithAnother() = runBlocking {
        val repository = inject<MainRepository>()
        repository.login(EMAIL, PASSWORD)
        assertEquals(2, repository.fetchBookings(true).size)
        // The server records each call's Accept-Language, which is expected to follow the default
        // locale.
        assertEquals("en", server.lastLanguage)

        // Signs with a token other than the account's, so the server's AES/GCM check fails and it
        // answers 401, which surfaces as an HttpException.
        inject<Persistence>().storeUserToken("00".repeat(32))
        val refused = assertThrows(HttpException::class.java) { runBlocking { repository.fetchBookings(true) } }
        assertEquals(401, refused.code())
    }
}
