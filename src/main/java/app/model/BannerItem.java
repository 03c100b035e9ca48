/*
 * Plain getter-setter bean for a banner's name and image address; the setters store whatever they
 * are given, with no decoding or checks.
 */
package app.model;

/**
 * A home-screen banner: its name and the (decrypted) address of its image.
 */
public class BannerItem {

    public String imageName;
    public String imageUrl;

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
