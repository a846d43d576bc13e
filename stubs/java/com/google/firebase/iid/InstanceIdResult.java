// Stand-in for Firebase's InstanceIdResult (com.google.firebase.iid). Called members only.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
