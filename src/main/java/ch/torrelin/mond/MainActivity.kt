/*
 * Computes the position of the sun, the moon or one of five planets for a place, date and time,
 * plus the day's rise, set and highest point, and shows the results as rows of a list. The
 * top-level functions turn text input into numbers, fill in missing date parts, scan a whole day
 * in small time steps and format the results. MainActivity reacts to row taps and dialog buttons
 * by changing the shared top-level variables and then calling erneuern, which reruns every
 * calculation and rewrites the rows. All input and display state lives in top-level variables that
 * both the functions and the activity read and write. Because of that, erneuern may only run after
 * the list and its adapter exist.
 */
package ch.torrelin.mond

import android.Manifest
import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.text.InputType
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import android.widget.Toast
import android.widget.Toast.LENGTH_LONG
import android.widget.Toast.LENGTH_SHORT

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import ch.torrelin.mond.databinding.ActivityMainBinding

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.material.floatingactionbutton.FloatingActionButton

import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale

import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.sin
import kotlin.math.tan

/**
 * Shared state for the functions below and for MainActivity. Position text has to keep the form
 * "lat N|S  lon E|W" that getLatLon reads.
 */
var position:String = "47.374449 N  8.541042 E"
var datumeingabe:String = "25.8.2025"
var zeiteingabe:String = "12:00:00"
var ortsname:String  = "Zürich"
var jahrvorher:Int = 1
var monatvorher:Int = 1
var tagvorher:Int = 1
/**
 * Index of the last planet matched by planetAuswahl. An empty planet input reuses it.
 */
var nrPlanetVorher:Int = -1
/**
 * -1 means no planet is selected; 0 to 4 index planetList. While it is 0 or more, erneuern shows
 * that planet instead of the moon or the sun.
 */
var auswahlPlanet:Int = -1
var mondPhase:Double = 0.0
var auswahlMond:Int = 1
/**
 * Row 5 cycles it through 0, 1 and 2. Values 1 and 2 pick the refraction formula used by the
 * calculations.
 */
var refraktFlag:Int = 1         // 0: keine Korrektur
/**
 * Reference point for distanz. It starts at Zürich and row 1 can move it to the current position.
 */
var mylocation:Location = Location("gps")
var hoeheUeberMeer:Double = 408.0
var mylocOrtsname:String=""
var luftdruck:Double=1010.0
/**
 * Metres from the current position to mylocation, as returned by Location.distanceTo.
 */
var distanz:Float=0f
/**
 * 1 selects the simple moon formula and 0 the exact one. Note that this is the reverse of
 * exaktSunFlag.
 */
var miniMoonFlag:Int=0
var exaktSunFlag:Int=1
/**
 * One-shot request to put the help text in row 3. erneuern clears it after showing the text once.
 */
var hilfeFlag=false
/**
 * Counter for taps on rows 3 and 4. Help is shown on every second tap.
 */
var toggleHilfeFlag:Int=1
var planetAbstand=0.0
var sonneAbstand=0.0
var zuab:String=""
val planetList=arrayOf("Merkur","Venus","Mars","Jupiter","Saturn")
val wochentage=arrayOf("Montag","Dienstag","Mittwoch","Donnerstag","Freitag","Samstag","Sonntag")
var aktStunde = 8
var aktMinute = 30
var aktSekunde = 0
/**
 * Calendar.DAY_OF_WEEK value (1 = Sunday to 7 = Saturday), or -1 to hide the weekday after a typed
 * date.
 */
var wochentag = -1

/**
 * Compares the first n characters of both strings, ignoring case and surrounding blanks. It
 * returns false when either string is shorter than n, so vergleich("ju","Jupiter",2) is true and
 * vergleich("j","Jupiter",2) is false.
 */
fun vergleich(str1:String,str2:String,n:Int):Boolean {
    if (str1.length < n || str2.length < n) return false
    val s1=str1.trim().lowercase().substring(0,n)
    val s2=str2.trim().lowercase().substring(0,n)
    return s1==s2
}

/**
 * Matches typed text against planetList and returns the name and index, or "" and -1 when nothing
 * matches. Empty input returns the previously matched planet. One letter is matched by that letter
 * alone, and longer input by its first two letters, which separates "Me"rkur from "Ma"rs.
 */
fun planetAuswahl(str:String): Pair<String,Int> {
    var planetPos=-1
    var planetStr:String=""
    var n:Int=2
    // Empty input neither clears auswahlPlanet nor changes nrPlanetVorher. It just repeats the
    // last choice, or returns ("", -1) if no planet was ever matched.
    if (str.length == 0) {
        if (nrPlanetVorher >= 0) {
            planetStr = planetList[nrPlanetVorher]
            planetPos = nrPlanetVorher
        }
        return Pair(planetStr, planetPos)
    }
    auswahlPlanet = -1
    // A single "m" returns no match, because it would hit Merkur before Mars in the loop.
    if (str.length < 2) {
        // "m" allein ist mehrdeutig (Merkur, Mars)
        if (str.get(0)=='m' || str.get(0)=='M') return Pair(planetStr, planetPos)
        n=1
    }
    for (i in 0..4) {
        if (vergleich(str,planetList[i],n)) {
            planetPos = i
            planetStr = planetList[i]
            break
        }
    }
    // Only a successful match updates the remembered planet, so a typo keeps the previous one
    // available for an empty input.
    if (planetPos >= 0) nrPlanetVorher = planetPos
    return Pair(planetStr, planetPos)
}

/**
 * Reads a zone from the letters in a time string. Any text with 'M' and 'S' ("MESZ") gives 2, 'M'
 * alone ("MEZ") gives 1, and 'U' ("UTC") gives 0. Anything else returns the zone passed in.
 * Numeric suffixes such as "+3" are not parsed here.
 */
fun getZeitzone(zeit:String,zeitzone:Int):Int {
    val s=zeit.uppercase()
    if (s.contains('M')) {
        if (s.contains('S')) return 2
        return 1
    } else if (s.contains('U')) {
        return 0
    } else {
        return zeitzone
    }
}

/**
 * Accepts text of at least four characters that starts with a digit and contains one north/south
 * letter and one east/west letter in any case. "47.3 N 8.5 E" passes; "N 47 E 8" and "47 8" fail.
 */
fun checkPositionSyntax(position:String):Boolean {
    if (position.length == 0) return false
    if (position.length < 4 ) return false
    val s=position.uppercase()
    if (s.get(0) < '0' || s.get(0) > '9' ) return false
    if (s.contains('N') && s.contains('E')) return true
    if (s.contains('N') && s.contains('W')) return true
    if (s.contains('S') && s.contains('E')) return true
    if (s.contains('S') && s.contains('W')) return true
    return false
}

/**
 * A date must start with a digit and must not contain ':'. The rest is left to mysscanf and to the
 * year and month repair in the calculations.
 */
fun checkDatumSyntax(str:String):Boolean {
    if (str.length == 0) return false
    if (str.get(0) < '0' || str.get(0) > '9') return false
    if (str.contains(':')) return false
    return true
}

/**
 * A time must start with a digit and must not contain '.' or '-'. Both of those are date
 * separators for mysscanf.
 */
