// Stand-in for cn.finalteam.rxgalleryfinal (ui.RxGalleryListener), which no registry serves.
// Written from the app's callers: RxGalleryListener.getInstance().setRadioImageCheckedListener(listener),
// called right after openGallery(); the listener in place when the pick comes back is the one told.
package cn.finalteam.rxgalleryfinal.ui;

import cn.finalteam.rxgalleryfinal.ui.base.IRadioImageCheckedListener;

public final class RxGalleryListener {

    private static final RxGalleryListener INSTANCE = new RxGalleryListener();

    private IRadioImageCheckedListener radioImageCheckedListener;

    private RxGalleryListener() {
    }

    public static RxGalleryListener getInstance() {
        return INSTANCE;
    }

    public RxGalleryListener setRadioImageCheckedListener(IRadioImageCheckedListener listener) {
        radioImageCheckedListener = listener;
        return this;
    }

    public IRadioImageCheckedListener getRadioImageCheckedListener() {
        return radioImageCheckedListener;
    }
}
