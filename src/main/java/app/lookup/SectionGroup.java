package app.lookup;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of options offered in a chat message: its title, whether several may be picked, its
 * heading and placeholder, the options themselves and how they are drawn.
 */
public class SectionGroup {
    public enum Style { PILL, PICKER }

    /** One option: what it shows and the value sent back when it is picked. */
    public static class Section {
        public final String title;
        public final String value;

        public Section(String title, String value) {
            this.title = title;
            this.value = value;
        }
    }

    public final String title;
    public final boolean multiSelect;
    public final String heading;
    public final String placeholder;
    public final List<Section> sections;
    public final Style style;

    public SectionGroup(String title, boolean multiSelect, String heading, String placeholder,
                        List<Section> sections, Style style) {
        this.title = title;
        this.multiSelect = multiSelect;
        this.heading = heading;
        this.placeholder = placeholder;
        this.sections = sections;
        this.style = style;
    }

    public SectionGroup(SectionGroup that) {
        this(that.title, that.multiSelect, that.heading, that.placeholder,
                new ArrayList<>(that.sections), that.style);
    }
}
