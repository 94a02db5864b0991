/*
 * Computes a planet's apparent equatorial position for tt centuries. The series object chosen by
 * nr gives heliocentric coordinates, and sun200 gives the Sun's. geocen combines them into
 * geocentric x, y, z. eclequ and nutequ rotate these to the equator, and polar splits them into
 * the result.
 */
package ch.torrelin.mond

val merkur200 = Merkur200()
val venus200 = Venus200()
val mars200 = Mars200()

fun planetEqu(nr:Int,tt: Double):Array<Double> {
    /*
    0 = Merkur
    1 = Venus
    2 = Mars
    3 = Jupiter
    4 = Saturn
     */

    val p: Triple<Double, Double, Double> = when (nr) {
        0 -> {
            merkur200.merkur_start(tt)
        }

        1 -> {
            venus200.venus_start(tt)
        }

        2 -> {
            mars200.mars_start(tt)
        }

        3 -> {
            jupiter200.jupiter_start(tt)
        }

        4 -> {
            saturn200.saturn_start(tt)
        }

        else -> {
            venus200.venus_start(tt)
        }
    }

    var pLambda: Double = p.first
    var pBeta: Double = p.second
    var pr: Double = p.third

    // Nummer fuer geocen, die 3 (Erde) wird uebersprungen
    val geoNr = if (nr >= 2) nr + 2 else nr + 1

    // Sonnenkoordinaten
    val (sLambda: Double, sBeta: Double, sr: Double) = sun200.sunStart(tt)

    val c =
        geocen(tt, pLambda, pBeta, pr, sLambda, sBeta, sr, geoNr, 2)
    val x = c[6]
    val y = c[7]
    val z = c[8]

    // Koordinatentransformation
    val (xEqu: Double, yEqu: Double, zEqu: Double) =
        eclequ(tt, x, y, z)
    val d: Array<Double> = nutequ(tt, xEqu, yEqu, zEqu)

    // JETZT DIE POLARKOORDINATEN bestimmen
    val e: Array<Double> = polar(d[0], d[1], d[2])
    // polar's output is reversed into (right ascension, declination, distance), followed by the
    // Sun's distance sr.
    return arrayOf(e[2], e[1], e[0], sr)
}
