package com.calvitec.calvitec.models.user;

import y9.b_2;

public class BBXSession {

    @b_2("authentication_token")
    private String mAuthenticationToken;

    /**
     * mSessionToken and mAuthenticationToken are separate fields. Setting one never changes the
     * other, and getSessionToken returns only the value tagged "id".
     */
    @b_2("id")
    private String mSessionToken;

    @b_2("user")
    private BBXUser mUser;

    public String getAuthenticationToken() { return mAuthenticationToken; }
    public String getSessionToken() { return mSessionToken; }
    public BBXUser getUser() { return mUser; }

    public void setAuthenticationToken(String authenticationToken) { mAuthenticationToken = authenticationToken; }
    public void setSessionToken(String sessionToken) { mSessionToken = sessionToken; }
    public void setUser(BBXUser bbxuser) { mUser = bbxuser; }

}
