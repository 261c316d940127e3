/*
 * Computes two name-based numbers and shows the text each one selects from the hasil_hitung string
 * array, with ads, language choice, sharing and menu actions around it. onCreate applies the saved
 * language before inflating the layout, binds the views and wires the buttons. The Proses button
 * validates the name and runs hitung and then jawa, which write their results into the TextViews.
 * Both calculations index one array whose entries hold a title and a detail separated by "|":
 * hitung uses indices 0 to 81 and jawa uses 82 to 86. The result TextViews are the only store of
 * results, so onSaveInstanceState copies them into the Bundle and onCreate restores them.
 */
package com.meltadex.artinama

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.StartAppSDK
import java.util.Locale

/**
 * Bundle keys under which onSaveInstanceState stores the text of each result view and onCreate
 * reads it back.
 */
private const val JUDUL_NYA = "judul_nya"
private const val ANGKA_JAWA = "angka_jawa"
private const val DETAIL_NYA = "detail_nya"
private const val STATE_ARTI = "arti_nya"
private const val STATE_AMAS = "state_amas"

/**
 * Bundle keys for the two views that hold jawa's title and detail.
 */
private const val ARTI_JAWA = "arti_jawa"
private const val DETAIL_JAWA = "detail_jawa"

class MainActivity : AppCompatActivity() {

    /**
     * Counts Proses presses from 1 and drives how often the interstitial ad is shown.
     */
    private var counter = 1
    private var backPressToExit: Boolean = false
    private var counterfinal = 0
    /**
     * Created with the activity; onCreate and the Proses button request its ad.
     */
    private val startAppAd = StartAppAd(this)

    private lateinit var btnProses: Button
    private lateinit var btnlang: Button
    private lateinit var btnHapus: Button
    private lateinit var btnRate: Button
    private lateinit var btnShare: Button
    private lateinit var txtNama: EditText
    private lateinit var txtKet: TextView
    private lateinit var tvNilai: TextView
    private lateinit var tvJudul: TextView
    private lateinit var tvHasil: TextView
    private lateinit var tvJw: TextView
    private lateinit var tvhasiljawa: TextView
    private lateinit var tvdevider: TextView
    private lateinit var tvdevider1: TextView
    private lateinit var tvartijawa: TextView
    private lateinit var judulnya: TextView


