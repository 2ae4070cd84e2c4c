/*
 * Builds a timeline repository from six section providers and checks how many onboarding and
 * primary cards they give, along with the settings of one card looked up by name.
 */
package fever.timeline;

import static org.junit.Assert.assertEquals;

import app.onboarding.DiscoverProvider;
import app.onboarding.FeverGuidanceProvider;
import app.onboarding.MeasurementsToManageProvider;
import app.onboarding.OnboardingProvider;
import app.onboarding.ZendaDexProvider;
import com.peldero.bfc.momentum.model.MomentumMessage;
import java.util.Arrays;
import momentum.type.MomentumType;
import org.junit.Test;

public class TimelineCardsTest {

    // The sections in the order the object graph gives them to the repository.
    private final TimelineRepository timeline = new TimelineRepository(Arrays.asList(
            new DiscoverProvider(), new OnboardingProvider(1), new MeasurementsToManageProvider(),
            new ZendaDexProvider(), new OnboardingProvider(0), new FeverGuidanceProvider()));

    @Test
    public void providersFillTheTimeline() {
        // These counts cover the cards of all listed providers together, so adding or dropping a
        // provider above changes them.
        assertEquals(6, timeline.onboardingCards().size());
        assertEquals(10, timeline.primaryCards().size());
        // The card is found by its exact name string, and its type name is checked against the
        // matching MomentumMessage constant.
        MomentumType red = timeline.findCardByName("High_fever_up_to_3_months_red");
        assertEquals(MomentumMessage.High_fever_up_to_3_months_red, red.getTypeName());
        assertEquals(899, red.getPriorityScore());
        assertEquals(15, red.getAutomaticDismissTimeoutMinutes());
        assertEquals("momentums_cta_call_doctor", red.getCtaButtonLabelResource());
    }
}
