// Stand-in for Firebase's Kotlin entry point (com.google.firebase.ktx.Firebase), the receiver of
// the service extensions such as Firebase.messaging.
package com.google.firebase.ktx

object Firebase
