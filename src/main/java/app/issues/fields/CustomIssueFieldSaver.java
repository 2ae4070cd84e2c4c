/*
 * Turns a map of custom issue fields into IssueField objects and stores the list through the
 * holder's service provider under key_custom_issue_field_storage. An entry is kept only when its
 * key is non-blank and its array has at least two elements, the first of them non-blank. The
 * stored value is null when the map is null or no entry qualifies.
 */
package app.issues.fields;

import app.task.BaseTask;

import issues.IssueField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Objects;

import app.support.AppUtils;

import app.core.ServiceRef;

public class CustomIssueFieldSaver extends BaseTask {
    public final FieldStorageHolder holder;
    public final Map<String, String[]> fields;

    public CustomIssueFieldSaver(FieldStorageHolder fieldStorage, Map<String, String[]> fields) {
        super(4);
        this.holder = fieldStorage;
        this.fields = fields;
    }

    @Override // tasks.BaseTask
    public void execute() {
        FieldStorageHolder holder = this.holder;
        Map<String, String[]> fieldMap = this.fields;
        Objects.requireNonNull(holder);
        ArrayList arrayList;
        if (fieldMap == null) {
            arrayList = null;
        } else {
            arrayList = new ArrayList();
            for (String str : fieldMap.keySet()) {
                if (!AppUtils.isBlank(str)) {
                    String[] strArr = fieldMap.get(str);
                    // first entry is the field value, the rest are its options
                    if (strArr != null && strArr.length >= 2) {
                        String str2 = strArr[0];
                        if (AppUtils.isBlank(str2)) {
                            continue;
                        } else {
                            String[] strArrCopyOfRange = Arrays.copyOfRange(strArr, 1, strArr.length);
                            arrayList.add(new IssueField(str, str2, strArrCopyOfRange));
                        }
                    }
                }
            }
        }
        ServiceRef serviceRef = this.holder.service;
        Objects.requireNonNull(serviceRef);
        ArrayList stored = arrayList != null && arrayList.size() > 0 ? arrayList : null;
        serviceRef.provider.setValue("key_custom_issue_field_storage", stored);
    }
}
