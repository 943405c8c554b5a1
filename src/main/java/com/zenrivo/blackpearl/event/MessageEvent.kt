package com.zenrivo.blackpearl.event

/** A message's news for the screens, e.g. "success" when a payment it tells of went through. */
class MessageEvent(val message: String)
