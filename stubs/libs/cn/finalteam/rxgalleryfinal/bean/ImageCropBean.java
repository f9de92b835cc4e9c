// Stand-in for cn.finalteam.rxgalleryfinal (bean.ImageCropBean), which no registry serves.
// Written from the app's callers: ImageRadioResultEvent.getResult().getOriginalPath().
package cn.finalteam.rxgalleryfinal.bean;

/** The picture that was picked. */
public class ImageCropBean {

    private final String originalPath;

    public ImageCropBean(String originalPath) {
        this.originalPath = originalPath;
    }

    /** The picked file's path, or the content uri as text when the provider names no file. */
    public String getOriginalPath() {
        return originalPath;
    }
}
