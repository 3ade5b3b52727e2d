/*
 * Defines integer identifiers for game events and shared prebuilt GameEvent instances, each
 * passing its identifier to the Event superclass.
 */
package com.solsadex.game.event;

public class GameEvent extends Event {
	public static final int SHOT = 101;
    public static final int WAIT = 102;
    public static final int ATTACK = 103;
    public static final int TUTORIAL = 104;
    public static final int REFRESH_CONTROLS = 105;    
    public static final int ENEMY_AI = 107;
    public static final int SHOW_MEDAL = 108;    
    public static final int REMOVE_MEDAL = 109;
    /**
     * No prebuilt instance below carries this identifier.
     */
    public static final int TRAIN_UNIT_STEP = 112;
    
    /**
     * Shared instances, one per identifier except TRAIN_UNIT_STEP, reused rather than allocated
     * for each event.
     */
    public static final GameEvent 
    	ShotEvent = new GameEvent(SHOT),
    	waitEvent = new GameEvent(WAIT),
    	attackEvent = new GameEvent(ATTACK),
		tutorialEvent = new GameEvent(TUTORIAL),
		refreshControlsEvent = new GameEvent(REFRESH_CONTROLS),
    	enemyAIEvent = new GameEvent(ENEMY_AI),
		showMedalEvent = new GameEvent(SHOW_MEDAL),
		removeMedalEvent = new GameEvent(REMOVE_MEDAL);

	public GameEvent(int eventID) {
		super(eventID);
	}
}
