/*
 * Stand-in for the MaterialIntroView library (co.mobiwise.materialintro), which no registry serves:
 * the callback told when the user dismisses a hint overlay.
 */
package co.mobiwise.materialintro.animation;

public interface MaterialIntroListener {
    void onUserClicked(String usageId);
}
