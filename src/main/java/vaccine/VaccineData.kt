/*
 * Holds one vaccination entry: vaccine name pairs, a date, a note, and an optional position and
 * uuid. It writes itself to an Android Parcel and reads back by hand. writeToParcel and CREATOR
 * must keep the same order: count, each pair as Serializable, date millis, note, a presence flag
 * with the position, then uuid. equals and hashCode ignore position and uuid.
 */
package vaccine

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import org.joda.time.DateTime as Timestamp
import java.io.Serializable

data class VaccineData(

    var vaccines: MutableList<Pair<String, String>>,


    var date: Timestamp,

    var note: String,
    var position: Int? = null,
    var uuid: String? = null

) : Parcelable {
    companion object {
        @SuppressLint("ParcelClassLoader")
        @JvmField
        val CREATOR: Parcelable.Creator<VaccineData> = object : Parcelable.Creator<VaccineData> {
            override fun createFromParcel(source: Parcel): VaccineData {
                // Reads the pair count written first, then exactly that many Serializable pairs.
                val size = source.readInt()
                val vaccines = ArrayList<Pair<String, String>>(size)

                for (i in 0 until size) {
                    @Suppress("RemoveRedundantCast")
                    val item = source.readSerializable() as Pair<String, String>
                    vaccines.add(item)
                }

                val date = Timestamp(source.readLong())
                val note = source.readString()!!

                // The flag is read first, and a second int only if the flag is not 0. A flag of 1
                // followed by 5 gives position 5, and a flag of 0 gives null with nothing more
                // read.
                val pos = if (source.readInt() == 0) null else source.readInt()
                val uuid = source.readString()

                return VaccineData(vaccines, date, note, pos, uuid)
            }

            override fun newArray(size: Int) = arrayOfNulls<VaccineData>(size)
        }
    }


    /**
     * Vaccine order is ignored, but only size and containment are checked. So [a, a, b] and [a, b,
     * b] compare equal.
     */
    override fun equals(other: Any?) = other is VaccineData && other.let {
        date == it.date && note == it.note && vaccines.size == it.vaccines.size && vaccines.containsAll(
            it.vaccines
        )
    }

    override fun hashCode(): Int {
        // Uses toSet so that the order of the pairs does not change the hash, matching equals.
        var result = vaccines.toSet().hashCode()
        result = 31 * result + date.hashCode()
        result = 31 * result + note.hashCode()
        return result
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(vaccines.size)
        vaccines.forEach {
            // Kotlin's Pair implements Serializable, so each entry is written whole.
            out.writeSerializable(it as Serializable)
        }

        out.writeLong(date.millis)
        out.writeString(note)
        // a presence flag precedes the position value
        val pos = position
        if (pos == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(pos)
        }
        out.writeString(uuid)
    }

    override fun toString(): String {
        return "VaccineData(vaccines=$vaccines, date=$date, note=$note, position=$position, uuid=$uuid)"
    }

    override fun describeContents() = 0
}
