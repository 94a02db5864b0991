/*
 * Computes the Moon's apparent position and phase. MondReihe.mond_start evaluates a lunar series.
 * It corrects the mean arguments for long-period terms and tabulates multiples of l, l', F and D
 * in co/si. The solar, latitude and planetary term lists then accumulate into dlam, ds, gam1c,
 * sinpi and n, from which longitude, latitude and distance follow. moonequ turns that result into
 * right ascension, declination and distance through eclequ, nutequ and polar. calcMondPhase
 * compares the Sun's direction with a stored Moon position.
 */
package ch.torrelin.mond

import kotlin.math.atan
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan

/**
 * Shared instance, used by moonequ.
 */
val mondReihe = MondReihe()

/**
 * Scheinbare geozentrische Koordinaten des Mondes zur Zeit tt (julianische Jahrhunderte seit
 * J2000): [0] Rektaszension und [1] Deklination in Grad, [2] Entfernung in Erdradien.
 */
fun moonequ(tt: Double): Array<Double> {
    // Uses the shared instance, so each call overwrites the fields left by the previous call.
    val (l, b, r) = mondReihe.mond_start(tt)
    // Converts spherical to rectangular with r in Earth radii, so x, y, z and the returned
    // distance are in Earth radii too.
    val (x, y, z) = eclequ(tt, r * cs(b) * cs(l), r * cs(b) * sn(l), r * sn(b))
    val d = nutequ(tt, x, y, z)
    val p = polar(d[0], d[1], d[2])
    // polar returns radius, latitude and longitude; these are reordered to right ascension,
    // declination and distance.
    return arrayOf(p[2], p[1], p[0])
}

/**
 * Beleuchteter Anteil des Mondes in Prozent (0 Neumond, 100 Vollmond) und "zunehmend" oder
 * "abnehmend" fuer den eingegebenen Zeitpunkt, aus sunRa und der unter getPosFlag gemerkten
 * Mondposition moonPosx, moonPosy, moonPosz.
 */
fun calcMondPhase(): Pair<Double, String> {
    val eps = 23.43929111 // Schiefe der Ekliptik
    // Die Sonne steht auf der Ekliptik; sunRa ist bei der einfachen Formel ihre Laenge.
    val ra = if (exaktSunFlag == 0) atan2(cs(eps) * sn(sunRa), cs(sunRa)) / GRAD else sunRa
    // Declination of a point on the ecliptic at right ascension ra, from tan(dec) =
    // tan(eps)*sin(ra).
    val dec = atan(tan(eps * GRAD) * sn(ra)) / GRAD
    // The dot product below is divided by the Moon's distance. Because the Sun vector has unit
    // length, cosElongation is then the cosine of the Sun-Moon angle.
    val r = sqrt(moonPosx * moonPosx + moonPosy * moonPosy + moonPosz * moonPosz)
    val cosElongation = (cs(dec) * cs(ra) * moonPosx + cs(dec) * sn(ra) * moonPosy + sn(dec) * moonPosz) / r
    // zunehmend, solange der Mond oestlich der Sonne steht
    val zunehmend = cs(ra) * moonPosy - sn(ra) * moonPosx > 0.0
    // 50*(1 - cos): cos = 1 gives 0, cos = 0 gives 50, and cos = -1 gives 100 percent.
    return Pair(50.0 * (1.0 - cosElongation), if (zunehmend) "zunehmend" else "abnehmend")
}

/**
 * Mond nach der Reihe MOON (Montenbruck/Pfleger, gekuerzte Theorie von Brown): Laenge und Breite
 * in Grad (mittleres Aequinoktium des Datums) und Entfernung in Erdradien.
 */
class MondReihe {
    /**
     * Used to turn the arcsecond sums into radians and, in mond_start, to turn sinpi into a
     * distance.
     */
    val arc = 206264.81 // Bogensekunden pro Radiant

