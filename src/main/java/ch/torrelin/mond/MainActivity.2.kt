package ch.torrelin.mond

import android.location.Location
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.sin
import kotlin.math.tan

var position:String = "47.374449 N  8.541042 E"
var datumeingabe:String = "25.8.2025"
var zeiteingabe:String = "12:00:00"
var ortsname:String  = "Zürich"
var jahrvorher:Int = 1
var monatvorher:Int = 1
var tagvorher:Int = 1
var nrPlanetVorher:Int = -1
var auswahlPlanet:Int = -1
var mondPhase:Double = 0.0
var auswahlMond:Int = 1
var refraktFlag:Int = 1         // 0: keine Korrektur
var mylocation:Location = Location("gps")
var hoeheUeberMeer:Double = 408.0
var mylocOrtsname:String=""
var luftdruck:Double=1010.0
var distanz:Float=0f
var miniMoonFlag:Int=0
var exaktSunFlag:Int=1
var hilfeFlag=false
var toggleHilfeFlag:Int=1
var planetAbstand=0.0
var sonneAbstand=0.0
var zuab:String=""
val planetList=arrayOf("Merkur","Venus","Mars","Jupiter","Saturn")
val wochentage=arrayOf("Montag","Dienstag","Mittwoch","Donnerstag","Freitag","Samstag","Sonntag")
var aktStunde = 8
var aktMinute = 30
var aktSekunde = 0
var wochentag = -1

fun vergleich(str1:String,str2:String,n:Int):Boolean {
    // Lengths are checked before trimming. After trimming and lowercasing, the first n characters
    // are compared.
    if (str1.length < n || str2.length < n) return false
    val s1=str1.trim().lowercase().substring(0,n)
    val s2=str2.trim().lowercase().substring(0,n)
    return s1==s2
}

/**
 * Empty input returns the previous choice unchanged. A single letter matches on one character,
 * except M or m, which returns ("", -1). Longer input matches on its first two characters, so "Ma"
 * selects Mars and "Me" Merkur. Only a match updates nrPlanetVorher.
 */
fun planetAuswahl(str:String): Pair<String,Int> {
    var planetPos=-1
    var planetStr:String=""
    var n:Int=2
    if (str.length == 0) {
        if (nrPlanetVorher >= 0) {
            planetStr = planetList[nrPlanetVorher]
            planetPos = nrPlanetVorher
        }
        return Pair(planetStr, planetPos)
    }
    auswahlPlanet = -1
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
    if (planetPos >= 0) nrPlanetVorher = planetPos
    return Pair(planetStr, planetPos)
}

