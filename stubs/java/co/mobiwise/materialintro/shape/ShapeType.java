/*
 * Stand-in for the MaterialIntroView library (co.mobiwise.materialintro), which no registry serves:
 * the outline drawn round the target. The plain overlay of MaterialIntroView frames the target's bounds.
 */
package co.mobiwise.materialintro.shape;

public enum ShapeType { RECTANGLE }
