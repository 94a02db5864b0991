package ch.torrelin.mond

import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Ort und Geschwindigkeit aus ekliptikalen Polarkoordinaten (l, b in Grad, r in AE) und ihren
 * Aenderungen (dl, db in 1e-4 rad/Tag, dr in 1e-4 AE/Tag): x, y, z, vx, vy, vz.
 */
fun posvel(l: Double, b: Double, r: Double, dl: Double, db: Double, dr: Double): Array<Double> {
    val cl = cs(l)
    val sl = sn(l)
    val cb = cs(b)
    val sb = sn(b)
    return arrayOf(
        r * cl * cb, r * sl * cb, r * sb,
        dr * cl * cb - dl * r * sl * cb - db * r * cl * sb,
        dr * sl * cb + dl * r * cl * cb - db * r * sl * sb,
        dr * sb + db * r * cb
    )
}

/**
 * Geozentrische Koordinaten eines Planeten aus seinen heliozentrischen (lp, bp in Grad, rp in AE)
 * und den geozentrischen der Sonne (ls, bs, rs). iplan: 1 Merkur, 2 Venus, 4 Mars, 5 Jupiter,
 * 6 Saturn. imode 0: geometrisch, 1: mit Lichtlaufzeit, 2: mit Lichtlaufzeit und Aberration.
 * Returns [0..2] heliozentrische ekliptikale kartesische Koordinaten des Planeten, [3..5]
 * geozentrische der Sonne und [6..8] geozentrische des Planeten, alle in AE.
 */
fun geocen(t: Double, lp: Double, bp: Double, rp: Double, ls: Double, bs: Double, rs: Double,
           iplan: Int, imode: Int): Array<Double> {
    var dl = 0.0
    var db = 0.0
    var dr = 0.0
    var dls = 0.0
    var drs = 0.0
    if (imode > 0) {
        var m = ZWEIPI * frac(0.9931266 + 99.9973604 * t) // Sonne
        dls = 172.00 + 5.75 * sin(m)
        drs = 2.87 * cos(m)
        when (iplan) {
            1 -> { // Merkur
                m = ZWEIPI * frac(0.4855407 + 415.2014314 * t)
                dl = 714.00 + 292.66 * cos(m) + 71.96 * cos(2 * m) + 18.16 * cos(3 * m) + 4.61 * cos(4 * m) +
                        3.81 * sin(2 * m) + 2.43 * sin(3 * m) + 1.08 * sin(4 * m)
                dr = 55.94 * sin(m) + 11.36 * sin(2 * m) + 2.60 * sin(3 * m)
                db = 73.40 * cos(m) + 29.82 * cos(2 * m) + 10.22 * cos(3 * m) + 3.28 * cos(4 * m) -
                        40.44 * sin(m) - 16.55 * sin(2 * m) - 5.56 * sin(3 * m) - 1.72 * sin(4 * m)
            }
            2 -> { // Venus
                m = ZWEIPI * frac(0.1400197 + 162.5494552 * t)
                dl = 280.00 + 3.79 * cos(m)
                dr = 1.37 * sin(m)
                db = 9.54 * cos(m) - 13.57 * sin(m)
            }
            4 -> { // Mars
                m = ZWEIPI * frac(0.0538553 + 53.1662736 * t)
                dl = 91.50 + 17.07 * cos(m) + 2.03 * cos(2 * m)
                dr = 12.98 * sin(m) + 1.21 * cos(2 * m)
                db = 0.83 * cos(m) + 2.80 * sin(m)
            }
            5 -> { // Jupiter
                m = ZWEIPI * frac(0.0565314 + 8.4302963 * t)
                dl = 14.50 + 1.41 * cos(m)
                dr = 3.66 * sin(m)
                db = 0.33 * sin(m)
            }
            6 -> { // Saturn
                m = ZWEIPI * frac(0.8829867 + 3.3947688 * t)
                dl = 5.84 + 0.65 * cos(m)
                dr = 3.09 * sin(m)
                db = 0.24 * cos(m)
            }
        }
    }
    val sonne = posvel(ls, bs, rs, dls, 0.0, drs)
    val planet = posvel(lp, bp, rp, dl, db, dr)
    var x = planet[0] + sonne[0]
    var y = planet[1] + sonne[1]
    var z = planet[2] + sonne[2]
    // Lichtlaufzeit 0.00578 Tage pro AE, Geschwindigkeiten in 1e-4 pro Tag
    val fac = 0.00578 * sqrt(x * x + y * y + z * z) * 1.0E-4
    if (imode == 1) {
        x -= fac * planet[3]
        y -= fac * planet[4]
        z -= fac * planet[5]
    } else if (imode == 2) {
        x -= fac * (planet[3] + sonne[3])
        y -= fac * (planet[4] + sonne[4])
        z -= fac * (planet[5] + sonne[5])
    }
    return arrayOf(planet[0], planet[1], planet[2], sonne[0], sonne[1], sonne[2], x, y, z)
}
