package up;

/**
 * Types of advertisement view (like a banner).
 * Ajouter de nouveau cst interdit :)
 */
public final class AdType {
    
    /**
     * (id: 1) 320x50 density-independent pixels (similar to an AdMob Banner Ad).
     */
    public static final int BANNER = 1;

    /**
     * (id: 2) 300x250 density-independent pixels(similar to an AdMob Medium Rectangle).
     */
    public static final int SQUARE = 2;

    /**
     * (id: 3) 728x90 density-independent pixels(similar to an AdMob Leaderboard).
     */
    public static final int LEADERBOARD = 3;

    /**
     * (id: 4) 468x60 density-independent pixels(similar to an AdMob Large Banner).
     */
    public static final int LARGEBANNER = 4;

    /**
     * (id: 5) Smart Banner.
     */
    public static final int SMARTBANNER = 5;
}
