// Stands in for Firebase Storage: an upload that is already done; listeners run with its outcome.
package com.google.firebase.storage

class UploadTask(private val failure: Exception?) {
    fun addOnSuccessListener(listener: (UploadTask) -> Unit): UploadTask {
        if (failure == null) listener(this)
        return this
    }

    fun addOnFailureListener(listener: (Exception) -> Unit): UploadTask {
        failure?.let(listener)
        return this
    }

    fun resume(): Boolean = false
}
