/*
 * Screen-space water effects live in one pool of slots, and spawnEffect, spawnFish and postEvent
 * fill those slots with rings, droplets or leaping fish. Each spawn is sized by how far down the
 * screen it starts. update ages every live slot, moves droplets under gravity and frees slots at
 * the end of their life. A fish that finishes its leap spawns a splash where it lands. draw shows
 * rings in layer 0 and droplets and fish in any other layer. Every pool method does nothing until
 * load has allocated the arrays, while drawWater works without them.
 */
package unnamed;

import com.slg.j2me.lib.sys.Application;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * LineController — water effects at screen points: splashes, ripples, the hooked
 * fish leaping, ambient life, and the rippling water layer. Effects live in a
 * fixed pool of parallel arrays; positions and speeds are 16.16 pixels.
 */
public final class LineController {
    // true while the hooked fish leaps (its model is not drawn meanwhile)
    public boolean fishLeaping;
    /**
     * Wherever this class writes it, it is set to the same value as fishLeaping.
     */
    public boolean leapShown;

    /**
     * Caps the live effects. When every slot is taken, new rings and droplets are dropped
     * silently, but the hooked fish still takes slot 0.
     */
    private static final int poolSize = 32;

    // effect kind for the hooked fish (0..4 and 12..14 come from the callers)
    private static final int hookedFishKind = 5;

    // shapes
    private static final int ringShape = 0;
    private static final int dropShape = 1;
    private static final int fishShape = 2;

    /**
     * A frame's step is capped at 100 ms of age and 0.1 s of motion. A 500 ms stall therefore
     * moves droplets and ages effects as if only 0.1 s had passed.
     */
    private static final int gravity = FixedMath.parse("400"); // px/s^2
    private static final int maxDelta = FixedMath.parse("0.1");
    private static final int maxMillis = 100;

    private static final int white = 0xffffff;
    private static final int foam = 0xdcecf8;
    private static final int paleWater = 0xa8cce8;
    private static final int fishBack = 0x3c5a1e;
    private static final int fishBelly = 0xb8c070;
    private static final int fishStripe = 0x233812;
    private static final int fishFin = 0x56702c;

    // effect pool, null while unloaded; kind -1 = free slot
    private int[] kind;
    private int[] shape;
    private int[] posX; // 16.16 px (fish: start point)
    private int[] posY;
    private int[] velX; // 16.16 px/s (fish: horizontal travel in px)
    private int[] velY; // 16.16 px/s (fish: leap height in px)
    private int[] baseY; // 16.16 water line of droplets
    private int[] age; // ms, negative = delayed start
    private int[] life; // ms
    private int[] size; // ring radius / droplet size / fish half length, px

    /**
     * Phase on the 0x1000000 circle that sin uses. Each unpaused drawWater call adds 65536 to it,
     * wrapping within the circle, so the wave drifts from frame to frame.
     */
    private int waterPhase = FixedMath.parse("0.71");

    public LineController() {
    }

    /**
     * The arrays are allocated only on the first call, and later calls just empty the pool. load
     * must run before any effect can spawn.
     */
    public final void load() {
        if (kind == null) {
            kind = new int[poolSize];
            shape = new int[poolSize];
            posX = new int[poolSize];
            posY = new int[poolSize];
            velX = new int[poolSize];
            velY = new int[poolSize];
            baseY = new int[poolSize];
            age = new int[poolSize];
            life = new int[poolSize];
            size = new int[poolSize];
        }
        clearEffects();
    }

    /**
     * After this call every pool method returns at once until load runs again.
     */
    public final void unload() {
        clearEffects();
        kind = null;
        shape = null;
        posX = null;
        posY = null;
        velX = null;
        velY = null;
        baseY = null;
        age = null;
        life = null;
        size = null;
    }

    public final void reset() {
        clearEffects();
    }

