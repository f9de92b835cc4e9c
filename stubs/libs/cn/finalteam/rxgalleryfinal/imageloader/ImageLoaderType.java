// Stand-in for cn.finalteam.rxgalleryfinal (ImageLoaderType), which no registry serves.
// Written from the app's callers: RxGalleryFinal.imageLoader(ImageLoaderType.FRESCO).
package cn.finalteam.rxgalleryfinal.imageloader;

/** Which image library draws the gallery's thumbnails. */
public enum ImageLoaderType {
    FRESCO
}
