package com.zenrivo.blackpearl.firebase.listener

import com.google.firebase.inappmessaging.FirebaseInAppMessagingClickListener
import com.google.firebase.inappmessaging.model.Action
import com.google.firebase.inappmessaging.model.InAppMessage
import com.zenrivo.blackpearl.util.Constant

/** A click on an in-app message's button opens its link in the app. */
class InAppMessageListener : FirebaseInAppMessagingClickListener {
    override fun messageClicked(message: InAppMessage, action: Action) {
        // A button without a link does nothing. A link becomes the value of the open-uri event,
        // and whoever observes that event opens it.
        action.actionUrl?.let { Constant.getOpenUriEvent().value = it }
    }
}