fun checkZeitSyntax(str:String):Boolean {
    if (str.length == 0) return false
    if (str.get(0) < '0' || str.get(0) > '9') return false
    if (str.contains('.')) return false
    if (str.contains('-')) return false
    return true
}

/**
 * Returns four display strings for the sun: the current altitude and azimuth, sunrise, sunset and
 * the highest point with its time. As side effects it rewrites datumeingabe and zeiteingabe in
 * normalised form and sets aktStunde, aktMinute and aktSekunde.
 */
fun berechnungSonne(position:String,datum:String,zeit:String,zeitzone:Int):Array<String> {
    var jahr:Int
    var monat:Int
    var tag:Int
    val(tag1,monat1,jahr1)=mysscanf(datum)
    tag=tag1
    monat=monat1
    jahr=jahr1
    // Two-digit years get 2000 added and a missing year takes jahrvorher. A month above 12 becomes
    // 12 and a missing month takes monatvorher. Example: "3.4.25" parses to 3, 4, 25 and
    // datumeingabe becomes "3.4.2025".
    if (jahr < 100 || monat > 12 || monat < 1) {
        if (jahr == 0) jahr=jahrvorher
        else if (jahr < 100) jahr += 2000
        if (monat > 12) monat = 12
        else if (monat < 1) monat=monatvorher
        datumeingabe= sprintdatum(tag,monat,jahr)
    }
    // Clamps the month to 1..12 once more before it goes to the calculation.
    val monatWD:Int = if (monat <= 12) (if (monat<1) 1 else monat) else 12

    val(hour1,min1,sec1)=mysscanf(zeit)
    // Out-of-range fields are capped rather than rejected, so "25:70:00" is treated as 23:59:00.
    var hour:Int=if (hour1>23) 23 else hour1
    var min:Int=if (min1>59) 59 else min1
    var sec:Int=if (sec1>59) 59 else sec1
    aktStunde=hour
    aktMinute=min
    aktSekunde=sec
    // Rebuilds the time text from the numbers and the zone. Any suffix the user typed is replaced
    // by the form getZeitzone recognises for 1, 2 and 0, and by "+n" or "-n" otherwise.
    zeiteingabe=sprintzeit(hour,min,sec)
    if (zeitzone==1) zeiteingabe += " MEZ"
    else if (zeitzone==2) zeiteingabe += " MESZ"
    else if (zeitzone>0) zeiteingabe += "+"+zeitzone
    else if (zeitzone<0) zeiteingabe += ""+ zeitzone
    else zeiteingabe += " UTC"

    val(lat,lon)=getLatLon(position)
    // getPosFlag is set only around this first call. That call therefore runs calcSunPos even in
    // the simple mode and stores sunRa; the scan calls below skip both.
    getPosFlag=true
    val sonnePos=sonnenpositionBerechnen(jahr, monatWD, tag, hour, min, sec, lat, lon, zeitzone, refraktFlag)
    getPosFlag=false
    val sonnenPositionsString="Höhe: "+runden(sonnePos.hoehe/GRAD,2)+
            "° Azimut: "+runden(sonnePos.azimut/GRAD,2)+ "°"

    // "--" remains when the sun does not cross the horizon on this day.
    var sonnenaufgangStr="--"
    var sonnenuntergangStr="--"
    var hoeheAltSonne:Double=0.0
    var hoeheSonne_max:Double=-Math.PI/2.0
    var min_max:Int=0
    var hour_max:Int=0
    var sec_max:Int=0
    var firstLoop=1
    // ganzer Tag in Schritten von 5 Sekunden, Horizont bei -16 Bogenminuten
    hour=0
    min=0
    sec=0
    // Samples 00:00:00 to 23:59:55 in 5-second steps, which is 17280 positions. A rise or set is
    // reported at the first sample past the -16 arcminute horizon, so it is at most 5 seconds
    // late. If the sun crosses more than once in the same direction, the last crossing wins.
    while (hour < 24) {
        val hoeheSonne2=sonnenpositionBerechnen(jahr, monatWD, tag, hour, min, sec, lat, lon, zeitzone, refraktFlag).hoehe
        // The first sample has no predecessor: hoeheAltSonne still holds 0.0, which would look
        // like a crossing.
        if (firstLoop==1) {
            firstLoop=0
        } else if (hoeheSonne2>=-0.004654211338651545 && hoeheAltSonne<-0.004654211338651545) {
            sonnenaufgangStr= sprintzeit(hour, min, sec)
        } else if (hoeheSonne2<-0.004654211338651545 && hoeheAltSonne>=-0.004654211338651545) {
            sonnenuntergangStr= sprintzeit(hour, min, sec)
        }
        // Strict > keeps the earliest sample when the maximum altitude repeats.
        if (hoeheSonne2 > hoeheSonne_max) {
            hoeheSonne_max = hoeheSonne2
            hour_max = hour
            min_max = min
            sec_max = sec
        }
        sec += 5
        if (sec >= 60) {
            min += 1
            if (min == 60) {
                hour += 1
                min = 0
            }
            sec = 0
        }
        hoeheAltSonne=hoeheSonne2
    }

    val hoechststandStr="Höchststand: " +runden(hoeheSonne_max/GRAD,2)+  "° um "+sprintzeit(hour_max,min_max,sec_max)
    return arrayOf(sonnenPositionsString,"Sonnenaufgang: "+sonnenaufgangStr,"Sonnenuntergang: "+sonnenuntergangStr,hoechststandStr)
}

/**
 * Parses "lat N|S  lon E|W" into signed degrees, with south and west negative. Text that does not
 * start with a number, or has no N or S, gives (0.0, 0.0). A missing longitude gives 0.0. Example:
 * "33.9 S  18.4 E" gives (-33.9, 18.4).
 */
fun getLatLon(eingabe:String):Array<Double> {
    var latd:Double
    var lond:Double
    // Every run of characters other than digits, '.', '-' and the uppercase letters N, S, E and W
    // becomes one space. Lowercase hemisphere letters are removed here, and the text then falls
    // back to (0.0, 0.0).
    var eingabestr:String=eingabe.replace(Regex("[^\\d.\\-NSEW]+")," ")
    eingabestr=eingabestr.trimStart()
    if (eingabestr.length == 0 || !eingabestr[0].isDigit()) return arrayOf(0.0, 0.0)
    var list1:List<String>
    if (eingabestr.contains('N')) {
        list1=eingabestr.split("N")
        latd=(list1[0]).toDouble()
    } else if (eingabestr.contains('S')) {
        list1=eingabestr.split("S")
        latd=-(list1[0]).toDouble()
    } else return arrayOf(0.0, 0.0)
    if (list1[1].length == 0) return arrayOf(latd, 0.0)
    if (list1[1].contains('E')) {
        list1=list1[1].split("E")
        if (list1[0].length > 0) lond=(list1[0]).toDouble(); else lond=0.0
    } else if (list1[1].contains('W')) {
        list1=list1[1].split("W")
        if (list1[0].length > 0) lond=-(list1[0]).toDouble(); else lond=0.0
    } else lond=0.0
    return arrayOf(latd, lond)
}