/**
 * Letters are matched anywhere: M with S gives 2 ("MESZ"), M alone gives 1 ("MEZ"), and U without
 * M gives 0. Any other text keeps the given zone.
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
 * Needs a leading digit plus an N or S and an E or W anywhere, in any case. The numbers themselves
 * are not checked.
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

fun checkDatumSyntax(str:String):Boolean {
    if (str.length == 0) return false
    if (str.get(0) < '0' || str.get(0) > '9') return false
    // A colon marks a time, so it is rejected as a date. checkZeitSyntax in turn rejects '.' and
    // '-'.
    if (str.contains(':')) return false
    return true
}

fun checkZeitSyntax(str:String):Boolean {
    if (str.length == 0) return false
    if (str.get(0) < '0' || str.get(0) > '9') return false
    if (str.contains('.')) return false
    if (str.contains('-')) return false
    return true
}

fun berechnungSonne(position:String,datum:String,zeit:String,zeitzone:Int):Array<String> {
    var jahr:Int
    var monat:Int
    var tag:Int
    val(tag1,monat1,jahr1)=mysscanf(datum)
    tag=tag1
    monat=monat1
    jahr=jahr1
    // Two-digit years become 20xx, year 0 takes jahrvorher, a month above 12 becomes 12, and a
    // month below 1 takes monatvorher. datumeingabe is rewritten only when such a repair happened:
    // "5.13.25" becomes "5.12.2025".
    if (jahr < 100 || monat > 12 || monat < 1) {
        if (jahr == 0) jahr=jahrvorher
        else if (jahr < 100) jahr += 2000
        if (monat > 12) monat = 12
        else if (monat < 1) monat=monatvorher
        datumeingabe= sprintdatum(tag,monat,jahr)
    }
    val monatWD:Int = if (monat <= 12) (if (monat<1) 1 else monat) else 12

    val(hour1,min1,sec1)=mysscanf(zeit)
    // Only upper bounds are clamped, to 23:59:59.
    var hour:Int=if (hour1>23) 23 else hour1
    var min:Int=if (min1>59) 59 else min1
    var sec:Int=if (sec1>59) 59 else sec1
    aktStunde=hour
    aktMinute=min
    aktSekunde=sec
    zeiteingabe=sprintzeit(hour,min,sec)
    // Zones 1 and 2 get a name, other nonzero zones a signed offset such as "+3" or "-5", and zone
    // 0 " UTC".
    if (zeitzone==1) zeiteingabe += " MEZ"
    else if (zeitzone==2) zeiteingabe += " MESZ"
    else if (zeitzone>0) zeiteingabe += "+"+zeitzone
    else if (zeitzone<0) zeiteingabe += ""+ zeitzone
    else zeiteingabe += " UTC"

    val(lat,lon)=getLatLon(position)
    // getPosFlag is raised only around this single call, so calcSunPos and the sunRa update run
    // for the entered moment and not for the 17280 samples of the daily sweep.
    getPosFlag=true
    val sonnePos=sonnenpositionBerechnen(jahr, monatWD, tag, hour, min, sec, lat, lon, zeitzone, refraktFlag)
    getPosFlag=false
    val sonnenPositionsString="Höhe: "+runden(sonnePos.hoehe/0.017453292519943295,2)+
            "° Azimut: "+runden(sonnePos.azimut/0.017453292519943295,2)+ "°"

    var sonnenaufgangStr="--"
    var sonnenuntergangStr="--"
    var hoeheAltSonne:Double=0.0
    // Starting at -π/2, the first sample normally becomes the maximum. The strict comparison keeps
    // the earliest time among equal altitudes.
    var hoeheSonne_max:Double=-Math.PI/2.0
    var min_max:Int=0
    var hour_max:Int=0
    var sec_max:Int=0
    var firstLoop=1
    // ganzer Tag in Schritten von 5 Sekunden, Horizont bei -16 Bogenminuten
    hour=0
    min=0
    sec=0
    while (hour < 24) {
        val hoeheSonne2=sonnenpositionBerechnen(jahr, monatWD, tag, hour, min, sec, lat, lon, zeitzone, refraktFlag).hoehe
        if (firstLoop==1) {
            firstLoop=0
        } else if (hoeheSonne2>=-0.004654211338651545 && hoeheAltSonne<-0.004654211338651545) {
            sonnenaufgangStr= sprintzeit(hour, min, sec)
        } else if (hoeheSonne2<-0.004654211338651545 && hoeheAltSonne>=-0.004654211338651545) {
            sonnenuntergangStr= sprintzeit(hour, min, sec)
        }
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

    val hoenmax_hmin="Höchststand: " +runden(hoeheSonne_max/0.017453292519943295,2)+  "° um "+sprintzeit(hour_max,min_max,sec_max)
    return arrayOf(sonnenPositionsString,"Sonnenaufgang: "+sonnenaufgangStr,"Sonnenuntergang: "+sonnenuntergangStr,hoenmax_hmin)
}

fun getLatLon(eingabe:String):Array<Double> {
    var latd:Double
    var lond:Double
    // Everything except digits, '.', '-' and uppercase N, S, E, W becomes a space. "47.374449 N
    // 8.541042 E" is split at N into latitude and a rest that is split at E, and S or W negates
    // the value. Without a leading digit or without N or S the result is (0, 0).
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
    // Nothing after N or S gives longitude 0.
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
 * Rounds half away from zero to n decimals: 12.36 with n=1 gives floor(123.6+0.5)/10 = 12.4, and
 * -12.36 gives -12.4.
 */
