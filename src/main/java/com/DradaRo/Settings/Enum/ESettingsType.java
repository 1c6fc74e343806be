/*
 * Kinds of settings: prayer, eqama, mute and before athan.
 */
package com.DradaRo.Settings.Enum;

public enum ESettingsType {
    PRAYER,
    EQAMA,
    MUTE,
    BEFORE_ATHAN
}
