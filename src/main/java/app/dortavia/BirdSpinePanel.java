/*
 * Shows a main skeleton and three looping bird skeletons, all from the same Spine file, and sets
 * how many birds are visible, either at once or with a 0.2-second scale pop. CaltaRiaPage places
 * the panel at the current level and calls setVisibleCount when the bird count changes.
 */
package app.dortavia;

import app.skeleton.SkeletonActor;

import game.manager.ResourceManager;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class BirdSpinePanel extends Group {
	SkeletonActor mainSpine;
	SkeletonActor[] birdSpines;

	public BirdSpinePanel() {
		this.birdSpines = new SkeletonActor[3];
		setSize(150, 170);
		mainSpine = ResourceManager.getSoundLoader().newSkeleton("image/ui/actives/caltaria/spine/Bird_Up.json");
		addActor(mainSpine);
		mainSpine.setAnimation(1, true);
		for (int i = 0; i < birdSpines.length; i++) {
			SkeletonActor surfer = ResourceManager.getSoundLoader().newSkeleton("image/ui/actives/caltaria/spine/Bird_Up.json");
			addActor(surfer);
			// Skins are numbered from 1, so bird i uses skin i + 1.
			surfer.setSkin(i + 1);
			surfer.setAnimation(0, true);
			birdSpines[i] = surfer;
		}
		// Only birds 0 and 1 get an x offset (-35 and 35); bird 2 keeps root x 0 and stays in the
		// middle.
		birdSpines[0].getSkeleton().getRootBone().setX(-35);
		birdSpines[1].getSkeleton().getRootBone().setX(35);
	}

	public void setVisibleCount(int c, boolean anime) {
		// The middle bird (index 2) appears first: c = 1 gives {false, false, true}, c = 2 adds
		// the bird at x 35, and c of 3 or more shows all three; zero or a negative count hides
		// every bird.
		boolean[] v = { c > 2, c > 1, c > 0 };
		for (int i = 0; i < birdSpines.length; i++) {
			if (anime) {
				// Only birds whose visibility changes are animated; the others are left as they
				// are.
				if (birdSpines[i].isVisible() != v[i]) {
					if (v[i]) {
						birdSpines[i].setScaleRoot(true);
						birdSpines[i].setVisible(true);
						birdSpines[i].setScale(0);
						birdSpines[i].addAction(Actions.scaleTo(1, 1, .2f));
					} else {
						birdSpines[i].setScaleRoot(true);
						birdSpines[i].setVisible(true);
						birdSpines[i].setScale(1);
						// The final instant scaleTo restores scale 1 after hiding, so a later
						// non-animated setVisible(true) does not show a zero-size bird.
						birdSpines[i].addAction(Actions.sequence(Actions.scaleTo(0, 0, .2f), Actions.visible(false), Actions.scaleTo(1, 1)));
					}
				}
			} else {
				birdSpines[i].setVisible(v[i]);
			}
		}
	}
}
