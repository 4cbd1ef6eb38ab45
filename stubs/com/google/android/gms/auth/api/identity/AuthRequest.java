// Stand-in for Google Play services (served by no registry as a jar), written from this tree's
// callers (CommonHelpers): this tree's name for a request from a source with options and a token (not
// identified further).
package com.google.android.gms.auth.api.identity;

public class AuthRequest {
    public final RecordConsumerAdapter consumer;
    public final String source;
    public final AuthOptions options;
    public final String token;

    public AuthRequest(RecordConsumerAdapter consumer, String source, AuthOptions options, String token) {
        this.consumer = consumer;
        this.source = source;
        this.options = options;
        this.token = token;
    }
}
