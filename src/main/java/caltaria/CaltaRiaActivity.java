/*
 * Adds the entry check the level screen uses on top of the stored state of the bird-up model.
 */
package caltaria;

/**
 * The bird-up activity as the level screen sees it.
 */
public class CaltaRiaActivity extends CaltaRiaModel {

    /**
     * Levels still give points: the points won have not reached the last reward's level.
     */
    public boolean canEnter() {
        // The null check covers an activity whose config never parsed, where getMaxLevel would
        // fail.
        return levels != null && points.getCount() < getMaxLevel();
    }
}
