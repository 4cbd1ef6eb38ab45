// Stand-in for Google Play services identity (not usable here), written from this tree's callers
// (VersionedDelegate): the sign-in client and request, the connected client and its service binder,
// the callback binder a call hands the service, and the typed-parcel helper.
package com.google.android.gms.auth.api.identity

import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.tasks.i61

class IdentitySignInClient

/** A begin-sign-in request, its fields in a bundle. */
class IdentityRequest(@JvmField val fields: Bundle) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeBundle(fields)
    }
}

/** A connected client; q() gives its service. */
class IdentityClient(@JvmField val service: Any?) {
    fun q(): Any? = service
}

/** The sign-in service's binder: a parcel starts with its descriptor, transact sends it one way. */
open class IdentityServiceBinder(@JvmField val remote: IBinder, @JvmField val descriptor: String) {
    fun obtainParcel(): Parcel {
        val parcel = Parcel.obtain()
        parcel.writeInterfaceToken(descriptor)
        return parcel
    }

    fun transact(data: Parcel, code: Int) {
        try {
            remote.transact(code, data, null, IBinder.FLAG_ONEWAY)
        } finally {
            data.recycle()
        }
    }
}

/** The callback binder of a sign-in call, completing its task. */
class AuthCallbackStub(@JvmField val task: i61<*>, @JvmField val kind: Int) : Binder()

/** Writes a parcelable as a presence marker followed by its fields. */
object IdentityParcelUtil {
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
