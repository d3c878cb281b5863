// Stand-in for Firebase Realtime Database (see FirebaseDatabase): the answer to a read.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
