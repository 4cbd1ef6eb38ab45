// Stand-in for androidx.emoji2 (an AAR, on no class path here), written from this tree's callers
// (VersionedDelegate): the emoji helper of an edit text, with its kind.
package androidx.emoji2.viewsintegration

import android.widget.EditText

class TextFieldHolder(@JvmField val editText: EditText?, @JvmField val kind: Int)
