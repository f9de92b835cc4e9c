// Stand-in for cn.finalteam.rxgalleryfinal (rxbus.event.ImageRadioResultEvent), which no registry serves.
// Written from the app's callers: the event a single-choice pick hands to the subscriber; getResult().
package cn.finalteam.rxgalleryfinal.rxbus.event;

import cn.finalteam.rxgalleryfinal.bean.ImageCropBean;

public class ImageRadioResultEvent {

    private final ImageCropBean result;

    public ImageRadioResultEvent(ImageCropBean result) {
        this.result = result;
    }

    public ImageCropBean getResult() {
        return result;
    }
}
