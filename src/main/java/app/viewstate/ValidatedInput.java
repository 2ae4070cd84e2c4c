package app.viewstate;

import java.util.regex.Pattern;

/** A form field whose text is checked before the form is sent; error is null while it is valid. */
public interface ValidatedInput {
    enum ValidationError { EMPTY, INVALID_EMAIL, ONLY_SPECIAL_CHARACTERS, LESS_THAN_MINIMUM_LENGTH }

    /** Text made only of punctuation, symbols and white space (no letter or digit). */
    Pattern SPECIAL_CHARACTERS_PATTERN = Pattern.compile("^[\\p{P}\\p{S}\\s]+$");
}
