/*
 * Runs path searches on one background thread from a fixed pool of 30 reusable task slots.
 * findPath, called from other threads, fills the first empty slot under the object's lock and
 * notifies the thread when the count of waiting slots rises from zero. run scans every slot,
 * executes filled ones outside the lock, then empties them and lowers the count. It sleeps when
 * nothing waits. release sets the end flag and wakes a sleeping thread, so run leaves its loop and
 * clears the slots.
 */
package com.solsadex.game.map2d.impl;

import com.solsadex.game.GameContext;
import com.solsadex.game.event.FoundPathEvent;
import com.solsadex.game.map2d.Mover;
import com.solsadex.game.model.EventReceiver;
import com.solsadex.game.task.TaskExecutor;
import com.solsadex.game.util.V2d;

import java.util.ArrayList;
import java.util.List;

public class FindPathThread extends Thread {
	private static final int MAX_TASKS = 30;
	
	private TaskExecutor taskExecutor;
	private final List<FindPathTask> tasks = new ArrayList<FindPathTask>();
	private int waitingTask = 0;
	private boolean end;

	public FindPathThread(GameContext context, AStarPathFinder pathFinder) {
		this.taskExecutor = context.getTaskExecutor();
		for (int i = 0; i < MAX_TASKS; i++) {
			tasks.add(new FindPathTask(pathFinder, taskExecutor));
		}
	}

	public void run() {
		while (true) {
			if (end) {
				break;
			}
			// Sleeps only while no slot is filled and no release came; findPath wakes it when the
			// count goes from 0 to 1.
			synchronized (this) {
				if (waitingTask == 0 && !end) {
					try {
						this.wait();
						if (end) {
							break;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			for (int i = 0; i < MAX_TASKS; i++) {
				FindPathTask task = null;
				synchronized (this) {
					task = tasks.get(i);
					if (task.isEmpty()) {
						task = null;
					}
				}
				if (task != null) {
					try {
						task.execute();
					} catch(NullPointerException e) {}
					synchronized (this) {
						waitingTask--;
						task.setEmpty();
					}
				}
			}
		}
		tasks.clear();
	}

	public void release() {
		end = true;
		synchronized (this) {
			if (waitingTask == 0) {
				this.notify();
			} 
		}
	}

	public void findPath(Mover mover, V2d from, V2d to) {
		synchronized (this) {
			if (end) {
				return;
			}
			// With every slot taken the mover gets a null path at once instead of a queued search.
			if (waitingTask == MAX_TASKS) {
				taskExecutor.addTask((EventReceiver) mover, new FoundPathEvent(
						null), 0);
				return;
			}
			for (int i = 0; i < MAX_TASKS; i++) {
				if (tasks.get(i).isEmpty()) {
					tasks.get(i).setTask(mover, from, to);
					waitingTask++;
					if (waitingTask == 1) {
						this.notify();
					}
					return;
				}
			}
		}
	}
}
