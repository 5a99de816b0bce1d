/*
 * Holds a login session that Gson reads from JSON. It keeps the authentication_token key, the id
 * key stored as the session token, and a nested user object parsed into BBXUser. The accessors
 * only read or replace these values.
 */
package com.calvitec.calvitec.models.user;

import com.google.gson.annotations.SerializedName;

public class BBXSession {

    @SerializedName("authentication_token")
    private String mAuthenticationToken;

    @SerializedName("id")
    private String mSessionToken;

    @SerializedName("user")
    private BBXUser mUser;

    public String getAuthenticationToken() { return mAuthenticationToken; }
    public String getSessionToken() { return mSessionToken; }
    public BBXUser getUser() { return mUser; }

    public void setAuthenticationToken(String authenticationToken) { mAuthenticationToken = authenticationToken; }
    public void setSessionToken(String sessionToken) { mSessionToken = sessionToken; }
    public void setUser(BBXUser bbxuser) { mUser = bbxuser; }

}
