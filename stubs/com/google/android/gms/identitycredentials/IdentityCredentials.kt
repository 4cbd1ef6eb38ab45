// Stand-in for Google Play services identity credentials (not usable here), written from this tree's
// callers (VersionedDelegate): the credential request and options, the connected client, the
// service's binder, the callback binder of a call and the typed-parcel helper.
package com.google.android.gms.identitycredentials

import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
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

/** The service's binder: transact sends the parcel one way and recycles it. */
class IdentityServiceStub(@JvmField val remote: IBinder) {
    fun transact(data: Parcel, code: Int) {
        try {
            remote.transact(code, data, null, IBinder.FLAG_ONEWAY)
        } finally {
            data.recycle()
        }
    }
}

class IdentityCallbackStub(@JvmField val task: i61<*>, @JvmField val kind: Int) : Binder()

object IdentityParcelHelper {
    @JvmField
    val version = 1

    @JvmStatic
    fun writeTyped(parcel: Parcel, value: Parcelable?) {
        if (value == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            value.writeToParcel(parcel, 0)
        }
    }
}