    /**
     * The leap flags are reset even when the arrays are null.
     */
    public final void clearEffects() {
        if (kind != null) {
            for (int i = 0; i < poolSize; i++) {
                kind[i] = -1;
            }
        }
        fishLeaping = false;
        leapShown = false;
    }

    /**
     * Frees every slot tagged with this kind. Removing kind 5 also drops fishLeaping at once.
     */
    public final void remove(int effectKind) {
        if (kind == null) return;
        for (int i = 0; i < poolSize; i++) {
            if (kind[i] == effectKind) {
                kind[i] = -1;
            }
        }
        updateFishFlags();
    }

    /**
     * The number of each case is also the kind stored in the slots it fills, so remove can cancel
     * exactly those effects. Any other number spawns nothing.
     */
    public final void spawnEffect(int effectKind, int x, int y) {
        if (kind == null) return;
        int scale = depthScale(y);
        switch (effectKind) {
            case 0: // lure lands
                addRing(0, x, y, 9, 600, 0, scale);
                addDrops(0, x, y, 3, -25, 25, 40, 70, 2, scale);
                break;
            case 1: // ripple
                addRing(1, x, y, 18, 1200, 0, scale);
                break;
            case 2: // splash
                addRing(2, x, y, 12, 800, 0, scale);
                addDrops(2, x, y, 6, -35, 35, 70, 120, 2, scale);
                break;
            case 3: // fight spray to the left
                addDrops(3, x, y, 5, -90, -30, 50, 100, 2, scale);
                break;
            case 4: // fight spray to the right
                addDrops(4, x, y, 5, 30, 90, 50, 100, 2, scale);
                break;
            default:
                break;
        }
    }

    /**
     * Example with fishType 2: half length 10 px, travel 8 px left or right, peak 20 px and a life
     * of 620 ms, each then scaled by depthScale(y).
     */
    public final void spawnFish(int fishType, int x, int y) {
        if (kind == null) return;
        fishType = fishType < 0 ? 0 : fishType > 5 ? 5 : fishType;
        int scale = depthScale(y);
        int travel = FishingEngine.randomRange(0, 1) == 0 ? -(6 + fishType) : 6 + fishType;
        addFish(hookedFishKind, x, y, 6 + fishType * 2, travel, 14 + fishType * 3, 500 + fishType * 60, scale);
        updateFishFlags();
    }

    /**
     * The screen width is split into ten bands, and the lane picks one of them. With a width of
     * 208 the band is 20 px wide, so lane 3 starts at x 60. The row is random between 21/44 and
     * 3/4 of the screen height.
     */
    public final void postEvent(int eventKind, int lane) {
        if (kind == null) return;
        int band = Utils.screenWidth / 10;
        int x = lane * band + FishingEngine.randomRange(0, band - 1);
        int y = FishingEngine.randomRange(Utils.screenHeight * 21 / 44, Utils.screenHeight * 3 / 4);
        int scale = depthScale(y);
        switch (eventKind) {
            case 12: // distant rings
                addRing(12, x, y, 8, 1400, 0, scale);
                // The second ring starts with age -350, so it appears 350 ms after the first.
                addRing(12, x, y, 8, 1400, -350, scale);
                break;
            case 13: // small splash
                addRing(13, x, y, 6, 800, 0, scale);
                addDrops(13, x, y, 3, -15, 15, 30, 55, 1, scale);
                break;
            case 14: // small far fish jump
                addFish(14, x, y, 5, FishingEngine.randomRange(0, 1) == 0 ? -4 : 4, 7, 450, scale);
                break;
            default:
                break;
        }
    }

