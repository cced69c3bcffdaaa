package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Sprite — equal frames side by side in one image; its size is known before the image is loaded.
 */
public final class Sprite {
    public static boolean clipDirty = false; // a drawing left the clip narrowed (sprites draw by region and do not)

    public int frameCount;
    public String imagePath;
    public Image image;
    private short width;
    private short height;

    public Sprite(String imagePath, int frameCount, int width, int height) {
        this.imagePath = imagePath;
        this.frameCount = frameCount;
        this.width = (short) width;
        this.height = (short) height;
    }

    // a sprite of one frame: the whole image, loaded now; null when the image is absent
    public static final Sprite load(String path) {
        Image image = ResourceFile.loadImage(path);
        if (image == null) {
            return null;
        }
        Sprite sprite = new Sprite(path, 1, image.getWidth(), image.getHeight());
        sprite.image = image;
        return sprite;
    }

    public final short frameWidth(int frame) {
        return width;
    }

    public final short frameHeight(int frame) {
        return height;
    }

    public final void drawFrame(Graphics g, int frame, int x, int y) {
        if (image != null) {
            g.drawRegion(image, frame % frameCount * width, 0, width, height, 0, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }
}
