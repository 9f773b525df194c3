package graphics.pipeline.image.process;

import app.core.lib.image.util.BlurPostprocessor;

/**
 * Box blur of a decoded image, as the video feed names it; see BlurPostprocessor.
 */
public class BlurPostProcessor extends BlurPostprocessor {
    public BlurPostProcessor(int radius) {
        super(radius);
    }
}
