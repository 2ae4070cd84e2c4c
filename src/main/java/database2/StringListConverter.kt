package database2

import com.squareup.sqldelight.ColumnAdapter

class StringListConverter {
    companion object {
        // stores a list of strings in a single column, joined by "<#>"
        val listConverter = object : ColumnAdapter<List<String>, String> {
            override fun encode(value: List<String>) = value.joinToString(separator = "<#>")
            override fun decode(databaseValue: String) = if (databaseValue.isEmpty()) emptyList() else databaseValue.split("<#>")
        }
    }


}
