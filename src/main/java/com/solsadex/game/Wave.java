package com.solsadex.game;

import com.solsadex.game.model.EntityVO;

import java.util.ArrayList;

/**
 * Creatures a level sends together; position is the wave's number in the level file.
 */
public class Wave {

	private int position;
	private ArrayList<EntityVO> creatures;

	public Wave(int position, ArrayList<EntityVO> creatures) {
		this.position = position;
		this.creatures = creatures;
	}
}
