// Stand-in for Google's identity library (googleid, served by no registry as a jar), written from
// this tree's callers (SignInTask): the credential option that asks for a Google ID token for the
// server client ID.
package com.google.android.libraries.identity.googleid;

public class GetGoogleIdOption {
    public final String serverClientId;
    public final boolean filterByAuthorizedAccounts;

    GetGoogleIdOption(String serverClientId, boolean filterByAuthorizedAccounts) {
        this.serverClientId = serverClientId;
        this.filterByAuthorizedAccounts = filterByAuthorizedAccounts;
    }

    public static class Builder {
        private String serverClientId;
        private boolean filterByAuthorizedAccounts = true;

        public Builder setServerClientId(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder setFilterByAuthorizedAccounts(boolean filterByAuthorizedAccounts) {
            this.filterByAuthorizedAccounts = filterByAuthorizedAccounts;
            return this;
        }

        public GetGoogleIdOption build() {
            return new GetGoogleIdOption(serverClientId, filterByAuthorizedAccounts);
        }
    }
}
