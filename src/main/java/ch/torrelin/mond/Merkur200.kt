/*
 * Computes Mercury's heliocentric longitude, latitude and radius as a sum of periodic terms.
 * merkur_start zeroes dl, dr and db, derives m1, m2, m3, m5 and m6 from t0, and builds multiples
 * of m1 in c1/s1. It then runs the Venus, Earth, Jupiter and Saturn series in that order. Each
 * series refills the low indices of c/s with multiples of its own angle before adding terms
 * through term. All intermediate values are instance fields that each merkur_start call
 * overwrites.
 */
package ch.torrelin.mond

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * Merkur nach der Reihe MER200 (Montenbruck/Pfleger): Kepler-Terme und Stoerungen durch Venus,
 * Erde, Jupiter und Saturn.
 */
class Merkur200 {
    /**
     * These are the series sums, as merkur_start scales them: dl and db in arcseconds, dr in units
     * of 1e-6 AU.
     */
    var db: Double = 0.0
    var dl: Double = 0.0
    var dr: Double = 0.0
    var m1: Double = 0.0
    var m2: Double = 0.0
    var m3: Double = 0.0
    var m5: Double = 0.0
    var m6: Double = 0.0
    var t: Double = 0.0

    var u: Double = 0.0
    var v: Double = 0.0

    /**
     * c1/s1 hold multiples -1..9 of m1. c/s hold multiples -5..0 of whichever angle the running
     * series has set.
     */
    var c1: ArrayReal = ArrayReal(-1, 9)
    var s1: ArrayReal = ArrayReal(-1, 9)
    var c: ArrayReal = ArrayReal(-5, 0)
    var s: ArrayReal = ArrayReal(-5, 0)

    /**
     * Adds one periodic term to dl, dr and db; i1 picks the multiple of m1 from c1/s1 and i the
     * multiple of the other angle from c/s. A call with it > 0 must follow the one with it - 1.
     */
    fun term(i1: Int, i: Int, it: Int, dlc: Double, dls: Double, drc: Double, drs: Double, dbc: Double, dbs: Double) {
        // When it == 0, a new argument i1*m1 plus i times the other angle is built from the two
        // tables. Higher values of it reuse that argument, multiplied by t.
        if (it == 0) {
            val pairc = addthe(c1[i1], s1[i1], c[i], s[i])
            u = pairc.first
            v = pairc.second
        } else {
            // Example: term(1, 0, 2, ...) after the calls with it 0 and 1, at t = 0.2, leaves u =
            // 0.04*cos(m1).
            u *= t
            v *= t
        }
        dl += dlc * u + dls * v
        dr += drc * u + drs * v
        db += dbc * u + dbs * v
    }

