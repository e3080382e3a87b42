/*
 * Stand-in for the MaterialIntroView library (co.mobiwise.materialintro), which no registry serves:
 * where on the target the hint points. The plain overlay of MaterialIntroView frames the target's bounds.
 */
package co.mobiwise.materialintro.shape;

public enum FocusGravity { CENTER }