/**
 * Rounds half away from zero to n decimals by flooring x·10^n + 0.5. Negative values are handled
 * by symmetry. Example: runden(1.26, 1) = floor(12.6 + 0.5) / 10 = 1.3, and runden(-1.26, 1) =
 * -1.3.
 */
fun runden(x:Double,n:Int):Double {
    if (x < 0.0) return -runden(-x,n)
    var faktor=1
    for (k in 0 until n) faktor *= 10
    return floor(x*faktor+0.5)/faktor
}

/**
 * Zero-pads each field to two digits: (7, 5, 3) gives "07:05:03". Values are not range-checked.
 */
fun sprintzeit(h:Int,m:Int,s:Int):String {
    var time:String=""
    if (h < 10) time = "0"
    time += "$h:"
    if (m < 10) time += "0"
    time += "$m:"
    if (s < 10) time += "0"
    time += s
    return time
}

/**
 * No zero padding: (3, 4, 2025) gives "3.4.2025", which mysscanf reads back as 3, 4, 2025.
 */
fun sprintdatum(tag:Int,mon:Int,year:Int):String {
    var date:String=""
    date= tag.toString() + "." + mon + "." + year
    return date
}

/**
 * Writes signed degrees in the text form getLatLon reads, moving each sign into a hemisphere
 * letter. Example: (-33.9, 18.4) gives "33.9 S  18.4 E".
 */
fun sprintLocation(lat:Double,lon:Double):String {
    var pos:String=""
    var latd=lat
    var lond=lon
    var TB: Char
    if (lat < 0.0) {
        TB = 'S'
        latd=-lat
    }
    else TB = 'N'
    var LR: Char
    if (lon < 0.0) {
        LR = 'W'
        lond=-lon
    }
    else LR = 'E'
    pos= latd.toString() + " " + TB + "  " + lond + " " + LR
    return pos
}

/**
 * Shows metres below 1000 m. Above that it shows kilometres, with fewer decimals as the distance
 * grows: 15400 m gives "15.4 km" (two-decimal rounding) and 250000 m gives "250.0 km" (one
 * decimal).
 */
fun sprintDistanz(dist:Double):String {
    var str=""
    val distr=runden(dist,2)
    if (distr < 1000.0) str= distr.toString() +" m"
    else {
        val distkm=distr/1000
        val distkmr=if (distkm>100.0) runden(distkm,1) else if (distkm>10.0) runden(distkm,2) else runden(distkm,3)
        str= distkmr.toString() +" km"
    }
    return str
}

/**
 * Reads up to three integers from a date or time string. Every other character is first turned
 * into a separator, so each field is made of digits only.
 */
fun mysscanf(eingabe:String):Array<Int>{
    var x1:Int
    var x2:Int
    var x3:Int
    var eingabestr=eingabe.trimStart()
    if (eingabestr.length == 0) return arrayOf(0, 0, 0)
    eingabestr=eingabestr.replace(Regex("[^\\d.\\-:]+")," ")
    // ':', '.', '-' and spaces all separate fields, so "25.8.2025" gives 25, 8, 2025 and "12:00:00 MEZ"
    // or "12:00:00-3" gives 12, 0, 0. Missing or empty fields read as 0, and empty input gives 0, 0, 0.
    val list=eingabestr.split(':','.',' ','-')
    if (list.isEmpty() || list[0].length==0) return arrayOf(0, 0, 0)

    x1=list[0].toInt()
    if (list.size>1 && list[1].length>0) x2=list[1].toInt(); else x2=0
    if (list.size>2 && list[2].length>0) x3=list[2].toInt(); else x3=0
    return arrayOf(x1,x2,x3)
}

/**
 * Returns the sun's altitude and azimuth at a local date and time. Angles pass through GRAD before
 * they are printed with a degree sign. exaktSunFlag chooses between the short mean-orbit formula
 * and the exact branch using calcSunPos, eclequ, nutequ and polar. refraktflag adds a refraction
 * term near the horizon.
 */
fun sonnenpositionBerechnen(jahr1:Int,monat1:Int,tag1:Int,stunde1:Int,minute:Int,sekunde:Int,
                            lat:Double,lon:Double,zeitzone:Int,refraktflag:Int):hoeheAzimut {
    var jahr=jahr1
    var monat=monat1
    var tag=tag1
    var stunde=stunde1
    // With a zone other than 0, the date and hour come from umrechnungZonenzeitUT. Minute and
    // second are used unchanged, so whole-hour zones are assumed.
    if (zeitzone != 0) {
        val ut=umrechnungZonenzeitUT(jahrMonatTagStunde(jahr,monat,tag,stunde),zeitzone)
        jahr=ut.jahr
        monat=ut.monat
        tag=ut.tag
        stunde=ut.stunde
    }
    val mjd=calcMJD(jahr,monat,tag,stunde,minute,sekunde)
    val tage=mjd-51544.5          // Tage seit J2000.0
    val t=tage/36525.0            // Julianische Jahrhunderte seit J2000.0
    // calcSunPos fills sunPosx, sunPosy and sunPosz, which the exact branch reads. In simple mode
    // it is still run when getPosFlag requests the stored position.
    if (getPosFlag || exaktSunFlag != 0) calcSunPos(t)
    val laenge:Double
    val azimut:Double
    var hoehe:Double
    if (exaktSunFlag == 0) {
        // Naeherung ueber mittlere Laenge und mittlere Anomalie
        var mittlereLaenge=0.017202792393721557*tage+4.894950420143297
        var anomalie=0.017201970343643867*tage+6.240040768070287
        // Reduces the angles into [0, ZWEIPI) by repeated subtraction. Only values above the range
        // are reduced.
        while (mittlereLaenge >= ZWEIPI) mittlereLaenge -= ZWEIPI
        while (anomalie >= ZWEIPI) anomalie -= ZWEIPI
        laenge=mittlereLaenge+sin(anomalie)*0.03342305517569141+sin(2*anomalie)*0.00034854225162326766
        val ekliptik=0.4090877233749509-tage*6.981317007977318e-09
        val rektaszension=atan2(cos(ekliptik)*sin(laenge),cos(laenge))
        val deklination=asin(sin(ekliptik)*sin(laenge))
        // Sidereal time in hours from the day's 0 h value plus the elapsed time of day, then
        // reduced below 24.
        var sternzeit=(calcMJD(jahr,monat,tag,0,0,0)-51544.5)/36525.0*2400.05134+6.697376+
                (stunde+minute/60.0+sekunde/3600.0)*1.002738
        while (sternzeit >= 24.0) sternzeit -= 24.0
        val stundenwinkel=sternzeit*WINKELSTD*GRAD+lon*GRAD-rektaszension
        val breite=lat*GRAD
        // atan2 keeps the azimuth in the range -PI to PI. The exact branch below maps its result
        // into the same range.
        azimut=atan2(sin(stundenwinkel),cos(stundenwinkel)*sin(breite)-tan(deklination)*cos(breite))
        hoehe=asin(cos(deklination)*cos(stundenwinkel)*cos(breite)+sin(deklination)*sin(breite))
    } else {
        val (x,y,z)=eclequ(t,sunPosx,sunPosy,sunPosz)
        val equ=nutequ(t,x,y,z)
        val pol=polar(equ[0],equ[1],equ[2])
        laenge=pol[2]
        val (hoeheGrad,azimutGrad)=hoeheAzimutBerechnen(mjd,laenge,pol[1],pol[0],lat,lon)
        val azimutRad=azimutGrad*GRAD
        hoehe=hoeheGrad*GRAD
        // The exact branch yields an azimuth in degrees. Values above PI after conversion are
        // shifted down by ZWEIPI.
        azimut=if (azimutRad > PI) azimutRad-ZWEIPI else azimutRad
    }
    // Refraction is added only inside the fixed altitude band, and only when the flag is not 0.
    // The result of calcRefraction is scaled by WINKELMINUTE, in line with the arcminute comment.
    if (refraktflag != 0 && hoehe < 0.7853981633974483 && hoehe > -0.7853981633974483) {
        // Refraktion in Bogenminuten
        hoehe += calcRefraction(hoehe/GRAD,refraktflag)*WINKELMINUTE
    }
    // sunRa gets the longitude divided by GRAD in the simple branch and the longitude as returned
    // by polar in the exact branch.
    if (getPosFlag) sunRa=if (exaktSunFlag == 0) laenge/GRAD else laenge
    return hoeheAzimut(hoehe,azimut)
}