    /**
     * Accumulators: dlam and ds are in arcseconds for longitude and the F correction, gam1c and n
     * feed the latitude, and sinpi starts at 3422.7 arcseconds. mond_start resets all of them
     * except n, which mond_solarn resets.
     */
    var dlam: Double = 0.0
    var ds: Double = 0.0
    var gam1c: Double = 0.0
    var sinpi: Double = 0.0
    var n: Double = 0.0
    /**
     * Set first in mond_start and read by mond_planetary.
     */
    var t: Double = 0.0

    // Vielfache -6..6 der Argumente l, l', F und D
    val co: Array<ArrayReal> = Array(4) { ArrayReal(-6, 6) }
    /**
     * Rows 0..3 are l, l', F and D. mond_start fills each row to ±max[i], with max values 4, 3, 4
     * and 6, and every index the series in this class pass stays within those bounds.
     */
    val si: Array<ArrayReal> = Array(4) { ArrayReal(-6, 6) }

    /** Cosinus und Sinus von p*l + q*l' + r*F + s*D. */
    fun term(p: Int, q: Int, r: Int, s: Int): Pair<Double, Double> {
        // Starts at angle zero and adds each nonzero multiple with addthe, so term(1, 0, 0, -2)
        // gives the cosine and sine of l - 2*D.
        var x = 1.0
        var y = 0.0
        val k = intArrayOf(p, q, r, s)
        for (i in 0..3) {
            // Zero multiples are skipped, because co[i][0] = 1 and si[i][0] = 0 would leave x and
            // y unchanged.
            if (k[i] != 0) {
                val xy = addthe(x, y, co[i][k[i]], si[i][k[i]])
                x = xy.first
                y = xy.second
            }
        }
        return Pair(x, y)
    }

    /** Adds one solar term to the longitude, latitude, gamma1*C and parallax. */
    fun addsol(coeffl: Double, coeffs: Double, coeffg: Double, coeffp: Double, p: Int, q: Int, r: Int, s: Int) {
        val (x, y) = term(p, q, r, s)
        // Longitude and the F correction take the sine part of the argument; gam1c and the
        // parallax take the cosine part of the same argument.
        dlam += coeffl * y
        ds += coeffs * y
        gam1c += coeffg * x
        sinpi += coeffp * x
    }

    /** Adds one term to the latitude part N. */
    fun addn(coeffn: Double, p: Int, q: Int, r: Int, s: Int) {
        // Only the sine part enters the latitude term n.
        n += coeffn * term(p, q, r, s).second
    }

    /**
     * phi counts turns; frac drops whole turns before the scaling by ZWEIPI.
     */
    fun sine(phi: Double): Double = sin(ZWEIPI * frac(phi))

