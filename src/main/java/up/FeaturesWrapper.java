package up;

import android.view.View;

/**
 * Access to view features.
 */
final class FeaturesWrapper {
    /**
     * Created once when the class loads; every caller shares it.
     */
    private static final FeaturesWrapper instance = new FeaturesWrapper();

    private FeaturesWrapper() {
    }

    static FeaturesWrapper getInstance() {
        return instance;
    }

    /**
     * Puts the view on a software layer.
     */
    void setLayerTypeSoftware(View view) {
        // Turns off hardware acceleration for this view only.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
}