/**
 * Moon counterpart of berechnungSonne with the same date repair. It does not rewrite zeiteingabe
 * or the akt fields. The third value from mondpositionBerechnen is printed as the refraction in
 * arcminutes.
 */
fun berechnungMond(position:String,datum:String,zeit:String,zeitzone:Int):Array<String> {
    var jahr:Int
    var monat:Int
    var tag:Int
    val(tag1,monat1,jahr1)=mysscanf(datum)
    tag=tag1
    monat=monat1
    jahr=jahr1
    if (jahr < 100 || monat > 12 || monat < 1) {
        if (jahr == 0) jahr = jahrvorher
        else if (jahr < 100) jahr += 2000
        if (monat > 12) monat = 12
        else if (monat < 1) monat = monatvorher
        datumeingabe= sprintdatum(tag,monat,jahr)
    }
    val monatWD = if (monat <= 12) (if (monat<1) 1 else monat) else 12
    val(hour1,min1,sec1)=mysscanf(zeit)
    var hour:Int=if (hour1>23) 23 else hour1
    var min:Int=if (min1>59) 59 else min1
    var sec:Int=if (sec1>59) 59 else sec1

    val(lat,lon)=getLatLon(position)
    getPosFlag=true
    val (moonHoehe, moonAzimut,refraktionMond)=mondpositionBerechnen(jahr, monatWD, tag, hour, min, sec, lat, lon,zeitzone,refraktFlag)
    getPosFlag=false
    // "R=" is appended only when refraction is on and the altitude lies in the same band in which
    // sonnenpositionBerechnen applies refraction.
    val mondPositionsString="Höhe: "+runden(moonHoehe/GRAD,2)+"° Azimut: "+runden(moonAzimut/GRAD,2)+ "° "+
            if ((refraktFlag!=0) && (moonHoehe<=0.7853981633974483) && (moonHoehe>=-0.7853981633974483)) "R="+runden(refraktionMond,0).toInt()+"\'" else ""

    var moonHoeheAlt:Double=0.0
    var moonHoehemaxMond:Double=-Math.PI/2
    var mondaufgangStr="--"
    var monduntergangStr="--"
    var hour_max:Int=0
    var min_max:Int=0
    var sec_max:Int=0
    var mindestAbstand=0.03490658503988659     // 2 Grad
    var azimutMax=3.1066860685499065      // 178 Grad
    var firstLoop=1
    hour=0
    min=0
    sec=0
    // Scans the day like the sun loop, with the same horizon threshold. Steps are adaptive, so a
    // rise or set is still resolved to 5 seconds.
    while (hour < 24) {
        val (moonHoehe1, moonAzimut1)=mondpositionBerechnen(jahr, monatWD, tag, hour, min, sec, lat, lon,zeitzone,refraktFlag)
        if (firstLoop==1) {
            firstLoop=0
        } else if (moonHoehe1>=-0.004654211338651545 && moonHoeheAlt<-0.004654211338651545) {
            mondaufgangStr= sprintzeit(hour, min, sec)
        } else if (moonHoehe1<-0.004654211338651545 && moonHoeheAlt>=-0.004654211338651545) {
            monduntergangStr= sprintzeit(hour, min, sec)
        }
        if (moonHoehe1 > moonHoehemaxMond) {
            moonHoehemaxMond = moonHoehe1
            hour_max = hour
            min_max = min
            sec_max = sec
        }
        // weit weg von Horizont und Meridian: Schritt 1 Minute, sonst 5 Sekunden
        if (((moonHoehe1>mindestAbstand) || (moonHoehe1<-mindestAbstand)) &&
                (((moonAzimut1>mindestAbstand) && (moonAzimut1<azimutMax)) || ((moonAzimut1<-mindestAbstand) && (moonAzimut1>-azimutMax)))) {
            // The 1-minute step also resets the seconds. A later 5-second phase therefore starts
            // on a full minute.
            min+=1; if (min==60) {hour+=1;min=0}; sec=0
        } else {
            sec+=5
            if (sec>=60) {
                min+=1; if (min==60) {hour+=1;min=0}; sec=0
            }
        }
        moonHoeheAlt=moonHoehe1
    }

    val hoechststandStr="Höchststand: " + runden(moonHoehemaxMond/GRAD,2)+  "° um "+sprintzeit(hour_max,min_max,sec_max)
    return arrayOf(mondPositionsString,"Mondaufgang: "+mondaufgangStr,"Monduntergang: "+monduntergangStr,hoechststandStr)
}

/**
 * Planet counterpart of the sun and moon scans. planetNr must be 0 to 4 because it indexes
 * planetList. The altitude and azimuth from planetpositionBerechnen are rounded and printed
 * without dividing by GRAD. planetR is read after the call as the refraction value.
 */
