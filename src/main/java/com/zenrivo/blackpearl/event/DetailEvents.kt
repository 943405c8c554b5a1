package com.zenrivo.blackpearl.event

/** A user signed in. */
class LoginSuccessEvent

/** The user signed out. */
class LogoutEvent

/** The user's coins were recharged. */
class RechargeEvent

/** The user's bookshelf changed. */
class BookshelfEvent

/** An evaluation was written or changed. */
class CommentEvent

/** A gift was given to a novel. */
class GiftEvent

/** Chapters were downloaded. */
class DownloadEvent
