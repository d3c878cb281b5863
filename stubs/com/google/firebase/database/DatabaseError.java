// Stand-in for Firebase Realtime Database (see FirebaseDatabase): a read that failed.
package com.google.firebase.database;

public class DatabaseError {
}