    public final void update() {
        if (kind == null) return;
        int millis = Math.min(Math.max(Application.frameMillis, 0), maxMillis);
        int delta = FixedMath.clamp(Application.frameDelta, 0, maxDelta);
        for (int i = 0; i < poolSize; i++) {
            if (kind[i] < 0) continue;
            age[i] += millis;
            // An effect whose age is still negative waits, with no motion and no expiry.
            if (age[i] < 0) continue;
            if (shape[i] == dropShape) {
                // Position moves with the old velocity before gravity changes it.
                posX[i] += FixedMath.mul(velX[i], delta);
                posY[i] += FixedMath.mul(velY[i], delta);
                velY[i] += FixedMath.mul(gravity, delta);
                // back in the water
                if (velY[i] > 0 && posY[i] > baseY[i]) {
                    kind[i] = -1;
                    continue;
                }
            }
            if (age[i] >= life[i]) {
                if (shape[i] == fishShape) {
                    // The splash this spawns may take a slot later in this loop, and that slot is
                    // then aged in this same frame.
                    fishLanded(i); // frees the slot
                } else {
                    kind[i] = -1;
                }
            }
        }
        updateFishFlags();
    }

    /**
     * Waiting effects are not drawn.
     */
    public final void draw(Graphics g, int layer) {
        if (kind == null) return;
        for (int i = 0; i < poolSize; i++) {
            if (kind[i] < 0 || age[i] < 0) continue;
            if (layer == 0) {
                if (shape[i] == ringShape) drawRing(g, i);
            } else if (shape[i] == dropShape) {
                drawDrop(g, i);
            } else if (shape[i] == fishShape) {
                drawFishShape(g, i);
            }
        }
    }

    // The water image, every row from y down shifted sideways by a sine wave.
    public final void drawWater(Graphics g, Image image, int x, int y, int layerY, int splitY,
                                int scrollStep, int shiftStep, boolean paused) {
        // With no image nothing is drawn and the phase does not advance.
        if (image == null) return;
        // shiftAccum is the wave amplitude in 16.16 px. It is 0 above splitY, is reset to 1 px at
        // splitY and grows by shiftStep on each row below.
        int shiftAccum = 0;
        int phase = waterPhase;
        g.setClip(0, 0, Utils.screenWidth, Utils.screenHeight);
        // The whole image is drawn once, and each row is then redrawn over it through a one-row
        // clip at its own sideways offset.
        g.drawImage(image, x, y + layerY, Graphics.TOP | Graphics.LEFT);
        for (int row = y; row < Utils.screenHeight; row++) {
            if (row < splitY) {
                shiftAccum = 0;
            } else if (row == splitY) {
                shiftAccum = 65536;
            }
            int shift = FixedMath.mul(FixedMath.sin(phase), shiftAccum);
            // Negative shifts round toward zero like positive ones. For -0.5 px, -32768 >> 16
            // gives -1, but this gives 0.
            int shiftX = shift < 0 ? -(-shift >> 16) : shift >> 16;
            g.setClip(0, row, Utils.screenWidth, 1);
            g.drawImage(image, x + shiftX, y + layerY, Graphics.TOP | Graphics.LEFT);
            shiftAccum += shiftStep;
            // The phase steps by scrollStep on each row, so the offsets make a sine wave running
            // down the screen.
            phase = (phase + scrollStep) & 0xffffff;
        }
        if (!paused) {
            waterPhase = (waterPhase + 65536) & 0xffffff;
        }
        // The full-screen clip is restored for whatever draws next.
        g.setClip(0, 0, Utils.screenWidth, Utils.screenHeight);
    }

    // ---- pool ----

    private int alloc() {
        // Returns the lowest free slot, or -1 when all 32 are in use.
        for (int i = 0; i < poolSize; i++) {
            if (kind[i] < 0) return i;
        }
        return -1;
    }

    private void updateFishFlags() {
        boolean leaping = false;
        if (kind != null) {
            for (int i = 0; i < poolSize; i++) {
                if (kind[i] == hookedFishKind) {
                    leaping = true;
                    break;
                }
            }
        }
        fishLeaping = leaping;
        leapShown = leaping;
    }

    // 16.16 size factor from the screen row: far water (higher up) is smaller
    private static int depthScale(int y) {
        // Maps row 40 to 0 and row 165 to 1.0, clamped to the range 0.4 to 1.3. For example, y =
        // 102 gives (62 << 16) / 125, about 0.5.
        return FixedMath.clamp(((y - 40) << 16) / 125, FixedMath.parse("0.4"), FixedMath.parse("1.3"));
    }

