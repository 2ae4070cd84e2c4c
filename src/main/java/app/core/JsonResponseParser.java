package app.core;

import app.error.AppException;
import app.error.GeneralError;
import app.request.ResponseParser;

import auth.AuthToken;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads the helpdesk server's JSON answers; a body that is not the expected JSON is an AppException. */
public class JsonResponseParser implements ResponseParser {
    @Override
    public AuthToken parseAuthToken(String body) {
        try {
            JSONObject json = new JSONObject(body);
            return new AuthToken(json.getString("token"), json.optString("endpoint", null));
        } catch (JSONException | NullPointerException e) {
            throw AppException.wrapWithType(e, GeneralError.GENERIC);
        }
    }
}