    fun mond_solar1() {
        // Each argument is p*l + q*l' + r*F + s*D, taken from the last four parameters. The
        // largest longitude coefficient in these lists is the pure l term with 22639.5 arcseconds.
        addsol(13.902, 14.06, -0.001, 0.2607, 0, 0, 0, 4)
        addsol(0.403, -4.01, 0.394, 0.0023, 0, 0, 0, 3)
        addsol(2369.912, 2373.36, 0.601, 28.2333, 0, 0, 0, 2)
        addsol(-125.154, -112.79, -0.725, -0.9781, 0, 0, 0, 1)
        addsol(1.979, 6.98, -0.445, 0.0433, 1, 0, 0, 4)
        addsol(191.953, 192.72, 0.029, 3.0861, 1, 0, 0, 2)
        addsol(-8.466, -13.51, 0.455, -0.1093, 1, 0, 0, 1)
        addsol(22639.500, 22609.07, 0.079, 186.5398, 1, 0, 0, 0)
        addsol(18.609, 3.59, -0.094, 0.0118, 1, 0, 0, -1)
        addsol(-4586.465, -4578.13, -0.077, 34.3117, 1, 0, 0, -2)
        addsol(3.215, 5.44, 0.192, -0.0386, 1, 0, 0, -3)
        addsol(-38.428, -38.64, 0.001, 0.6008, 1, 0, 0, -4)
        addsol(-0.393, -1.43, -0.092, 0.0086, 1, 0, 0, -6)
        addsol(-0.289, -1.59, 0.123, -0.0053, 0, 1, 0, 4)
        addsol(-24.420, -25.10, 0.040, -0.3000, 0, 1, 0, 2)
        addsol(18.023, 17.93, 0.007, 0.1494, 0, 1, 0, 1)
        addsol(-668.146, -126.98, -1.302, -0.3997, 0, 1, 0, 0)
        addsol(0.560, 0.32, -0.001, -0.0037, 0, 1, 0, -1)
        addsol(-165.145, -165.06, 0.054, 1.9178, 0, 1, 0, -2)
        addsol(-1.877, -6.46, -0.416, 0.0339, 0, 1, 0, -4)
        addsol(0.213, 1.02, -0.074, 0.0054, 2, 0, 0, 4)
        addsol(14.387, 14.78, -0.017, 0.2833, 2, 0, 0, 2)
        addsol(-0.586, -1.20, 0.054, -0.0100, 2, 0, 0, 1)
        addsol(769.016, 767.96, 0.107, 10.1657, 2, 0, 0, 0)
        addsol(1.750, 2.01, -0.018, 0.0155, 2, 0, 0, -1)
        addsol(-211.656, -152.53, 5.679, -0.3039, 2, 0, 0, -2)
        addsol(1.225, 0.91, -0.030, -0.0088, 2, 0, 0, -3)
        addsol(-30.773, -34.07, -0.308, 0.3722, 2, 0, 0, -4)
        addsol(-0.570, -1.40, -0.074, 0.0109, 2, 0, 0, -6)
        addsol(-2.921, -11.75, 0.787, -0.0484, 1, 1, 0, 2)
        addsol(1.267, 1.52, -0.022, 0.0164, 1, 1, 0, 1)
        addsol(-109.673, -115.18, 0.461, -0.9490, 1, 1, 0, 0)
        addsol(-205.962, -182.36, 2.056, 1.4437, 1, 1, 0, -2)
        addsol(0.233, 0.36, 0.012, -0.0025, 1, 1, 0, -3)
        addsol(-4.391, -9.66, -0.471, 0.0673, 1, 1, 0, -4)
    }

