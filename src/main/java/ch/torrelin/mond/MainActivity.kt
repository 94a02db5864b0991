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

class MainActivity : AppCompatActivity() {

    lateinit var datumzeit: GregorianCalendar
    private lateinit var fab: FloatingActionButton
    private lateinit var fab2: FloatingActionButton
    private lateinit var fab3: FloatingActionButton
    private lateinit var fab4: FloatingActionButton
    private lateinit var fab5: FloatingActionButton
    private lateinit var lvTodoList: ListView
    private var zeitzone: Int=0
    private lateinit var shoppingItems: ArrayList<String>
    private lateinit var itemAdapter: ArrayAdapter<String>
    private lateinit var binding: ActivityMainBinding
    private lateinit var fusedLocationProviderClient: FusedLocationProviderClient
    companion object {
        private const val PERMISSION_REQUEST_ACCESS_LOCATION=100
    }

    fun calcZeitDatum(datumzeit: GregorianCalendar) {
        jahrvorher = datumzeit.get(Calendar.YEAR)
        monatvorher = datumzeit.get(Calendar.MONTH) + 1
        tagvorher = datumzeit.get(Calendar.DAY_OF_MONTH)
        aktStunde = datumzeit.get(Calendar.HOUR_OF_DAY)
        aktMinute = datumzeit.get(Calendar.MINUTE)
        aktSekunde = datumzeit.get(Calendar.SECOND)
        wochentag = datumzeit.get(Calendar.DAY_OF_WEEK)
        // Zone and daylight offsets are in milliseconds, and integer division truncates to whole
        // hours. A +5:30 zone gives 5, and CET in summer gives 1+1=2.
        zeitzone = datumzeit.get(Calendar.ZONE_OFFSET) / 3600000
        zeitzone += datumzeit.get(Calendar.DST_OFFSET) / 3600000
        if(zeitzone>23) {
            zeitzone=23
        } else if(zeitzone< -23) {
            zeitzone = -23
        }
        zeiteingabe = sprintzeit(aktStunde, aktMinute, aktSekunde)
        // Offsets 1 and 2 get the MEZ and MESZ labels. Other positive offsets are appended as
        // "+3". Negative ones already carry their minus sign, as in "-5".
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

    fun erneuern() {
        var ss=berechnungSonne(position, datumeingabe,zeiteingabe,zeitzone)
        var ss1=berechnungMond(position, datumeingabe,zeiteingabe,zeitzone)
        var (mp,zword)= calcMondPhase()
        mondPhase=mp
        zuab=zword

        // When the help branch runs, ss2 keeps these empty entries, so a selected planet shows an
        // empty value in the summary row.
        var ss2= arrayOf("", "", "")
        if(ortsname !="") {
            shoppingItems[0] ="$position  "+runden(hoeheUeberMeer,2)+" müM\n$ortsname"
        } else {
            shoppingItems[0] ="$position  "+runden(hoeheUeberMeer,2)+" müM"
        }
        val str2:String= sprintDistanz(distanz)
        shoppingItems[1] ="$str2  Distanz zu $mylocOrtsname"
        var str5:String=""
        if(wochentag>=0) {
            // Calendar counts Sunday as 1 and Saturday as 7, so (wochentag+5)%7 maps Monday (2) to
            // 0 and Sunday (1) to 6. The wochentage table must start with Monday. A negative
            // wochentag leaves the weekday blank.
            str5=wochentage[(wochentag+5) % 7]
        }
        shoppingItems[2] ="$datumeingabe  $zeiteingabe  $str5"
        // The help text replaces row 3 for one refresh only, because the flag is cleared here. It
        // is checked before the planet and moon choice, so help wins over both.
        if (hilfeFlag) {
            var str6:String=""
            str6=(if(exaktSunFlag==0) "Sonne: einfache Formel" else "Sonne: genaue Formel")+
                    (if(miniMoonFlag==1) "\nMond: einfache Formel" else "\nMond: genaue Formel" )+
                    (if(refraktFlag==0) "\nohne Refraktion" else if(refraktFlag==1) "\nmit Refraktion" else "\nmit Refraktion 2.Variante" )
            shoppingItems[3]= str6
            hilfeFlag=false
        } else if((auswahlPlanet >= 0)) {
            val str1:String= planetList[auswahlPlanet]
            ss2=berechnungPlanet(position, datumeingabe,zeiteingabe,zeitzone, auswahlPlanet)
            val str6:String="$str1 Auf/Untergang"
            // The distances are in metres: 1.0e9 m is one Mio.km and 1.4959787e11 m is one AE. For
            // example, 1.4959787e11 m shows as 149.6 Mio.km = 1.0 AE.
            shoppingItems[3]= "$str6\nEntfernung: "+runden(planetAbstand/1.0e9,2)+" Mio.km"+" = "+runden(planetAbstand/1.4959787e11,3)+" AE"
            shoppingItems[4]=ss2[1]+"\n"+ss2[2]+"\n"+ss2[3]
        } else if(auswahlMond!=0) {
            var str6:String= if(miniMoonFlag==1) "Mond Auf/Untergang (miniMoon)" else  "Mond Auf/Untergang"
            shoppingItems[3]=str6+"\n  Entfernung: "+runden(mondAbstand/1000,1)+" km\n  Phase: "+runden(mondPhase,1)+" %  "+zuab
            shoppingItems[4]=ss1[1]+"\n"+ss1[2]+"\n"+ss1[3]
        } else {
            // A zero sun distance shows only the heading, without a distance line.
            if(sonneAbstand == 0.0) {
                shoppingItems[3]="Sonne Auf/Untergang:"
            } else {
                shoppingItems[3]="Sonne Auf/Untergang:"+"\nEntfernung: "+runden(sonneAbstand/1.0e9,2)+" Mio.km"+" = "+runden(sonneAbstand/1.4959787e11,5)+" AE"
            }
            shoppingItems[4]=ss[1]+"\n"+ss[2]+"\n"+ss[3]
        }
        if(refraktFlag==1) {
            shoppingItems[5]="mit Refraktion gerechnet"
        } else if(refraktFlag==2) {
            shoppingItems[5]="mit Refraktion 2.Formel"
        } else{
            shoppingItems[5]="ohne Refraktion gerechnet"
        }
       // Rows 0 to 5 are fixed, so the first refresh appends a summary row and later refreshes
       // append more until the list holds ten entries. From then on only row 9 is overwritten.
       if(shoppingItems.size > 9) {
           val str6:String= "Sonne:  "+ss[0]+" Mond:  "+ss1[0]+(if(auswahlPlanet>=0) ("\n "+planetList[auswahlPlanet]+":  "+ss2[0]) else "")
           shoppingItems[9] = "$datumeingabe  $zeiteingabe\n$str6"
        } else {
            val str6:String= "Sonne:  "+ss[0]+" Mond:  "+ss1[0]+(if(auswahlPlanet>=0) ("\n "+planetList[auswahlPlanet]+":  "+ss2[0]) else "")
            shoppingItems.add("$datumeingabe  $zeiteingabe\n$str6")
        }
        itemAdapter.notifyDataSetChanged()
    }

//---------- Code für die Standort-Bestimmung ----------------------------------------------------------------

    fun createLocation(lat:Double,lon:Double,time:Long=0,acc:Float=1.0f): Location {
        val loc = Location(LocationManager.GPS_PROVIDER)
        loc.latitude = lat
        loc.longitude = lon
        // A time of 0 stands for the current time. Accuracy defaults to 1 m, and the provider name
        // is only a label on the created Location.
        if (time == 0L) {
            loc.time = System.currentTimeMillis()
        } else {
            loc.time = time
        }
        loc.accuracy = acc
        return loc
    }

    fun createLocation(str:String): Location {
        var latlon=getLatLon(str)
        return createLocation(latlon[0],latlon[1])
    }

    private fun requestPermission() {
        ActivityCompat.requestPermissions(
            this, arrayOf(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION),
            PERMISSION_REQUEST_ACCESS_LOCATION)
    }

    private fun getCurrentLocation() {
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)
        fusedLocationProviderClient.lastLocation.addOnCompleteListener(this) { task ->
            var location: Location? = task.result
            // lastLocation holds no value when the device has no cached fix, and the display then
            // stays unchanged.
            if (location == null) {
                Toast.makeText(applicationContext, "Null Recieved", Toast.LENGTH_SHORT).show()
            } else {
                // distanceTo returns metres to the reference location.
                distanz = location.distanceTo(mylocation)
                var lat = location.latitude
                var lon = location.longitude
                if(location.hasAltitude()) {
                    hoeheUeberMeer=location.altitude
                } else{
                    // Without altitude data the height falls back to 0 m, and the air pressure is
                    // derived from that value.
                    hoeheUeberMeer=0.0
                }
                luftdruck=barometerFormel(hoeheUeberMeer)

                // Signs are turned into N/S and E/W with absolute values. For example, -33.9,
                // 151.2 becomes "33.9 S  151.2 E".
                if (lat>=0 && lon>=0) {
                    position = "$lat N  $lon E"
                } else if (lat<0 && lon>=0) {
                    position = "${-lat} S  $lon E"
                } else if (lat>=0 && lon<0) {
                    position = "$lat N  ${-lon} W"
                } else {
                    position = "${-lat} S  ${-lon} W"
                }
                // A position from the device has no place name.
                ortsname=""
                erneuern()
            }
        }
    }
    //---------------------------------------------------------------------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        datumzeit = GregorianCalendar()

