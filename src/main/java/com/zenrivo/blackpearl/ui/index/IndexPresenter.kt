package com.zenrivo.blackpearl.ui.index

/** The main screen's presenter (kept by the screen, nothing called on it). */
class IndexPresenter(private val activity: IndexActivity, private val callback: IndexCallback)

/** The main screen's side of its presenter (nothing called on it). */
class IndexCallback(private val activity: IndexActivity)
