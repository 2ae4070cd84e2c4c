package database2

import mj.a_2

class StringListConverter {
    companion object {
        // stores a list of strings in a single column, joined by "<#>"
        val listConverter = object : a_2<List<String>, String> {
            override fun a(value: List<String>) = value.joinToString(separator = "<#>")
            override fun b(value: String) = value.split("<#>")
        }
    }


}
