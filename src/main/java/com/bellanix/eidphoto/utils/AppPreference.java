package com.bellanix.eidphoto.utils;

/**
 * The editor's preferences; ResultActivity only holds a field of this type.
 */
public class AppPreference {
}