        // Date and time text must be set before the list is filled, because the initial rows use
        // datumeingabe and zeiteingabe.
        calcZeitDatum(datumzeit)
        // The reference point for all distances starts at fixed coordinates, and row 1 can replace
        // it with the current position.
        mylocation = createLocation(47.374449, 8.541042)//Zürich

        mylocOrtsname = "Zürich"

        luftdruck=barometerFormel(hoeheUeberMeer)

        lvTodoList = findViewById<ListView>(R.id.lvTodoList)
        fab = findViewById<FloatingActionButton>(R.id.floatingActionButton)
        fab2 = findViewById<FloatingActionButton>(R.id.floatingActionButton2)
        fab3 = findViewById<FloatingActionButton>(R.id.floatingActionButton3)
        fab4 = findViewById<FloatingActionButton>(R.id.floatingActionButton4)
        fab5 = findViewById<FloatingActionButton>(R.id.floatingActionButton5)

        // Six rows must exist before the first erneuern, which assigns indices 0 to 5.
        shoppingItems = ArrayList<String>()
        shoppingItems.add("$position")
        shoppingItems.add("Distanz")
        shoppingItems.add("$datumeingabe  $zeiteingabe")
        shoppingItems.add("Auswahl: Sonne oder Mond")
        shoppingItems.add("Sonne/Mond-Aufgang\nSonne/Mond-Untergang\nSonne/Mond-Höchststand")
        shoppingItems.add("mit Refraktion gerechnet (ohne: Klicken)")
        itemAdapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, shoppingItems)
        lvTodoList.adapter = itemAdapter

        erneuern()


        lvTodoList.setOnItemLongClickListener { adapterView, view, index, id ->
            if(index>=6) {
                shoppingItems.removeAt(index)
                itemAdapter.notifyDataSetChanged()
                Toast.makeText(applicationContext,"Element gelöscht", LENGTH_SHORT).show()
            }
            return@setOnItemLongClickListener(true)
        }
        lvTodoList.setOnItemClickListener { adapterView, view, index, id ->
            when(index) {
                0 -> {
                    // The location is read only when fine location is granted. Otherwise this
                    // click only starts the permission request.
                    if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        getCurrentLocation()
                    } else{
                        requestPermission()
                    }
                }
                1 -> {
                    // The shown position becomes the new reference point, so the distance is 0
                    // until the position changes.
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
                    // Every second click on row 3 or 4 shows the help text once. The counter is
                    // shared between both rows.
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
                    // The refraction mode cycles 0, 1, 2, 0.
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
            builder.setTitle("Datum eingeben")
            // Set up the input
            val input = EditText(this)
            // Specify the type of input expected (date/time)
            input.hint = "$tagvorher.$monatvorher.$jahrvorher"
            input.inputType = InputType.TYPE_DATETIME_VARIATION_DATE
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
                    // The zone is recomputed from zeiteingabe even after a rejected entry, so the
                    // previous time text and zone are used then.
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
                    if(checkPositionSyntax(str0)) {
                        // Upper-casing with Locale.ROOT turns "n"/"e" into "N"/"E" regardless of
                        // the device language.
                        position = str0.uppercase(Locale.ROOT)
                        ortsname = ""
                        // A typed coordinate leaves hoeheUeberMeer at its previous value. Only a
                        // place from the list sets the height.
                        var (lat: Double, lon: Double) = getLatLon(position)
                        distanz = createLocation(lat, lon).distanceTo(mylocation)
                    } else{
                        // Input that is not a coordinate is treated as a place name.
                        var ort: Ort? = inListeSuchen(str0)
                        if(ort != null) {
                            var lat: Double = ort.lat
                            var lon: Double = ort.lon
                            val loc: Location = createLocation(lat, lon)
                            position = sprintLocation(lat, lon)
                            var str = ort.ort
                            // The country is appended only when it differs from the place name.
                            if((ort.land != null) && (ort.land != str)) {
                                str = str + " (" + ort.land + ")"
                            }
                            ortsname = str
                            hoeheUeberMeer=ort.alt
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
                // The refresh also runs for empty or unmatched input, which only redraws the
                // current values.
                erneuern()
            }
            builder.setNegativeButton(
                "Abbrechen"
            ) { dialog, which -> Toast.makeText(applicationContext,"abgebrochen", LENGTH_SHORT).show() }
            builder.show()
        }

        fab4.setOnClickListener { view ->
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Auf/Untergang berechnen für")
            // Set up the input
            val input = EditText(this)
            // Specify the type of input expected
            input.inputType = InputType.TYPE_TEXT_FLAG_MULTI_LINE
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
                // erneuern runs only when a planet name matched. The returned index is stored in
                // either case.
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
            builder.setTitle("Optionen setzen für")
            // Set up the input
            val input = EditText(this)
            // Specify the type of input expected
            input.inputType = InputType.TYPE_TEXT_FLAG_MULTI_LINE
            input.hint="aus/ein oder 0/1"
            builder.setView(input)
            // Set up the buttons
            builder.setPositiveButton("Refraktion"
            ) { dialog, which ->
                val str0:String=input.text.toString()
                var ok:Boolean=false
                if(str0.length>0) {
                    // Only the first character is read: e/E/1 switches on, a/A/0 switches off, and
                    // h/H/? requests help.
                    when(str0[0]) {
                      'e','E','1' -> {refraktFlag=1; ok=true}
                        'a','A','0' -> {refraktFlag=0; ok=true}
                      'h','H','?' -> {
                          hilfeFlag=true
                          toggleHilfeFlag=0
                          ok=true
                        }
                      else -> {
                          // Any other digit is stored as is, so "2" selects the second refraction
                          // formula.
                          if(str0[0].isDigit()) {
                              refraktFlag = (str0[0] - '0')
                              ok=true
                          } else {
                              ok = false
                          }
                      }
                    }
                } else{
                    // Empty input toggles between 0 and 1, and mode 2 falls back to 0.
                    if(refraktFlag==0) {
                        refraktFlag=1
                    } else {
                        refraktFlag=0
                    }
                    ok=true
                }
                // Unrecognised input switches help on, so the next refresh shows the current
                // settings.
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
                    // Subtracting from 1 flips the flag and assumes it holds only 0 or 1.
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
                    // Like the sun flag, 1-x flips the flag and assumes it holds only 0 or 1.
                    miniMoonFlag=1-miniMoonFlag
                    ok=true
                }
                val okstr:String=if(hilfeFlag) "Hilfe ein" else if(ok) (if(miniMoonFlag==1) "Mond: einfache Formel" else "Mond: genaue Formel") else {hilfeFlag=true; "falsche Eingabe"}
                Toast.makeText(this@MainActivity,okstr, LENGTH_SHORT).show()
                erneuern()
            }
            builder.show()
        }
//---------- Ende Schaltflächen / FAB's -------------------------------------------------------
    }

}
