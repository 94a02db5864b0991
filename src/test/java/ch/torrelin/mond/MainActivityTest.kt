/*
 * Drives MainActivity under Robolectric through list taps, long clicks and the round buttons'
 * dialogs, then checks the ListView rows and the toasts. Before each test the top-level state is
 * reset and a fresh activity is built; after each test the default time zone is restored. dialog
 * finds the first EditText in the newest AlertDialog, types into it and presses a chosen button.
 * zahl and assertZeit read a number or a time that follows a label in a row, and numeric checks
 * allow a tolerance.
 */
package ch.torrelin.mond

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_NEUTRAL
import android.content.DialogInterface.BUTTON_POSITIVE
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.TimeZone

/**
 * Each feature of the app driven as a user would: tap rows, click the buttons, type into the dialogs,
 * read rows and toasts. Expected numbers come from a reliable ephemeris.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var activity: MainActivity
    private lateinit var liste: ListView
    /**
     * Captured when JUnit creates the instance for each test and restored in zoneZurueck.
     * sonne_imZonenlosenGeraetBeiUtcMinus3 sets GMT-03:00 as the default, which would otherwise
     * carry into later tests in the same JVM.
     */
    private val zone = TimeZone.getDefault()

    @Before
    fun starten() {
        // The app keeps its state in top-level variables, which outlive an activity: start fresh.
        position = "47.374449 N  8.541042 E"; ortsname = "Zürich"; hoeheUeberMeer = 408.0
        // These must be set before oeffnen, because the new activity starts from whatever the
        // top-level variables hold. With these values the start screen shows Zürich and seven
        // rows.
        auswahlPlanet = -1; nrPlanetVorher = -1; auswahlMond = 1; planetAbstand = 0.0; distanz = 0f
        refraktFlag = 1; exaktSunFlag = 1; miniMoonFlag = 0; hilfeFlag = false; toggleHilfeFlag = 1
        oeffnen()
    }

    @After
    fun zoneZurueck() = TimeZone.setDefault(zone)

    private fun oeffnen() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        liste = activity.findViewById(R.id.lvTodoList)
    }

    private fun zeile(i: Int) = liste.adapter.getItem(i) as String
    /**
     * The last row carries the current altitude and azimuth of the Sun, the Moon and any chosen
     * planet, so the tests read live positions from it.
     */
    private fun letzte() = zeile(liste.adapter.count - 1)
    /**
     * Runs the tasks queued on the main looper, so that updates the app posts after a click are
     * done before the asserts.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun tippen(i: Int) {
        // A null view is enough: performItemClick still calls the list's OnItemClickListener with
        // position i.
        liste.performItemClick(null, i, i.toLong())
        idle()
    }

    /**
     * Searches the view tree depth first and returns the first EditText, or null; dialog's !! then
     * fails the test if there is none.
     */
    private fun eingabefeld(v: View): EditText? = v as? EditText
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { eingabefeld(g.getChildAt(it)) } }

    /** Clicks the round button knopf, types text into its dialog and presses the dialog button. */
    private fun dialog(knopf: Int, text: String, taste: Int = BUTTON_POSITIVE) {
        activity.findViewById<View>(knopf).performClick()
        val d = ShadowDialog.getLatestDialog() as AlertDialog
        eingabefeld(d.window!!.decorView)!!.setText(text)
        // taste selects the action. For floatingActionButton4, POSITIVE shows the Sun, NEGATIVE
        // the Moon and NEUTRAL the planet typed in. For floatingActionButton5, NEGATIVE sets the
        // Sun formula and NEUTRAL the Moon formula.
        d.getButton(taste).performClick()
        idle()
    }

    private fun moment(datum: String, zeit: String) {
        // The date goes in first. zeitEingeben_mitZone_falsch_leer shows that an empty time
        // returns to the current moment, date included.
        dialog(R.id.floatingActionButton, datum)
        dialog(R.id.floatingActionButton2, zeit)
    }

    /**
     * With vor empty, this takes the first number in the text: "16570.0 km  Distanz zu Zürich"
     * gives 16570.0. A leading minus is kept, as for western azimuths.
     */
    private fun zahl(text: String, vor: String) =
        Regex(Regex.escape(vor) + "(-?[0-9.]+)").find(text)!!.groupValues[1].toDouble()

    /**
     * "05:29:07" becomes 5 * 3600 + 29 * 60 + 7 = 19747 seconds.
     */
    private fun sekunden(hms: String) = hms.split(":").map { it.toInt() }.let { it[0] * 3600 + it[1] * 60 + it[2] }

    /** The time after vor in text lies within two minutes of hms. */
    private fun assertZeit(hms: String, text: String, vor: String) {
        val t = Regex(Regex.escape(vor) + "(\\d\\d:\\d\\d:\\d\\d)").find(text)!!.groupValues[1]
        // A 120 s tolerance on seconds since midnight. Times are not wrapped around midnight, so
        // expected times such as "00:42:08" must fall on the same side of midnight as the shown
        // time.
        assertEquals("$vor in $text", sekunden(hms).toDouble(), sekunden(t).toDouble(), 120.0)
    }

    /**
     * Calendar.MONTH counts from zero, hence the + 1 before formatting the date as row 2 begins.
     */
    private fun heute() = GregorianCalendar().let { sprintdatum(it.get(Calendar.DAY_OF_MONTH), it.get(Calendar.MONTH) + 1, it.get(Calendar.YEAR)) }

    @Test
    fun start_zeigtZuerichJetztMitMondUndSonne() {
        assertEquals("47.374449 N  8.541042 E  408.0 müM\nZürich", zeile(0))
        assertEquals("0.0 m  Distanz zu Zürich", zeile(1))
        assertTrue(zeile(2).startsWith(heute() + "  "))
        assertTrue(zeile(3).startsWith("Mond Auf/Untergang"))
        assertTrue(zahl(zeile(3), "Entfernung: ") in 350000.0..410000.0)
        assertTrue(zahl(zeile(3), "Phase: ") in 0.0..100.0)
        assertTrue(zeile(4).startsWith("Mondaufgang: ") && zeile(4).contains("Höchststand: "))
        assertEquals("mit Refraktion gerechnet", zeile(5))
        assertTrue(zeile(6).contains("Sonne:  Höhe: ") && zeile(6).contains("Mond:  Höhe: "))
        assertEquals(7, liste.adapter.count)
    }

    @Test
    fun geraeteposition_ohneErlaubnisAnfrage_mitFixPosition_ohneFixToast() {
        // Without permission, the first tap only requests both location permissions and leaves the
        // position unchanged.
        tippen(0)
        assertArrayEquals(arrayOf(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION),
            shadowOf(activity).lastRequestedPermission.requestedPermissions)
        assertTrue(zeile(0).startsWith("47.374449 N  8.541042 E"))

        // With permission but no last known fix, the app shows this toast, spelling included, and
        // keeps seven rows.
        shadowOf(activity.application).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        tippen(0)
        assertTrue(ShadowToast.showedToast("Null Recieved"))
        assertEquals(7, liste.adapter.count)

        // A fix replaces row 0 without a place name, puts the distance to Zürich near 16570 km and
        // adds an eighth row.
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = -33.9; longitude = 151.2; altitude = 58.0 }
        shadowOf(activity.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
        tippen(0)
        assertEquals("33.9 S  151.2 E  58.0 müM", zeile(0))
        assertEquals(16570.0, zahl(zeile(1), ""), 30.0)
        assertTrue(zeile(1).endsWith("km  Distanz zu Zürich"))
        assertEquals(8, liste.adapter.count)
    }

    @Test
    fun bezugsort_wirdDieGezeigtePosition() {
        dialog(R.id.floatingActionButton3, "46.95 N 7.45 E")
        assertTrue(zahl(zeile(1), "") in 90.0..100.0)
        // Tapping row 1 makes the shown position the reference, so the distance drops to 0.
        tippen(1)
        assertEquals("0.0 m  Distanz zu 46.95 N 7.45 E", zeile(1))
    }

    @Test
    fun zurueckZuJetzt() {
        dialog(R.id.floatingActionButton, "21.6.2025")
        tippen(2)
        assertTrue(zeile(2).startsWith(heute() + "  "))
        assertTrue(ShadowToast.showedToast("Zeit/Datum aktualisiert"))
    }

    @Test
    fun hilfe_jedesZweiteTippen_undMitPlanetDieSummenzeile() {
        tippen(3)
        assertEquals("Sonne: genaue Formel\nMond: genaue Formel\nmit Refraktion", zeile(3))
        // Tapping row 4 leaves help; tapping it again returns to help, so the help text alternates
        // with each tap.
        tippen(4)
        assertTrue(zeile(3).startsWith("Mond Auf/Untergang"))
        tippen(4)
        assertTrue(zeile(3).startsWith("Sonne: genaue Formel"))

        moment("21.6.2025", "12:00:00 MESZ")
        dialog(R.id.floatingActionButton4, "Venus", BUTTON_NEUTRAL)
        // Entering "h" in the options dialog turns help on while a planet is chosen; the sum row
        // still gives Venus's altitude.
        dialog(R.id.floatingActionButton5, "h")
        assertTrue(ShadowToast.showedToast("Hilfe ein"))
        assertTrue(zeile(3).startsWith("Sonne: genaue Formel"))
        assertEquals(50.91, zahl(letzte(), "Venus:  Höhe: "), 0.1)
    }

    @Test
    fun refraktionsmodus_0_1_2_0() {
        tippen(5)
        assertEquals("mit Refraktion 2.Formel", zeile(5))
        tippen(5)
        assertEquals("ohne Refraktion gerechnet", zeile(5))
        tippen(5)
        assertEquals("mit Refraktion gerechnet", zeile(5))
    }

    @Test
    fun summenzeileLoeschen_nurAbZeile6() {
        // Calls the listener directly: a long click on row 5 keeps every row, while row 6 and
        // later can be deleted.
        liste.onItemLongClickListener.onItemLongClick(liste, null, 5, 5)
        assertEquals(7, liste.adapter.count)
        liste.onItemLongClickListener.onItemLongClick(liste, null, 6, 6)
        assertEquals(6, liste.adapter.count)
        assertTrue(ShadowToast.showedToast("Element gelöscht"))
    }

    @Test
    fun datumEingeben_gutUndFalsch() {
        dialog(R.id.floatingActionButton, "21.6.2025")
        assertTrue(zeile(2).startsWith("21.6.2025  "))
        dialog(R.id.floatingActionButton, "abc")
        assertTrue(ShadowToast.showedToast("falsche Datumeingabe"))
        assertTrue(zeile(2).startsWith("21.6.2025  "))
    }

    @Test
    fun zeitEingeben_mitZone_falsch_leer() {
        dialog(R.id.floatingActionButton2, "22:30:00 MESZ")
        assertTrue(zeile(2).contains("22:30:00 MESZ"))
        // "6:00" is padded to "06:00:00" and the zone text is shown as typed.
        dialog(R.id.floatingActionButton2, "6:00 UTC")
        assertTrue(zeile(2).contains("06:00:00 UTC"))
        dialog(R.id.floatingActionButton2, "xy")
        assertTrue(ShadowToast.showedToast("falsche Zeiteingabe"))
        assertTrue(zeile(2).contains("06:00:00 UTC"))
        dialog(R.id.floatingActionButton, "21.6.2025")
        dialog(R.id.floatingActionButton2, "")
        assertTrue(zeile(2).startsWith(heute() + "  "))
    }

    @Test
    fun ortEingeben_ausDerListe_unbekannt_koordinaten() {
        moment("21.6.2025", "12:00:00 MESZ")
        // The name is trimmed and matched without regard to case, as inListeSuchen does; the air
        // pressure follows the place's height through barometerFormel.
        dialog(R.id.floatingActionButton3, " bern ")
        assertEquals("46.948 N  7.4474 E  540.0 müM\nBern (Schweiz)", zeile(0))
        assertEquals(95.3, zahl(zeile(1), ""), 0.5)
        assertEquals(barometerFormel(540.0), luftdruck, 1e-9)
        assertEquals(60.14, zahl(letzte(), "Sonne:  Höhe: "), 0.1)
        assertEquals(-46.07, zahl(letzte(), "Azimut: "), 0.1)

        dialog(R.id.floatingActionButton3, "Sydney")
        assertEquals("33.8688 S  151.2093 E  58.0 müM\nSydney (Australien)", zeile(0))
        dialog(R.id.floatingActionButton3, "Atlantis")
        assertTrue(ShadowToast.showedToast("Ort \"Atlantis\" nicht gefunden"))
        assertTrue(zeile(0).startsWith("33.8688 S"))
        // Plain coordinates carry no height, so the 58.0 m from Sydney stays.
        dialog(R.id.floatingActionButton3, "46.95 n 7.45 e")
        assertEquals("46.95 N 7.45 E  58.0 müM", zeile(0))
    }

    @Test
    fun sonne_zuerichMittsommer_beideFormeln_undSuedwesten() {
        moment("21.6.2025", "12:00:00 MESZ")
        // Both Sun formulas must give the same values within the tolerances.
        for (formel in listOf("e", "a")) {
            dialog(R.id.floatingActionButton5, formel, BUTTON_NEGATIVE)
            dialog(R.id.floatingActionButton4, "", BUTTON_POSITIVE)
            assertEquals(152.02, zahl(zeile(3), "Entfernung: "), 0.05)
            assertEquals(1.0162, zahl(zeile(3), "= "), 0.0002)
            assertZeit("05:29:07", zeile(4), "Sonnenaufgang: ")
            assertZeit("21:26:14", zeile(4), "Sonnenuntergang: ")
            assertZeit("13:27:40", zeile(4), "um ")
            assertEquals(66.07, zahl(zeile(4), "Höchststand: "), 0.1)
            assertEquals(60.36, zahl(letzte(), "Sonne:  Höhe: "), 0.1)
            assertEquals(-43.82, zahl(letzte(), "Azimut: "), 0.1)
        }
        dialog(R.id.floatingActionButton3, "33.9 S 70.7 W")
        moment("15.12.2025", "18:00:00 UTC")
        assertZeit("09:26:08", zeile(4), "Sonnenaufgang: ")
        assertZeit("23:50:11", zeile(4), "Sonnenuntergang: ")
        assertEquals(69.21, zahl(letzte(), "Sonne:  Höhe: "), 0.1)
        assertEquals(115.27, zahl(letzte(), "Azimut: "), 0.1)
    }

    @Test
    fun sonne_imZonenlosenGeraetBeiUtcMinus3() {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-03:00"))
        // The activity is rebuilt after the default zone changes, so it starts under GMT-03:00.
        oeffnen()
        dialog(R.id.floatingActionButton4, "", BUTTON_POSITIVE)
        dialog(R.id.floatingActionButton3, "33.9 S 70.7 W")
        moment("15.12.2025", "15:00:00")
        assertTrue(zeile(2).contains("15:00:00-3"))
        // These are the UTC times of the previous test less three hours, which shows a time
        // without a zone is read in the device zone.
        assertZeit("06:26:08", zeile(4), "Sonnenaufgang: ")
        assertZeit("20:50:11", zeile(4), "Sonnenuntergang: ")
        assertEquals(69.21, zahl(letzte(), "Sonne:  Höhe: "), 0.1)
    }

    @Test
    fun mond_zuerichMittsommer_beideFormeln_ersteViertel_sueden() {
        moment("21.6.2025", "12:00:00 MESZ")
        for (formel in listOf("e", "a")) {
            dialog(R.id.floatingActionButton5, formel, BUTTON_NEUTRAL)
            dialog(R.id.floatingActionButton4, "", BUTTON_NEGATIVE)
            assertEquals(21.7, zahl(zeile(3), "Phase: "), 2.0)
            assertTrue(zeile(3).endsWith("abnehmend"))
            assertZeit("02:09:48", zeile(4), "Mondaufgang: ")
            assertZeit("17:02:36", zeile(4), "Monduntergang: ")
            assertZeit("09:30:00", zeile(4), "um ")
            assertEquals(57.87, zahl(zeile(4), "Höchststand: "), 0.2)
            assertEquals(45.93, zahl(letzte(), "Mond:  Höhe: "), 0.2)
            assertEquals(57.10, zahl(letzte().substringAfter("Mond:"), "Azimut: "), 0.2)
        }
        // The loop ends on "a", so row 3 marks the simple Moon formula; "e" switches back before
        // the distance check.
        assertTrue(zeile(3).startsWith("Mond Auf/Untergang (miniMoon)"))
        dialog(R.id.floatingActionButton5, "e", BUTTON_NEUTRAL)
        assertEquals(360604.0, zahl(zeile(3), "Entfernung: "), 1800.0)

        dialog(R.id.floatingActionButton, "2.7.2025")
        assertEquals(46.3, zahl(zeile(3), "Phase: "), 2.0)
        assertTrue(zeile(3).endsWith("zunehmend"))

        dialog(R.id.floatingActionButton3, "33.9 S 151.2 E")
        moment("3.3.2026", "12:00:00 UTC")
        assertEquals(378603.0, zahl(zeile(3), "Entfernung: "), 1900.0)
        assertZeit("08:20:43", zeile(4), "Mondaufgang: ")
        assertZeit("20:10:05", zeile(4), "Monduntergang: ")
        assertEquals(39.08, zahl(letzte(), "Mond:  Höhe: "), 0.2)
        assertEquals(-137.02, zahl(letzte().substringAfter("Mond:"), "Azimut: "), 0.2)
    }

    @Test
    fun planeten_alleFuenf_undUnbekannt() {
        moment("21.6.2025", "12:00:00 MESZ")
        // name, altitude, azimuth, rise, set, distance in AE
        val erwartet = listOf(
            listOf("Venus", 50.91, 39.45, "03:16:38", "17:29:04", 0.8619),
            listOf("Me", 46.34, -73.09, "07:07:12", "23:00:19", 1.0483),
            listOf("Ma", 11.18, -95.32, "10:49:30", "00:42:08", 1.8558),
            listOf("j", 58.98, -47.57, "05:43:04", "21:32:13", 6.1568),
            listOf("Sa", 14.90, 71.02, "01:39:56", "13:32:33", 9.5474))
        for (p in erwartet) {
            // Abbreviations such as "Me", "Ma", "j" and "Sa" resolve to a planet; the full name is
            // read back from planetList[auswahlPlanet].
            dialog(R.id.floatingActionButton4, p[0] as String, BUTTON_NEUTRAL)
            val name = planetList[auswahlPlanet]
            assertTrue(zeile(3).startsWith("$name Auf/Untergang\nEntfernung: "))
            assertEquals(p[5] as Double, zahl(zeile(3), "= "), 0.001)
            assertZeit(p[3] as String, zeile(4), "$name-aufgang: ")
            assertZeit(p[4] as String, zeile(4), "$name-untergang: ")
            assertEquals(p[1] as Double, zahl(letzte(), "$name:  Höhe: "), 0.1)
            assertEquals(p[2] as Double, zahl(letzte().substringAfter("$name:"), "Azimut: "), 0.1)
        }
        // "m" is refused even though "Me" and "Ma" resolve.
        for (falsch in listOf("m", "Pluto")) {
            dialog(R.id.floatingActionButton4, falsch, BUTTON_NEUTRAL)
            assertTrue(ShadowToast.showedToast("Planet '$falsch' nicht gefunden"))
        }
    }

    @Test
    fun optionen_refraktionSonneMond_undFalscheEingabe() {
        dialog(R.id.floatingActionButton5, "z")
        assertTrue(ShadowToast.showedToast("falsche Eingabe"))
        assertEquals("Sonne: genaue Formel\nMond: genaue Formel\nmit Refraktion", zeile(3))
        dialog(R.id.floatingActionButton5, "2")
        assertTrue(ShadowToast.showedToast("mit Refraktion 2.Formel"))
        assertEquals("mit Refraktion 2.Formel", zeile(5))
        // An empty entry moves the refraction mode on from the 2nd formula to none.
        dialog(R.id.floatingActionButton5, "")
        assertEquals("ohne Refraktion gerechnet", zeile(5))
        dialog(R.id.floatingActionButton5, "a", BUTTON_NEGATIVE)
        assertTrue(ShadowToast.showedToast("Sonne: einfache Formel"))
        dialog(R.id.floatingActionButton5, "a", BUTTON_NEUTRAL)
        assertTrue(ShadowToast.showedToast("Mond: einfache Formel"))
        assertTrue(zeile(3).startsWith("Mond Auf/Untergang (miniMoon)"))
        dialog(R.id.floatingActionButton5, "x", BUTTON_NEGATIVE)
        assertEquals("Sonne: einfache Formel\nMond: einfache Formel\nohne Refraktion", zeile(3))
    }
}