    /**
     * Sums a value for every character of the trimmed, uppercased name. A character is worth the
     * position plus one of the first daftar group containing it, and digits or any other character
     * are worth 0. Example: ADI gives A=1, D=4 and I=9, a total of 14, so entry 14 of hasil_hitung
     * is shown.
     */
    private fun hitung() {
        val nama: String = txtNama.text.toString().trim { it <= ' ' }
        val daftar: Array<String> = arrayOf("AJS", "BKT", "CLU", "DMV", "ENW", "FOX", "GPY", "HQZ", "IR", "1234567890")
        var totala = 0
        var totalab = ""
        val NAME = nama.uppercase()
        for (item in NAME.indices) {
            val keyawal2 = NAME.substring(item, item+1)
            var resultnum: Int
            when {
                keyawal2 in daftar[0] -> resultnum = 1
                keyawal2 in daftar[1] -> resultnum = 2
                keyawal2 in daftar[2] -> resultnum = 3
                keyawal2 in daftar[3] -> resultnum = 4
                keyawal2 in daftar[4] -> resultnum = 5
                keyawal2 in daftar[5] -> resultnum = 6
                keyawal2 in daftar[6] -> resultnum = 7
                keyawal2 in daftar[7] -> resultnum = 8
                keyawal2 in daftar[8] -> resultnum = 9
                keyawal2 in daftar[9] -> resultnum = 0
                else -> resultnum = 0
            }
            totala += resultnum
            when (resultnum) {
                0 -> totalab += " "
                1 -> totalab += "1"
                2 -> totalab += "2"
                3 -> totalab += "3"
                4 -> totalab += "4"
                5 -> totalab += "5"
                6 -> totalab += "6"
                7 -> totalab += "7"
                8 -> totalab += "8"
                9 -> totalab += "9"
            }        }
        // Totals above 81 lose as many 80s as fit, which keeps the index within 0 to 81: 100
        // becomes 20, 160 becomes 0, and 81 itself is kept.
        if (totala > 81) {
            val total = totala / 80
            if (total > 0) {
                totala -= (80 * total)
            }
        }
        tvdevider1.text = "="
        tvNilai.text = getString(R.string.goldnum) + " " + totala.toString()
        val hasil = resources.getStringArray(R.array.hasil_hitung)
        // Each entry is split at its first "|", with the title before it and the detail after it,
        // so every entry used must contain "|".
        tvJudul.text = hasil[totala].substring(0, hasil[totala].indexOf("|"))
        val tvjudulnya: TextView = findViewById(R.id.tvjudulnya)
        // The same title is shown again, wrapped between the pembuka and penutup strings.
        tvjudulnya.text = getString(R.string.pembuka) + hasil[totala].substring(0, hasil[totala].indexOf("|")) + getString(R.string.penutup)
        tvHasil.text = hasil[totala].substring(hasil[totala].indexOf("|") + 1, hasil[totala].length)
    }
    /**
     * Derives a second number from 1 to 5 by reducing the name to syllables, each worth a fixed
     * digit, and shows the entry at that number plus 81. jawaclr empties the views first, and
     * placeholder texts are then set so they stay visible if no syllable is found.
     */
    private fun jawa() {
        jawaclr()
        if (tvJw.text.isEmpty()) {
            tvJw.text = getString(R.string.numjawa)
        }
        if (tvhasiljawa.text.isEmpty()) {
            tvhasiljawa.text = getString(R.string.tdkhitung)
        }

        var namee: String = txtNama.text.toString().trim { it <= ' ' }
        namee = namee.lowercase()
        // Folds letters into a smaller set before matching: q and x become k, z becomes j, v and f
        // become p, and every vowel becomes a, so a consonant followed by a vowel always ends in
        // a.
        namee = namee.replace("q", "k")
                .replace("x", "k")
                .replace("z", "j")
                .replace("v", "p")
                .replace("f", "p")
                .replace("i", "a")
                .replace("u", "a")
                .replace("e", "a")
                .replace("o", "a")
        //Remove non alpha
        namee = namee.replace("[^A-Za-z]".toRegex(), "")
        namee = namee.replace(" ", "")
        // Each syllable becomes its digit followed by a space. Order matters: dha, tha, nya and
        // nga are replaced before ha, ta, ya and ga, so the longer syllables are not split. The
        // inserted digits and spaces cannot match any later pattern. Example: andi becomes anda,
        // then da gives an1, and the leftover an is dropped by the next filter, leaving 1.
        namee = namee.replace("dha", "2 ")
                .replace("tha", "4 ")
                .replace("nya", "5 ")
                .replace("nga", "5 ")
                .replace("ha", "1 ")
                .replace("da", "1 ")
                .replace("pa", "1 ")
                .replace("ma", "1 ")
                .replace("na", "2 ")
                .replace("ta", "2 ")
                .replace("ga", "2 ")
                .replace("ca", "3 ")
                .replace("sa", "3 ")
                .replace("ja", "3 ")
                .replace("ba", "3 ")
                .replace("ra", "4 ")
                .replace("wa", "4 ")
                .replace("ya", "4 ")
                .replace("ka", "5 ")
                .replace("la", "5 ")
        //remove everything except digits and spaces
        namee = namee.replace("[^0-9 ]".toRegex(), "")
        //trim, then separate the numbers with commas
        namee = namee.trim { it <= ' ' }.replace(" ", ",")
        // A name with no recognised syllable stops here, leaving the placeholder texts set above.
        if (namee.isEmpty()) {
            return
        }
        val parts = namee.split(",")
        val nums: MutableList<Int> = ArrayList()
        for (part in parts) {
            nums.add(part.toInt())
        }
        // The digits are summed and reduced modulo 5, with 0 mapped to 5, so data is always 1 to
        // 5. Example: budi becomes bada, giving 3 and 1 for a sum of 4.
        var data = nums.sum()
        data %= 5
        if (data == 0) {
            data = 5
        }
        tvdevider.text = "="
        tvJw.text = getString(R.string.numjawa) + " " + data.toString()
        // The shift selects entries 82 to 86, just after hitung's range, so the array needs at
        // least 87 entries. budi's 4 becomes index 85.
        data += 81
        val artijawa = resources.getStringArray(R.array.hasil_hitung)
        tvhasiljawa.text = artijawa[data].substring(0, artijawa[data].indexOf("|"))
        tvartijawa.text = artijawa[data].substring(artijawa[data].indexOf("|") + 1, artijawa[data].length)

    }