fun berechnungPlanet(position:String,datum:String,zeit:String,zeitzone:Int,planetNr:Int):Array<String> {
    var jahr:Int
    var monat:Int
    var tag:Int
    var hour1:Int
    var min1:Int
    var sec1:Int
    val(tag1,monat1,jahr1)=mysscanf(datum)
    tag=tag1; monat=monat1; jahr=jahr1
    if (jahr < 100 || monat > 12 || monat < 1) {
        if (jahr == 0) {
            jahr=jahrvorher
        } else if (jahr < 100) {
            jahr += 2000
        }
        if (monat > 12) monat = 12
        else if (monat < 1) monat=monatvorher
        datumeingabe= sprintdatum(tag,monat,jahr)
    }
    val monatWD:Int = if (monat <= 12) (if (monat<1) 1 else monat) else 12

    val(hour2,min2,sec2)=mysscanf(zeit)
    hour1=hour2; min1=min2; sec1=sec2
    var hour:Int=if (hour1>23) 23 else hour1
    var min:Int=if (min1>59) 59 else min1
    var sec:Int=if (sec1>59) 59 else sec1

    val(lat,lon)=getLatLon(position)
    val (planetHoehe,planetAzimut,entfEarth)=planetpositionBerechnen(jahr, monatWD, tag, hour, min, sec, lat, lon,zeitzone,refraktFlag,planetNr)
    var planetHoeheRund= runden(planetHoehe,2)
    var planetAzimutRund= runden(planetAzimut,2)
    // The returned distance is multiplied by AE. erneuern divides by 1.0e9 to show "Mio.km" and by
    // AE to show AE.
    planetAbstand=entfEarth*AE
    val refraktionRund=runden(planetR,0).toInt()
    // The refraction note is left out when the value rounds to 0.
    var planetPositionsString="Höhe: "+planetHoeheRund+"° Azimut: "+planetAzimutRund+"° "+ if (refraktionRund==0) "" else
        "R=" + refraktionRund + "\'"

    var planetHoeheAlt:Double=0.0
    var planetHoehemaxPlanet:Double=-Math.PI/2
    var planetaufgangStr="--"
    var planetuntergangStr="--"
    var hour_max:Int=0
    var min_max:Int=0
    var sec_max:Int=0
    var mindestAbstand=0.03490658503988659
    var azimutMax=3.1066860685499065
    var firstLoop=1
    hour=0
    min=0
    sec=0
    while (hour < 24) {
        val (planetHoehe1, planetAzimut1)=planetpositionBerechnen(jahr, monatWD, tag, hour, min, sec, lat, lon,zeitzone,refraktFlag,planetNr)
        if (firstLoop==1) {
            firstLoop=0
        } else if (planetHoehe1>=0.0 && planetHoeheAlt<0.0) {
            planetaufgangStr= sprintzeit(hour, min, sec)
        } else if (planetHoehe1<0.0 && planetHoeheAlt>=0.0) {
            planetuntergangStr= sprintzeit(hour, min, sec)
        }
        if (planetHoehe1 > planetHoehemaxPlanet) {
            planetHoehemaxPlanet = planetHoehe1
            hour_max = hour
            min_max = min
            sec_max = sec
        }
        // weit weg von Horizont und Meridian: Schritt 1 Minute, sonst 5 Sekunden
        if (((planetHoehe1>mindestAbstand) || (planetHoehe1<-mindestAbstand)) &&
                (((planetAzimut1>mindestAbstand) && (planetAzimut1<azimutMax)) || ((planetAzimut1<-mindestAbstand) && (planetAzimut1>-azimutMax)))) {
            min+=1; if (min==60) {hour+=1;min=0}; sec=0
        } else {
            sec+=5
            if (sec>=60) {
                min+=1; if (min==60) {hour+=1;min=0}; sec=0
            }
        }
        planetHoeheAlt=planetHoehe1
    }

    val hoechststandStr="Höchststand: " +runden(planetHoehemaxPlanet,2)+  "° um "+sprintzeit(hour_max,min_max,sec_max)
    val planetName=planetList.get(planetNr)
    return arrayOf(planetPositionsString,planetName+"-aufgang: "+planetaufgangStr,planetName+"-untergang: "+planetuntergangStr,hoechststandStr)
}

/**
 * Single screen: a list whose first six rows show the location, distance, date and time, the
 * selected body and its events, and the refraction mode. Later rows collect position summaries.
 * Five floating buttons open input dialogs.
 */
class MainActivity : AppCompatActivity() {

    lateinit var datumzeit: GregorianCalendar
    private lateinit var fab: FloatingActionButton
    private lateinit var fab2: FloatingActionButton
    private lateinit var fab3: FloatingActionButton
    private lateinit var fab4: FloatingActionButton
    private lateinit var fab5: FloatingActionButton
    private lateinit var lvTodoList: ListView
    /**
     * Whole-hour offset from UTC. It comes from the device calendar or from getZeitzone and is
     * passed to every calculation.
     */
    private var zeitzone: Int=0
    /**
     * Backing list of itemAdapter. Rows 0 to 5 are fixed. erneuern appends summary rows up to
     * index 9, and a long press removes rows from index 6 onward.
     */
    private lateinit var zeilen: ArrayList<String>
    private lateinit var itemAdapter: ArrayAdapter<String>
    private lateinit var binding: ActivityMainBinding
    private lateinit var fusedLocationProviderClient: FusedLocationProviderClient
    companion object {
        private const val PERMISSION_REQUEST_ACCESS_LOCATION=100
    }

    /**
     * Loads the current date and time into the shared fields and builds datumeingabe and
     * zeiteingabe from them. Calendar.MONTH counts from 0, hence the +1.
     */
    fun calcZeitDatum(datumzeit: GregorianCalendar) {
        jahrvorher = datumzeit.get(Calendar.YEAR)
        monatvorher = datumzeit.get(Calendar.MONTH) + 1
        tagvorher = datumzeit.get(Calendar.DAY_OF_MONTH)
        aktStunde = datumzeit.get(Calendar.HOUR_OF_DAY)
        aktMinute = datumzeit.get(Calendar.MINUTE)
        aktSekunde = datumzeit.get(Calendar.SECOND)
        wochentag = datumzeit.get(Calendar.DAY_OF_WEEK)
        // Integer division keeps whole hours only. A +5:30 zone plus 0 DST becomes 5.
        zeitzone = datumzeit.get(Calendar.ZONE_OFFSET) / 3600000
        zeitzone += datumzeit.get(Calendar.DST_OFFSET) / 3600000
        // Clamps to ±23 hours.
        if(zeitzone>23) {
            zeitzone=23
        } else if(zeitzone< -23) {
            zeitzone = -23
        }
        zeiteingabe = sprintzeit(aktStunde, aktMinute, aktSekunde)
        if(zeitzone == 1) {
            zeiteingabe = "$zeiteingabe MEZ"
        } else if(zeitzone == 2) {
            zeiteingabe = "$zeiteingabe MESZ"
        } else if(zeitzone > 0) {
            zeiteingabe = "$zeiteingabe+$zeitzone"
        } else if(zeitzone < 0) {
            zeiteingabe = "$zeiteingabe$zeitzone"
        } else {
            zeiteingabe = "$zeiteingabe UTC"
        }
        datumeingabe = sprintdatum(tagvorher, monatvorher, jahrvorher)
    }

