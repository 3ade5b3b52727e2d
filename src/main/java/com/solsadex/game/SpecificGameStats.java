/*
 * Counts player actions and keeps a running score that each increase method changes by a fixed
 * weight: build +10, upgrade +5, kill +4, repair -2, unit lost -7, sale -20. For example, two
 * builds and one sale give 10 + 10 - 20 = 0. Elapsed time is measured from the moment the object
 * was created.
 */
package com.solsadex.game;

public class SpecificGameStats implements GameStats {

	private int repaired = 0;
	private int sold = 0;
	private int upgraded = 0;
	private int build = 0;
	private int lost = 0;
	private int killed = 0;
	private long time = 0;
	private int score = 0;

	/**
	 * Captured once at construction and never reset; updateTime measures from this point.
	 */
	private long startTime = System.currentTimeMillis();;

	public SpecificGameStats() {
		super();
	}
	
	public int getRepaired() {
		return repaired;
	}
	
	public int getUpgraded() {
		return upgraded;
	}
	
	public int getSold() {
		return sold;
	}
	
	public int getBuild() {
		return build;
	}

	public void increaseRepaired() {
		decreaseScore(2);
		repaired++;
	}
	
	public void increaseSold() {
		decreaseScore(20);
		sold++;
	}
	
	public void increaseUpgraded() {
		increaseScore(5);
		upgraded++;
	}
	
	public void increaseBuild() {
		increaseScore(10);
		build++;
	}
	
	public void increaseLost() {
		decreaseScore(7);
		lost++;
	}

	public int getLost() {
		return lost;
	}
	
	public void increaseKilled() {
		increaseScore(4);
		killed++;
	}
	
	public int getKilled() {
		return killed;
	}

	public long getTime() {
		return time;
	}
	
	public void increaseScore(int score) {
		this.score += score;
	}

	public int getScore() {
		return score;
	}

	public void decreaseScore(int score) {
		this.score -= score;
	}

	/**
	 * Overwrites every counter, the score included, with the given values and does not recompute
	 * the score from the counters. startTime is left unchanged.
	 */
	public void updateAll(int build, int killed, int lost, int repaired, int score, int sold, int upgraded, long time) {
		this.build = build;
		this.killed = killed;
		this.lost = lost;
		this.repaired = repaired;
		this.score = score;
		this.sold = sold;
		this.upgraded = upgraded;
		this.time = time;
	}

	/**
	 * Adds the milliseconds that have passed since this object was constructed to time.
	 */
	public void updateTime() {
		time += (System.currentTimeMillis() - startTime);
	}

}
