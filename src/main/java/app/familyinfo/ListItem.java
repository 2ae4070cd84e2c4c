package app.familyinfo;

import com.peldero.bfc.ui.tabbar.familyinfotab.FamilyInfoItemType;

/**
 * A row of the family info list: a section header, a profile or a doctor, with the value it shows.
 */
public abstract class ListItem<T> {
    private final FamilyInfoItemType type;
    private final T value;

    protected ListItem(FamilyInfoItemType type, T value) {
        this.type = type;
        this.value = value;
    }

    public FamilyInfoItemType getType() {
        return type;
    }

    public T getValue() {
        return value;
    }
}
