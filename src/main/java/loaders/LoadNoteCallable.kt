package loaders

import androidx.appcompat.widget.p_2
import app.clinical.Note
import app.data.TimelineRepository
import java.util.concurrent.Callable

/**
 * Reads the note that the note form edits: [form] is the form's holder, whose q is the
 * TimelineRepository; an unknown uuid throws.
 */
class LoadNoteCallable(private val form: p_2, private val noteUuid: String) : Callable<Note> {
    override fun call(): Note =
        (form.q as TimelineRepository).notes.db.getAnswerDao().findByUuid(noteUuid).executeAsOne()
}
