package ch.torrelin.mond

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.sin
import kotlin.math.sqrt

/** Nachkommateil im Bereich [0, 1), auch fuer negative x: frac(-0.25) = 0.75. */
fun frac(x: Double): Double = x - floor(x)

/** Cosinus eines Winkels in Grad. */
fun cs(x: Double): Double = cos(x * GRAD)

/** Sinus eines Winkels in Grad. */
fun sn(x: Double): Double = sin(x * GRAD)

/**
 * Additionstheorem: aus Cosinus und Sinus zweier Winkel Cosinus und Sinus ihrer Summe.
 */
fun addthe(c1: Double, s1: Double, c2: Double, s2: Double): Pair<Double, Double> =
    Pair(c1 * c2 - s1 * s2, s1 * c2 + c1 * s2)

/**
 * Setzt c[-1], s[-1] auf Cosinus und -Sinus des Winkels m und fuellt c und s von Index -2 bis -bis
 * mit dessen Vielfachen, wie die Stoerungsreihen sie lesen.
 */
fun vielfache(c: ArrayReal, s: ArrayReal, m: Double, bis: Int) {
    c[-1] = cos(m)
    s[-1] = -sin(m)
    for (i in -1 downTo -bis + 1) {
        val pairxx = addthe(c[i], s[i], c[-1], s[-1])
        c[i - 1] = pairxx.first
        s[i - 1] = pairxx.second
    }
}

/**
 * Kartesisch nach polar: [0] Radius (in der Einheit von x, y, z), [1] Breite bzw. Deklination in
 * Grad (-90..90), [2] Laenge bzw. Rektaszension in Grad (0..360).
 */
fun polar(x: Double, y: Double, z: Double): Array<Double> {
    val rho = sqrt(x * x + y * y)
    val r = sqrt(rho * rho + z * z)
    var phi = if (x == 0.0 && y == 0.0) 0.0 else atan2(y, x) / GRAD
    if (phi < 0.0) phi += 360.0
    val theta = if (z == 0.0 && rho == 0.0) 0.0 else atan2(z, rho) / GRAD
    return arrayOf(r, theta, phi)
}

/**
 * Nutation: mittlere aequatoriale Koordinaten (x, y, z) zur Zeit t (julianische Jahrhunderte seit
 * J2000) werden zu wahren, mit den Termen ueber 0.1" der IAU-Theorie 1980.
 */
fun nutequ(t: Double, x: Double, y: Double, z: Double): Array<Double> {
    val arc = 206264.8062 // Bogensekunden pro Radiant
    val ls = ZWEIPI * frac(0.993133 + 99.997306 * t) // mittlere Anomalie der Sonne
    val d = ZWEIPI * frac(0.827362 + 1236.853087 * t) // Laengendifferenz Mond-Sonne
    val f = ZWEIPI * frac(0.259089 + 1342.227826 * t) // mittleres Argument der Breite
    val n = ZWEIPI * frac(0.347346 - 5.372447 * t) // Laenge des aufsteigenden Knotens
    val eps = 0.4090928 - 2.2696E-4 * t // Schiefe der Ekliptik
    val dpsi = (-17.200 * sin(n) - 1.319 * sin(2 * (f - d + n)) - 0.227 * sin(2 * (f + n)) +
            0.206 * sin(2 * n) + 0.143 * sin(ls)) / arc
    val deps = (9.203 * cos(n) + 0.574 * cos(2 * (f - d + n)) + 0.098 * cos(2 * (f + n)) -
            0.090 * cos(2 * n)) / arc
    val c = dpsi * cos(eps)
    val s = dpsi * sin(eps)
    return arrayOf(x - (c * y + s * z), y + (c * x - deps * z), z + (s * x + deps * y))
}
