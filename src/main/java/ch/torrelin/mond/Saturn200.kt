/*
 * Computes Saturn's heliocentric ecliptic longitude, latitude and radius from periodic terms
 * evaluated at one time. saturn_start resets the sums and t, derives the angles m5 to m8 from t0
 * and fills c6/s6 from m6. It then runs the Jupiter, Uranus and Neptune blocks in that order; each
 * block loads c/s for its own angle through vielfache and adds terms through term. All
 * intermediate values live in fields, so the blocks and term only work inside saturn_start, and
 * one instance serves one computation at a time.
 */
package ch.torrelin.mond

import kotlin.math.cos
import kotlin.math.sin

/**
 * Saturn nach der Reihe SAT200 (Montenbruck/Pfleger): Kepler-Terme und Stoerungen durch Jupiter,
 * Uranus und Neptun.
 */
class Saturn200 {
    /**
     * Running sums of the terms: dl and db in arcseconds and dr in units of 1e-5 AU, as the
     * scaling at the end of saturn_start shows. They are reset at its start, so a second call does
     * not add onto the first.
     */
    var db: Double = 0.0
    var dl: Double = 0.0
    var dr: Double = 0.0
    /**
     * Angles in radians, each linear in t0 and passed through frac and p2. m5, m7 and m8 feed
     * vielfache in the three blocks; m6 fills c6/s6.
     */
    var m5: Double = 0.0
    var m6: Double = 0.0
    var m7: Double = 0.0
    var m8: Double = 0.0
    var t: Double = 0.0

    /**
     * The pair from the last term call with it == 0, kept so that the calls with it = 1 and 2 that
     * follow can scale it by t instead of recomputing it.
     */
    var u: Double = 0.0
    var v: Double = 0.0

    /**
     * c6/s6 are filled in saturn_start for indices 0 to 11, the range of i6 in the term calls.
     * Each block refills c and s, and the calls here use i from -6 to 1.
     */
    var c6: ArrayReal = ArrayReal(0, 11)
    var s6: ArrayReal = ArrayReal(0, 11)
    var c: ArrayReal = ArrayReal(-6, 1)
    var s: ArrayReal = ArrayReal(-6, 1)

    /**
     * Adds one periodic term to dl, dr and db; i6 picks the multiple of m6 from c6/s6 and i the
     * multiple of the other angle from c/s. A call with it > 0 must follow the one with it - 1.
     */
    fun term(i6: Int, i: Int, it: Int, dlc: Double, dls: Double, drc: Double, drs: Double, dbc: Double, dbs: Double) {
        // Example: term(1, 0, 0, ...), term(1, 0, 1, ...) and term(1, 0, 2, ...) at t = 0.25 use
        // the pair itself, then 0.25 times it, then 0.0625 times it, which gives a polynomial in t
        // for each angle combination.
        if (it == 0) {
            val pairc = addthe(c6[i6], s6[i6], c[i], s[i])
            u = pairc.first
            v = pairc.second
        } else {
            u *= t
            v *= t
        }
        dl += dlc * u + dls * v
        dr += drc * u + drs * v
        db += dbc * u + dbs * v
    }

