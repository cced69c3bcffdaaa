/*
 * Builds a named list of sprites from an index of whitespace-separated words, five per sprite. The
 * sprites exist at once with their sizes, while load attaches images and unload drops them. get
 * finds a sprite by name for the rest of the game.
 */
package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * ResourceFile — a named set of sprites, read from an index of lines "name image frames frameWidth frameHeight".
 * The index gives the sizes at once; load() reads the images.
 */
public final class ResourceFile {
    private final Vector names = new Vector();
    private final Vector sprites = new Vector();

    public ResourceFile(String path, boolean loadNow) {
        Vector words = readWords(path);
        // Only complete groups of five are used, so trailing words are ignored. A non-numeric size
        // throws NumberFormatException.
        for (int i = 0; i + 4 < words.size(); i += 5) {
            names.addElement(words.elementAt(i));
            sprites.addElement(new Sprite((String) words.elementAt(i + 1),
                    Integer.parseInt((String) words.elementAt(i + 2)),
                    Integer.parseInt((String) words.elementAt(i + 3)),
                    Integer.parseInt((String) words.elementAt(i + 4))));
        }
        if (loadNow) {
            load();
        }
    }

    private static Vector readWords(String path) {
        Vector words = new Vector();
        InputStream in = ResourceFile.class.getResourceAsStream(path);
        if (in == null) {
            // A missing index gives an empty set, and get then returns null for every name.
            return words;
        }
        try {
            StringBuffer word = new StringBuffer();
            for (int c = in.read(); ; c = in.read()) {
                // Spaces, control bytes and the end marker -1 all end a word.
                if (c > ' ') {
                    word.append((char) c);
                } else if (word.length() > 0) {
                    words.addElement(word.toString());
                    word.setLength(0);
                }
                // Checked after the flush, so a last word with no trailing space is still kept.
                if (c == -1) {
                    break;
                }
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return words;
    }

    public final Sprite get(String name) {
        int index = names.indexOf(name);
        return index == -1 ? null : (Sprite) sprites.elementAt(index);
    }

    public final void load() {
        for (int i = 0; i < sprites.size(); i++) {
            Sprite sprite = (Sprite) sprites.elementAt(i);
            // Images already present are skipped, so load can be called again. An image that
            // failed stays null and is retried on the next load.
            if (sprite.image == null) {
                sprite.image = loadImage(sprite.imagePath);
            }
        }
    }

    public final void unload() {
        for (int i = 0; i < sprites.size(); i++) {
            ((Sprite) sprites.elementAt(i)).image = null;
        }
    }

    // null when the image is absent
    public static final Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (Exception e) {
            // Any failure to create the image gives null rather than an exception.
            return null;
        }
    }
}
