/*
 * Checks the app's shared calculation rules: text parsing of positions, dates and times, input
 * checks, time-zone words, planet lookup, zone-to-UT conversion, Modified Julian Date,
 * Cartesian-to-polar conversion, solar refraction, the Venus routine and the moon phase. Several
 * functions read mutable top-level state (nrPlanetVorher, exaktSunFlag, luftdruck), so each test
 * sets what it needs before calling. The moon-phase test runs the sun and moon calculations first,
 * and only then asks calcMondPhase for the percentage and direction.
 */
package ch.torrelin.mond

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.math.sqrt

/** The rules the features rest on: parsing, checks, zones, calendar, coordinates, refraction, phase. */
@RunWith(RobolectricTestRunner::class)
class RegelnTest {
    @Test
    fun getLatLon_nordOstSuedWestUndUngueltig() {
        assertArrayEquals(arrayOf(47.374449, 8.541042), getLatLon("47.374449 N  8.541042 E"))
        assertArrayEquals(arrayOf(-33.9, -70.7), getLatLon("33.9 S 70.7 W"))
        // A missing longitude comes back as 0.0, and text with no hemisphere letters gives (0.0,
        // 0.0).
        assertArrayEquals(arrayOf(46.95, 0.0), getLatLon("46.95 N"))
        assertArrayEquals(arrayOf(0.0, 0.0), getLatLon("Bern"))
    }

    @Test
    fun mysscanf_datumZeitZoneUndLeer() {
        assertArrayEquals(arrayOf(25, 8, 2025), mysscanf("25.8.2025"))
        assertArrayEquals(arrayOf(12, 0, 0), mysscanf("12:00:00 MEZ"))
        // A trailing "-3" zone offset is dropped. Only hours, minutes and seconds are returned.
        assertArrayEquals(arrayOf(15, 0, 0), mysscanf("15:00:00-3"))
        assertArrayEquals(arrayOf(6, 30, 0), mysscanf("6:30"))
        assertArrayEquals(arrayOf(0, 0, 0), mysscanf("  "))
    }

    @Test
    fun eingabepruefungen() {
        assertTrue(checkDatumSyntax("21.6.2025"))
        assertFalse(checkDatumSyntax("abc"))
        assertFalse(checkDatumSyntax("12:00"))
        assertTrue(checkZeitSyntax("22:30:00 MESZ"))
        assertFalse(checkZeitSyntax("xy"))
        assertFalse(checkZeitSyntax("21.6"))
        assertFalse(checkZeitSyntax("1-2"))
        assertTrue(checkPositionSyntax("46.95 N 7.45 E"))
        assertTrue(checkPositionSyntax("33.9 s 70.7 w"))
        assertFalse(checkPositionSyntax("Sydney"))
        assertFalse(checkPositionSyntax("46.95"))
    }

    @Test
    fun getZeitzone_ausDerZeiteingabe() {
        assertEquals(2, getZeitzone("12:00 MESZ", 0))
        assertEquals(1, getZeitzone("12:00 mez", 0))
        assertEquals(0, getZeitzone("6:00 UTC", 2))
        assertEquals(-3, getZeitzone("12:00", -3))
    }

    @Test
    fun planetAuswahl_nachAnfangsbuchstaben() {
        // Resets the remembered choice so that earlier tests cannot change what an empty query
        // returns.
        nrPlanetVorher = -1
        assertEquals(Pair("Mars", 2), planetAuswahl("Ma"))
        assertEquals(Pair("Merkur", 0), planetAuswahl("me"))
        assertEquals(Pair("Jupiter", 3), planetAuswahl("j"))
        // "m" matches both Merkur and Mars, so it is rejected as ambiguous.
        assertEquals(Pair("", -1), planetAuswahl("m"))
        assertEquals(Pair("", -1), planetAuswahl("Pluto"))
        // The empty query gives Jupiter, the last successful pick, because the failed lookups for
        // "m" and "Pluto" left it in place.
        assertEquals(Pair("Jupiter", 3), planetAuswahl(""))
    }

    /**
     * Subtracts the zone from the local hour. The helper returns year, month, day and hour so the
     * roll-over can be compared as a list.
     */
    private fun ut(j: Int, m: Int, t: Int, h: Int, zone: Int) =
        umrechnungZonenzeitUT(jahrMonatTagStunde(j, m, t, h), zone).let { listOf(it.jahr, it.monat, it.tag, it.stunde) }

