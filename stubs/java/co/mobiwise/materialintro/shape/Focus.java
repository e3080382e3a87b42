/*
 * Stand-in for the MaterialIntroView library (co.mobiwise.materialintro), which no registry serves:
 * how much of the target the hint frames. The plain overlay of MaterialIntroView frames the target's bounds.
 */
package co.mobiwise.materialintro.shape;

public enum Focus { NORMAL }
