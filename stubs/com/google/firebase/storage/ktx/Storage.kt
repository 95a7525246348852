// Stands in for Firebase Storage's Kotlin extensions: Firebase.storage(bucketUrl).
package com.google.firebase.storage.ktx

import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.FirebaseStorage

fun Firebase.storage(url: String): FirebaseStorage = FirebaseStorage(url)