    /**
     * Reruns all calculations with the current shared state and rewrites the list rows. The sun
     * call comes first because it normalises datumeingabe and zeiteingabe, and the moon and planet
     * calls and row 2 then read those rewritten strings.
     */
    fun erneuern() {
        var ss=berechnungSonne(position, datumeingabe,zeiteingabe,zeitzone)
        var ss1=berechnungMond(position, datumeingabe,zeiteingabe,zeitzone)
        var (mp,zword)= calcMondPhase()
        mondPhase=mp
        zuab=zword

        // The three empty strings are only a placeholder. Their indices are read only when a
        // planet is selected, and then ss2 comes from berechnungPlanet.
        var ss2= if(auswahlPlanet >= 0) berechnungPlanet(position, datumeingabe,zeiteingabe,zeitzone, auswahlPlanet) else arrayOf("", "", "")
        if(ortsname !="") {
            zeilen[0] ="$position  "+runden(hoeheUeberMeer,2)+" müM\n$ortsname"
        } else {
            zeilen[0] ="$position  "+runden(hoeheUeberMeer,2)+" müM"
        }
        val str2:String= sprintDistanz(distanz.toDouble())
        zeilen[1] ="$str2  Distanz zu $mylocOrtsname"
        var str5:String=""
        // DAY_OF_WEEK 1 (Sunday) maps to (1 + 5) % 7 = 6, "Sonntag", and 2 (Monday) maps to 0,
        // "Montag".
        if(wochentag>=0) {
            str5=wochentage[(wochentag+5) % 7]
        }
        zeilen[2] ="$datumeingabe  $zeiteingabe  $str5"
        // Rows 3 and 4 follow a fixed priority: a pending help text, then the selected planet,
        // then the moon if auswahlMond is not 0, otherwise the sun. When help is shown, row 4
        // keeps its previous content.
        if (hilfeFlag) {
            var str6:String=""
            str6=(if(exaktSunFlag==0) "Sonne: einfache Formel" else "Sonne: genaue Formel")+
                    (if(miniMoonFlag==1) "\nMond: einfache Formel" else "\nMond: genaue Formel" )+
                    (if(refraktFlag==0) "\nohne Refraktion" else if(refraktFlag==1) "\nmit Refraktion" else "\nmit Refraktion 2.Variante" )
            zeilen[3]= str6
            hilfeFlag=false
        } else if((auswahlPlanet >= 0)) {
            val str1:String= planetList[auswahlPlanet]
            val str6:String="$str1 Auf/Untergang"
            zeilen[3]= "$str6\nEntfernung: "+runden(planetAbstand/1.0e9,2)+" Mio.km"+" = "+runden(planetAbstand/AE,3)+" AE"
            zeilen[4]=ss2[1]+"\n"+ss2[2]+"\n"+ss2[3]
        } else if(auswahlMond!=0) {
            var str6:String= if(miniMoonFlag==1) "Mond Auf/Untergang (miniMoon)" else  "Mond Auf/Untergang"
            zeilen[3]=str6+"\n  Entfernung: "+runden(mondAbstand/1000,1)+" km\n  Phase: "+runden(mondPhase,1)+" %  "+zuab
            zeilen[4]=ss1[1]+"\n"+ss1[2]+"\n"+ss1[3]
        } else {
            // Without a sun distance the distance line is left out.
            if(sonneAbstand == 0.0) {
                zeilen[3]="Sonne Auf/Untergang:"
            } else {
                zeilen[3]="Sonne Auf/Untergang:"+"\nEntfernung: "+runden(sonneAbstand/1.0e9,2)+" Mio.km"+" = "+runden(sonneAbstand/AE,5)+" AE"
            }
            zeilen[4]=ss[1]+"\n"+ss[2]+"\n"+ss[3]
        }
        if(refraktFlag==1) {
            zeilen[5]="mit Refraktion gerechnet"
        } else if(refraktFlag==2) {
            zeilen[5]="mit Refraktion 2.Formel"
        } else{
            zeilen[5]="ohne Refraktion gerechnet"
        }
       // The first four calls append summaries as rows 6 to 9. From then on each call overwrites
       // row 9. After rows are deleted by long press, appending starts again.
       if(zeilen.size > 9) {
           val str6:String= "Sonne:  "+ss[0]+" Mond:  "+ss1[0]+(if(auswahlPlanet>=0) ("\n "+planetList[auswahlPlanet]+":  "+ss2[0]) else "")
           zeilen[9] = "$datumeingabe  $zeiteingabe\n$str6"
        } else {
            val str6:String= "Sonne:  "+ss[0]+" Mond:  "+ss1[0]+(if(auswahlPlanet>=0) ("\n "+planetList[auswahlPlanet]+":  "+ss2[0]) else "")
            zeilen.add("$datumeingabe  $zeiteingabe\n$str6")
        }
        itemAdapter.notifyDataSetChanged()
    }

//---------- Code für die Standort-Bestimmung ----------------------------------------------------------------

    fun createLocation(lat:Double,lon:Double,time:Long=0,acc:Float=1.0f): Location {
        // Builds a Location from coordinates. A time of 0 means now, and the accuracy defaults to
        // 1 m.
        val loc = Location(LocationManager.GPS_PROVIDER)
        loc.latitude = lat
        loc.longitude = lon
        if (time == 0L) {
            loc.time = System.currentTimeMillis()
        } else {
            loc.time = time
        }
        loc.accuracy = acc
        return loc
    }

    /**
     * Parses position text with getLatLon, so text it cannot read gives a Location at 0, 0.
     */
    fun createLocation(str:String): Location {
        var latlon=getLatLon(str)
        return createLocation(latlon[0],latlon[1])
    }

    /**
     * Asks for both coarse and fine location. Row 0 checks only the fine permission before reading
     * the location.
     */
    private fun requestPermission() {
        ActivityCompat.requestPermissions(
            this, arrayOf(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION),
            PERMISSION_REQUEST_ACCESS_LOCATION)
    }

