// Stand-in for Firebase In-App Messaging (a Google host service that cannot be had here): only the
// members the app calls. No campaign reaches this machine, so no message shows; a click on one
// would go to the listeners added here (click(message, action) stands for it).
package com.google.firebase.inappmessaging;

import com.google.firebase.inappmessaging.model.Action;
import com.google.firebase.inappmessaging.model.InAppMessage;

import java.util.ArrayList;
import java.util.List;

public class FirebaseInAppMessaging {
    private static final FirebaseInAppMessaging instance = new FirebaseInAppMessaging();
    private final List<FirebaseInAppMessagingClickListener> listeners = new ArrayList<>();

    public static FirebaseInAppMessaging getInstance() {
        return instance;
    }

    public void addClickListener(FirebaseInAppMessagingClickListener listener) {
        listeners.add(listener);
    }

    public void click(InAppMessage message, Action action) {
        for (FirebaseInAppMessagingClickListener listener : listeners) listener.messageClicked(message, action);
    }
}
