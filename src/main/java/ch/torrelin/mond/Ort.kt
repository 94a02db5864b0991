/*
 * Plain holder for a place's name, coordinates, optional land and alt.
 */
package ch.torrelin.mond

class Ort (val ort:String, var lat: Double, val lon: Double,val land:String?=null, var alt: Int=0 )
