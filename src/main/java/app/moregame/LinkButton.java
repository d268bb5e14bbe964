/*
 * Pressable tile advertising another game. It loads an image from the moregame asset folder, pins
 * it to the top centre, puts a wrapped title at the bottom centre, and on press hands the stored
 * link to the platform's openUrl. The tile owns its texture and frees it in dispose.
 */
package app.moregame;

import app.pelrator.HighlightPressHandler;
import app.ui.text.ShadowLabel;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Disposable;
import exec.GameUtils;
import exec.LabelFactory;
import game.manager.RegionInfo;
import game.manager.ResourceManager;
import game.util.GameUtil;
import ui.widget.ImageActor;

public class LinkButton extends Group implements Disposable {
	String link;
	Texture texture;
	
	/**
	 * 宽250, 高 280
	 */
	public LinkButton(String title, String prefix, String link) {
		setSize(250, 280);
		this.link = link;
		
		// A new Texture is created for each button; MoreGameDialog.dispose calls dispose on each
		// button to free them.
		texture = new Texture(ResourceManager.getAsset("moregame/" + prefix));
		Actor image = new ImageActor(texture);
		this.addActor(image);
		image.setPosition(getWidth() / 2, getHeight(), Align.top);
		
		ShadowLabel label = LabelFactory.create(title);
		// The label is sized 240×80 but scaled by 0.45, so it draws at about 108×36.
		label.setSize(240, 80);
		label.setScale(0.45f);
		label.setWrap(true);
		label.setShadowColor(GameUtil.rgbColor(147, 22, 20));
		this.addActor(label);
		label.setPosition(getWidth() / 2, 0, Align.bottom);
		
		GameUtils.addActorListener(this, new HighlightPressHandler() {
			@Override
			public void onActivate(Actor actor) {
				openLink();
			}
		});
	}
	
	protected void openLink() {
		RegionInfo.getPlatform().openUrl(link);
	}
	
	@Override
	public void dispose() {
		// Nulling the field after disposal makes a second dispose call do nothing.
		if (texture != null) {
			texture.dispose();
			texture = null;
		}
	}
}
