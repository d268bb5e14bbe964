/*
 * Holds one level's guide in final fields: the level id, title, description and guide steps. The
 * steps array is stored as passed, and toString reports only the id and the step count.
 */
package app.guide;

import com.badlogic.gdx.utils.Array;

public class GuideConfig {
    public final int levelId;
    public final String title;
    public final String description;
    public final Array<GuideStep> guideSteps;

    public GuideConfig(int levelId, String title, String description, Array<GuideStep> guideSteps) {
        this.levelId = levelId;
        this.title = title;
        this.description = description;
        this.guideSteps = guideSteps;
    }
    @Override
    public String toString() {
        return "<GuideConfig>{levelId[" + levelId + " guideSteps[" + guideSteps.size + "]}";
    }
}
