package com.solsadex.game.util;

/**
 * A V2d that cannot be changed: every in-place mutator is ignored, so shared instances keep their
 * value. The static helpers of V2d still return new, mutable vectors.
 */
public class ConstantV2d extends V2d {

	public ConstantV2d(int x, int y) {
		super(x, y);
	}

	@Override
	public void setX(int x) { }

	@Override
	public void setY(int y) { }

	@Override
	public void setXY(V2d v2d) { }

	@Override
	public void setXY(int x, int y) { }

	@Override
	public void add(V2d v) { }

	@Override
	public void add(int x, int y) { }

	@Override
	public void add(int i) { }

	@Override
	public void sub(V2d v) { }

	@Override
	public void sub(int i) { }

	@Override
	public void mul(V2d v) { }

	@Override
	public void mul(int i) { }

	@Override
	public void mul(double i) { }

	@Override
	public void div(int i) { }
}
