// Stand-in for Google Play services identity credentials (not usable here), written from this tree's
// callers (VersionedDelegate): the credential request and options, the connected client, the
// service's binder, the callback binder of a call and the typed-parcel helper.
package com.google.android.gms.identitycredentials

import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.auth.api.identity.IdentityParcelUtil
import com.google.android.gms.auth.api.identity.IdentityServiceBinder
import com.google.android.gms.tasks.i61

class CredentialRequest(@JvmField val fields: Bundle) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeBundle(fields)
    }
}

class CredentialOptions(
    @JvmField val a: Int,
    @JvmField val b: Int,
    @JvmField val c: Int,
    @JvmField val d: Boolean
)

class CredentialOptionsWrapper(@JvmField val options: CredentialOptions) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(options.a)
        dest.writeInt(options.b)
        dest.writeInt(options.c)
        dest.writeInt(if (options.d) 1 else 0)
    }
}

class ClientResponse(@JvmField val service: Any?) {
    fun q(): Any? = service
}

/** The credential service's binder: the sign-in service's binder under this service's descriptor. */
class IdentityServiceStub(remote: IBinder) :
    IdentityServiceBinder(remote, "com.google.android.gms.identitycredentials.internal.IIdentityCredentialService")

class IdentityCallbackStub(@JvmField val task: i61<*>, @JvmField val kind: Int) : Binder()

/** The typed-parcel helper, the same as the sign-in side's. */
object IdentityParcelHelper {
    @JvmField
    val version = IdentityParcelUtil.version

    @JvmStatic
    fun writeTyped(parcel: Parcel, value: Parcelable?) = IdentityParcelUtil.writeTyped(parcel, value)
}
