package app.familyinfo;

import com.peldero.bfc.ui.tabbar.familyinfotab.FamilyInfoItemType;
import com.peldero.bfc.ui.tabbar.familyinfotab.FamilyInfoKind;

/**
 * The header of the profiles or the doctors section.
 */
public class HeaderItem extends ListItem<FamilyInfoKind> {
    public HeaderItem(FamilyInfoKind kind) {
        super(FamilyInfoItemType.Header, kind);
    }
}
