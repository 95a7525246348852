// Stands in for Firebase Storage: a bucket is a local folder under the root named by the system
// property firebase.storage.root (default under java.io.tmpdir).
package com.google.firebase.storage

import java.io.File

class FirebaseStorage(url: String) {
    val bucket = File(rootFolder(), url.substringAfter("://").trimEnd('/'))
    val reference: StorageReference get() = StorageReference(bucket)

    companion object {
        fun rootFolder() = File(System.getProperty("firebase.storage.root", System.getProperty("java.io.tmpdir") + "/firebase-storage"))
    }
}