    /**
     * Asynchronously takes the last known device location. When one arrives, it updates the
     * position text, altitude, air pressure and distance to mylocation, clears the place name and
     * redraws.
     */
    private fun getCurrentLocation() {
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)
        fusedLocationProviderClient.lastLocation.addOnCompleteListener(this) { task ->
            var location: Location? = if (task.isSuccessful) task.result else null
            // lastLocation holds no value when the device has no cached fix or the task failed, and
            // the display then stays unchanged.
            if (location == null) {
                Toast.makeText(applicationContext, "Null Recieved", Toast.LENGTH_SHORT).show()
            } else {
                // The distance to the reference is computed before the position text is replaced.
                distanz = location.distanceTo(mylocation)
                var lat = location.latitude
                var lon = location.longitude
                if(location.hasAltitude()) {
                    hoeheUeberMeer=location.altitude
                } else{
                    hoeheUeberMeer=0.0
                }
                luftdruck=barometerFormel(hoeheUeberMeer)

                // Moves the signs into hemisphere letters so getLatLon can read the text back.
                if (lat>=0 && lon>=0) {
                    position = "$lat N  $lon E"
                } else if (lat<0 && lon>=0) {
                    position = "${-lat} S  $lon E"
                } else if (lat>=0 && lon<0) {
                    position = "$lat N  ${-lon} W"
                } else {
                    position = "${-lat} S  ${-lon} W"
                }
                ortsname=""
                erneuern()
            }
        }
    }
    //---------------------------------------------------------------------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        // Sets up the layout, the initial date and time, the reference point, the list rows and
        // all listeners. The first erneuern must come after zeilen and itemAdapter are assigned,
        // since both are lateinit.
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        datumzeit = GregorianCalendar()

        // Must run before the initial rows are built, because they include datumeingabe and
        // zeiteingabe.
        calcZeitDatum(datumzeit)
        mylocation = createLocation(47.374449, 8.541042)//Zürich

        mylocOrtsname = "Zürich"

        luftdruck=barometerFormel(hoeheUeberMeer)

        lvTodoList = findViewById<ListView>(R.id.lvTodoList)
        fab = findViewById<FloatingActionButton>(R.id.floatingActionButton)
        fab2 = findViewById<FloatingActionButton>(R.id.floatingActionButton2)
        fab3 = findViewById<FloatingActionButton>(R.id.floatingActionButton3)
        fab4 = findViewById<FloatingActionButton>(R.id.floatingActionButton4)
        fab5 = findViewById<FloatingActionButton>(R.id.floatingActionButton5)

        // The six fixed rows are placeholders until erneuern overwrites them.
        zeilen = ArrayList<String>()
        zeilen.add("$position")
        zeilen.add("Distanz")
        zeilen.add("$datumeingabe  $zeiteingabe")
        zeilen.add("Auswahl: Sonne oder Mond")
        zeilen.add("Sonne/Mond-Aufgang\nSonne/Mond-Untergang\nSonne/Mond-Höchststand")
        zeilen.add("mit Refraktion gerechnet (ohne: Klicken)")
        itemAdapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, zeilen)
        lvTodoList.adapter = itemAdapter

        erneuern()


        // Only summary rows from index 6 can be removed. The long press is always consumed.
        lvTodoList.setOnItemLongClickListener { adapterView, view, index, id ->
            if(index>=6) {
                zeilen.removeAt(index)
                itemAdapter.notifyDataSetChanged()
                Toast.makeText(applicationContext,"Element gelöscht", LENGTH_SHORT).show()
            }
            return@setOnItemLongClickListener(true)
        }
        // Row 0 reads the device location, row 1 makes the shown position the new reference, row 2
        // resets to now, rows 3 and 4 toggle help, and row 5 cycles refraction.
        lvTodoList.setOnItemClickListener { adapterView, view, index, id ->
            when(index) {
                0 -> {
                    if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        getCurrentLocation()
                    } else{
                        requestPermission()
                    }
                }
                1 -> {
                    // The reference takes the current position text. The distance is reset to 0
                    // without a measurement.
                    mylocation=createLocation(position)
                    mylocOrtsname=(if(ortsname=="") position else ortsname)
                    distanz = 0.0f
                    erneuern()
                }
                2 -> {// setzt aktuelles Datum und Ortszeit
                    datumzeit = GregorianCalendar()
                    calcZeitDatum(datumzeit)
                    erneuern()
                    Toast.makeText(applicationContext,"Zeit/Datum aktualisiert", LENGTH_SHORT).show()
                }
                4 -> {
                    // toggleHilfeFlag starts at 1, so the first tap reaches 2 and shows help, the
                    // next tap only goes to 1, and the tap after that shows help again.
                    toggleHilfeFlag++
                    if(toggleHilfeFlag==2){
                        hilfeFlag=true
                        toggleHilfeFlag=0
                    }
                    erneuern()
                }
                3 -> {
                    toggleHilfeFlag++
                    if(toggleHilfeFlag==2){
                        hilfeFlag=true
                        toggleHilfeFlag=0
                    }
                    erneuern()
                }
                5 -> {
                    // Cycles 0, 1, 2, 0.
                    refraktFlag++
                    if(refraktFlag >= 3) {
                        refraktFlag =0
                    }
                    erneuern()
                }
            }
        }

        // add PopupDialog bei Eingabe Datum, Zeit oder Position
        fab.setOnClickListener { view ->
           // alert Dialog for Date Input Entry
            val builder = AlertDialog.Builder(this)
            // Date dialog. A valid entry replaces datumeingabe and hides the weekday, since that
            // is not computed for typed dates. An invalid entry keeps the old date but still
            // refreshes.
            builder.setTitle("Datum eingeben")
            // Set up the input
            val input = EditText(this)
            // Specify the type of input expected (date/time)
            input.hint = "$tagvorher.$monatvorher.$jahrvorher"
            input.inputType = InputType.TYPE_CLASS_DATETIME or InputType.TYPE_DATETIME_VARIATION_DATE
            builder.setView(input)
            // Set up the buttons
            builder.setPositiveButton(
                "OK"
            ) { dialog, which ->
                wochentag= -1
                val text:String=input.text.toString()
                if(checkDatumSyntax(text)) {
                    datumeingabe=text
                } else{
                    Toast.makeText(applicationContext,"falsche Datumeingabe", LENGTH_SHORT).show()
                }
                erneuern()
            }
            builder.setNegativeButton(
                "Abbrechen"
            ) { dialog, which ->
                Toast.makeText(applicationContext,"abgebrochen", LENGTH_SHORT).show()
            }
            builder.show()
        }

        fab2.setOnClickListener { view ->
           // alert Dialog Time Input Entry
            val builder = AlertDialog.Builder(this)
            // Time dialog. Input shorter than two characters reloads the device time. Otherwise
            // the text replaces zeiteingabe if it passes checkZeitSyntax.
            builder.setTitle("Zeit eingeben")
            // Set up the input
            val input = EditText(this)
            // Specify the type of input expected
            input.hint = "$aktStunde"+(if(aktMinute<10) ":0" else ":")+"$aktMinute:00"
            input.inputType = InputType.TYPE_CLASS_TEXT
            builder.setView(input)
            // Set up the buttons
            builder.setPositiveButton("OK"
            ) { dialog, which ->
                if(input.text.length<2) {
                // leere Eingabe: aktuelle Zeit übernehmen
                    datumzeit = GregorianCalendar()
                    calcZeitDatum(datumzeit)
                } else{
                    val text:String=input.text.toString()
                    if(checkZeitSyntax(text)) {
                        zeiteingabe=text
                    } else{
                        Toast.makeText(applicationContext,"falsche Zeiteingabe", LENGTH_SHORT).show()
                    }
                    // Runs on the new text, or on the old zeiteingabe when the entry was rejected.
                    // That old text carries the suffix written earlier, so the zone is kept.
                    // Example: "21:30 MESZ" gives zone 2, and mysscanf reads 21, 30, 0.
                    zeitzone = getZeitzone(zeiteingabe,zeitzone)
                    Toast.makeText(applicationContext,"zeitzone=$zeitzone", LENGTH_LONG).show()
                }
                erneuern()
            }
            builder.setNegativeButton(
                "Abbrechen"
            ) { dialog, which -> Toast.makeText(applicationContext,"abgebrochen", LENGTH_SHORT).show() }
            builder.show()
        }

        fab3.setOnClickListener { view ->
            // alert Dialog for Positions-Eingabe
            val builder = AlertDialog.Builder(this)
            // Position dialog. Text in coordinate form is used directly. Any other text is looked
            // up as a place name.
            builder.setTitle("Pos: 47.365 N  8.622 E")
            // Set up the input
            val input = EditText(this)
            // Specify the type of input expected
            input.hint = "47.365 N  8.622 E"
            input.inputType = InputType.TYPE_CLASS_TEXT
            builder.setView(input)

            // Set up the buttons
            builder.setPositiveButton(
                "OK"
            ) { dialog, which ->
                if(input.text.length>0) {
                    val str0: String = input.text.toString()
                    // Uppercasing is needed because getLatLon keeps only uppercase hemisphere
                    // letters.
                    if(checkPositionSyntax(str0)) {
                        position = str0.uppercase(Locale.ROOT)
                        ortsname = ""
                        var (lat: Double, lon: Double) = getLatLon(position)
                        distanz = createLocation(lat, lon).distanceTo(mylocation)
                    } else{
                        // A found place also supplies the altitude, and from it the air pressure.
                        // Coordinate input keeps the previous altitude.
                        var ort: Ort? = inListeSuchen(str0)
                        if(ort != null) {
                            var lat: Double = ort.lat
                            var lon: Double = ort.lon
                            val loc: Location = createLocation(lat, lon)
                            position = sprintLocation(lat, lon)
                            var str = ort.ort
                            // The land is appended in parentheses only when it exists and differs
                            // from the place name.
                            if((ort.land != null) && (ort.land != str)) {
                                str = str + " (" + ort.land + ")"
                            }
                            ortsname = str
                            hoeheUeberMeer=ort.alt.toDouble()
                            luftdruck=barometerFormel(hoeheUeberMeer)
                            distanz = loc.distanceTo(mylocation)
                        } else {
                            Toast.makeText(
                                applicationContext,
                                "Ort \"$str0\" nicht gefunden",
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
                erneuern()
            }
            builder.setNegativeButton(
                "Abbrechen"
            ) { dialog, which -> Toast.makeText(applicationContext,"abgebrochen", LENGTH_SHORT).show() }
            builder.show()
        }

        fab4.setOnClickListener { view ->
            val builder = AlertDialog.Builder(this)
            // Sonne and Mond clear any planet selection. Planet matches the typed text with
            // planetAuswahl.
            builder.setTitle("Auf/Untergang berechnen für")
            // Set up the input
            val input = EditText(this)
            // Specify the type of input expected
            input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            input.hint="Merkur Venus Mars Jupiter Saturn"
            builder.setView(input)
            // Set up the buttons
            builder.setPositiveButton("Sonne"
            ) { dialog, which ->
                auswahlMond = 0
                auswahlPlanet = -1
                erneuern()
            }
            builder.setNegativeButton("Mond"
            ) { dialog, which ->
                auswahlMond = 1
                auswahlPlanet = -1
                erneuern()
            }
            builder.setNeutralButton("Planet"
            ) { dialog, which ->
                val str0:String=input.text.toString()
                // auswahlPlanet also becomes -1 on failure. No refresh happens then, so the next
                // erneuern shows the moon or the sun according to auswahlMond.
                var (planet:String ,index)= planetAuswahl(str0)
                auswahlPlanet=index
                if(planet != "") {
                    Toast.makeText(applicationContext,"Daten für $planet werden berechnet", LENGTH_LONG).show()
                    erneuern()
                } else {
                    Toast.makeText(applicationContext,"Planet '$str0' nicht gefunden", Toast.LENGTH_SHORT).show()
                }
            }
            builder.show()
        }

        fab5.setOnClickListener { view ->
            val builder = AlertDialog.Builder(this)
            // Each button applies the typed text to one option. e, E or 1 turns it on, a, A or 0
            // turns it off, and h, H or ? requests help. Empty input toggles the option.
            builder.setTitle("Optionen setzen für")
            // Set up the input
            val input = EditText(this)
            // Specify the type of input expected
            input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            input.hint="aus/ein oder 0/1"
            builder.setView(input)
            // Set up the buttons
            builder.setPositiveButton("Refraktion"
            ) { dialog, which ->
                val str0:String=input.text.toString()
                var ok:Boolean=false
                // For refraction, "2" also selects the second formula. Empty input switches
                // between 0 and 1, so from 2 it goes to 0.
                if(str0.length>0) {
                    when(str0[0]) {
                      'e','E','1' -> {refraktFlag=1; ok=true}
                        'a','A','0' -> {refraktFlag=0; ok=true}
                      'h','H','?' -> {
                          hilfeFlag=true
                          toggleHilfeFlag=0
                          ok=true
                        }
                      else -> {
                          // "2" selects the second refraction formula; any other input is wrong.
                          if(str0[0] == '2') {
                              refraktFlag = (str0[0] - '0')
                              ok=true
                          } else {
                              ok = false
                          }
                      }
                    }
                } else{
                    if(refraktFlag==0) {
                        refraktFlag=1
                    } else {
                        refraktFlag=0
                    }
                    ok=true
                }
                // Bad input sets hilfeFlag while the toast text is built, so the following
                // erneuern also shows the help row.
                val okstr:String= if(hilfeFlag) "Hilfe ein" else if(ok) (if(refraktFlag==1) "mit Refraktion" else if(refraktFlag==0) "ohne Refraktion" else "mit Refraktion 2.Formel") else {hilfeFlag=true; "falsche Eingabe"}
                Toast.makeText(this@MainActivity,okstr, LENGTH_SHORT).show()
                erneuern()
            }
            builder.setNegativeButton("Genaue Sonne"
            ) { dialog, which ->
                val str0:String=input.text.toString()
                var ok:Boolean=false
                if(str0.length>0) {
                    when(str0[0]) {
                        'e','E','1' -> {exaktSunFlag=1; ok=true}
                        'a','A','0' -> {exaktSunFlag=0; ok=true}
                        'h','H','?' -> {
                            hilfeFlag=true
                            toggleHilfeFlag=0
                            ok=true
                        }
                        else -> {
                            ok = false
                        }
                    }
                } else{
                    // 1 - x flips between 0 and 1.
                    exaktSunFlag=1-exaktSunFlag
                    ok=true
                }
                val okstr:String=if(hilfeFlag) "Hilfe ein" else if(ok) (if(exaktSunFlag==0) "Sonne: einfache Formel" else "Sonne: genaue Formel") else {hilfeFlag=true; "falsche Eingabe"}
                Toast.makeText(this@MainActivity,okstr, LENGTH_SHORT).show()
                erneuern()
            }
            builder.setNeutralButton("Genauer Mond"
            ) { dialog, which ->
                val str0:String=input.text.toString()
                var ok:Boolean=false
                if(str0.length>0) {
                    // Note the inverted mapping: "ein" selects the exact moon (miniMoonFlag 0) and
                    // "aus" the simple one (1).
                    when(str0[0]) {
                        'e','E','1' -> {miniMoonFlag=0; ok=true}
                        'a','A','0' -> {miniMoonFlag=1; ok=true}
                        'h','H','?' -> {
                            hilfeFlag=true
                            toggleHilfeFlag=0
                            ok=true
                        }
                        else -> {
                            ok = false
                        }
                    }
                } else{
                    miniMoonFlag=1-miniMoonFlag
                    ok=true
                }
                // Same toast and help logic as the refraction button.
                val okstr:String=if(hilfeFlag) "Hilfe ein" else if(ok) (if(miniMoonFlag==1) "Mond: einfache Formel" else "Mond: genaue Formel") else {hilfeFlag=true; "falsche Eingabe"}
                Toast.makeText(this@MainActivity,okstr, LENGTH_SHORT).show()
                erneuern()
            }
            builder.show()
        }
//---------- Ende Schaltflächen / FAB's -------------------------------------------------------
    }

}
