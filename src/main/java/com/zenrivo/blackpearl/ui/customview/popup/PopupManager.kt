package com.zenrivo.blackpearl.ui.customview.popup

/** The main screen's pop-up queue (a field type only). */
class PopupManager