    fun mond_solar2() {
        addsol(0.283, 1.53, -0.111, 0.0060, 1, -1, 0, 4)
        addsol(14.577, 31.70, -1.540, 0.2302, 1, -1, 0, 2)
        addsol(147.687, 138.76, 0.679, 1.1528, 1, -1, 0, 0)
        addsol(-1.089, 0.55, 0.021, 0.0, 1, -1, 0, -1)
        addsol(28.475, 23.59, -0.443, -0.2257, 1, -1, 0, -2)
        addsol(-0.276, -0.38, -0.006, -0.0036, 1, -1, 0, -3)
        addsol(0.636, 2.27, 0.146, -0.0102, 1, -1, 0, -4)
        addsol(-0.189, -1.68, 0.131, -0.0028, 0, 2, 0, 2)
        addsol(-7.486, -0.66, -0.037, -0.0086, 0, 2, 0, 0)
        addsol(-8.096, -16.35, -0.740, 0.0918, 0, 2, 0, -2)
        addsol(-5.741, -0.04, 0.0, -0.0009, 0, 0, 2, 2)
        addsol(0.255, 0.0, 0.0, 0.0, 0, 0, 2, 1)
        addsol(-411.608, -0.20, 0.0, -0.0124, 0, 0, 2, 0)
        addsol(0.584, 0.84, 0.0, 0.0071, 0, 0, 2, -1)
        addsol(-55.173, -52.14, 0.0, -0.1052, 0, 0, 2, -2)
        addsol(0.254, 0.25, 0.0, -0.0017, 0, 0, 2, -3)
        addsol(0.025, -1.67, 0.0, 0.0031, 0, 0, 2, -4)
        addsol(1.060, 2.96, -0.166, 0.0243, 3, 0, 0, 2)
        addsol(36.124, 50.64, -1.300, 0.6215, 3, 0, 0, 0)
        addsol(-13.193, -16.40, 0.258, -0.1187, 3, 0, 0, -2)
        addsol(-1.187, -0.74, 0.042, 0.0074, 3, 0, 0, -4)
        addsol(-0.293, -0.31, -0.002, 0.0046, 3, 0, 0, -6)
        addsol(-0.290, -1.45, 0.116, -0.0051, 2, 1, 0, 2)
        addsol(-7.649, -10.56, 0.259, -0.1038, 2, 1, 0, 0)
        addsol(-8.627, -7.59, 0.078, -0.0192, 2, 1, 0, -2)
        addsol(-2.740, -2.54, 0.022, 0.0324, 2, 1, 0, -4)
        addsol(1.181, 3.32, -0.212, 0.0213, 2, -1, 0, 2)
        addsol(9.703, 11.67, -0.151, 0.1268, 2, -1, 0, 0)
        addsol(-0.352, -0.37, 0.001, -0.0028, 2, -1, 0, -1)
        addsol(-2.494, -1.17, -0.003, -0.0017, 2, -1, 0, -2)
        addsol(0.360, 0.20, -0.012, -0.0043, 2, -1, 0, -4)
        addsol(-1.167, -1.25, 0.008, -0.0106, 1, 2, 0, 0)
        addsol(-7.412, -6.12, 0.117, 0.0484, 1, 2, 0, -2)
        addsol(-0.311, -0.65, -0.032, 0.0044, 1, 2, 0, -4)
        addsol(0.757, 1.82, -0.105, 0.0112, 1, -2, 0, 2)
        addsol(2.580, 2.32, 0.027, 0.0196, 1, -2, 0, 0)
        addsol(2.533, 2.40, -0.014, -0.0212, 1, -2, 0, -2)
        addsol(-0.344, -0.57, -0.025, 0.0036, 0, 3, 0, -2)
        addsol(-0.992, -0.02, 0.0, 0.0, 1, 0, 2, 2)
        addsol(-45.099, -0.02, 0.0, -0.0010, 1, 0, 2, 0)
        addsol(-0.179, -9.52, 0.0, -0.0833, 1, 0, 2, -2)
        addsol(-0.301, -0.33, 0.0, 0.0014, 1, 0, 2, -4)
        addsol(-6.382, -3.37, 0.0, -0.0481, 1, 0, -2, 2)
        addsol(39.528, 85.13, 0.0, -0.7136, 1, 0, -2, 0)
        addsol(9.366, 0.71, 0.0, -0.0112, 1, 0, -2, -2)
        addsol(0.202, 0.02, 0.0, 0.0, 1, 0, -2, -4)
    }

