/*
 * Computes a position of Venus for time t0 as a longitude and latitude in degrees plus a radius,
 * by adding periodic perturbation terms to polynomial mean motions. venus_start resets the
 * accumulators dl, dr and db, derives the angles m1 to m6, fills the c2/s2 table, then calls the
 * five pert methods in a fixed order. Each pert method refills the c/s table for one angle and
 * calls term, which adds one combined term to the accumulators. All of these methods share the
 * class fields, so a pert method only gives a useful result when venus_start calls it.
 */
package ch.torrelin.mond

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

class Venus200 {
    // Variables shared by venus_pertmer, venus_pertear, ..., venus_pertsat
    var db: Double = 0.0
    /**
     * Accumulators: dl is arcseconds added to longitude, dr is millionths added to the radius, and
     * db is arcseconds added to latitude.
     */
    var dl: Double = 0.0
    var dr: Double = 0.0
    var m1: Double = 0.0
    var m2: Double = 0.0
    var m3: Double = 0.0
    var m4: Double = 0.0
    var m5: Double = 0.0
    var m6: Double = 0.0
    var t: Double = 0.0

    /**
     * Holds the combined cos/sin pair of the current term. It is kept between term calls so that a
     * following call with it > 0 can scale it by t.
     */
    var u: Double = 0.0
    var v: Double = 0.0

    /**
     * c2[j] and s2[j] hold the pair for j times m2, with j from 0 to 8, and are built in
     * venus_start.
     */
    var c2: DoubleArray = DoubleArray(9)
    var s2: DoubleArray = DoubleArray(9)
    /**
     * c[i] and s[i] hold the pair for i times the current planet's angle, with i from 0 down to
     * -8. Setting s[-1] to -sin gives the negative multiples.
     */
    var c: ArrayReal = ArrayReal(-8, 0)
    var s: ArrayReal = ArrayReal(-8, 0)


