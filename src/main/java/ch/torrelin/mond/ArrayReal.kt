package ch.torrelin.mond

/**
 * Ein Feld von Double mit den Indizes lo bis hi, negative eingeschlossen, wie ARRAY[lo..hi] OF
 * REAL: ArrayReal(-8, 0) hat die Elemente c[-8] bis c[0].
 */
class ArrayReal(private val lo: Int, hi: Int) {
    private val werte = DoubleArray(hi - lo + 1)

    operator fun get(i: Int): Double = werte[i - lo]

    operator fun set(i: Int, x: Double) {
        werte[i - lo] = x
    }
}