    /**
     * Order matters here. The ad SDK is set up and an ad is loaded, then the saved language is
     * applied before setContentView so the layout is inflated with its strings. The views are
     * bound before any listener or restore code uses them.
     */
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Records a consent value with the current time before the SDK is initialised.
        StartAppSDK.setUserConsent (this,
            "pas",
            System.currentTimeMillis(),
            true)
        StartAppSDK.init(this, getString(R.string.starappads), false)
        startAppAd.loadAd()
        loadLocate()
        setContentView(R.layout.main)
        //setting header
        supportActionBar!!.title = resources.getString(R.string.app_name)
        btnProses = findViewById(R.id.btnProses)
        btnShare = findViewById(R.id.btn_share)
        btnHapus = findViewById(R.id.btnBersih)
        txtNama = findViewById(R.id.txtNama)
        txtKet = findViewById(R.id.txtKet)
        tvNilai = findViewById(R.id.TextViewNilai)
        tvJudul = findViewById(R.id.TextViewJudul)
        tvHasil = findViewById(R.id.TextViewHasil)
        tvJw = findViewById(R.id.tvJw)
        tvhasiljawa = findViewById(R.id.tvhasiljawa)
        tvdevider = findViewById(R.id.devider)
        tvdevider1 = findViewById(R.id.devider1)
        tvartijawa = findViewById(R.id.tvartijawa)
        judulnya = findViewById(R.id.tvjudulnya)

        btnlang = findViewById(R.id.btn_lang)
        btnlang.setOnClickListener { showChangeLang() }

        // Clears the input and every result view; jawaclr handles the four views used by jawa.
        btnHapus.setOnClickListener {
            txtNama.setText("")
            txtKet.text = ""
            tvNilai.text = ""
            tvJudul.text = ""
            tvHasil.text = ""
            tvdevider1.text = ""
            judulnya.text = ""
            jawaclr()
        }
        btnRate = findViewById(R.id.button_rate)

        btnRate.setOnClickListener {
            val view = Intent(Intent.ACTION_VIEW)
            view.data = Uri.parse("https://play.google.com/store/apps/developer?id=Example_Dev")
            view.setPackage("com.android.vending")
            startActivity(view)
        }
        // counter runs from 1 to 5. Four presses raise it, and the fifth shows the interstitial if
        // one is loaded and resets the counter to 1, so an ad appears at most on every fifth
        // press. A new ad is requested whenever none is ready.
        btnProses.setOnClickListener {
            if (counter >= 5) {
                if (startAppAd.isReady) startAppAd.showAd()
                counter = 1
            } else counter++

            if (!startAppAd.isReady) startAppAd.loadAd()

            val nonalfa = Regex("[^A-Za-z]")
            // The name is accepted only if at least one ASCII letter remains once every other
            // character is stripped; otherwise the field gets an error and a toast is shown.
            if (nonalfa.replace(txtNama.text.toString().trim { it <= ' ' }, "").isEmpty()) {
                txtNama.error = getString(R.string.toastnama)
                Toast.makeText(this, getString(R.string.toastnama), Toast.LENGTH_SHORT).show()
            } else {

                hitung()
                jawa()
            }

        }
        txtNama.requestFocus()

