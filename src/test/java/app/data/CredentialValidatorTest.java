/*
 * Expects an empty list for a password that meets every rule. For "se cret" it expects the unmet
 * rules in this order: numbers, uppercase letters, minimum eight characters.
 */
package app.data;

import static org.junit.Assert.assertEquals;

import com.peldero.bfc.service.PasswordRequirement;
import java.util.List;
import org.junit.Test;

/** The password rules a new account and a reset password must meet. */
public class CredentialValidatorTest {
    @Test
    public void listsEachUnmetRuleInOrder() {
        CredentialValidator validator = new CredentialValidator();

        assertEquals(List.of(), validator.missingPasswordRequirements("Secret-123"));
        assertEquals(List.of(PasswordRequirement.Numbers, PasswordRequirement.UppercaseLetters, PasswordRequirement.Minimum8Characters),
                validator.missingPasswordRequirements("se cret"));
    }
}
