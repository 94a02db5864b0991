/*
 * Computes Jupiter's heliocentric longitude, latitude and radius as a sum of periodic terms.
 * jupiter_start zeroes dl, dr and db, derives m5, m6 and m7 from t0, and builds the multiples of
 * m5 in c5/s5. It then runs jupiter_pertsat and jupiter_pertura, which fill c/s with multiples of
 * m6 or m7 and feed each term through term. All intermediate state lives in the fields, and each
 * jupiter_start call overwrites it.
 */
package ch.torrelin.mond

import kotlin.math.cos
import kotlin.math.sin

/**
 * Jupiter nach der Reihe JUP200 (Montenbruck/Pfleger): Kepler-Terme und Stoerungen durch Saturn
 * und Uranus.
 */
class Jupiter200 {
    /**
     * These are the sums of the series, as jupiter_start scales them: dl and db in arcseconds, dr
     * in units of 1e-5 AU. Only jupiter_start zeroes them.
     */
    var db: Double = 0.0
    var dl: Double = 0.0
    var dr: Double = 0.0
    var m5: Double = 0.0
    var m6: Double = 0.0
    var m7: Double = 0.0
    var t: Double = 0.0

    /**
     * Cosine and sine of the current argument, times t to the power it. They are kept between
     * calls, so each higher power costs one multiplication.
     */
    var u: Double = 0.0
    var v: Double = 0.0

    var c5: ArrayReal = ArrayReal(-1, 5)
    var s5: ArrayReal = ArrayReal(-1, 5)
    var c: ArrayReal = ArrayReal(-10, 0)
    var s: ArrayReal = ArrayReal(-10, 0)

    /**
     * Adds one periodic term to dl, dr and db; i5 picks the multiple of m5 from c5/s5 and i the
     * multiple of the other angle from c/s. A call with it > 0 must follow the one with it - 1.
     */
    fun term(i5: Int, i: Int, it: Int, dlc: Double, dls: Double, drc: Double, drs: Double, dbc: Double, dbs: Double) {
        // Forms the new argument, i5*m5 plus i times the other angle, from the two tables with
        // addthe, without calling cos or sin.
        if (it == 0) {
            val pairc = addthe(c5[i5], s5[i5], c[i], s[i])
            u = pairc.first
            v = pairc.second
        } else {
            // Example: term(1, 0, 1, ...) after term(1, 0, 0, ...) at t = 0.5 leaves u =
            // 0.5*cos(m5) and v = 0.5*sin(m5).
            u *= t
            v *= t
        }
        dl += dlc * u + dls * v
        dr += drc * u + drs * v
        db += dbc * u + dbs * v
    }

    fun jupiter_pertsat() {
        // Kepler-Terme und Stoerungen durch Saturn
        c[0] = 1.0
        s[0] = 0.0
        // With c[0] = 1 and s[0] = 0, i = 0 uses the m5 multiple alone. vielfache fills c[-1..-10]
        // with negative multiples of m6.
        vielfache(c, s, m6, 10)
        term(-1, -1, 0, -0.2, 1.4, 2.0, 0.6, 0.1, -0.2)
        term(0, -1, 0, 9.4, 8.9, 3.9, -8.3, -0.4, -1.4)
        term(0, -2, 0, 5.6, -3.0, -5.4, -5.7, -2.0, 0.0)
        term(0, -3, 0, -4.0, -0.1, 0.0, 5.5, 0.0, 0.0)
        term(0, -5, 0, 3.3, -1.6, -1.6, -3.1, -0.5, -1.2)
        term(1, 0, 0, -113.1, 19998.6, -25208.2, -142.2, -4670.7, 288.9)
        term(1, 0, 1, -76.1, 66.9, -84.2, -95.8, 21.6, 29.4)
        term(1, 0, 2, -0.5, -0.3, 0.4, -0.7, 0.1, -0.1)
        term(1, -1, 0, 78.8, -14.5, 11.5, 64.4, -0.2, 0.2)
        term(1, -2, 0, -2.0, -132.4, 28.8, 4.3, -1.7, 0.4)
        term(1, -2, 1, -1.1, -0.7, 0.2, -0.3, 0.0, 0.0)
        term(1, -3, 0, -7.5, -6.8, -0.4, -1.1, 0.6, -0.9)
        term(1, -4, 0, 0.7, 0.7, 0.6, -1.1, 0.0, -0.2)
        term(1, -5, 0, 51.5, -26.0, -32.5, -64.4, -4.9, -12.4)
        term(1, -5, 1, -1.2, -2.2, -2.7, 1.5, -0.4, 0.3)
        term(2, 0, 0, -3.4, 632.0, -610.6, -6.5, -226.8, 12.7)
        term(2, 0, 1, -4.2, 3.8, -4.1, -4.5, 0.2, 0.6)
        term(2, -1, 0, 5.3, -0.7, 0.7, 6.1, 0.2, 1.1)
        term(2, -2, 0, -76.4, -185.1, 260.2, -108.0, 1.6, 0.0)
        term(2, -3, 0, 66.7, 47.8, -51.4, 69.8, 0.9, 0.3)
        term(2, -3, 1, 0.6, -1.0, 1.0, 0.6, 0.0, 0.0)
        term(2, -4, 0, 17.0, 1.4, -1.8, 9.6, 0.0, -0.1)
        term(2, -5, 0, 1066.2, -518.3, -1.3, -23.9, 1.8, -0.3)
        term(2, -5, 1, -25.4, -40.3, -0.9, 0.3, 0.0, 0.0)
        term(2, -5, 2, -0.7, 0.5, 0.0, 0.0, 0.0, 0.0)
        term(3, 0, 0, -0.1, 28.0, -22.1, -0.2, -12.5, 0.7)
        term(3, -2, 0, -5.0, -11.5, 11.7, -5.4, 2.1, -1.0)
        term(3, -3, 0, 16.9, -6.4, 13.4, 26.9, -0.5, 0.8)
        term(3, -4, 0, 7.2, -13.3, 20.9, 10.5, 0.1, -0.1)
        term(3, -5, 0, 68.5, 134.3, -166.9, 86.5, 7.1, 15.2)
        term(3, -5, 1, 3.5, -2.7, 3.4, 4.3, 0.5, -0.4)
        term(3, -6, 0, 0.6, 1.0, -0.9, 0.5, 0.0, 0.0)
        term(3, -7, 0, -1.1, 1.7, -0.4, -0.2, 0.0, 0.0)
        term(4, 0, 0, 0.0, 1.4, -1.0, 0.0, -0.6, 0.0)
        term(4, -2, 0, -0.3, -0.7, 0.4, -0.2, 0.2, -0.1)
        term(4, -3, 0, 1.1, -0.6, 0.9, 1.2, 0.1, 0.2)
        term(4, -4, 0, 3.2, 1.7, -4.1, 5.8, 0.2, 0.1)
        term(4, -5, 0, 6.7, 8.7, -9.3, 8.7, -1.1, 1.6)
        term(4, -6, 0, 1.5, -0.3, 0.6, 2.4, 0.0, 0.0)
        term(4, -7, 0, -1.9, 2.3, -3.2, -2.7, 0.0, -0.1)
        term(4, -8, 0, 0.4, -1.8, 1.9, 0.5, 0.0, 0.0)
        term(4, -9, 0, -0.2, -0.5, 0.3, -0.1, 0.0, 0.0)
        term(4, -10, 0, -8.6, -6.8, -0.4, 0.1, 0.0, 0.0)
        term(4, -10, 1, -0.5, 0.6, 0.0, 0.0, 0.0, 0.0)
        term(5, -5, 0, -0.1, 1.5, -2.5, -0.8, -0.1, 0.1)
        term(5, -6, 0, 0.1, 0.8, -1.6, 0.1, 0.0, 0.0)
        term(5, -9, 0, -0.5, -0.1, 0.1, -0.8, 0.0, 0.0)
        term(5, -10, 0, 2.5, -2.2, 2.8, 3.1, 0.1, -0.2)
    }

