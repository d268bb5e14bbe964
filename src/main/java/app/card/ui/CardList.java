/*
 * Lists the cards of one group that the player owns none of, under a CardAreaTitle, as CardItems
 * in a three-column grid. The panel starts at the title's size and grows by one CARD_GAP for each
 * grid row after the first, with the title kept at the top. collectSelected appends the checked
 * items to a caller's array and leaves out unchecked ones.
 */
package app.card.ui;

import app.card.CardManager;
import card.CardConfig;
import card.CardGroupConfig;
import com.badlogic.gdx.scenes.scene2d.Group;
import exec.GameUtils;
import com.badlogic.gdx.utils.Array;

public class CardList extends Group
{
	public CardList(WildCardUsePage context,CardGroupConfig area)
	{
		this.context = context;
		setTransform(false);
		this.area = area;
		title = new CardAreaTitle();
		title.setData(area);
		setSize(title.getWidth(),title.getHeight());
		addActor(title);
		// Alignment 2 is top in libGDX, so the title's top edge sits on the panel's top edge.
		title.setPosition(getWidth()/2, getHeight(), 2);
		// 显示未拥有的卡片
		layoutCards();
	}
	WildCardUsePage context;
	CardGroupConfig area;
	CardAreaTitle title;
	Array<CardItem> cards = new Array<CardItem>(9);
	private static final float CARD_GAP=270;

	public void collectSelected(Array<CardItem> out)
	{
		for(int i=0;i<cards.size;i++)
		{
			if(cards.get(i).isChecked())
			{
				out.add(cards.get(i));
			}
		}
	}
	public void layoutCards()
	{
		cards.clear();
		for(int i=0;i<area.getCardCount();i++)
		{
			CardConfig config = area.cards.get(i);
			// Only cards with a count of zero or less get a tile; owned cards are skipped.
			if(CardManager.getCardCount(config.getCardId())<=0)
			{
				CardItem t = new CardItem(context);
				t.setCard(config);
				cards.add(t);
				addActor(t);
			}
		}
		int rowCount = GameUtils.ceilDiv(cards.size, 3);
		// For 3 rows: extend is 540, the first row's center is at 3*270-135 = 675, and rows fall
		// to 405 and 135, so the bottom row sits half a gap above the panel's bottom.
		float extend = (rowCount-1)*CARD_GAP;
		setHeight(getHeight()+extend);
		title.setY(getHeight(), 2);
		float y = rowCount*CARD_GAP-CARD_GAP/2;
		float w = getWidth()/3;
		float px = 0;
		for(int i=0;i<cards.size;i++)
		{
			CardItem item = cards.get(i);
			// px counts columns 0, 1, 2 with centers at one half, one and a half and two and a
			// half column widths; only the third column moves y down a row and resets px.
			if(px==0)
			{
				item.setPosition(w*0.5f, y, 1);
				px++;
			}
			else if(px==1)
			{
				item.setPosition(w*1.5f, y, 1);
				px++;
			}
			else
			{
				item.setPosition(w*2.5f,y,1);
				y-=CARD_GAP;
				px=0;
			}
		}
	}
	
}
