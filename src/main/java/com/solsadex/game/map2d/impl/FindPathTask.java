package com.solsadex.game.map2d.impl;

import com.solsadex.game.event.FoundPathEvent;
import com.solsadex.game.map2d.Mover;
import com.solsadex.game.model.EventReceiver;
import com.solsadex.game.task.TaskExecutor;
import com.solsadex.game.util.V2d;

/**
 * One reusable slot in FindPathThread's fixed pool; empty marks the slot as free.
 */
class FindPathTask {

	private boolean empty = true;
	private Mover mover;
	private V2d from, to;
	private AStarPathFinder pathFinder;
	private TaskExecutor taskExecutor;

	public FindPathTask(AStarPathFinder pathFinder, TaskExecutor taskExecutor) {
		this.pathFinder = pathFinder;
		this.taskExecutor = taskExecutor;
	}

	/**
	 * FindPathThread calls this while holding its own lock, which also guards the worker's check
	 * of the empty flag.
	 */
	public void setTask(Mover mover, V2d from, V2d to) {
		empty = false;
		this.mover = mover;
		this.from = from;
		this.to = to;
	}

	/**
	 * Runs the search on the calling thread and posts the result, which may be a null path, to the
	 * mover with zero delay, also when the search throws. The mover must be an EventReceiver.
	 */
	public void execute() {
		Path path = null;
		try {
			path = pathFinder.findPath(mover, from, to);
		} finally {
			taskExecutor.addTask((EventReceiver) mover, new FoundPathEvent(path),
					0);
		}
	}

	public boolean isEmpty() {
		return empty;
	}

	public void setEmpty() {
		empty = true;
	}

}
