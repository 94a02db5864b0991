package ch.torrelin.mond

/** Zurückgegebene Daten von der Position eines Objektes am Himmel. */
data class hoeheAzimut(val hoehe: Double, val azimut: Double)
