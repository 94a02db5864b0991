/*
 * Computes where the Moon or a planet stands in the local sky. A zone time is shifted to UT,
 * turned into a Modified Julian Date and then into centuries tt counted from MJD 51544.5. The
 * Moon's equatorial position comes from miniMoon or moonequ, and a planet's from planetEqu. Both
 * go through hoeheAzimutBerechnen, which combines local sidereal time, equhor and a parallax
 * correction. calcRefraction then raises the altitude. The moon path writes the globals
 * mondAbstand and moonPosx/y/z, and the planet path writes planetR.
 */
package ch.torrelin.mond

import kotlin.math.asin
import kotlin.math.atan
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.floor
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan

/**
 * One arcminute in radians (pi/10800); calcRefraction returns arcminutes and is scaled with this.
 */
const val WINKELMINUTE = 0.0002908882086657216
/**
 * Degrees per hour, used to turn hours of right ascension or sidereal time into degrees.
 */
const val WINKELSTD = 15.0
const val GRAD = 0.01745329251994329577 // Winkelumrechnungsfaktor (1 Grad in Bogenmass)

const val sunMoonRadius = 0.26666666666666666 // mittlerer Sonnen-/Monddurchmesser

const val ZWEIPI = 6.283185307179586476925287

const val PI = 3.141592653589793

// globale Variable
var moonPosx = 0.0
var moonPosy = 0.0
var moonPosz = 0.0
/**
 * When true, mondpositionBerechnen also writes the observer distance mondAbstand and the
 * geocentric moonPosx/y/z.
 */
var getPosFlag = false

var mondAbstand = 0.0 // Mondentfernung
/**
 * Arcminutes of refraction from the last planetpositionBerechnen call, 0.0 when none was applied.
 */
var planetR = 0.0 // Refraktionswert

fun calcMJD(jahr: Int, monat:Int, tag: Int, stunde: Int, minute: Int, sekunde:Int): Double {
    val stundeDezimal :Double = stunde + minute / 60.0 + sekunde / 3600.0
    var y = jahr
    var m = monat
    // January and February count as months 13 and 14 of the previous year, so the leap day falls
    // at the end of the counted year.
    if (m <= 2) {
        y = jahr-1
        m = m + 13
    } else {
        y = jahr
        m++
    }

    // Worked example for 2000-01-01 12:00:00: y=1999 and m=14, so 365*1999-679004 = 50631. Adding
    // 4-19+499 gives 51115, adding floor(428.4)=428 gives 51543, adding tag 1 gives 51544, and
    // adding 0.5 gives 51544.5.
    var jd: Double = y * 365.0 - 679004
    // gregorianischer Kalender ab dem 15.10.1582
    if (jahr >= 1582 && (jahr != 1582 || monat >= 10 && (monat != 10 || tag > 4))) {
        // These are integer divisions.
        jd += y / 400 - y / 100 + y / 4
    } else {
        jd += (y + 4716) / 4 - 1181
    }
    jd += floor(m * 30.6)
    jd += tag
    jd += stundeDezimal / 24.0
    return jd

}

/**
 * Low-precision Moon position at tt centuries; returns right ascension in hours within [0, 24) and
 * declination in degrees.
 */