fun runden(x:Double,n:Int):Double {
    if (x < 0.0) return -runden(-x,n)
    var faktor=1
    for (k in 0 until n) faktor *= 10
    return floor(x*faktor+0.5)/faktor
}

/**
 * Each field is padded to two digits: (7, 5, 0) gives "07:05:00".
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
 * No padding: (5, 8, 2025) gives "5.8.2025", the form mysscanf reads back.
 */
fun sprintdatum(tag:Int,mon:Int,year:Int):String {
    var date:String=""
    date= tag.toString() + "." + mon + "." + year
    return date
}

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
    // Two spaces between latitude and longitude, the same shape as the default position string.
    pos= latd.toString() + " " + TB + "  " + lond + " " + LR
    return pos
}

fun sprintDistanz(dist:Double):String {
    var str=""
    // Below 1000 m the distance is shown in metres with two decimals. Otherwise it is shown in
    // kilometres with 3, 2 or 1 decimals as it passes 10 and 100 km: 12345.678 m gives 12.35 km.
    val distr=runden(dist,2)
    if (distr < 1000.0) str= distr.toString() +" m"
    else {
        val distkm=distr/1000
        val distkmr=if (distkm>100.0) runden(distkm,1) else if (distkm>10.0) runden(distkm,2) else runden(distkm,3)
        str= distkmr.toString() +" km"
    }
    return str
}

fun mysscanf(eingabe:String):Array<Int>{
    var x1:Int
    var x2:Int
    var x3:Int
    var eingabestr=eingabe.trimStart()
    if (eingabestr.length == 0) return arrayOf(0, 0, 0)
    eingabestr=eingabestr.replace(Regex("[^\\d.\\-:]+")," ")
    // ':', '.' and spaces all separate fields, so "25.8.2025" gives 25, 8, 2025 and "12:00:00 MEZ"
    // gives 12, 0, 0. Missing or empty fields read as 0, and empty input gives 0, 0, 0.
    val list=eingabestr.split(':','.',' ')
    if (list.isEmpty() || list[0].length==0) return arrayOf(0, 0, 0)

    x1=list[0].toInt()
    if (list.size>1 && list[1].length>0) x2=list[1].toInt(); else x2=0
    if (list.size>2 && list[2].length>0) x3=list[2].toInt(); else x3=0
    return arrayOf(x1,x2,x3)
}