    fun mond_solar3() {
        addsol(0.415, 0.10, 0.0, 0.0013, 0, 1, 2, 0)
        addsol(-2.152, -2.26, 0.0, -0.0066, 0, 1, 2, -2)
        addsol(-1.440, -1.30, 0.0, 0.0014, 0, 1, -2, 2)
        addsol(0.384, -0.04, 0.0, 0.0, 0, 1, -2, -2)
        addsol(1.938, 3.60, -0.145, 0.0401, 4, 0, 0, 0)
        addsol(-0.952, -1.58, 0.052, -0.0130, 4, 0, 0, -2)
        addsol(-0.551, -0.94, 0.032, -0.0097, 3, 1, 0, 0)
        addsol(-0.482, -0.57, 0.005, -0.0045, 3, 1, 0, -2)
        addsol(0.681, 0.96, -0.026, 0.0115, 3, -1, 0, 0)
        addsol(-0.297, -0.27, 0.002, -0.0009, 2, 2, 0, -2)
        addsol(0.254, 0.21, -0.003, 0.0, 2, -2, 0, -2)
        addsol(-0.250, -0.22, 0.004, 0.0014, 1, 3, 0, -2)
        addsol(-3.996, 0.0, 0.0, 0.0004, 2, 0, 2, 0)
        addsol(0.557, -0.75, 0.0, -0.0090, 2, 0, 2, -2)
        addsol(-0.459, -0.38, 0.0, -0.0053, 2, 0, -2, 2)
        addsol(-1.298, 0.74, 0.0, 0.0004, 2, 0, -2, 0)
        addsol(0.538, 1.14, 0.0, -0.0141, 2, 0, -2, -2)
        addsol(0.263, 0.02, 0.0, 0.0, 1, 1, 2, 0)
        addsol(0.426, 0.07, 0.0, -0.0006, 1, 1, -2, -2)
        addsol(-0.304, 0.03, 0.0, 0.0003, 1, -1, 2, 0)
        addsol(-0.372, -0.19, 0.0, -0.0027, 1, -1, -2, 2)
        addsol(0.418, 0.0, 0.0, 0.0, 0, 0, 4, 0)
        addsol(-0.330, -0.04, 0.0, 0.0, 3, 0, 2, 0)
    }

    fun mond_solarn() {
        // n is reset here, not in mond_start, so mond_solarn must run before mond_start reads n.
        n = 0.0
        addn(-526.069, 0, 0, 1, -2)
        addn(-3.352, 0, 0, 1, -4)
        addn(44.297, 1, 0, 1, -2)
        addn(-6.000, 1, 0, 1, -4)
        addn(20.599, -1, 0, 1, 0)
        addn(-30.598, -1, 0, 1, -2)
        addn(-24.649, -2, 0, 1, 0)
        addn(-2.000, -2, 0, 1, -2)
        addn(-22.571, 0, 1, 1, -2)
        addn(10.985, 0, -1, 1, -2)
    }

    fun mond_planetary() {
        // Planetary terms with arguments in turns; they are added to the longitude only.
        dlam += 0.82 * sine(0.7736 - 62.5512 * t) + 0.31 * sine(0.0466 - 125.1025 * t) +
                0.35 * sine(0.5785 - 25.1042 * t) + 0.66 * sine(0.4591 + 1335.8075 * t) +
                0.64 * sine(0.3130 - 91.5680 * t) + 1.14 * sine(0.1480 + 1331.2898 * t) +
                0.21 * sine(0.5918 + 1056.5859 * t) + 0.44 * sine(0.5784 + 1322.8595 * t) +
                0.24 * sine(0.2275 - 5.7374 * t) + 0.28 * sine(0.2965 + 2.6929 * t) +
                0.33 * sine(0.3132 + 6.3368 * t)
    }