fun miniMoon(tt: Double): Pair<Double, Double> {
    val mp: Double = frac(1336.855225 * tt + 0.606433)
    val mm: Double = frac(1325.55241 * tt + 0.374897) * ZWEIPI
    val ls: Double = frac(99.997361 * tt + 0.993133) * ZWEIPI
    val d: Double = frac(1236.853086 * tt + 0.827361) * ZWEIPI
    val f: Double = frac(1342.227825 * tt + 0.259086) * ZWEIPI
    // dL is the longitude perturbation in arcseconds; 1296000 is the number of arcseconds in a
    // full circle, used below.
    var dL: Double = 22640 * sin(mm) - 4586 * sin(mm - 2 * d) + 2370 * sin(2 * d)
    dL += 769 * sin(2 * mm) - 668 * sin(ls) - 412 * sin(2 * f) - 212 * sin(2 * mm - 2 * d)
    dL += -206 * sin(mm + ls - 2 * d) + 192 * sin(mm + 2 * d) - 165 * sin(ls - 2 * d)
    dL += -125 * sin(d) - 110 * sin(mm + ls) + 148 * sin(mm - ls) - 55 * sin(2 * f - 2 * d)
    val bogensekundenProRadiant = 206264.8062
    val lng: Double = f + (dL + 412 * sin(2 * f) + 541 * sin(ls)) / bogensekundenProRadiant
    var dB: Double =
        -526 * sin(f - 2 * d) + 44 * sin(mm + f - 2 * d) - 31 * sin(-mm + f - 2 * d)
    dB += -23 * sin(ls + f - 2 * d) + 11 * sin(-ls + f - 2 * d)
    dB += -25 * sin(-2 * mm + f) + 21 * sin(-mm + f)
    // Latitude in arcseconds, converted to radians with bogensekundenProRadiant.
    val lat = 18520.0 * sin(lng) + dB
    val rk: Double = mp + dL / 1296000.0
    val rm = ZWEIPI * frac(rk)
    val nn: Double = lat / bogensekundenProRadiant
    val x: Double = cos(nn) * cos(rm)
    var y: Double = cos(nn) * sin(rm)
    var z: Double = sin(nn)
    // Drehung um die Schiefe der Ekliptik (cos = 0.91748, sin = 0.39778)
    val x1 = x
    val y1 = y * 0.91748 - z * 0.39778
    val z1 = y * 0.39778 + z * 0.91748
    val r = sqrt(1 - z1 * z1)
    val dk = (180 / PI) * atan(z1 / r)
    // The angle is twice atan(y/(x+r)), which covers the full circle; multiplying by 12/PI gives
    // hours, hence 24/PI, in the range -12..12 before the +24 shift.
    val ra = (24 / PI) * atan(y1 / (x1 + r))
    return Pair(if (ra < 0.0) ra + 24 else ra, dk)
}

// Local sidereal time, naeherungsweise
fun lmst(mjd: Double, lambda: Double): Double {
    val mjd0 = floor(mjd)
    val ut = (mjd - mjd0) * 24
    // t0 is taken at 0h UT of the day; the UT hours enter separately through the 1.0027379093
    // sidereal rate.
    val t0 = (mjd0 - 51544.5) / 36525.0
    val gmst =
        6.697374558 + (1.0027379093 * ut) + (8640184.812866 + (0.093104 - 6.2e-6 * t0) * t0) * t0 / 3600.0
    var lmst = gmst - lambda / 15
    lmst = 24 * frac(lmst / 24)
    return lmst
}

/**
 * Takes declination, hour angle and latitude in degrees and returns (altitude, azimuth) in
 * degrees. Azimuth runs 0..360 from south: dec=0, tau=0, phi=47 gives x1=sin47, y1=0, z1=cos47, so
 * a=0 and h=43.
 */
fun equhor(dec: Double, tau: Double, phi: Double): Pair<Double, Double> {
    val cphi = cos(phi * GRAD)
    val sphi = sin(phi * GRAD)
    val cdec = cos(dec * GRAD)
    val sdec = sin(dec * GRAD)
    val ctau = cos(tau * GRAD)
    val x1 = cdec * sphi * ctau - sdec * cphi
    var y1 = cdec * sin(tau * GRAD)
    var z1 = cdec * cphi * ctau + sdec * sphi
    val r = sqrt(x1 * x1 + y1 * y1)
    var a = atan2(y1, x1) / GRAD
    a += (if (a < 0.0) 360 else 0)
    val h = atan2(z1, r) / GRAD
    return Pair(h, a)
}

fun hoeheAzimutBerechnen(
    mjd: Double, ra: Double, dec: Double, rr: Double, lat: Double, lon: Double
): Pair<Double, Double> {
    // rr is the distance in metres; 0.0 selects 3.844E8.
    var rr = rr
    val rradius = 6.3675E6
    rr = if (rr == 0.0) 3.844E8 else rr
    // Horizontal parallax in degrees: for rr=3.844E8 it is asin(6.3675E6/3.844E8) = 0.949 degrees.
    // Subtracting it times cos(h) turns the geocentric altitude into the observer's.
    val ppk = asin(1.0 / (rr / rradius)) / GRAD
    val lmst = lmst(mjd, -lon) * WINKELSTD
    // Hour angle in degrees, so ra must already be in degrees.
    val t = lmst - ra
    val ht: Pair<Double, Double> = equhor(dec, t, lat)
    val h = ht.first - ppk * cos(ht.first * GRAD)
    val a = ht.second
    return Pair(h, a)
}

/**
 * Subtracts zeitzone hours from the hour and rolls the day over by at most one day; minutes and
 * seconds are untouched. MTAB index 0 is unused. Example in a leap year: 1 March 01h with zone +2
 * gives hour -1, then 23h on 29 February.
 */