    fun term(
        j: Int,
        i: Int,
        it: Int,
        dlc: Double,
        dls: Double,
        drc: Double,
        drs: Double,
        dbc: Double,
        dbs: Double
    ) {
        // When it == 0, a new argument starts by combining j·m2 with i·mk through addthe. A higher
        // it reuses the previous u and v times t, so it must directly follow the term with the
        // same j and i and one lower it. For example, with t = 0.5, term(1, 0, 1, ...) uses half
        // of the pair from term(1, 0, 0, ...).
        if (it == 0) {
            val pairc = addthe(
                c2[j], s2[j], c[i],
                s[i]
            )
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

    fun venus_pertmer() {

        // c[0] = 1 and s[0] = 0 are set only here. Later pert methods read c[0] for i = 0, so this
        // method must run first.
        c[0] = 1.0
        s[0] = 0.0
        c[-1] = cos(m1)
        s[-1] = -sin(m1)
        val addser = {
            val pairxx = addthe(c[-1], s[-1], c[-1], s[-1])
            c[-2] = pairxx.first
            s[-2] = pairxx.second
        }
        addser()

        term(1, -1, 0, 0.00, 0.00, 0.06, -0.09, 0.01, 0.00)
        term(2, -1, 0, 0.25, -0.09, -0.09, -0.27, 0.00, 0.00)
        term(4, -2, 0, -0.07, -0.08, -0.14, 0.14, -0.01, -0.01)
        term(5, -2, 0, -0.35, 0.08, 0.02, 0.09, 0.00, 0.00)
    }

    fun venus_pertear() {


        c[-1] = cos(m3)
        s[-1] = -sin(m3)
        // Each step multiplies by the base pair: i = -1 fills c[-2], and so on until i = -7 fills
        // c[-8], the deepest index used below.
        for (i in -1 downTo -8 + 1) {
            val pairxx = addthe(c[i], s[i], c[-1], s[-1])
            c[i - 1] = pairxx.first
            s[i - 1] = pairxx.second
        }
        term(1, 0, 0, 2.37, 2793.23, -4899.07, 0.11, 9995.27, 7027.22)
        term(1, 0, 1, 0.10, -19.65, 34.40, 0.22, 64.95, -86.10)
        term(1, 0, 2, 0.06, 0.04, -0.07, 0.11, -0.55, -0.07)
        term(2, 0, 0, -170.42, 73.13, -16.59, 0.00, 67.71, 47.56)
        term(2, 0, 1, 0.93, 2.91, 0.23, 0.00, -0.03, -0.92)
        term(3, 0, 0, -2.31, 0.90, -0.08, 0.00, 0.04, 2.09)
        term(1, -1, 0, -2.38, -4.27, 3.27, -1.82, 0.00, 0.00)
        term(1, -2, 0, 0.09, 0.00, -0.08, 0.05, -0.02, -0.25)
        term(2, -2, 0, -9.57, -5.93, 8.57, -13.83, -0.01, -0.01)
        term(2, -3, 0, -2.47, -2.40, 0.83, -0.95, 0.16, 0.24)
        term(3, -2, 0, -0.09, -0.05, 0.08, -0.13, -0.28, 0.12)
        term(3, -3, 0, 7.12, 0.32, -0.62, 13.76, -0.07, 0.01)
        term(3, -4, 0, -0.65, -0.17, 0.18, -0.73, 0.10, 0.05)
        term(3, -5, 0, -1.08, -0.95, -0.17, 0.22, -0.03, -0.03)
        term(4, -3, 0, 0.06, 0.00, -0.01, 0.08, 0.14, -0.18)
        term(4, -4, 0, 0.93, -0.46, 1.06, 2.13, -0.01, 0.01)
        term(4, -5, 0, -1.53, 0.38, -0.64, -2.54, 0.27, 0.00)
        term(4, -6, 0, -0.17, -0.05, 0.03, -0.11, 0.02, 0.00)
        term(5, -5, 0, 0.18, -0.28, 0.71, 0.47, -0.02, 0.04)
        term(5, -6, 0, 0.15, -0.14, 0.30, 0.31, -0.04, 0.03)
        term(5, -7, 0, -0.08, 0.02, -0.03, -0.11, 0.01, 0.00)
        term(5, -8, 0, -0.23, 0.00, 0.01, -0.04, 0.00, 0.00)
        term(6, -6, 0, 0.01, -0.14, 0.39, 0.04, 0.00, -0.01)
        term(6, -7, 0, 0.02, -0.05, 0.12, 0.04, -0.01, 0.01)
        term(6, -8, 0, 0.10, -0.10, 0.19, 0.19, -0.02, 0.02)
        term(7, -7, 0, -0.03, -0.06, 0.18, -0.08, 0.00, 0.00)
        term(8, -8, 0, -0.03, -0.02, 0.06, -0.08, 0.00, 0.00)
    }

    fun venus_pertmar() {

        c[-1] = cos(m4)
        s[-1] = -sin(m4)

        // This loop runs for i = -1 and i = -2 only, filling c[-2] and c[-3]. The deeper entries
        // keep the previous values, but no term here reads them.
        for (i in -1 downTo -3 + 1) {
            val pairxx = addthe(c[i], s[i], c[-1], s[-1])
            c[i - 1] = pairxx.first
            s[i - 1] = pairxx.second
        }
        term(1, -3, 0, -0.65, 1.02, -0.04, -0.02, -0.02, 0.00)
        term(2, -2, 0, -0.05, 0.04, -0.09, -0.10, 0.00, 0.00)
        term(2, -3, 0, -0.50, 0.45, -0.79, -0.89, 0.01, 0.03)
    }

    fun venus_pertjup() {

        c[-1] = cos(m5)
        s[-1] = -sin(m5)
        for (i in -1 downTo -3 + 1) {
            val pairxx = addthe(c[i], s[i], c[-1], s[-1])
            c[i - 1] = pairxx.first
            s[i - 1] = pairxx.second
        }
        term(0, -1, 0, -0.05, 1.56, 0.16, 0.04, -0.08, -0.04)
        term(1, -1, 0, -2.62, 1.40, -2.35, -4.40, 0.02, 0.03)
        term(1, -2, 0, -0.47, -0.08, 0.12, -0.76, 0.04, -0.18)
        term(2, -2, 0, -0.73, -0.51, 1.27, -1.82, -0.01, 0.01)
        term(2, -3, 0, -0.14, -0.10, 0.25, -0.34, 0.00, 0.00)
        term(3, -3, 0, -0.01, 0.04, -0.11, -0.02, 0.00, 0.00)
    }

    fun venus_pertsat() {

        // Only c[-1] is refreshed because both terms use i = -1. The j = 0 terms take c2[0] = 1
        // and s2[0] = 0.
        c[-1] = cos(m6)
        s[-1] = -sin(m6)
        term(0, -1, 0, 0.00, 0.21, 0.00, 0.00, 0.00, -0.01)
        term(1, -1, 0, -0.11, -0.14, 0.24, -0.20, 0.01, 0.00)
    }

    fun venus_start(t0: Double): Triple<Double, Double, Double> {

        // These are reset so that repeated calls do not add onto the previous result.
        dl = 0.0
        dr = 0.0
        db = 0.0

        this.t = t0

        // Each angle is a rate times t0 plus an offset, passed through frac and scaled by 2π. m2
        // drives the c2 table, while m1 and m3 to m6 drive the c table one at a time.
        m1 = frac(4.15201837500000E+02 * t0 + 4.86143100000000E-01) * 2 * PI
        m2 = frac(1.62549455200000E+02 * this.t + 1.40019700000000E-01) * 2 * PI

        m3 = frac(9.99982208000000E+01 * this.t + 9.94415300000000E-01) * 2 * PI
        m4 = frac(5.31674631000000E+01 * this.t + 5.56297000000000E-02) * 2 * PI
        m5 = frac(8.43050830000000E+00 * this.t + 5.67028000000000E-02) * 2 * PI
        m6 = frac(3.39472060000000E+00 * this.t + 8.83053900000000E-01) * 2 * PI

        c2[0] = 1.0
        s2[0] = 0.0
        c2[1] = cos(m2)
        s2[1] = sin(m2)

        // Entry i is addthe of entry i - 1 with entry 1, so c2[8] belongs to 8·m2.
        for (i in 2..8 ) {
            val pairxx = addthe(c2[i - 1], s2[i - 1], c2[1], s2[1])
            c2[i] = pairxx.first
            s2[i] = pairxx.second
        }

        venus_pertmer()
        venus_pertear()
        venus_pertmar()
        venus_pertjup()
        venus_pertsat()

        // Long-period and linear corrections are added in arcseconds. In the longitude below,
        // 1296000 is the number of arcseconds in a full circle, so dl shifts the fraction of a
        // turn before it is scaled to 360 degrees.
        dl += 2.74 * sin((0.4174 * t0 + 0.0764) * PI * 2)
        dl += 0.27 * sin((0.3307 * t0 + 0.9201) * PI * 2)
        dl += 1.80000 * t0 + 1.90000


        // Venus's longitude in degrees
        val trueVenus =
            frac(this.m2 / (2 * PI) + 0.3654783 + ((1.1 * this.t + 5071.2) * this.t + dl) / 1.29600000000000E+06) * 360.0

        // dr is scaled by 1e-6, so dr = 100 shifts the radius by 0.0001.
        val radius = 7.23348200000000E-01 - 2.00000000000000E-07 * t0 + dr * 1.00000000000000E-06

        // The polynomial and db are in arcseconds, and dividing by 3600 gives degrees. For
        // example, at t0 = 0 with db = 0, the latitude is -67.7 / 3600 ≈ -0.0188.
        val latitude = ((1.00000000000000E-02 * t0 + 4.00000000000000E-02) * t0 - 6.77000000000000E+01 + db) / 3600.0
        return Triple(trueVenus, latitude, radius)
    }

}