    fun jupiter_pertura() {
        // Replaces only c[-1] and c[-2] with multiples of m7; both terms below read just those two
        // indices.
        vielfache(c, s, m7, 2)
        term(1, -1, 0, 0.4, 0.9, 0.0, 0.0, 0.0, 0.0)
        term(1, -2, 0, 0.4, 0.4, -0.4, 0.3, 0.0, 0.0)
    }

    /**
     * Returns Jupiter's heliocentric ecliptic longitude and latitude in degrees (mean equinox of
     * date) and its radius in AU, for t in Julian centuries since J2000.
     */
    fun jupiter_start(t0: Double): Triple<Double, Double, Double> {
        dl = 0.0
        dr = 0.0
        db = 0.0
        this.t = t0

        m5 = p2 * frac(0.0565314 + 8.4302963 * t0)
        m6 = p2 * frac(0.8829867 + 3.3947688 * t0)
        m7 = p2 * frac(0.3969537 + 1.1902586 * t0)

        c5[0] = 1.0
        s5[0] = 0.0
        c5[1] = cos(m5)
        s5[1] = sin(m5)
        // Index -1 holds cos(m5) and -sin(m5), for the terms with i5 = -1.
        c5[-1] = c5[1]
        s5[-1] = -s5[1]
        // Each step adds m5 once more: i = 2 combines entry 1 with itself into cos(2*m5) and
        // sin(2*m5).
        for (i in 2..5) {
            val pairxx = addthe(c5[i - 1], s5[i - 1], c5[1], s5[1])
            c5[i] = pairxx.first
            s5[i] = pairxx.second
        }

        jupiter_pertsat()
        jupiter_pertura()

        // Stoerungen durch Saturn und Uranus zusammen
        var phi = 2 * m5 - 6 * m6 + 3 * m7
        // These arguments mix m5, m6 and m7 at once, which term cannot form because it combines
        // only two tables.
        dl += -0.8 * cos(phi) + 8.5 * sin(phi)
        dr += -0.1 * cos(phi)
        phi = 3 * m5 - 6 * m6 + 3 * m7
        dl += 0.4 * cos(phi) + 0.5 * sin(phi)
        dr += -0.7 * cos(phi) + 0.5 * sin(phi)
        db += -0.1 * cos(phi)

        // The arcsecond part is divided by 1296000, the arcseconds in a circle, to give turns.
        // frac times 360 then gives degrees in [0, 360).
        val laenge = frac(m5 / p2 + 0.0388910 + ((0.8 * t0 + 5025.2) * t0 + dl) / 1.29600000000000E+06) * 360.0
        // dr is scaled by 1e-5 to AU.
        val radius = 5.208873 + 0.000041 * t0 + dr * 1.0E-5
        val breite = (227.3 - 0.3 * t0 + db) / 3600.0
        return Triple(laenge, breite, radius)
    }
}
