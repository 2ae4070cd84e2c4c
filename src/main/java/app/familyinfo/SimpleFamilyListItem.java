package app.familyinfo;

import app.clinical.Doctor;
import app.clinical.Timeline;
import com.peldero.bfc.ui.tabbar.familyinfotab.FamilyInfoItemType;

/**
 * A profile (timeline) or a doctor row of the family info list.
 */
public class SimpleFamilyListItem extends ListItem<Object> {
    public SimpleFamilyListItem(Timeline timeline) {
        super(FamilyInfoItemType.Profile, timeline);
    }

    public SimpleFamilyListItem(Doctor doctor) {
        super(FamilyInfoItemType.Doctor, doctor);
    }
}
