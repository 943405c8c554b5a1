package com.zenrivo.blackpearl.ui.search

/**
 * The search screen's actions, as its layout calls them (resetSearch, startRefreshAnimation,
 * clearKeyword, showCleanDialog of SearchActivity).
 */
interface SearchActionListener