    private static int scalePx(int px, int scale) {
        // Never below 1 px. At scale 0.4 a 9 px radius becomes 3.6, which truncates to 3.
        return Math.max(1, FixedMath.mul(px << 16, scale) >> 16);
    }

    private void addRing(int effectKind, int x, int y, int radius, int millis, int delay, int scale) {
        int i = alloc();
        if (i < 0) return;
        kind[i] = effectKind;
        shape[i] = ringShape;
        posX[i] = x << 16;
        posY[i] = y << 16;
        // A negative delay is stored as the age, so the ring waits that many ms before it shows.
        age[i] = delay;
        life[i] = millis;
        size[i] = scalePx(radius, scale);
    }

    // count droplets thrown up with vx in [minVx, maxVx] and upward speed in [minUp, maxUp] px/s
    private void addDrops(int effectKind, int x, int y, int count, int minVx, int maxVx,
                          int minUp, int maxUp, int dropSize, int scale) {
        for (int n = 0; n < count; n++) {
            int i = alloc();
            // Once the pool is full the remaining droplets are skipped, and the ones already added
            // stay.
            if (i < 0) return;
            kind[i] = effectKind;
            shape[i] = dropShape;
            // << binds looser than +, so the whole-pixel jitter of -2..2 is added before
            // conversion to 16.16.
            posX[i] = x + FishingEngine.randomRange(-2, 2) << 16;
            posY[i] = y << 16;
            baseY[i] = posY[i] + (2 << 16);
            velX[i] = FixedMath.mul(FishingEngine.randomRange(minVx, maxVx) << 16, scale);
            // Negative means upward, since screen y grows downward.
            velY[i] = -FixedMath.mul(FishingEngine.randomRange(minUp, maxUp) << 16, scale);
            age[i] = 0;
            life[i] = 1200;
            // Unlike rings and fish, droplet size is not scaled by depth.
            size[i] = dropSize;
        }
    }

    private void addFish(int effectKind, int x, int y, int halfLength, int travel, int height,
                         int millis, int scale) {
        int i = alloc();
        if (i < 0) {
            if (effectKind != hookedFishKind) return;
            // Whatever slot 0 held is overwritten.
            i = 0; // the hooked fish always shows
        }
        kind[i] = effectKind;
        shape[i] = fishShape;
        posX[i] = x << 16;
        posY[i] = y << 16;
        // For fish these hold the total sideways travel and the peak height in 16.16 px, not
        // speeds.
        velX[i] = FixedMath.mul(travel << 16, scale);
        velY[i] = FixedMath.mul(height << 16, scale);
        age[i] = 0;
        life[i] = millis;
        size[i] = scalePx(halfLength, scale);
    }

    // the leaping fish falls back: a splash where it enters the water
    private void fishLanded(int i) {
        // The landing point is the start plus the full travel, and the lift is zero again at t =
        // 1, so y is the start row.
        int x = posX[i] + velX[i] >> 16;
        int y = posY[i] >> 16;
        int effectKind = kind[i];
        // The slot is freed first, so the splash can reuse it.
        kind[i] = -1;
        int scale = depthScale(y);
        if (effectKind == hookedFishKind) {
            // size holds the fish's half length, which is already scaled, and depthScale scales
            // the whole ring radius again.
            addRing(2, x, y, 6 + size[i], 900, 0, scale);
            addDrops(2, x, y, 5, -40, 40, 60, 110, 2, scale);
        } else {
            addRing(effectKind, x, y, 6, 900, 0, scale);
            addDrops(effectKind, x, y, 2, -15, 15, 30, 50, 1, scale);
        }
    }

    // ---- drawing ----

    private int progress(int i) {
        // Age over life as 16.16, clamped to 0..1. Every life set in this class is positive.
        return FixedMath.clamp((age[i] << 16) / life[i], 0, 65536);
    }

