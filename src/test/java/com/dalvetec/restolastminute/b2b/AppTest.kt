package com.dalvetec.restolastminute.b2b

import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.dalvetec.restolastminute.b2b.data.models.Deal
import com.dalvetec.restolastminute.b2b.data.repositories.MainRepository
import com.dalvetec.restolastminute.b2b.ui.deals.Day
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.fail
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.ApiServer

/**
 * Runs the app as Robolectric starts it (App, then MainActivity) against the stand-in server, on a screen
 * tall enough to show a whole week.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
abstract class AppTest {
    protected val server = ApiServer().start().also { System.setProperty("api.url", it.url) }

    @After
    fun stopApp() {
        stopKoin()
        server.stop()
    }

    /** Runs the main looper, where the app's results arrive, until the condition holds. */
    protected fun until(condition: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (condition()) return
            Thread.sleep(10)
        }
        fail("The app did not get there in time")
    }

    protected inline fun <reified T> inject(): T = GlobalContext.get().get()

    protected fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** Logs in through the repository, stores the deals and starts the app, which opens Deals. */
    protected fun startLoggedIn(vararg deals: Deal): MainActivity {
        runBlocking {
            inject<MainRepository>().login(EMAIL, PASSWORD)
            deals.forEach { inject<MainRepository>().postDeal(it) }
        }
        return start().also { activity -> until { activity.destination() == R.id.deals } }
    }

    protected fun MainActivity.destination() =
        (supportFragmentManager.findFragmentById(R.id.nav_host) as NavHostFragment).navController.currentDestination?.id

    protected fun MainActivity.fragment(): Fragment =
        supportFragmentManager.findFragmentById(R.id.nav_host)!!.childFragmentManager.fragments.first()

    /** The rows that the current list shows, each as the texts of its views. */
    protected fun MainActivity.rows(): List<String> {
        val list = findViewById<RecyclerView?>(R.id.list) ?: return emptyList()
        return (0 until list.childCount).map { list.getChildAt(it) as ViewGroup }.map { row ->
            (0 until row.childCount).joinToString(" ") { (row.getChildAt(it) as TextView).text }
        }
    }

    protected fun MainActivity.clickRow(position: Int) =
        findViewById<RecyclerView>(R.id.list).getChildAt(position).performClick()

    protected fun deal(vararg days: Day, pause: Int = 0, dayCount: Int = 7) =
        Deal(null, 2, 20, Day.values().take(dayCount).map { it in days }, true, false, 12, 0, 14, 0, pause)

    companion object {
        const val EMAIL = "manager@resto.example"
        const val PASSWORD = "secret"
    }
}
