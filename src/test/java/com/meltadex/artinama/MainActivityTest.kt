/*
 * Drives MainActivity under Robolectric through its real views and menu: it types a name, presses
 * the count button and reads the result TextViews, then checks the dialogs, started intents,
 * toasts, shared preferences and back-press timing the activity produces. The helpers are
 * extension functions, and those returning the activity let a test chain a read after an action.
 * Each test builds its own activity with start(). Where a click posts work to the main looper, the
 * test idles that looper before asserting, so the queued work has run.
 */
package com.meltadex.artinama

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * The five golden result views in screen order. results() reads them before the four Javanese
     * ones, so every expected list has to follow this order.
     */
    private val golden = intArrayOf(R.id.TextViewNilai, R.id.devider1, R.id.TextViewJudul, R.id.tvjudulnya, R.id.TextViewHasil)
    private val javanese = intArrayOf(R.id.tvJw, R.id.devider, R.id.tvhasiljawa, R.id.tvartijawa)
    /**
     * Expected text of all nine result views after counting "Budi", golden views first. The "="
     * entries are the divider views, which are filtered out where only real text is compared.
     */
    private val budi = listOf(
        "Angka emas 18", "=", "Dermawan", "Sifat nama ini: Dermawan.", "Angka 18 (akar 9): bijak, murah hati dan suka menolong.",
        "Angka Jawa 4", "=", "Lara", "Banyak cobaan, perlu sabar dan menjaga kesehatan.")
    /**
     * Store page expected from both the rate button and the other-apps menu entry.
     */
    private val developerPage = "https://play.google.com/store/apps/developer?id=Example_Dev"

    /**
     * setup() takes a new activity through create, start and resume, so its views and options menu
     * exist before a test touches them.
     */
    private fun start(): ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup()

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun MainActivity.results() = (golden + javanese).map { text(it) }

    /**
     * performClick runs the click listener synchronously, so the result views are already filled
     * when count returns.
     */
    private fun MainActivity.count(name: String) = apply {
        findViewById<EditText>(R.id.txtNama).setText(name)
        findViewById<View>(R.id.btnProses).performClick()
    }

    private fun MainActivity.menu(id: Int) = apply { shadowOf(this).clickMenuItem(id) }

    /**
     * nextStartedActivity removes the intent it returns, so each call consumes one started
     * activity and yields null once none are left.
     */
    private fun MainActivity.started(): Intent = shadowOf(this).nextStartedActivity

    /**
     * Checks that the chooser wraps a plain-text ACTION_SEND and returns its text. The !! make the
     * test fail if either extra is missing.
     */
    private fun sharedText(chooser: Intent): String {
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND to "text/plain", send.action to send.type)
        return send.getStringExtra(Intent.EXTRA_TEXT)!!
    }

    /**
     * The cast fails the test if the latest dialog is not an AppCompat AlertDialog.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Idling runs what the button click queued, so the intent it starts can be read straight
     * after.
     */
    private fun pressPositive() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Action and data are compared as one pair, so a failure reports both.
     */
    private fun assertView(uri: String, intent: Intent) = assertEquals(Intent.ACTION_VIEW to uri, intent.action to intent.dataString)

    @Test
    fun nameShowsGoldenAndJavaneseNumbers() {
        assertEquals(budi, start().get().count("Budi").results())
    }

    @Test
    fun countingRules() {
        val activity = start().get()
        // ZZZZZZZZZZI scores 89, folded by 80 to 9
        assertEquals("Angka emas 9", activity.count("ZZZZZZZZZZI").text(R.id.TextViewNilai))
        // "Eka" gives the syllable "ka", 5: a multiple of 5 gives 5
        activity.count("Eka")
        assertEquals("Angka Jawa 5" to "Pati", activity.text(R.id.tvJw) to activity.text(R.id.tvhasiljawa))
        // "bk" still gets a golden number, while the Javanese views stay empty apart from the
        // heading and the Tidak dapat dihitung message.
        activity.count("bk")
        assertEquals("Angka emas 4", activity.text(R.id.TextViewNilai))
        assertEquals(listOf("Angka Jawa", "", "Tidak dapat dihitung", ""), javanese.map { activity.text(it) })
    }

    @Test
    fun nameWithoutLettersIsRefused() {
        // A name made only of digits sets the same string as the field error and as a toast, and
        // fills no result view.
        val activity = start().get().count("123")
        assertEquals(activity.getString(R.string.toastnama), activity.findViewById<EditText>(R.id.txtNama).error)
        assertEquals(activity.getString(R.string.toastnama), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.results().all { it.isEmpty() })
    }

    @Test
    fun clearEmptiesNameAndResults() {
        val activity = start().get().count("Budi")
        activity.findViewById<View>(R.id.btnBersih).performClick()
        assertEquals("", activity.text(R.id.txtNama))
        assertTrue(activity.results().all { it.isEmpty() })
    }

    @Test
    fun shareSendsTheResult() {
        val activity = start().get().count("Budi")
        activity.findViewById<View>(R.id.btn_share).performClick()
        val chooser = activity.started()
        assertEquals("Bagikan via", chooser.getStringExtra(Intent.EXTRA_TITLE))
        val text = sharedText(chooser)
        // Expected pieces are the extra text, the store id, the name between markers and every
        // non-divider result line. Only containment is checked, not order.
        val expected = listOf(activity.getString(R.string.tambahan), "details?id=com.meltadex.artinama", "<===>Budi<===>") + budi.filter { it != "=" }
        expected.forEach { assertTrue(it, it in text) }
    }

    @Test
    fun shareBeforeResultSharesNothing() {
        val activity = start().get()
        activity.findViewById<View>(R.id.btn_share).performClick()
        assertEquals(activity.getString(R.string.nodetail), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun languageChoiceSwitchesAndIsKept() {
        val controller = start()
        controller.get().findViewById<View>(R.id.btn_lang).performClick()
        val list = dialog().listView
        // Picks the second language entry. The test expects that entry to store "en".
        list.performItemClick(list.adapter.getView(1, null, list), 1, 1)
        shadowOf(Looper.getMainLooper()).idle()
        val prefs = controller.get().getSharedPreferences("Settings", Context.MODE_PRIVATE)
        assertEquals("en", prefs.getString("Langue", null))
        assertTrue(ShadowToast.showedToast("Language chosen"))
        assertEquals("Count", controller.get().text(R.id.btnProses))
        // A brand-new activity shows English as well, so the choice is read back from the
        // "Settings" preferences on launch.
        assertEquals("Count", start().get().text(R.id.btnProses))
    }

    @Test
    @Config(qualifiers = "en")
    fun firstLaunchKeepsDeviceLanguage() {
        val activity = start().get()
        assertEquals("Count", activity.text(R.id.btnProses))
        assertFalse(activity.getSharedPreferences("Settings", Context.MODE_PRIVATE).contains("Langue"))
    }

    @Test
    fun rateButtonOpensDeveloperPageInStore() {
        val activity = start().get()
        activity.findViewById<View>(R.id.button_rate).performClick()
        val intent = activity.started()
        assertView(developerPage, intent)
        // The package pins the intent to the store app, not to any browser.
        assertEquals("com.android.vending", intent.`package`)
    }

    @Test
    fun aboutShowsItsDialog() {
        val activity = start().get().menu(R.id.action_about)
        assertEquals(activity.getString(R.string.aboutms), dialog().text(android.R.id.message))
        assertEquals(activity.getString(R.string.ok), dialog().getButton(DialogInterface.BUTTON_NEUTRAL).text)
    }

    @Test
    fun rateTheAppOpensItsStorePage() {
        val activity = start().get().menu(R.id.action_important)
        assertEquals(activity.getString(R.string.rating_content), dialog().text(android.R.id.message))
        pressPositive()
        assertView("https://play.google.com/store/apps/details?id=com.meltadex.artinama", activity.started())
    }

    @Test
    fun shareTheAppSendsStoreLink() {
        val activity = start().get().menu(R.id.action_share)
        val chooser = activity.started()
        assertEquals("share via", chooser.getStringExtra(Intent.EXTRA_TITLE))
        val text = sharedText(chooser)
        // An exact match: extra text, a newline, the http store link and a trailing newline.
        assertEquals(activity.getString(R.string.tambahan) + "\nhttp://play.google.com/store/apps/details?id=com.meltadex.artinama\n", text)
    }

    @Test
    fun otherAppsOpensDeveloperPage() {
        val activity = start().get().menu(R.id.other)
        assertEquals(activity.getString(R.string.other_content), dialog().text(android.R.id.message))
        pressPositive()
        assertView(developerPage, activity.started())
    }

    @Test
    fun twoBacksWithinTwoSecondsExit() {
        val activity = start().get()
        activity.onBackPressed()
        assertEquals(activity.getString(R.string.exit_msg), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        // Idling 2001 ms moves the second press past the two-second window, so it only shows a
        // second toast. The third press falls inside the window and finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001))
        activity.onBackPressed()
        assertEquals(2, ShadowToast.shownToastCount())
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun resultsSurviveRotation() {
        val controller = start()
        controller.get().count("Budi")
        // recreate() destroys and rebuilds the activity. Blanks and dividers are dropped before
        // comparing, so only the result texts must survive.
        controller.recreate()
        assertEquals(budi.filter { it != "=" }, controller.get().results().filter { it != "" })
    }

    @Test
    fun adIsShownOnFifthCount() {
        val activity = start().get()
        // Keeps the first word of each StartAppSDK log, so setup must log consent before init.
        val sdk = ShadowLog.getLogsForTag("StartAppSDK").map { it.msg.substringBefore(' ') }
        assertEquals(listOf("consent", "init"), sdk)
        // Four counts log no ad; the fifth logs exactly one "ad shown".
        repeat(4) { activity.count("Budi") }
        assertTrue(ShadowLog.getLogsForTag("StartAppAd").isEmpty())
        activity.count("Budi")
        assertEquals(listOf("ad shown"), ShadowLog.getLogsForTag("StartAppAd").map { it.msg })
    }
}
