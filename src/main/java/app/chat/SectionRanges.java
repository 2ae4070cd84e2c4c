/*
 * Pairs a section with a list of ranges in it; both are stored as given, with no copy made.
 */
package app.chat;

import app.lookup.SectionGroup;
import java.util.List;

public class SectionRanges {
    public final SectionGroup.Section section;
    public final List<Range> ranges;

    public SectionRanges(SectionGroup.Section section, List<Range> ranges) {
        this.section = section;
        this.ranges = ranges;
    }
}
