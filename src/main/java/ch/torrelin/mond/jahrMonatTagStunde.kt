package ch.torrelin.mond

/** Jahr, Monat, Tag, Stunde */
class jahrMonatTagStunde(val jahr: Int, val monat: Int, val tag: Int, val stunde: Int)
