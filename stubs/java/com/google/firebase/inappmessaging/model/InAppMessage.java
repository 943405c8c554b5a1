// Stand-in for Firebase In-App Messaging's message (see FirebaseInAppMessaging): no members called.
package com.google.firebase.inappmessaging.model;

public class InAppMessage {
}