    fun merkur_pertven() {
        // Kepler-Terme und Stoerungen durch Venus
        c[0] = 1.0
        s[0] = 0.0
        // c[0] = 1 and s[0] = 0 let the i = 0 terms use the m1 multiple alone. vielfache fills
        // c[-1..-5] with multiples of m2.
        vielfache(c, s, m2, 5)
        term(1, 0, 0, 259.74, 84547.39, -78342.34, 0.01, 11683.22, 21203.79)
        term(1, 0, 1, 2.30, 5.04, -7.52, 0.02, 138.55, -71.01)
        term(1, 0, 2, 0.01, -0.01, 0.01, 0.01, -0.19, -0.54)
        term(2, 0, 0, -549.71, 10394.44, -7955.45, 0.00, 2390.29, 4306.79)
        term(2, 0, 1, -4.77, 8.97, -1.53, 0.00, 28.49, -14.18)
        term(2, 0, 2, 0.00, 0.00, 0.00, 0.00, -0.04, -0.11)
        term(3, 0, 0, -234.04, 1748.74, -1212.86, 0.00, 535.41, 984.33)
        term(3, 0, 1, -2.03, 3.48, -0.35, 0.00, 6.56, -2.91)
        term(4, 0, 0, -77.64, 332.63, -219.23, 0.00, 124.40, 237.03)
        term(4, 0, 1, -0.70, 1.10, -0.08, 0.00, 1.59, -0.59)
        term(5, 0, 0, -23.59, 67.28, -43.54, 0.00, 29.44, 58.77)
        term(5, 0, 1, -0.23, 0.32, -0.02, 0.00, 0.39, -0.11)
        term(6, 0, 0, -6.86, 14.06, -9.18, 0.00, 7.03, 14.84)
        term(6, 0, 1, -0.07, 0.09, -0.01, 0.00, 0.10, -0.02)
        term(7, 0, 0, -1.94, 2.98, -2.02, 0.00, 1.69, 3.80)
        term(8, 0, 0, -0.54, 0.63, -0.46, 0.00, 0.41, 0.98)
        term(9, 0, 0, -0.15, 0.13, -0.11, 0.00, 0.10, 0.25)
        // From here on the second index is negative, pairing multiples of m1 with negative
        // multiples of m2.
        term(-1, -2, 0, -0.17, -0.06, -0.05, 0.14, -0.06, -0.07)
        term(0, -1, 0, 0.24, -0.16, -0.11, -0.16, 0.04, -0.01)
        term(0, -2, 0, -0.68, -0.25, -0.26, 0.73, -0.16, -0.18)
        term(0, -5, 0, 0.37, 0.08, 0.06, -0.28, 0.13, 0.12)
        term(1, -1, 0, 0.58, -0.41, 0.26, 0.36, 0.01, -0.01)
        term(1, -2, 0, -3.51, -1.23, 0.23, -0.63, -0.05, -0.06)
        term(1, -3, 0, 0.08, 0.53, -0.11, 0.04, 0.02, -0.09)
        term(1, -5, 0, 1.44, 0.31, 0.30, -1.39, 0.34, 0.29)
        term(2, -1, 0, 0.15, -0.11, 0.09, 0.12, 0.02, -0.04)
        term(2, -2, 0, -1.99, -0.68, 0.65, -1.91, -0.20, 0.03)
        term(2, -3, 0, -0.34, -1.28, 0.97, -0.26, 0.03, 0.03)
        term(2, -4, 0, -0.33, 0.35, -0.13, -0.13, -0.01, 0.00)
        term(2, -5, 0, 7.19, 1.56, -0.05, 0.12, 0.06, 0.05)
        term(3, -2, 0, -0.52, -0.18, 0.13, -0.39, -0.16, 0.03)
        term(3, -3, 0, -0.11, -0.42, 0.36, -0.10, -0.05, -0.05)
        term(3, -4, 0, -0.19, 0.22, -0.23, -0.20, -0.01, 0.02)
        term(3, -5, 0, 2.77, 0.49, -0.45, 2.56, 0.40, -0.12)
        term(4, -5, 0, 0.67, 0.12, -0.09, 0.47, 0.24, -0.08)
        term(5, -5, 0, 0.18, 0.03, -0.02, 0.12, 0.09, -0.03)
    }

    fun merkur_pertear() {
        // Overwrites c[-1..-4] with multiples of m3. c[-5] keeps an m2 value, which no term here
        // reads, since the lowest index used is -4.
        vielfache(c, s, m3, 4)
        term(0, -4, 0, -0.11, -0.07, -0.08, 0.11, -0.02, -0.04)
        term(1, -1, 0, 0.10, -0.20, 0.15, 0.07, 0.00, 0.00)
        term(1, -2, 0, -0.35, 0.28, -0.13, -0.17, -0.01, 0.00)
        term(1, -4, 0, -0.67, -0.45, 0.00, 0.01, -0.01, -0.01)
        term(2, -2, 0, -0.20, 0.16, -0.16, -0.20, -0.01, 0.02)
        term(2, -3, 0, 0.13, -0.02, 0.02, 0.14, 0.01, 0.00)
        term(2, -4, 0, -0.33, -0.18, 0.17, -0.31, -0.04, 0.00)
    }