    @Test
    fun umrechnungZonenzeitUT_ueberMonatsUndJahresenden() {
        // 2026-01-01 00:00 at zone +1 is one hour earlier, so it falls back into the previous
        // year.
        assertEquals(listOf(2025, 12, 31, 23), ut(2026, 1, 1, 0, 1))
        assertEquals(listOf(2026, 1, 1, 2), ut(2025, 12, 31, 23, -3))
        assertEquals(listOf(2024, 2, 29, 23), ut(2024, 3, 1, 0, 1))
        assertEquals(listOf(2025, 2, 28, 22), ut(2025, 3, 1, 0, 2))
        // A zone of -2 adds two hours: 2024-02-28 23:00 becomes 01:00 on the leap day.
        assertEquals(listOf(2024, 2, 29, 1), ut(2024, 2, 28, 23, -2))
        assertEquals(listOf(2025, 7, 1, 2), ut(2025, 6, 30, 23, -3))
        assertEquals(listOf(2025, 6, 21, 10), ut(2025, 6, 21, 12, 2))
    }

    @Test
    fun calcMJD_epocheUndKalenderwechsel() {
        // 51544.5 is the J2000.0 epoch, noon on 1 January 2000.
        assertEquals(51544.5, calcMJD(2000, 1, 1, 12, 0, 0), 1e-9)
        assertEquals(15.0, calcMJD(1583, 1, 15, 0, 0, 0) - calcMJD(1582, 12, 31, 0, 0, 0), 1e-9)
        // Julian 4 October 1582 is followed directly by Gregorian 15 October, so the gap is one
        // day.
        assertEquals(1.0, calcMJD(1582, 10, 15, 0, 0, 0) - calcMJD(1582, 10, 4, 0, 0, 0), 1e-9)
        assertEquals(2.0, calcMJD(2024, 3, 1, 0, 0, 0) - calcMJD(2024, 2, 28, 0, 0, 0), 1e-9)
    }

    @Test
    fun polar_quadrantenUndPole() {
        // The result is [radius, latitude, longitude] in degrees, with longitude in 0..360.
        assertArrayEquals(arrayOf(1.0, 0.0, 0.0), polar(1.0, 0.0, 0.0))
        val p = polar(-1.0, -1.0, 0.0)
        assertEquals(sqrt(2.0), p[0], 1e-12)
        assertEquals(225.0, p[2], 1e-9)
        // (1, -1, √2) has radius 2 and latitude asin(√2/2) = 45°, and the negative y puts the
        // longitude at 315°.
        assertEquals(315.0, polar(1.0, -1.0, sqrt(2.0))[2], 1e-9)
        assertEquals(45.0, polar(1.0, -1.0, sqrt(2.0))[1], 1e-9)
        assertEquals(-90.0, polar(0.0, 0.0, -2.0)[1], 1e-9)
    }

    @Test
    fun sonnenRefraktion_inGrad_undNurInnerhalb45Grad() {
        exaktSunFlag = 1
        luftdruck = 1010.0
        // Gives the sun's altitude in degrees at Zürich on 21 June 2025 for the given hour at zone
        // +2. The flag switches refraction on.
        val h = { stunde: Int, flag: Int -> sonnenpositionBerechnen(2025, 6, 21, stunde, 0, 0, 47.374449, 8.541042, 2, flag).hoehe / GRAD }
        val ohne = h(9, 0)
        assertTrue(ohne in 25.0..40.0)
        // calcRefraction returns arcminutes, so dividing by 60 turns it into the degree shift that
        // flag 1 adds.
        assertEquals(calcRefraction(ohne, 1) / 60, h(9, 1) - ohne, 1e-9)
        assertTrue((h(9, 1) - ohne) * 60 < 2.0)
        // At 13:00 the sun is above 45°, so both flags give exactly the same altitude.
        assertEquals(h(13, 0), h(13, 1), 0.0)
    }

    @Test
    fun venus_unabhaengigVonDerVorherigenRechnung() {
        val vorher = venus200.venus_start(0.2547)
        venus200.venus_start(-0.31)
        // A call with a different argument in between must not change the result.
        assertEquals(vorher, venus200.venus_start(0.2547))
    }

    @Test
    fun mondphase_umNeumondUndVollmond_beideSonnenformeln() {
        val ort = "47.374449 N  8.541042 E"
        for (formel in 0..1) {
            exaktSunFlag = formel
            for ((datum, zeit, anteil, zuab) in listOf(
                listOf("24.6.2025", "12:00:00", 1.4, "abnehmend"), listOf("26.6.2025", "12:00:00", 1.7, "zunehmend"),
                listOf("10.7.2025", "08:00:00", 99.5, "zunehmend"), listOf("11.7.2025", "08:00:00", 99.6, "abnehmend"))) {
                berechnungSonne(ort, datum as String, zeit as String, 0)
                berechnungMond(ort, datum, zeit, 0)
                val (prozent, wort) = calcMondPhase()
                assertEquals(anteil as Double, prozent, 1.0)
                assertEquals(zuab, wort)
            }
        }
    }
}
