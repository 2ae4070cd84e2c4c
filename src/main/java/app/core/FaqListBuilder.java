/*
 * Turns one FAQ's JSON from the helpdesk server into a FaqList, collecting its tags and filling in
 * absent optional fields; a parse failure comes out as a GENERIC AppException.
 */
package app.core;

import app.error.AppException;
import app.error.CommonError;
import app.faq.sync.FaqList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Reads an FAQ from the JSON the helpdesk server answers with. */
public class FaqListBuilder {
    /** A malformed answer fails as a GENERIC AppException. */
    public FaqList Q(String json) {
        try {
            JSONObject faq = new JSONObject(json);
            List<String> tags = new ArrayList<>();
            // Missing or non-array tags leave the list empty rather than failing.
            JSONArray tagArray = faq.optJSONArray("tags");
            if (tagArray != null) {
                for (int i = 0; i < tagArray.length(); i++) {
                    tags.add(tagArray.getString(i));
                }
            }
            // Only publish_id is required, so its absence throws. A missing title or body becomes
            // empty, and a missing section or language becomes null.
            return new FaqList(faq.getString("publish_id"), faq.optString("section_publish_id", null),
                    faq.optString("title", ""), faq.optString("body", ""),
                    faq.optString("language", null), tags);
        } catch (JSONException e) {
            throw AppException.wrapWithTypeAndMessage(e, CommonError.GENERIC, "Exception while parsing faq");
        }
    }
}
