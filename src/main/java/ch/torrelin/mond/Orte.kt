package ch.torrelin.mond

/**
 * Die Orte, die inListeSuchen kennt: Name, Breite und Laenge in Grad (Sued und West negativ), Land
 * und Hoehe ueber Meer in Metern.
 */
val ortListe = listOf(
    Ort("Zürich", 47.374449, 8.541042, "Schweiz", 408),
    Ort("Bern", 46.948, 7.4474, "Schweiz", 540),
    Ort("Basel", 47.5596, 7.5886, "Schweiz", 260),
    Ort("Genf", 46.2044, 6.1432, "Schweiz", 375),
    Ort("Lausanne", 46.5197, 6.6323, "Schweiz", 495),
    Ort("Luzern", 47.0502, 8.3093, "Schweiz", 436),
    Ort("St. Gallen", 47.4245, 9.3767, "Schweiz", 675),
    Ort("Winterthur", 47.4988, 8.7237, "Schweiz", 439),
    Ort("Lugano", 46.0037, 8.9511, "Schweiz", 273),
    Ort("Chur", 46.8508, 9.532, "Schweiz", 593),
    Ort("Sion", 46.2331, 7.3606, "Schweiz", 512),
    Ort("Biel", 47.1368, 7.2468, "Schweiz", 434),
    Ort("Thun", 46.758, 7.628, "Schweiz", 560),
    Ort("Schaffhausen", 47.696, 8.634, "Schweiz", 403),
    Ort("Fribourg", 46.8065, 7.1619, "Schweiz", 610),
    Ort("Neuchâtel", 46.99, 6.9293, "Schweiz", 430),
    Ort("Zug", 47.1662, 8.5155, "Schweiz", 425),
    Ort("Aarau", 47.3925, 8.0444, "Schweiz", 383),
    Ort("Davos", 46.8043, 9.8372, "Schweiz", 1560),
    Ort("Zermatt", 46.0207, 7.7491, "Schweiz", 1608),
    Ort("Berlin", 52.52, 13.405, "Deutschland", 34),
    Ort("München", 48.1351, 11.582, "Deutschland", 519),
    Ort("Wien", 48.2082, 16.3738, "Österreich", 171),
    Ort("Paris", 48.8566, 2.3522, "Frankreich", 35),
    Ort("London", 51.5074, -0.1278, "England", 11),
    Ort("Rom", 41.9028, 12.4964, "Italien", 21),
    Ort("Madrid", 40.4168, -3.7038, "Spanien", 657),
    Ort("New York", 40.7128, -74.006, "USA", 10),
    Ort("Tokio", 35.6762, 139.6503, "Japan", 40),
    Ort("Sydney", -33.8688, 151.2093, "Australien", 58),
    Ort("Santiago", -33.4489, -70.6693, "Chile", 570),
    Ort("Buenos Aires", -34.6037, -58.3816, "Argentinien", 25),
    Ort("Kapstadt", -33.9249, 18.4241, "Südafrika", 15),
)

/**
 * Sucht einen Ort in ortListe; Gross- und Kleinschreibung und Leerzeichen am Rand zaehlen nicht.
 * Returns null for an unknown name.
 */
fun inListeSuchen(name: String): Ort? = ortListe.firstOrNull { it.ort.equals(name.trim(), ignoreCase = true) }