        val packageInstalled = { pkg: String ->
            try {
                packageManager.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }
        // Builds a plain-text message from the name, the current contents of the result views and
        // a store link, then opens a share chooser. Sharing is refused with a toast unless the
        // detail text is longer than 9 characters, which serves as a check that a result has been
        // shown.
        btnShare.setOnClickListener { v: View ->
            var info = getText(R.string.share).toString() + " via"
            val pkgname = packageName
            val nama = txtNama.text.toString()
            var ket = tvNilai.text.toString()
            var judul = tvJudul.text.toString()
            var hasil = tvHasil.text.toString()
            val judulnya = findViewById<TextView>(R.id.tvjudulnya).text.toString()
            val tambahan = getString(R.string.tambahan) + "\n" +
                    "http://play.google.com/store/apps/details?id=$pkgname"
            var numjawa = tvJw.text.toString()
            val hasiljawa = tvhasiljawa.text.toString()
            val artijawa = tvartijawa.text.toString()
            val gmsg = """$tambahan

<===>$nama<===>
==>$ket=$judul<==
==>$numjawa=$hasiljawa<==

$artijawa
$judulnya
$hasil """
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.putExtra(Intent.EXTRA_TEXT, gmsg)
            sendIntent.type = "text/plain"
            if (hasil.length > 9) {
                v.context.startActivity(Intent.createChooser(sendIntent, info))
            } else Toast.makeText(this, getString(R.string.nodetail), Toast.LENGTH_SHORT).show()
        }
        // Restores the texts stored by onSaveInstanceState. Every one of these keys is written
        // there, so each getString is expected to be non-null.
        if (savedInstanceState != null) {
            val state_amas = savedInstanceState.getString(STATE_AMAS)!!
            val angka = findViewById<TextView>(R.id.TextViewNilai)
            angka.text = state_amas
            val arti_nya = savedInstanceState.getString(STATE_ARTI)!!
            val arti = findViewById<TextView>(R.id.TextViewJudul)
            arti.text = arti_nya
            val angka_jawa = savedInstanceState.getString(ANGKA_JAWA)!!
            tvJw.text = angka_jawa
            val arti_jawa = savedInstanceState.getString(ARTI_JAWA)!!
            tvhasiljawa.text = arti_jawa
            val detail_jawa = savedInstanceState.getString(DETAIL_JAWA)!!
            tvartijawa.text = detail_jawa
            val detail_nya = savedInstanceState.getString(DETAIL_NYA)!!
            val detail = findViewById<TextView>(R.id.TextViewHasil)
            detail.text = detail_nya
            val judul_nya = savedInstanceState.getString(JUDUL_NYA)!!
            val judul = findViewById<TextView>(R.id.tvjudulnya)
            judul.text = judul_nya
        }
    }


