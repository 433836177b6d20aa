/*
 * Lists seven screen effects, of which only COLORTRANS, LIGHTHOUSE and EMERGENCYSTROBE get
 * per-frame animation.
 */
package com.torrelix.flashlight;

/**
 * Enumerates available simulation effects.
 */
public enum ScreenEffect {
   EFFECT_WHITEBULB, EFFECT_WHITEBULB_FULL, EFFECT_COLORBULB, EFFECT_COLORTRANS, EFFECT_LIGHTHOUSE, EFFECT_DISCOSTROBE, EFFECT_EMERGENCYSTROBE
}
