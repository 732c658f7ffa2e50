// Stand-in for NiftyDialogEffects (com.gitonway.lee.niftymodaldialogeffects.Effectstype),
// written from how this app calls it.
package com.gitonway.lee.niftymodaldialogeffects;

/** Show animation of a NiftyDialogBuilder. */
public enum Effectstype {
    Fadein
}