    fun saturn_pertjup() {
        // Kepler-Terme und Stoerungen durch Jupiter, hier auch mit dem Vielfachen +1
        c[0] = 1.0
        s[0] = 0.0
        c[1] = cos(m5)
        s[1] = sin(m5)
        vielfache(c, s, m5, 6)
        term(0, -1, 0, 12.0, -1.4, -13.9, 6.4, 1.2, -1.8)
        term(0, -2, 0, 0.0, -0.2, -0.9, 1.0, 0.0, -0.1)
        term(1, 1, 0, 0.9, 0.4, -1.8, 1.9, 0.2, 0.2)
        term(1, 0, 0, -348.3, 22907.7, -52915.5, -752.2, -3266.5, 8314.4)
        term(1, 0, 1, -225.2, -146.2, 337.7, -521.3, 79.6, 17.4)
        term(1, 0, 2, 1.3, -1.4, 3.2, 2.9, 0.1, -0.4)
        term(1, -1, 0, -1.0, -30.7, 108.6, -815.0, -3.6, -9.3)
        term(1, -2, 0, -2.0, -2.7, -2.1, -11.9, -0.1, -0.4)
        term(2, 1, 0, 0.1, 0.2, -1.0, 0.3, 0.0, 0.0)
        term(2, 0, 0, 44.2, 724.0, -1464.3, -34.7, -188.7, 459.1)
        term(2, 0, 1, -17.0, -11.3, 18.9, -28.6, 1.0, -3.7)
        term(2, -1, 0, -3.5, -426.6, -546.5, -26.5, -1.6, -2.7)
        term(2, -1, 1, 3.5, -2.2, -2.6, -4.3, 0.0, 0.0)
        term(2, -2, 0, 10.5, -30.9, -130.5, -52.3, -1.9, 0.2)
        term(2, -3, 0, -0.2, -0.4, -1.2, -0.1, -0.1, 0.0)
        term(3, 0, 0, 6.5, 30.5, -61.1, 0.4, -11.6, 28.1)
        term(3, 0, 1, -1.2, -0.7, 1.1, -1.8, -0.2, -0.6)
        term(3, -1, 0, 29.0, -40.2, 98.2, 45.3, 3.2, -9.4)
        term(3, -1, 1, 0.6, 0.6, -1.0, 1.3, 0.0, 0.0)
        term(3, -2, 0, -27.0, -21.1, -68.5, 8.1, -19.8, 5.4)
        term(3, -2, 1, 0.9, -0.5, -0.4, -2.0, -0.1, -0.8)
        term(3, -3, 0, -5.4, -4.1, -19.1, 26.2, -0.1, -0.1)
        term(4, 0, 0, 0.6, 1.4, -3.0, -0.2, -0.6, 1.6)
        term(4, -1, 0, 1.5, -2.5, 12.4, 4.7, 1.0, -1.1)
        term(4, -2, 0, -821.9, -9.6, -26.0, 1873.6, -70.5, -4.4)
        term(4, -2, 1, 4.1, -21.9, -50.3, -9.9, 0.7, -3.0)
        term(4, -3, 0, -2.0, -4.7, -19.3, 8.2, -0.1, -0.3)
        term(4, -4, 0, -1.5, 1.3, 6.5, 7.3, 0.0, 0.0)
        term(5, -2, 0, -2627.6, -1277.3, 117.4, -344.1, -13.8, -4.3)
        term(5, -2, 1, 63.0, -98.6, 12.7, 6.7, 0.1, -0.2)
        term(5, -2, 2, 1.7, 1.2, -0.2, 0.3, 0.0, 0.0)
        term(5, -3, 0, 0.4, -3.6, -11.3, -1.6, 0.0, -0.3)
        term(5, -4, 0, -1.4, 0.3, 1.5, 6.3, -0.1, 0.0)
        term(5, -5, 0, 0.3, 0.6, 3.0, -1.7, 0.0, 0.0)
        term(6, -2, 0, -146.7, -73.7, 166.4, -334.3, -43.6, -46.7)
        term(6, -2, 1, 5.2, -6.8, 15.1, 11.4, 1.7, -1.0)
        term(6, -3, 0, 1.5, -2.9, -2.2, -1.3, 0.1, -0.1)
        term(6, -4, 0, -0.7, -0.2, -0.7, 2.8, 0.0, 0.0)
        term(6, -5, 0, 0.0, 0.5, 2.5, -0.1, 0.0, 0.0)
        term(6, -6, 0, 0.3, -0.1, -0.3, -1.2, 0.0, 0.0)
        term(7, -2, 0, -9.6, -3.9, 9.6, -18.6, -4.7, -5.3)
        term(7, -2, 1, 0.4, -0.5, 1.0, 0.9, 0.3, -0.1)
        term(7, -3, 0, 3.0, 5.3, 7.5, -3.5, 0.0, 0.0)
        term(7, -4, 0, 0.2, 0.4, 1.6, -1.3, 0.0, 0.0)
        term(7, -5, 0, -0.1, 0.2, 1.0, 0.5, 0.0, 0.0)
        term(7, -6, 0, 0.2, 0.0, 0.2, -1.0, 0.0, 0.0)
        term(8, -2, 0, -0.7, -0.2, 0.6, -1.2, -0.4, -0.4)
        term(8, -3, 0, 0.5, 1.0, -2.0, 1.5, 0.1, 0.2)
        term(8, -4, 0, 0.4, 1.3, 3.6, -0.9, 0.0, -0.1)
        term(9, -4, 0, 4.0, -8.7, -19.9, -9.9, 0.2, -0.4)
        term(9, -4, 1, 0.5, 0.3, 0.8, -1.8, 0.0, 0.0)
        term(10, -4, 0, 21.3, -16.8, 3.3, 3.3, 0.2, -0.2)
        term(10, -4, 1, 1.0, 1.7, -0.4, 0.4, 0.0, 0.0)
        term(11, -4, 0, 1.6, -1.3, 3.0, 3.7, 0.8, -0.2)
    }

