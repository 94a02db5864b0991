package ch.torrelin.mond

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

// globale Variable: geozentrische ekliptikale Koordinaten der Sonne in Metern (calcSunPos)
var sunPosx = 0.0
var sunPosy = 0.0
var sunPosz = 0.0
var sunRa = 0.0 // Rektaszension (genaue Formel) bzw. Laenge (einfache Formel) in Grad, unter getPosFlag

const val AE = 1.4959787e11 // Astronomische Einheit in Metern

/**
 * Shared instance, used by calcSunPos and planetEqu.
 */
val sun200 = Sun200()

/**
 * Setzt sunPosx, sunPosy, sunPosz auf die geozentrischen ekliptikalen Koordinaten der Sonne zur
 * Zeit t (julianische Jahrhunderte seit J2000) in Metern, und unter getPosFlag sonneAbstand.
 */
fun calcSunPos(t: Double) {
    val (l, b, r) = sun200.sunStart(t)
    sunPosx = r * AE * cs(b) * cs(l)
    sunPosy = r * AE * cs(b) * sn(l)
    sunPosz = r * AE * sn(b)
    if (getPosFlag) sonneAbstand = r * AE
}

/**
 * Sonne nach der Reihe SUN200 (Montenbruck/Pfleger): Kepler-Terme und Stoerungen durch Venus,
 * Mars, Jupiter, Saturn und den Mond.
 */
class Sun200 {
    // Variables shared by sun_pertven, sun_pertmar, ..., sun_pertmoo
    var db: Double = 0.0
    var dl: Double = 0.0
    var dr: Double = 0.0
    var m2: Double = 0.0
    var m3: Double = 0.0
    var m4: Double = 0.0
    var m5: Double = 0.0
    var m6: Double = 0.0
    var d: Double = 0.0
    var a: Double = 0.0
    var uu: Double = 0.0
    var t: Double = 0.0

    var u: Double = 0.0
    var v: Double = 0.0

    var c3: ArrayReal = ArrayReal(-1, 7)
    var s3: ArrayReal = ArrayReal(-1, 7)
    var c: ArrayReal = ArrayReal(-8, 0)
    var s: ArrayReal = ArrayReal(-8, 0)

