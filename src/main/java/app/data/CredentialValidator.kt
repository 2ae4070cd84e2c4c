/*
 * Checks credentials. isValidEmail tests the whole address against one pattern, and
 * missingPasswordRequirements lists every password rule that is not met.
 */
package app.data

import com.peldero.bfc.service.PasswordRequirement
import java.util.regex.Pattern

class CredentialValidator {
    fun isValidEmail(email: String): Boolean = emailRegex.matches(email)

    companion object {
        private val emailRegex = """[a-zA-Z0-9\+\.\_\%\-\+]{1,256}\@[a-zA-Z0-9][a-zA-Z0-9\-]{0,64}(\.[a-zA-Z0-9][a-zA-Z0-9\-]{0,25})+""".toRegex()
    }

    fun missingPasswordRequirements(password: String): MutableList<PasswordRequirement> {
        // Each rule is checked on its own and added in a fixed order. "abc" yields Numbers,
        // SpecialCharacters, UppercaseLetters and Minimum8Characters, and an empty password yields
        // all five.
        val missingRequirements = mutableListOf<PasswordRequirement>()
        if (!Pattern.compile("[0-9]").matcher(password).find()) {
            missingRequirements.add(PasswordRequirement.Numbers)
        }

        if (!Pattern.compile("[^A-Za-z0-9]").matcher(password).find()) {
            missingRequirements.add(PasswordRequirement.SpecialCharacters)
        }

        // Java's \p{Upper} and \p{Lower} match ASCII letters only, so a non-ASCII capital counts
        // as a special character but not as uppercase.
        if (!Pattern.compile("[\\p{Upper}]").matcher(password).find()) {
            missingRequirements.add(PasswordRequirement.UppercaseLetters)
        }

        if (!Pattern.compile("[\\p{Lower}]").matcher(password).find()) {
            missingRequirements.add(PasswordRequirement.LowercaseLetters)
        }

        if (password.length < 8) {
            missingRequirements.add(PasswordRequirement.Minimum8Characters)
        }

        return missingRequirements
    }
}