fun umrechnungZonenzeitUT(zeit: jahrMonatTagStunde, zeitzone: Int): jahrMonatTagStunde {
    val MTAB = IntArray(13)
    MTAB[0] = 0
    MTAB[1] = 31
    MTAB[2] = 28
    MTAB[3] = 31
    MTAB[4] = 30
    MTAB[5] = 31
    MTAB[6] = 30
    MTAB[7] = 31
    MTAB[8] = 31
    MTAB[9] = 30
    MTAB[10] = 31
    MTAB[11] = 30
    MTAB[12] = 31
    var jahr = zeit.jahr
    var monat = zeit.monat
    var tag = zeit.tag
    var stunde = zeit.stunde
    // The leap flag is taken from the input year; only February rollovers read it.
    val schaltjahr: Int = if ((jahr % 4 == 0) && (jahr % 100 != 0 || (jahr % 400 == 0))) {
        1
    } else {
        0
    }
    var aStunde = stunde
    aStunde -= zeitzone
    if (aStunde < 24) {
        if (aStunde < 0) {
            aStunde += 24
            tag--
            if (tag == 0) {
                monat--
                if (monat == 0) {
                    jahr--
                    monat = 12
                    tag = MTAB[monat]
                } else {
                    tag = if (((schaltjahr == 1) && (monat == 2))) {
                        29
                    } else {
                        MTAB[monat]
                    }
                }
            }
        }
    } else {
        aStunde -= 24
        val tageImMonat = if (((schaltjahr == 1) && (monat == 2))) {
            29
        } else {
            MTAB[monat]
        }
        tag++
        if (tag > tageImMonat) {
            monat++
            if (monat == 13) {
                jahr++
                tag = 1
                monat = 1
            } else {
                tag = 1
            }
        }
    }
    stunde = aStunde
    return jahrMonatTagStunde(jahr, monat, tag, stunde)
}

/**
 * Returns altitude and azimuth in radians plus the applied refraction in arcminutes (0.0 when
 * none). The azimuth runs from south within (-180, 180] degrees before conversion.
 */
fun mondpositionBerechnen(
    jahr: Int,
    monat: Int,
    tag: Int,
    stunde: Int,
    minute: Int,
    sekunde: Int,
    lat: Double,
    lon: Double,
    zeitzone: Int,
    refraktflag: Int,
): Triple<Double, Double, Double> {
    var h: Double
    var a: Double

    val rradius = 6.3675E6
    val rMond = 3.84E8

    var g_jahr = jahr
    var g_monat = monat
    var g_tag = tag
    var g_stunde = stunde

    // A zone of 0 leaves the date unchanged; any other zone goes through umrechnungZonenzeitUT.
    if (zeitzone != 0) {
        val ut =
            umrechnungZonenzeitUT(jahrMonatTagStunde(jahr, monat, tag, stunde), zeitzone)
        g_jahr = ut.jahr
        g_monat = ut.monat
        g_tag = ut.tag
        g_stunde = ut.stunde
    } else {
        g_jahr = jahr
        g_monat = monat
        g_tag = tag
        g_stunde = stunde
    }

    val mjd = calcMJD(g_jahr, g_monat, g_tag, g_stunde, minute, sekunde)
    val tt = (mjd - 51544.5) / 36525

    var ra: Double
    var dec: Double
    var rm: Double

    if (miniMoonFlag == 1) {
        val miniMoon = miniMoon(tt)
        // miniMoon gives hours; the factor 15 yields degrees for the hour angle. The distance is
        // fixed at 3.84E8 and stored in mondAbstand even without getPosFlag.
        ra = miniMoon.first * WINKELSTD
        dec = miniMoon.second
        rm = rMond
        mondAbstand = rm
    } else {
        val mondPos = moonequ(tt)
        ra = mondPos[0]
        dec = mondPos[1]
        // The third moonequ value is scaled by rradius before it is used as the parallax distance.
        rm = mondPos[2] * rradius
    }

    val hA = hoeheAzimutBerechnen(mjd, ra, dec, rm, lat, lon)
    h = hA.first
    a = hA.second
    // Fuer den eingegebenen Zeitpunkt: Entfernung vom Beobachter (um den Erdradius mal Sinus der
    // Hoehe kuerzer als vom Erdmittelpunkt) und geozentrische aequatoriale Position fuer calcMondPhase
    if (getPosFlag) {
        // Uses the parallax-corrected altitude but runs before refraction, so refraction never
        // affects the stored distance.
        mondAbstand = rm - rradius * sin(h * GRAD)
        moonPosx = rm * cs(dec) * cs(ra)
        moonPosy = rm * cs(dec) * sn(ra)
        moonPosz = rm * sn(dec)
    }

    if (a > 180.0) {
        a -= 360
    }

    var dr = 0.0

    // Refraction is applied only between -45 and 45 degrees. The arcminute value dr becomes
    // degrees through WINKELMINUTE/GRAD.
    if ((refraktflag !=0)&&(h<45.0)&&(h>(-45.0))){
        dr= calcRefraction(h,refraktflag)
        h +=(WINKELMINUTE * dr/ GRAD)
    }
    return Triple(h * GRAD, a * GRAD, dr)
}