    /**
     * Returns the Moon's geocentric ecliptic longitude and latitude in degrees (mean equinox of
     * date) and its distance in Earth radii, for t in Julian centuries since J2000.
     */
    fun mond_start(t0: Double): Triple<Double, Double, Double> {
        t = t0
        dlam = 0.0
        ds = 0.0
        gam1c = 0.0
        // The series starts from a constant parallax. With no other terms, r = 206264.81 / (3422.7
        // * 0.999953253), which is about 60.27 Earth radii.
        sinpi = 3422.7000

        // langperiodische Schwankungen
        val s1 = sine(0.19833 + 0.05611 * t)
        val s2 = sine(0.27869 + 0.04508 * t)
        val s3 = sine(0.16827 - 0.36903 * t)
        val s4 = sine(0.34734 - 5.37261 * t)
        val s5 = sine(0.10498 - 5.37899 * t)
        val s6 = sine(0.42681 - 0.41855 * t)
        val s7 = sine(0.14943 - 5.37511 * t)
        // Long-period corrections in arcseconds. Each mean argument below adds its own combination
        // of them, divided by arc.
        val dl0 = 0.84 * s1 + 0.31 * s2 + 14.27 * s3 + 7.26 * s4 + 0.28 * s5 + 0.24 * s6
        val dl = 2.94 * s1 + 0.31 * s2 + 14.27 * s3 + 9.34 * s4 + 1.12 * s5 + 0.83 * s6
        val dls = -6.40 * s1 - 1.89 * s6
        val df = 0.21 * s1 + 0.31 * s2 + 14.27 * s3 - 88.70 * s4 - 15.30 * s5 + 0.24 * s6 - 1.86 * s7
        // The correction of D is the correction of l0 minus that of ls.
        val dd = dl0 - dls
        // Used only through fac[2], which scales the F multiples and the main latitude term.
        val dgam = -3332E-9 * sine(0.59734 - 5.37261 * t) - 539E-9 * sine(0.35498 - 5.37899 * t) -
                64E-9 * sine(0.39943 - 5.37511 * t)

        // mittlere Argumente der Mondbahn
        val l0 = ZWEIPI * frac(0.60643382 + 1336.85522467 * t - 0.00000313 * t * t) + dl0 / arc
        // Each argument is ZWEIPI times a fraction of a turn that is quadratic in t, plus its
        // correction in radians.
        val l = ZWEIPI * frac(0.37489701 + 1325.55240982 * t + 0.00002565 * t * t) + dl / arc
        val ls = ZWEIPI * frac(0.99312619 + 99.99735956 * t - 0.00000044 * t * t) + dls / arc
        val f = ZWEIPI * frac(0.25909118 + 1342.22782980 * t - 0.00000892 * t * t) + df / arc
        val d = ZWEIPI * frac(0.82736186 + 1236.85308708 * t - 0.00000397 * t * t) + dd / arc

        val arg = doubleArrayOf(l, ls, f, d)
        val max = intArrayOf(4, 3, 4, 6)
        // These factors scale the first multiple, so multiple j of argument i carries fac[i] to
        // the power j. At t = 0 the l' factor is 0.997504612, which gives about 0.99502 for 2*l'.
        val fac = doubleArrayOf(1.000002208, 0.997504612 - 0.002495388 * t, 1.000002708 + 139.978 * dgam, 1.0)
        for (i in 0..3) {
            co[i][0] = 1.0
            si[i][0] = 0.0
            co[i][1] = cos(arg[i]) * fac[i]
            si[i][1] = sin(arg[i]) * fac[i]
            // Each higher multiple comes from addthe applied to the previous multiple and the
            // first.
            for (j in 2..max[i]) {
                val xy = addthe(co[i][j - 1], si[i][j - 1], co[i][1], si[i][1])
                co[i][j] = xy.first
                si[i][j] = xy.second
            }
            // Negative multiples are the conjugates: cos unchanged and sin negated.
            for (j in 1..max[i]) {
                co[i][-j] = co[i][j]
                si[i][-j] = -si[i][j]
            }
        }

        // All lists read the co/si tables filled above, so they run only after the loop.
        mond_solar1()
        mond_solar2()
        mond_solar3()
        mond_solarn()
        mond_planetary()

        // dlam, converted from arcseconds to radians, is added to the mean longitude. The result
        // is turned into turns, and frac times 360 gives degrees in [0, 360).
        val laenge = 360.0 * frac((l0 + dlam / arc) / ZWEIPI)
        // F plus the ds correction, converted to radians.
        val s = f + ds / arc
        // The main term scaled by fac[2], a 3*s term and n, all in arcseconds, divided by 3600 to
        // give degrees.
        val breite = (fac[2] * (18518.511 + 1.189 + gam1c) * sin(s) - 6.24 * sin(3 * s) + n) / 3600.0
        // A larger sinpi gives a smaller distance, in inverse ratio.
        val r = arc / (sinpi * 0.999953253)
        return Triple(laenge, breite, r)
    }
}