    /**
     * Adds one periodic term to dl, dr and db; i3 picks the multiple of m3 from c3/s3 and i the
     * multiple of the other angle from c/s. A call with it > 0 must follow the one with it - 1.
     */
    fun term(
        i3: Int,
        i: Int,
        it: Int,
        dlc: Double,
        dls: Double,
        drc: Double,
        drs: Double,
        dbc: Double,
        dbs: Double
    ) {
        if (it == 0) {
            val pairc = addthe(c3[i3], s3[i3], c[i], s[i])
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

    fun sun_pertven() {
        // Kepler-Terme und Stoerungen durch Venus
        c[0] = 1.0
        s[0] = 0.0
        vielfache(c, s, m2, 6)
        term(1, 0, 0, -0.22, 6892.76, -16707.37, -0.54, 0.00, 0.00)
        term(1, 0, 1, -0.06, -17.35, 42.04, -0.15, 0.00, 0.00)
        term(1, 0, 2, -0.01, -0.05, 0.13, -0.02, 0.00, 0.00)
        term(2, 0, 0, 0.00, 71.98, -139.57, 0.00, 0.00, 0.00)
        term(2, 0, 1, 0.00, -0.36, 0.70, 0.00, 0.00, 0.00)
        term(3, 0, 0, 0.00, 1.04, -1.75, 0.00, 0.00, 0.00)
        term(0, -1, 0, 0.03, -0.07, -0.16, -0.07, 0.02, -0.02)
        term(1, -1, 0, 2.35, -4.23, -4.75, -2.64, 0.00, 0.00)
        term(1, -2, 0, -0.10, 0.06, 0.12, 0.20, 0.02, 0.00)
        term(2, -1, 0, -0.06, -0.03, 0.20, -0.01, 0.01, -0.09)
        term(2, -2, 0, -4.70, 2.90, 8.28, 13.42, 0.01, -0.01)
        term(3, -2, 0, 1.80, -1.74, -1.44, -1.57, 0.04, -0.06)
        term(3, -3, 0, -0.67, 0.03, 0.11, 2.43, 0.01, 0.00)
        term(4, -2, 0, 0.03, -0.03, 0.10, 0.09, 0.01, -0.01)
        term(4, -3, 0, 1.51, -0.40, -0.88, -3.36, 0.18, -0.10)
        term(4, -4, 0, -0.19, -0.09, -0.38, 0.77, 0.00, 0.00)
        term(5, -3, 0, 0.76, -0.68, 0.30, 0.37, 0.01, 0.00)
        term(5, -4, 0, -0.14, -0.04, -0.11, 0.43, -0.03, 0.00)
        term(5, -5, 0, -0.05, -0.07, -0.31, 0.21, 0.00, 0.00)
        term(6, -4, 0, 0.15, -0.04, -0.06, -0.21, 0.01, 0.00)
        term(6, -5, 0, -0.03, -0.03, -0.09, 0.09, -0.01, 0.00)
        term(6, -6, 0, 0.00, -0.04, -0.18, 0.02, 0.00, 0.00)
        term(7, -5, 0, -0.12, -0.03, -0.08, 0.31, -0.02, -0.01)
    }

    fun sun_pertmar() {
        vielfache(c, s, m4, 8)
        term(1, -1, 0, -0.22, 0.17, -0.21, -0.27, 0.00, 0.00)
        term(1, -2, 0, -1.66, 0.62, 0.16, 0.28, 0.00, 0.00)
        term(2, -2, 0, 1.96, 0.57, -1.32, 4.55, 0.00, 0.01)
        term(2, -3, 0, 0.40, 0.15, -0.17, 0.46, 0.00, 0.00)
        term(2, -4, 0, 0.53, 0.26, 0.09, -0.22, 0.00, 0.00)
        term(3, -3, 0, 0.05, 0.12, -0.35, 0.15, 0.00, 0.00)
        term(3, -4, 0, -0.13, -0.48, 1.06, -0.29, 0.01, 0.00)
        term(3, -5, 0, -0.04, -0.20, 0.20, -0.04, 0.00, 0.00)
        term(4, -4, 0, 0.00, -0.03, 0.10, 0.04, 0.00, 0.00)
        term(4, -5, 0, 0.05, -0.07, 0.20, 0.14, 0.00, 0.00)
        term(4, -6, 0, -0.10, 0.11, -0.23, -0.22, 0.00, 0.00)
        term(5, -7, 0, -0.05, 0.00, 0.01, -0.14, 0.00, 0.00)
        term(5, -8, 0, 0.05, 0.01, -0.02, 0.10, 0.00, 0.00)
    }

    fun sun_pertjup() {
        vielfache(c, s, m5, 4)
        term(-1, -1, 0, 0.01, 0.07, 0.18, -0.02, 0.00, -0.02)
        term(0, -1, 0, -0.31, 2.58, 0.52, 0.34, 0.02, 0.00)
        term(1, -1, 0, -7.21, -0.06, 0.13, -16.27, 0.00, -0.02)
        term(1, -2, 0, -0.54, -1.52, 3.09, -1.12, 0.01, -0.17)
        term(1, -3, 0, -0.03, -0.21, 0.38, -0.06, 0.00, -0.02)
        term(2, -1, 0, -0.16, 0.05, -0.18, -0.31, 0.01, 0.00)
        term(2, -2, 0, 0.14, -2.73, 9.23, 0.48, 0.00, 0.00)
        term(2, -3, 0, 0.07, -0.55, 1.83, 0.25, 0.01, 0.00)
        term(2, -4, 0, 0.02, -0.08, 0.25, 0.06, 0.00, 0.00)
        term(3, -2, 0, 0.01, -0.07, 0.16, 0.04, 0.00, 0.00)
        term(3, -3, 0, -0.16, -0.03, 0.08, -0.64, 0.00, 0.00)
        term(3, -4, 0, -0.04, -0.01, 0.03, -0.17, 0.00, 0.00)
    }

    fun sun_pertsat() {
        vielfache(c, s, m6, 2)
        term(0, -1, 0, 0.00, 0.32, 0.01, 0.00, 0.00, 0.00)
        term(1, -1, 0, -0.08, -0.41, 0.97, -0.18, 0.00, -0.01)
        term(1, -2, 0, 0.04, 0.10, -0.23, 0.10, 0.00, 0.00)
        term(2, -2, 0, 0.04, 0.10, -0.35, 0.13, 0.00, 0.00)
    }

    fun sun_pertmoo() {
        // Abstand zwischen Erde-Mond-Schwerpunkt und Erdmittelpunkt
        dl += 6.45 * sin(d) - 0.42 * sin(d - a) + 0.18 * sin(d + a) + 0.17 * sin(d - m3) - 0.06 * sin(d + m3)
        dr += 30.76 * cos(d) - 3.06 * cos(d - a) + 0.85 * cos(d + a) - 0.58 * cos(d + m3) + 0.57 * cos(d - m3)
        db += 0.576 * sin(uu)
    }

    /**
     * Returns the Sun's geocentric ecliptic longitude and latitude in degrees (mean equinox of
     * date) and its distance in AU, for t in Julian centuries since J2000.
     */
    fun sunStart(t0: Double): Triple<Double, Double, Double> {
        dl = 0.0
        dr = 0.0
        db = 0.0
        this.t = t0

        m2 = frac(1.62548591700000E+02 * t0 + 1.38730600000000E-01) * 2 * PI
        m3 = frac(9.99973604000000E+01 * t0 + 9.93126600000000E-01) * 2 * PI
        m4 = frac(5.31666028000000E+01 * t0 + 5.43250000000000E-02) * 2 * PI
        m5 = frac(8.42939720000000E+00 * t0 + 5.51750000000000E-02) * 2 * PI
        m6 = frac(3.39387220000000E+00 * t0 + 8.81650000000000E-01) * 2 * PI
        d = frac(1236.8531 * t0 + 0.8274) * 2 * PI
        a = frac(1325.5524 * t0 + 0.3749) * 2 * PI
        uu = frac(1342.2278 * t0 + 0.2591) * 2 * PI

        c3[0] = 1.0
        s3[0] = 0.0
        c3[1] = cos(m3)
        s3[1] = sin(m3)
        c3[-1] = c3[1]
        s3[-1] = -s3[1]
        for (i in 2..7) {
            val pairxx = addthe(c3[i - 1], s3[i - 1], c3[1], s3[1])
            c3[i] = pairxx.first
            s3[i] = pairxx.second
        }

        sun_pertven()
        sun_pertmar()
        sun_pertjup()
        sun_pertsat()
        sun_pertmoo()

        // langperiodische Stoerungen
        dl += 6.40 * sin((0.0561 * t0 + 0.6983) * PI * 2) + 1.87 * sin((0.4174 * t0 + 0.5764) * PI * 2) +
                0.27 * sin((0.3306 * t0 + 0.4189) * PI * 2) + 0.20 * sin((2.4814 * t0 + 0.3581) * PI * 2)

        val laenge = frac(m3 / (2 * PI) + 0.7859453 + ((1.1 * t0 + 6191.2) * t0 + dl) / 1.29600000000000E+06) * 360.0
        val radius = 1.0001398 - 0.0000007 * t0 + dr * 1.0E-6
        val breite = db / 3600.0
        return Triple(laenge, breite, radius)
    }
}
