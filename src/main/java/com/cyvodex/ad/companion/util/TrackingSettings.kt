package com.cyvodex.ad.companion.util

/**
 * Tracking settings handed to the rotators; it carries no values yet.
 */
class TrackingSettings