fun sonnenpositionBerechnen(jahr1:Int,monat1:Int,tag1:Int,stunde1:Int,minute:Int,sekunde:Int,
                            lat:Double,lon:Double,zeitzone:Int,refraktflag:Int):hoeheAzimut {
    var jahr=jahr1
    var monat=monat1
    var tag=tag1
    var stunde=stunde1
    // A nonzero zone shifts the local date and hour to UT, which can change day, month or year.
    // Minute and second are not shifted, since the zone is a whole number of hours.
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
    if (getPosFlag || exaktSunFlag != 0) calcSunPos(t)
    val laenge:Double
    val azimut:Double
    var hoehe:Double
    if (exaktSunFlag == 0) {
        // Naeherung ueber mittlere Laenge und mittlere Anomalie
        var mittlereLaenge=0.017202792393721557*tage+4.894950420143297
        var anomalie=0.017201970343643867*tage+6.240040768070287
        // These loops only subtract, so angles below 2π are left unchanged; sin and atan2 accept
        // negative values as they are.
        while (mittlereLaenge >= 6.283185307179586) mittlereLaenge -= 6.283185307179586
        while (anomalie >= 6.283185307179586) anomalie -= 6.283185307179586
        laenge=mittlereLaenge+sin(anomalie)*0.03342305517569141+sin(2*anomalie)*0.00034854225162326766
        val ekliptik=0.4090877233749509-tage*6.981317007977318e-09
        val rektaszension=atan2(cos(ekliptik)*sin(laenge),cos(laenge))
        val deklination=asin(sin(ekliptik)*sin(laenge))
        var sternzeit=(calcMJD(jahr,monat,tag,0,0,0)-51544.5)/36525.0*2400.05134+6.697376+
                (stunde+minute/60.0+sekunde/3600.0)*1.002738
        while (sternzeit >= 24.0) sternzeit -= 24.0
        val stundenwinkel=sternzeit*15*0.017453292519943295+lon*0.017453292519943295-rektaszension
        val breite=lat*0.017453292519943295
        azimut=atan2(sin(stundenwinkel),cos(stundenwinkel)*sin(breite)-tan(deklination)*cos(breite))
        hoehe=asin(cos(deklination)*cos(stundenwinkel)*cos(breite)+sin(deklination)*sin(breite))
    } else {
        val (x,y,z)=eclequ(t,sunPosx,sunPosy,sunPosz)
        val equ=nutequ(t,x,y,z)
        val pol=polar(equ[0],equ[1],equ[2])
        laenge=pol[2]
        val (hoeheGrad,azimutGrad)=hoeheAzimutBerechnen(mjd,laenge,pol[1],pol[0],lat,lon)
        val azimutRad=azimutGrad*0.017453292519943295
        hoehe=hoeheGrad*0.017453292519943295
        // The altitude and azimuth from hoeheAzimutBerechnen are used as degrees and converted
        // here. Azimuths above π are wrapped, so both branches return azimuth between -π and π.
        azimut=if (azimutRad > 3.141592653589793) azimutRad-6.283185307179586 else azimutRad
    }
    // Outside ±45° altitude no refraction is added, whatever refraktflag says. Inside that window
    // the refracted altitude is what the rise and set sweeps compare against the horizon.
    if (refraktflag != 0 && hoehe < 0.7853981633974483 && hoehe > -0.7853981633974483) {
        // Refraktion in Bogenminuten
        hoehe += calcRefraction(hoehe,refraktflag)*0.0002908882086657216
    }
    if (getPosFlag) sunRa=laenge/0.017453292519943295
    return hoeheAzimut(hoehe,azimut)
}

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
    val (moonHoehe, moonAzimut,miniMoondeformation)=mondpositionBerechnen(jahr, monatWD, tag, hour, min, sec, lat, lon,zeitzone,refraktFlag)
    getPosFlag=false
    val mondPositionsString="Höhe: "+runden(moonHoehe/0.017453292519943295,2)+"° Azimut: "+runden(moonAzimut/0.017453292519943295,2)+ "° "+
            if ((refraktFlag!=0) && (moonHoehe<=0.7853981633974483) && (moonHoehe>=-0.7853981633974483)) "R="+runden(miniMoondeformation,0).toInt()+"\'" else ""

    var moonHoeheAlt:Double=0.0
    var moonHoehemaxMond:Double=-Math.PI/2
    var hoehenminMondStr="--"
    var hoehemaxMondStr="--"
    var hour_max:Int=0
    var min_max:Int=0
    var sec_max:Int=0
    var ziffer1=0.03490658503988659     // 2 Grad
    var ziffer2=3.1066860685499065      // 178 Grad
    var firstLoop=1
    hour=0
    min=0
    sec=0
    while (hour < 24) {
        val (moonHoehe1, moonAzimut1)=mondpositionBerechnen(jahr, monatWD, tag, hour, min, sec, lat, lon,zeitzone,refraktFlag)
        if (firstLoop==1) {
            firstLoop=0
        } else if (moonHoehe1>=-0.004654211338651545 && moonHoeheAlt<-0.004654211338651545) {
            // hoehenminMondStr receives the upward crossing and hoehemaxMondStr the downward one.
            hoehenminMondStr= sprintzeit(hour, min, sec)
        } else if (moonHoehe1<-0.004654211338651545 && moonHoeheAlt>=-0.004654211338651545) {
            hoehemaxMondStr= sprintzeit(hour, min, sec)
        }
        if (moonHoehe1 > moonHoehemaxMond) {
            moonHoehemaxMond = moonHoehe1
            hour_max = hour
            min_max = min
            sec_max = sec
        }
        // weit weg von Horizont und Meridian: Schritt 1 Minute, sonst 5 Sekunden
        if (((moonHoehe1>ziffer1) || (moonHoehe1<-ziffer1)) &&
                (((moonAzimut1>ziffer1) && (moonAzimut1<ziffer2)) || ((moonAzimut1<-ziffer1) && (moonAzimut1>-ziffer2)))) {
            min+=1; if (min==60) {hour+=1;min=0}; sec=0
        } else {
            sec+=5
            if (sec>=60) {
                min+=1; if (min==60) {hour+=1;min=0}; sec=0
            }
        }
        moonHoeheAlt=moonHoehe1
    }

    val hoechststandStr="Höchststand: " + runden(moonHoehemaxMond/0.017453292519943295,2)+  "° um "+sprintzeit(hour_max,min_max,sec_max)
    return arrayOf(mondPositionsString,"Mondaufgang: "+hoehenminMondStr,"Monduntergang: "+hoehemaxMondStr,hoechststandStr)
}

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
    val (planetHoehe,planetAzimut,entfEarth,RotHoehe)=planetpositionBerechnen(jahr, monatWD, tag, hour, min, sec, lat, lon,zeitzone,refraktFlag,planetNr)
    var planetHoeheRund= runden(planetHoehe,2)
    var planetAzimutRund= runden(planetAzimut,2)
    planetAbstand=entfEarth*1.4959787e11
    // R= uses the global planetR and is left out when it rounds to 0.
    val planetadeformRund=runden(planetR,0).toInt()
    var planetPositionsString="Höhe: "+planetHoeheRund+"° Azimut: "+planetAzimutRund+"° "+ if (planetadeformRund==0) "" else
        "R=" + planetadeformRund + "\'"

    var planetHoeheAlt:Double=0.0
    var planetHoehemaxPlanet:Double=-Math.PI/2
    var hoehenminPlanetStr="--"
    var hoehemaxPlanetStr="--"
    var hour_max:Int=0
    var min_max:Int=0
    var sec_max:Int=0
    var ziffer1=0.03490658503988659
    var ziffer2=3.1066860685499065
    var firstLoop=1
    hour=0
    min=0
    sec=0
    while (hour < 24) {
        val (planetHoehe1, planetAzimut1)=planetpositionBerechnen(jahr, monatWD, tag, hour, min, sec, lat, lon,zeitzone,refraktFlag,planetNr)
        if (firstLoop==1) {
            firstLoop=0
        } else if (planetHoehe1>=0.0 && planetHoeheAlt<0.0) {
            hoehenminPlanetStr= sprintzeit(hour, min, sec)
        } else if (planetHoehe1<0.0 && planetHoeheAlt>=0.0) {
            hoehemaxPlanetStr= sprintzeit(hour, min, sec)
        }
        if (planetHoehe1 > planetHoehemaxPlanet) {
            planetHoehemaxPlanet = planetHoehe1
            hour_max = hour
            min_max = min
            sec_max = sec
        }
        // weit weg von Horizont und Meridian: Schritt 1 Minute, sonst 5 Sekunden
        if (((planetHoehe1>ziffer1) || (planetHoehe1<-ziffer1)) &&
                (((planetAzimut1>ziffer1) && (planetAzimut1<ziffer2)) || ((planetAzimut1<-ziffer1) && (planetAzimut1>-ziffer2)))) {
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
    // planetNr must be 0..4, or planetList.get throws.
    val planetName=planetList.get(planetNr)
    return arrayOf(planetPositionsString,planetName+"-aufgang: "+hoehenminPlanetStr,planetName+"-untergang: "+hoehemaxPlanetStr,hoechststandStr)
}
