/*
 * Menu-button box for the puzzle activity, built from its JSON layout. It can always be dismissed,
 * and when its time runs out it opens the collect-puzzle dialog for the same activity.
 */
package app.puzzle.page;

import app.puzzle.PuzzleActivity;

import jalribex.AbstractActiveBox;

public class CollectPuzzleMenuPage extends AbstractActiveBox<PuzzleActivity> {



	public CollectPuzzleMenuPage(PuzzleActivity data) {
		super(data);
	}

	@Override
	protected String getLayoutName() {
		return "ui_pages/actives/collect_puzzle/page_menubtn_puzzle.json";
	}

	@Override
	public boolean canDismiss() {
		return true;
	}

	@Override
	public void onTimeUp() {
		CollectPuzzlePage page = new CollectPuzzlePage(this.game);
		page.showNow();
	}
}