    // expanding ring, an ellipse flattened for perspective
    private void drawRing(Graphics g, int i) {
        int t = progress(i);
        int cx = posX[i] >> 16;
        int cy = posY[i] >> 16;
        // The radius grows from 1/5 of size to the full size as t goes from 0 to 1.
        int r = FixedMath.mul(FixedMath.lerp(t, 65536 / 5, 65536), size[i] << 16) >> 16;
        if (r < 1) r = 1;
        // White for the first half of the life, foam until about 0.8, then pale water.
        g.setColor(t < 32768 ? white : t < 52428 ? foam : paleWater);
        // The ellipse is 2r wide and 4r/5 tall, centred on the point. For r = 10 that is a 20 by 8
        // box starting 4 px above cy.
        g.drawArc(cx - r, cy - (r * 2 / 5), r * 2, Math.max(1, r * 4 / 5), 0, 360);
        // a second, inner ring once the first has spread
        if (t > 19661 && r > 4) {
            int inner = r * 3 / 5;
            g.setColor(paleWater);
            g.drawArc(cx - inner, cy - (inner * 2 / 5), inner * 2, Math.max(1, inner * 4 / 5), 0, 360);
        }
    }

    private void drawDrop(Graphics g, int i) {
        // Alternates the two colours by slot index.
        g.setColor((i & 1) == 0 ? white : paleWater);
        g.fillRect(posX[i] >> 16, posY[i] >> 16, size[i], size[i]);
    }

    // a bass in side view arcing out of the water, nose up rising and down falling
    private void drawFishShape(Graphics g, int i) {
        int t = progress(i);
        int hl = size[i];
        int dir = velX[i] < 0 ? -1 : 1;
        // The shift by 16 applies to the whole sum, so x moves linearly from the start by t times
        // the travel.
        int cx = posX[i] + FixedMath.mul(velX[i], t) >> 16;
        // parabola: 4 t (1 - t) of the leap height
        int lift = FixedMath.mul(velY[i], FixedMath.mul(t, 65536 - t) << 2);
        int cy = posY[i] - lift >> 16;
        int slope = 65536 - (t << 1); // +1 rising .. -1 falling
        // hl << 15 is half of hl in 16.16. For hl = 10 at t = 0 the nose sits 5 px above the
        // centre and the tail 5 px below.
        int tilt = FixedMath.mul(slope, hl << 15) >> 16; // nose rise, px
        // The body's half height is 2/5 of its half length, at least 1 px.
        int hh = Math.max(1, hl * 2 / 5);
        int noseX = cx + dir * hl;
        int noseY = cy - tilt;
        int tailX = cx - dir * hl;
        int tailY = cy + tilt;
        // tail fin
        g.setColor(fishFin);
        int finX = tailX - dir * Math.max(2, hl / 2);
        int finY = tailY + (tilt >> 1);
        g.fillTriangle(tailX, tailY, finX, finY - hh, finX, finY + hh);
        // dorsal fin
        g.fillTriangle(cx - dir * (hl / 3), cy - (hh >> 1) + tilt / 3, cx + dir * (hl / 4), cy - (hh >> 1) - tilt / 4,
                cx - dir * (hl / 2), cy - hh - Math.max(1, hh >> 1) + (tilt >> 1));
        // back and belly
        g.setColor(fishBack);
        g.fillTriangle(noseX, noseY, cx, cy - hh, tailX, tailY);
        g.setColor(fishBelly);
        g.fillTriangle(noseX, noseY, cx, cy + hh, tailX, tailY);
        // Fish shorter than this are drawn without the stripe and the eye dot.
        if (hl >= 5) {
            g.setColor(fishStripe);
            g.drawLine(noseX - dir * 2, noseY + (tilt > 0 ? 1 : 0), tailX, tailY);
            g.setColor(white);
            g.fillRect(noseX - dir * 3, noseY - 1 + (tilt >> 3), 1, 1);
        }
    }
}
