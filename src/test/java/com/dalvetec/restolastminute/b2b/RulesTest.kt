/*
 * Tests four rules one by one: a malformed deal, DayDeal parceling, the repository's deal cache,
 * and when Persistence counts a user as stored.
 */
package com.dalvetec.restolastminute.b2b

import android.os.Parcel
import android.view.View
import com.dalvetec.restolastminute.b2b.data.Persistence
import com.dalvetec.restolastminute.b2b.data.repositories.MainRepository
import com.dalvetec.restolastminute.b2b.ui.deals.Day
import com.dalvetec.restolastminute.b2b.ui.deals.DayDeal
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** The rules that the jobs rest on, where no job's test reaches them. */
class RulesTest : AppTest() {

    @Test
    fun aDealWithTooFewDaysEndsTheWeekInAnError() {
        // dayCount = 3 gives a days list of three entries instead of one per Day. Building the
        // week is then expected to end in an error Resource, shown as a toast, not in a crash.
        val activity = startLoggedIn(deal(Day.MONDAY, dayCount = 3))
        until { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.loading).visibility)
        assertEquals(emptyList<String>(), activity.rows())
    }

    @Test
    fun dayDealsSurviveAParcelWithAndWithoutADeal() {
        // Covers both parcel forms: a deal with an id and a pause, and a day with no deal.
        listOf(DayDeal(Day.SUNDAY, deal(Day.SUNDAY, pause = 1).copy(id = "d1")), DayDeal(Day.MONDAY, null)).forEach {
            val parcel = Parcel.obtain()
            it.writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            assertEquals(it, DayDeal.createFromParcel(parcel))
            parcel.recycle()
        }
    }

    @Test
    fun dealsComeFromTheCacheUnlessARefreshIsForced() = runBlocking {
        val repository = inject<MainRepository>()
        repository.login(EMAIL, PASSWORD)
        assertEquals(0, repository.fetchDeals().size)
        repository.postDeal(deal(Day.FRIDAY))
        // The post leaves the cached list that the plain fetch returns unchanged; only
        // forceRefresh reaches the server's new deal.
        assertEquals(0, repository.fetchDeals().size)
        assertEquals(1, repository.fetchDeals(forceRefresh = true).size)
    }

    @Test
    fun aUserNeedsBothItsIdAndItsToken() {
        val persistence = Persistence(RuntimeEnvironment.getApplication())
        persistence.storeUserId("u1")
        assertFalse(persistence.hasUser())
        persistence.storeUserToken("00")
        assertTrue(persistence.hasUser())
        // clear must drop the id as well, since a token stored alone afterwards still gives no
        // user.
        persistence.clear()
        persistence.storeUserToken("00")
        assertFalse(persistence.hasUser())
    }
}
