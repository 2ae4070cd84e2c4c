package countries

import java.util.Locale

/**
 * The name of the country whose ISO 3166 code is [code] ("DE", "us"), in the device's language;
 * a code Java does not know comes back as it is.
 */
fun countryDisplayName(code: String): String = Locale("", code).displayCountry
