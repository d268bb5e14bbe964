/*
 * Bar actor showing a fraction of its texture region. setTarget clamps a percent to [0, 1] and
 * either snaps to it or leaves act to move the current value there over rate seconds; draw uses
 * scale, the current value over maxValue, cropping the width horizontally or passing scale to
 * BlendDrawUtil vertically.
 */
package ui;

import com.badlogic.gdx.scenes.scene2d.Actor;

import game.util.BlendDrawUtil;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/** 进度条(条形) */
public class ProgressBar extends Actor {
	public enum Orientation {
		/** 纵向 */
		Vertical,
		/** 横向 */
		Horizon;
	}

	protected float target;
	/** 当前值 */
	protected float start;
	/** 当前值/最大值 */
	protected float scale;
	protected float delta;
	protected float maxValue;

	protected int length;
	protected Orientation direction;

	protected float rate = 1;

	/** 创建一个进度条控件，进度[0.0,1.0] */
	public ProgressBar(TextureRegion region, Orientation direction) {
		this.direction = direction;
		// draw uses this copy, so the caller's region object is not the one drawn.
		TextureRegion region1 = new TextureRegion(region);
		this.region = region;
		if (direction == Orientation.Horizon) {
			length = region1.getRegionWidth();
		} else if (direction == Orientation.Vertical) {
			length = region1.getRegionHeight();
		}
		setSize(region.getRegionWidth(), region.getRegionHeight());
		reset();
		this.region = region1;
	}

	/** @param percent [0, 1]区间 */
	public void setTarget(float percent, boolean snap) {
		if (percent > 1) {
			percent = 1;
		}
		if (percent < 0) {
			percent = 0;
		}

		this.target = percent * maxValue;
		if (snap) {
			this.start = this.target;
		}
		// delta is the whole distance; advance moves delta/rate of it per second, so any move
		// takes rate seconds: from 0 to 1 with rate 2, each 0.5 s frame adds 0.25.
		delta = this.target - this.start;

		if (snap) {
			// After a snap delta is 0, so this only recomputes scale.
			advance(rate);
		}
	}

	public void advance(float delta) {
		if (this.delta == 0) {
			scale = start / maxValue;
		} else {
			// A zero maxValue is replaced by 1 with target 1, so the scale below does not divide
			// by zero.
			if (maxValue == 0) {
				maxValue = 1;
				this.target = 1;
			}

			if (rate > 0) {
				this.start += delta / rate * this.delta;
			} else {
				this.start += this.delta;
			}

			// Stops at the target in either direction, clamping any overshoot and zeroing delta.
			if (this.delta < 0) {
				if (start <= target) {
					this.delta = 0;
					this.start = target;
				}
			} else if (start >= target) {
				this.delta = 0;
				this.start = target;
			}
			scale = start / maxValue;
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		advance(delta);
	}

	protected TextureRegion region;

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (scale == 0) {
			return;
		}
		if (direction == Orientation.Horizon) {
			// Both drawn and source width shrink by scale, so the texture is cropped, not
			// squashed: a 200 px region at 0.25 shows its left 50 px.
			BlendDrawUtil.drawRegionFull(batch, parentAlpha, region, this, getX(), getY(), getWidth() * scale, getHeight(), region.getRegionX(),
					region.getRegionY(), (int) (region.getRegionWidth() * scale), region.getRegionHeight());
		} else if (direction == Orientation.Vertical) {
			BlendDrawUtil.drawScaled(batch, parentAlpha, region, this, getX(), getY(), getWidth(), getHeight(), scale);
		}
	}

	public float getRate() {
		return rate;
	}

	public float getScale() {
		return scale;
	}

	public void setRate(float rate) {
		this.rate = rate;
	}

	public void reset() {
		setMaxValue(1, true);
	}

	/** 设置最大值 */
	public void setMaxValue(float maxValue, boolean snap) {
		// Without snap, start is kept, so scale changes: start 0.5 with a new max of 2 gives 0.25;
		// reset fills the bar to max 1.
		this.maxValue = maxValue;
		if (snap) {
			this.target = maxValue;
			this.start = maxValue;
		}
		scale = start / maxValue;
	}

	/** Same as setTarget, under the name some callers use. */
	public void setProgress(float percent, boolean snap) {
		setTarget(percent, snap);
	}

	/** Time a whole move from 0 to 1 takes (the rate). */
	public float getDuration() {
		return rate;
	}

	public void animateTo(float target) {
		setTarget(target, false);
	}

	/** Same as animateTo: moves to percent over the rate. */
	public void animateProgress(float percent) {
		setTarget(percent, false);
	}

	/** Same as setTarget, under the name some callers use. */
	public void setValue(float percent, boolean snap) {
		setTarget(percent, snap);
	}

	/** Same as setRate: the time a whole move from 0 to 1 takes. */
	public void setDuration(float duration) {
		setRate(duration);
	}

}
