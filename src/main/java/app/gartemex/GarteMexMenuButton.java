/*
 * Menu entry for the GarteMex offer; getLayoutName records the page style, and onTimeUp opens the
 * three-row dialog for style 2, otherwise the six-slot dialog.
 */
package app.gartemex;

import app.veldetec.SellGarteMexPage;
import jalribex.AbstractActiveBox;

public class GarteMexMenuButton extends AbstractActiveBox<SellGarteMexPage> {
    /**
     * Set only in getLayoutName; until then it is 0, which picks the six-slot dialog.
     */
    int variant;

    public GarteMexMenuButton(SellGarteMexPage garteMexPage) {
        super(garteMexPage);
    }

    @Override
    public boolean canDismiss() {
        return false;
    }

    @Override
    public void onTimeUp() {
        if (variant == 2) {
            new GarteMexDialogSecond(game).showNow();
        } else {
            new GarteMexDialog(game).showNow();
        }
    }

    @Override
    protected String getLayoutName() {
        variant = game.getStyle();
        return variant == 2
                ? "ui_pages/actives/sell_garteMex2/page_menubtn_garteMex2.json"
                : "ui_pages/actives/sell_garteMex/page_menubtn_garteMex.json";
    }
}
