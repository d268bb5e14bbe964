package app.render;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import game.util.BlendDrawUtil;

/**
 * BlendDrawUtil.end always follows the children's draw, even when the group has no children.
 */
public class MaskedGroup extends Group {
    @Override
    public void draw(Batch parentBatch, float alpha) {
        // children are drawn between the helper's begin and end calls
        BlendDrawUtil.begin(parentBatch);
        super.draw(parentBatch, alpha);
        BlendDrawUtil.end(parentBatch);
    }
}
