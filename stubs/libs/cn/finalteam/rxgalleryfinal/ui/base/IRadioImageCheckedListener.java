// Stand-in for cn.finalteam.rxgalleryfinal (ui.base.IRadioImageCheckedListener), which no registry serves.
// Written from the app's callers: told the cropped picture after a single-choice pick with crop().
package cn.finalteam.rxgalleryfinal.ui.base;

public interface IRadioImageCheckedListener {

    /** t is the cropped picture as a java.io.File, or null when it could not be made. */
    void cropAfter(Object t);

    /** Whether the gallery closes once the crop is delivered. */
    boolean isActivityFinish();
}
