// Stand-in for Google Play services block store (not usable here), written from this tree's callers
// (VersionedDelegate): the restore-credential request, the connected client, the service's binder
// and the callback binder of a call.
package com.google.android.gms.auth.blockstore.restorecredential

import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import com.google.android.gms.tasks.i61

class CredentialData(@JvmField val fields: Bundle) {
    fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeBundle(fields)
    }
}

class ClientRequest(@JvmField val service: Any?) {
    fun q(): Any? = service
}

class RestoreServiceProxy(@JvmField val remote: IBinder)

class RestoreCallbackStub(@JvmField val task: i61<*>) : Binder()

object ParcelFormat {
    @JvmField
    val version = 1
}
