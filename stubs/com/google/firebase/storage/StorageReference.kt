// Stands in for Firebase Storage: a path in a bucket folder; putFile copies the file there.
package com.google.firebase.storage

import android.net.Uri
import java.io.File

class StorageReference(val file: File) {
    fun child(path: String) = StorageReference(File(file, path))

    fun putFile(uri: Uri): UploadTask = UploadTask(runCatching {
        File(uri.path!!).copyTo(file, overwrite = true)
        Unit
    }.exceptionOrNull() as Exception?)
}
