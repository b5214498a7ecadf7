// Stand-in for PickImage's dialog setup: the texts of the image picker dialog.
package com.vansuita.pickimage.bundle;

/**
 * Holds only the four texts the dialog shows, whereas the library's setup also carries options
 * such as colours, icons and pick types.
 */
public class PickSetup {

    private String title;
    private String cancelText;
    private String cameraButtonText;
    private String galleryButtonText;

    public PickSetup setTitle(String title) {
        this.title = title;
        return this;
    }

    public PickSetup setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public PickSetup setCameraButtonText(String cameraButtonText) {
        this.cameraButtonText = cameraButtonText;
        return this;
    }

    public PickSetup setGalleryButtonText(String galleryButtonText) {
        this.galleryButtonText = galleryButtonText;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getCancelText() {
        return cancelText;
    }

    public String getCameraButtonText() {
        return cameraButtonText;
    }

    public String getGalleryButtonText() {
        return galleryButtonText;
    }
}