fun barometerFormel(h: Double) : Double {
    // Pressure in hPa at height h, 1010 at 0; for h=1000, exp(-0.12074) gives about 895.1.
    return 1010.0 * exp(-0.03417 / 283 * h)
}

fun calcRefraction(hoehe: Double, refraktflag: Int): Double {
    var aHoehe = hoehe

    var dr = 0.0

    when (refraktflag){ // 0 = keine Refraktion, 1 und 2 = zwei Naeherungsformeln
        0 -> dr = 0.0
        1 ->{
            // In mode 1, heights between -2 and 0 are treated as 0, and lower heights are
            // mirrored: -5 becomes 3.
            if (aHoehe<0.0){
                aHoehe = if(aHoehe < -2.0){
                    -(aHoehe + 2.0)
                }else {
                    0.0
                }
            }
            // At height 0: 10.3/5.11 = 2.016 degrees, tan = 0.0352, so dr is about 29.0
            // arcminutes.
            dr= 1.02 / tan(GRAD * (aHoehe + 10.3/(aHoehe+5.11)))
        }
        2 ->{
            val t0 = 0.9994977004096881 * cos(GRAD * aHoehe)
            // The difference of the two asin values in radians, divided by WINKELMINUTE, gives
            // arcminutes.
            dr = (asin(1.00028*t0)-asin(t0))/WINKELMINUTE
        }
    }
    // Any refraktflag other than 1 or 2 leaves dr at 0. The result is scaled by luftdruck relative
    // to 1010.
    return dr * (luftdruck / 1010.0)

}

/**
 * Rotates ecliptic x, y, z about the x axis by the obliquity eps, given in degrees and reduced by
 * powers of t, into equatorial coordinates.
 */
fun eclequ(t: Double, x: Double, y: Double, z: Double): Triple<Double, Double, Double> {
    var x2 : Double
    var y2 : Double
    var z2 : Double
    val eps = 23.43929111 - (46.8150 + (0.00059 - 0.001813 * t) * t) * t / 3600
    x2 = x
    y2 = cs(eps) * y - sn(eps)*z
    z2 =sn(eps)*y+ cs(eps)*z


    return Triple(x2, y2, z2)
}

fun planetpositionBerechnen(jahr: Int, monat: Int, tag: Int, stunde: Int, minute: Int, sekunde: Int,
    lat: Double, lon: Double, zeitzone: Int, refraktflag: Int, nr: Int): Array<Double> {

    var planetNr = nr

    // Numbers outside 0..4 fall back to 1.
    if((planetNr <0) || (planetNr > 4) ){
        planetNr = 1
    }

    var g_jahr: Int
    var g_monat: Int
    var g_tag: Int
    var g_stunde: Int

    g_jahr = jahr
    g_monat = monat
    g_tag = tag
    g_stunde = stunde

    if (zeitzone != 0) {
        val ut = umrechnungZonenzeitUT(jahrMonatTagStunde(jahr,monat,tag,stunde),zeitzone)
        g_jahr = ut.jahr
        g_monat = ut.monat
        g_tag = ut.tag
        g_stunde = ut.stunde
    }
    val mjd = calcMJD(
        g_jahr,
        g_monat,
        g_tag,
        g_stunde,
        minute,
        sekunde
    )
    val tt = (mjd - 51544.5) / 36525 // Julianische Jahrhunderte

    val planetPos = planetEqu(planetNr, tt)
    val ra = planetPos[0]
    val dec = planetPos[1]
    val rPlanet = planetPos[2]
    val rSonne = planetPos[3]

    // Unlike the moon path, altitude and azimuth are returned in degrees, followed by the two
    // distances from planetEqu.
    val hA = hoeheAzimutBerechnen(mjd, ra, dec, rPlanet * AE, lat, lon)
    var h = hA.first
    var a = hA.second

    if (a > 180.0) {
        a -= 360
    }

    if ((refraktflag != 0) && (h < 45.0) && (h > (-45.0))) {
        val dr = calcRefraction(h, refraktflag)
        h += (WINKELMINUTE * dr / GRAD)
        planetR = dr
    } else {
        planetR = 0.0
    }

    return arrayOf(h, a, rPlanet, rSonne)

}
