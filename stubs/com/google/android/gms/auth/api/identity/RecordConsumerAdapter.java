// Stand-in for Google Play services (served by no registry as a jar), written from this tree's
// callers (CommonHelpers): this tree's name for the adapter that hands a request's records to a
// consumer (not identified further).
package com.google.android.gms.auth.api.identity;

import kotlin.jvm.functions.Function1;

public class RecordConsumerAdapter {
    public final Function1 consumer;

    public RecordConsumerAdapter(Function1 consumer) {
        this.consumer = consumer;
    }
}
