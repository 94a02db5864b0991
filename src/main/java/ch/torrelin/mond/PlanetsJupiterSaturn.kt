package ch.torrelin.mond

// Reihen fuer jupiter200 und saturn200
const val p2 = ZWEIPI
/**
 * These are shared instances, created once together with this file's other top-level properties.
 */
val jupiter200 = Jupiter200()
val saturn200 = Saturn200()