    /**
     * Runs after saturn_pertjup in saturn_start. c/s can be overwritten with multiples of m7
     * because the Jupiter terms are already summed into dl, dr and db.
     */
    fun saturn_pertura() {
        vielfache(c, s, m7, 5)
        term(0, -1, 0, 1.0, 0.7, 0.4, -1.5, 0.1, 0.0)
        term(0, -2, 0, 0.0, -0.4, -1.1, 0.1, -0.1, -0.1)
        term(0, -3, 0, -0.9, -1.2, -2.7, 2.1, -0.5, -0.3)
        term(1, -1, 0, 7.8, -1.5, 2.3, 12.7, 0.0, 0.0)
        term(1, -2, 0, -1.1, -8.1, 5.2, -0.3, -0.3, -0.3)
        term(1, -3, 0, -16.4, -21.0, -2.1, 0.0, 0.4, 0.0)
        term(2, -1, 0, 0.6, -0.1, 0.1, 1.2, 0.1, 0.0)
        term(2, -2, 0, -4.9, -11.7, 31.5, -13.3, 0.0, -0.2)
        term(2, -3, 0, 19.1, 10.0, -22.1, 42.1, 0.1, -1.1)
        term(2, -4, 0, 0.9, -0.1, 0.1, 1.4, 0.0, 0.0)
        term(3, -2, 0, -0.4, -0.9, 1.7, -0.8, 0.0, -0.3)
        term(3, -3, 0, 2.3, 0.0, 1.0, 5.7, 0.3, 0.3)
        term(3, -4, 0, 0.3, -0.7, 2.0, 0.7, 0.0, 0.0)
        term(3, -5, 0, -0.1, -0.4, 1.1, -0.3, 0.0, 0.0)
    }

    fun saturn_pertnep() {
        vielfache(c, s, m8, 2)
        term(1, -1, 0, -1.3, -1.2, 2.3, -2.5, 0.0, 0.0)
        term(1, -2, 0, 1.0, -0.1, 0.1, 1.4, 0.0, 0.0)
        term(2, -2, 0, 1.1, -0.1, 0.2, 3.3, 0.0, 0.0)
    }

    /**
     * Returns Saturn's heliocentric ecliptic longitude and latitude in degrees (mean equinox of
     * date) and its radius in AU, for t in Julian centuries since J2000.
     */
    fun saturn_start(t0: Double): Triple<Double, Double, Double> {
        dl = 0.0
        dr = 0.0
        db = 0.0
        // term reads t for every call with it > 0, so t must be set before the first block runs.
        this.t = t0

        m5 = p2 * frac(0.0565314 + 8.4302963 * t0)
        m6 = p2 * frac(0.8829867 + 3.3947688 * t0)
        m7 = p2 * frac(0.3969537 + 1.1902586 * t0)
        m8 = p2 * frac(0.7208473 + 0.6068623 * t0)

        c6[0] = 1.0
        s6[0] = 0.0
        c6[1] = cos(m6)
        s6[1] = sin(m6)
        // Each entry from 2 to 11 is built by addthe from the previous entry and entry 1, so the
        // entries must be filled in ascending order.
        for (i in 2..11) {
            val pairxx = addthe(c6[i - 1], s6[i - 1], c6[1], s6[1])
            c6[i] = pairxx.first
            s6[i] = pairxx.second
        }

        saturn_pertjup()
        saturn_pertura()
        saturn_pertnep()

        // Stoerungen durch Jupiter und Uranus zusammen
        var phi = -2 * m5 + 5 * m6 - 3 * m7
        dl += -0.8 * cos(phi) - 0.1 * sin(phi)
        dr += -0.2 * cos(phi) + 1.8 * sin(phi)
        db += 0.3 * cos(phi) + 0.5 * sin(phi)
        phi = -2 * m5 + 6 * m6 - 3 * m7
        dl += (2.4 - 0.7 * t0) * cos(phi) + (27.8 - 0.4 * t0) * sin(phi)
        dr += 2.1 * cos(phi) - 0.2 * sin(phi)
        phi = -2 * m5 + 7 * m6 - 3 * m7
        dl += 0.1 * cos(phi) + 1.6 * sin(phi)
        dr += -3.6 * cos(phi) + 0.3 * sin(phi)
        db += -0.2 * cos(phi) + 0.6 * sin(phi)

        // m6 / p2 turns the angle back into a fraction of a turn. The secular part and dl, both in
        // arcseconds, are divided by 1296000, the number of arcseconds in a full turn. The
        // fraction times 360 gives degrees.
        val laenge = frac(m6 / p2 + 0.2561136 + ((1.9 * t0 + 5018.6) * t0 + dl) / 1.29600000000000E+06) * 360.0
        // dr * 1e-5 adds the perturbation in AU to the mean radius; the latitude divides
        // arcseconds by 3600 to get degrees.
        val radius = 9.557584 - 0.000186 * t0 + dr * 1.0E-5
        val breite = (175.1 - 10.2 * t0 + db) / 3600.0
        return Triple(laenge, breite, radius)
    }
}