    fun merkur_pertjup() {
        // Only c[-1..-3] are refreshed, and the terms below stay within that range. Terms with i1
        // = -1 read the conjugate stored in c1[-1].
        vielfache(c, s, m5, 3)
        term(-1, -1, 0, -0.08, 0.16, 0.15, 0.08, -0.04, 0.01)
        term(-1, -2, 0, 0.10, -0.06, -0.07, -0.12, 0.07, -0.01)
        term(0, -1, 0, -0.31, 0.48, -0.02, 0.13, -0.03, -0.02)
        term(0, -2, 0, 0.42, -0.26, -0.38, -0.50, 0.20, -0.03)
        term(1, -1, 0, -0.70, 0.01, -0.02, -0.63, 0.00, 0.03)
        term(1, -2, 0, 2.61, -1.97, 1.74, 2.32, 0.01, 0.01)
        term(1, -3, 0, 0.32, -0.15, 0.13, 0.28, 0.00, 0.00)
        term(2, -1, 0, -0.18, 0.01, 0.00, -0.13, -0.03, 0.03)
        term(2, -2, 0, 0.75, -0.56, 0.45, 0.60, 0.08, -0.17)
        term(3, -2, 0, 0.20, -0.15, 0.10, 0.14, 0.04, -0.08)
    }

    fun merkur_pertsat() {
        // Refreshes c[-1] and c[-2]. The single term then has the argument m1 - 2*m6.
        vielfache(c, s, m6, 2)
        term(1, -2, 0, -0.19, 0.33, 0.00, 0.00, 0.00, 0.00)
    }

    /**
     * Returns Mercury's heliocentric ecliptic longitude and latitude in degrees (mean equinox of
     * date) and its radius in AU, for t in Julian centuries since J2000.
     */
    fun merkur_start(t0: Double): Triple<Double, Double, Double> {
        dl = 0.0
        dr = 0.0
        db = 0.0
        this.t = t0

        // Each angle is a linear function of t0 in turns. frac keeps the fraction in [0, 1) before
        // the factor 2*PI scales it to radians.
        m1 = frac(4.15201431400000E+02 * t0 + 4.85540700000000E-01) * 2 * PI
        m2 = frac(1.62549044400000E+02 * t0 + 1.39422200000000E-01) * 2 * PI
        m3 = frac(9.99978139000000E+01 * t0 + 9.93786100000000E-01) * 2 * PI
        m5 = frac(8.42984170000000E+00 * t0 + 5.58417000000000E-02) * 2 * PI
        m6 = frac(3.39433330000000E+00 * t0 + 8.82333300000000E-01) * 2 * PI

        c1[0] = 1.0
        s1[0] = 0.0
        c1[1] = cos(m1)
        s1[1] = sin(m1)
        c1[-1] = c1[1]
        s1[-1] = -s1[1]
        // Builds cos(i*m1) and sin(i*m1) for i up to 9, adding m1 once per step.
        for (i in 2..9) {
            val pairxx = addthe(c1[i - 1], s1[i - 1], c1[1], s1[1])
            c1[i] = pairxx.first
            s1[i] = pairxx.second
        }

        merkur_pertven()
        merkur_pertear()
        merkur_pertjup()
        merkur_pertsat()

        // A constant and a linear correction, in arcseconds, added after all the series have run.
        dl += 2.8 + 3.2 * t0

        // Example of the scale: dl = 1296 arcseconds adds 1296/1296000 = 0.001 turn, which the
        // factor 360 turns into 0.36 degrees.
        val laenge = frac(m1 / (2 * PI) + 0.2151379 + ((1.1 * t0 + 5601.7) * t0 + dl) / 1.29600000000000E+06) * 360.0
        // dr is in units of 1e-6 AU here.
        val radius = 0.3952829 + 0.0000016 * t0 + dr * 1.0E-6
        // The latitude polynomial in arcseconds, plus db, is divided by 3600 to give degrees.
        val breite = ((0.04 * t0 - 30.18) * t0 - 2522.15 + db) / 3600.0
        return Triple(laenge, breite, radius)
    }
}
