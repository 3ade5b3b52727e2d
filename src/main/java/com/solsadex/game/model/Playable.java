/*
 * Abstract base for drawable game objects that holds the game context, a sprite model and a list
 * of contained playables. Its hooks are empty, onEvent returns false, and drawParentFirst returns
 * true unless a subclass overrides them.
 */
package com.solsadex.game.model;

import com.solsadex.game.GameContext;
import com.solsadex.game.event.Event;
import com.solsadex.game.view.model.SpriteModel;

import java.util.ArrayList;

public abstract class Playable implements EventReceiver{

	protected SpriteModel spriteModel;
	protected ArrayList<Playable> playables = new ArrayList<Playable>();
	protected GameContext ctx;
	
	public Playable(GameContext ctx)
	{
		this.ctx = ctx;
	}
	
	public SpriteModel getSpriteModel()
	{
		return spriteModel;
	}
	
	public ArrayList<Playable> getContainedPlayables()
	{
		return playables;
	}
	
	public GameContext getGameContext()
	{
		return ctx;
	}
	
	public void clearGameContext() {
		ctx = null;
	}
	
	public boolean drawParentFirst()
	{
		return true;
	}

	@Override
	public boolean onEvent(Event e)
	{
		return false;
	}
	
	public void preUpdate() {
		
	}
	
	public void postUpdate() {
		
	}
}