    /**
     * Copies the result views into the Bundle, since their text is the only record of the last
     * calculation.
     */
    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        val nama = findViewById<TextView>(R.id.TextViewNilai)
        savedInstanceState.putString(STATE_AMAS, nama.text.toString())
        val arti = findViewById<TextView>(R.id.TextViewJudul)
        savedInstanceState.putString(STATE_ARTI, arti.text.toString())
        savedInstanceState.putString(ANGKA_JAWA, tvJw.text.toString())
        savedInstanceState.putString(ARTI_JAWA, tvhasiljawa.text.toString())
        savedInstanceState.putString(DETAIL_JAWA, tvartijawa.text.toString())
        val detail = findViewById<TextView>(R.id.TextViewHasil)
        savedInstanceState.putString(DETAIL_NYA, detail.text.toString())
        val judul = findViewById<TextView>(R.id.tvjudulnya)
        savedInstanceState.putString(JUDUL_NYA, judul.text.toString())
    }


    /**
     * Empties the four views filled by jawa; it runs before each jawa call and from the clear
     * button.
     */
    fun jawaclr() {
        tvJw.text = ""
        tvhasiljawa.text = ""
        tvdevider.text = ""
        tvartijawa.text = ""
    }

    /**
     * Exiting needs two presses within 2000 ms. The first press sets the flag and shows a toast,
     * and a delayed task clears the flag again. A second press while the flag is set runs the
     * default back handling.
     */
    override fun onBackPressed() {
        if (backPressToExit) {
            super.onBackPressed()
            return
        }
        backPressToExit = true
        Toast.makeText(this, getString(R.string.exit_msg), Toast.LENGTH_SHORT).show()
        Handler().postDelayed({ backPressToExit = false }, 2000)
    }

    /**
     * Offers three languages. Choosing one saves its tag (in, en or ms) through setLocate and
     * recreates the activity so the layout reloads with the new resources. Proses is then pressed
     * again when a name is entered.
     */
    private fun showChangeLang() {
        val listItems = arrayOf("Indonesia", "English", "Melayu")
        val mBuilder = AlertDialog.Builder(this)
        mBuilder.setTitle(getString(R.string.pilihbahasa))
        mBuilder.setSingleChoiceItems(listItems, -1) { dialog, which ->
            when (which) {
                0 -> {
                    setLocate("in")
                    Toast.makeText(this, getString(R.string.bahasadipilih), Toast.LENGTH_SHORT).show()
                    recreate()
                    if (txtNama.text.isNotEmpty()) btnProses.performClick()
                }
                1 -> {
                    setLocate("en")
                    Toast.makeText(this, getString(R.string.bahasadipilih), Toast.LENGTH_SHORT).show()
                    recreate()
                    if (txtNama.text.isNotEmpty()) btnProses.performClick()
                }
                2 -> {
                    setLocate("ms")
                    Toast.makeText(this, getString(R.string.bahasadipilih), Toast.LENGTH_SHORT).show()
                    recreate()
                    if (txtNama.text.isNotEmpty()) btnProses.performClick()
                }
            }
            dialog.dismiss()
        }

        val mDialog = mBuilder.create()
        mDialog.show()
    }

    /**
     * Sets the default locale and the base context's resource configuration. It also stores the
     * tag under Langue in the Settings preferences, so loadLocate can apply it on the next
     * onCreate.
     */
    private fun setLocate(Lang: String) {
        val locale = Locale(Lang)
        Locale.setDefault(locale)
        val config = Configuration()
        config.locale = locale
        baseContext.resources.updateConfiguration(config, baseContext.resources.displayMetrics)
        val editor = getSharedPreferences("Settings", MODE_PRIVATE).edit()
        editor.putString("Langue", Lang)
        editor.apply()
    }

    // load pilih bahasa
    private fun loadLocate() {
        val sharedPreferences = getSharedPreferences("Settings", MODE_PRIVATE)
        // An empty stored value means no language was chosen, so the system locale is kept.
        val language = sharedPreferences.getString("Langue", "")!!
        if (language.isNotEmpty()) setLocate(language)
    }

    // menu more ITU
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Every item is passed to setMode, and the superclass result is returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        setMode(item.itemId)
        return super.onOptionsItemSelected(item)
    }

    private fun setMode(selectedMode: Int) {
        when (selectedMode) {
            R.id.action_about -> AlertDialog.Builder(this)
                .setTitle(getString(R.string.action_about))
                .setMessage(getString(R.string.aboutms))
                .setNeutralButton(getString(R.string.ok), null).show()
            // The rating dialog opens the app's store page by web address and, if no activity can
            // handle that, retries with the market scheme.
            R.id.action_important -> AlertDialog.Builder(this)
                .setTitle("Nilai " + getString(R.string.app_name))
                .setMessage(getString(R.string.rating_content))
                .setPositiveButton(getString(R.string.action_important)) { _: DialogInterface?, _: Int ->
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + applicationContext.packageName)))
                    } catch (ignored: ActivityNotFoundException) {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + applicationContext.packageName)))
                    }
                }.show()
            // Shares only a fixed message and a store link for this package, unlike the result
            // share button.
            R.id.action_share -> {
                val info = getString(R.string.tambahan)
                val a = "http://play.google.com/store/apps/details?id=$packageName"
                val gmsg = """$info
$a
"""
                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.putExtra(Intent.EXTRA_TEXT, gmsg)
                sendIntent.type = "text/plain"
                this.startActivity(Intent.createChooser(sendIntent, "share via"))
            }
            R.id.other -> AlertDialog.Builder(this)
                .setTitle(getString(R.string.other_apps))
                .setMessage(getString(R.string.other_content))
                .setPositiveButton(getString(R.string.other_store)) { _: DialogInterface?, _: Int ->
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example_Dev")))
                }.show()
        }
    }

}
