/*
 * Robolectric tests of the popularization billing splash against the BillingClient stub, whose
 * shared companion state store() resets before each test. They check the price shown, that an
 * unpaid tap stays put, that a paid user reaches MnCtvt with the billing page gone, and the faktor
 * row count.
 */
package fred.dyy.mmd37

import android.os.Looper.getMainLooper
import android.widget.*
import com.android.billingclient.api.*
import fred.dyy.mmd37.dbi.HouseNet
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @Before fun store() { BillingClient.owned.clear(); BillingClient.catalogue["awesome_mods"] = "$2" }

    private fun launch() = Robolectric.setupActivity(popularization::class.java)
    private fun paid() = BillingClient.owned.add(Purchase("awesome_mods", "fred.dyy.mmd37", "t"))
    private fun popularization.page() = supportFragmentManager.findFragmentById(R.id.bill_fraye)
    private fun popularization.tap() = requireViewById<Button>(R.id.subscribe).performClick()
    private fun popularization.toMenu(): Boolean {
        // Runs nine seconds of delayed main-looper work, then requires this activity to be
        // finishing and its next started activity to be .MnCtvt.
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(9))
        return isFinishing && shadowOf(this).nextStartedActivity?.component?.shortClassName == ".MnCtvt"
    }

    @Test fun launchUnpaid() = launch().run {
        assertEquals("$2", requireViewById<TextView>(R.id.price).text)
        tap()
        assertFalse(toMenu())
    }

    @Test fun subscribe() {
        BillingClient.catalogue.clear()
        launch().tap()
        assertEquals("No subscription is available", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        // Refills the catalogue cleared above before the second launch.
        store()
        launch().run { paid(); tap(); assertTrue(toMenu()); assertNull(page()) }
    }

    @Test fun launchSubscribed() {
        paid()
        launch().run { assertNull(page()); assertTrue(toMenu() && requireViewById<TextView>(R.id.procent).text.endsWith("%")) }
    }

    @Test fun mainMenu() = repeat(2) {
        Robolectric.setupActivity(MnCtvt::class.java)
        val l = shadowOf(getMainLooper())
        // Sleeps 9 ms per round only while the looper is idle, at most 300 rounds or 2.7 s, so the
        // background load has time to finish before idle() and the count.
        repeat(300) { if (l.isIdle) Thread.sleep(9) }
        l.idle()
        // Getting 3 in both rounds means the second start adds no rows.
        assertEquals(3, android.database.DatabaseUtils.queryNumEntries(HouseNet.db, "faktor"))
    }
}
