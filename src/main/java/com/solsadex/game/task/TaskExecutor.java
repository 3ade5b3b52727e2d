/*
 * Holds a growing pool of reusable Task slots, starting at 100. Each execute call passes the
 * current time to every slot. addTask looks for a free slot starting from lastTaskNr and appends a
 * new slot when every existing one is busy. Stored delays are multiplied by speed. After release,
 * new tasks are ignored.
 */
package com.solsadex.game.task;

import com.solsadex.game.event.Event;
import com.solsadex.game.model.EventReceiver;
import com.solsadex.game.util.L;

import java.util.ArrayList;

public class TaskExecutor implements Executable {
  private int TASKS_SIZE = 100;
  private int lastTaskNr = 0;
  private Task task;
  /**
   * Delays are multiplied by this value when a task is added. Tasks already stored keep their
   * delay.
   */
  private double speed = 1.0;
  private final ArrayList<Task> threadTasks = new ArrayList<Task>();
  private boolean released = false;

  public TaskExecutor() {
    for (int i = 0; i < TASKS_SIZE; i++) {
      threadTasks.add(new Task());
    }
  }

  public void setSpeed(double speedIndex) {
    this.speed = speedIndex;
  }

  public double getSpeed() {
    return speed;
  }

  public synchronized void execute() {
    try {
      long timeVal = System.currentTimeMillis();
      for (int i = 0; i < TASKS_SIZE; i++) {
        threadTasks.get(i).execute(timeVal);
      }
    } catch (NullPointerException ex) {
      if (!released) {
        throw ex;
      }
    }
  }

  public synchronized void addTask(EventReceiver receiver, Event event, long time) {
    if (released) {
      return;
    }

    // A delay of -1 starts the search at slot 0. With speed 1 the stored delay is -1, so the task
    // fires on the next execute.
    if (time == -1) {
      lastTaskNr = 0; // priority task will be on top of queue
    }

    int counter = 0;
    task = threadTasks.get(lastTaskNr);
    // The search wraps around the pool. After TASKS_SIZE busy slots have been checked, a new slot
    // is appended and used.
    while (!task.isEmpty()) {
      lastTaskNr++;
      if (lastTaskNr >= TASKS_SIZE) {
        lastTaskNr = 0;
      }
      counter++;
      if (counter == TASKS_SIZE) {
        // all slots are busy, grow the pool by one task
        task = new Task();
        threadTasks.add(task);
        task.setTask(receiver, event, System.currentTimeMillis(), (long) (time * speed));
        L.d(this, "increase tasks size to=" + TASKS_SIZE);
        TASKS_SIZE++;
        return;
      }
      task = threadTasks.get(lastTaskNr);
    }

    task.setTask(receiver, event, System.currentTimeMillis(), (long) (time * speed));
    // The next search starts just after the slot used now.
    lastTaskNr++;
    if (lastTaskNr >= TASKS_SIZE) {
      lastTaskNr = 0;
    }
  }

  /**
   * Every matching slot is cleared, not only the first.
   */
  public synchronized void removeTask(EventReceiver receiver, Event event) {
    Task task;
    for (int i = 0; i < threadTasks.size(); i++) {
      task = threadTasks.get(i);
      if (!task.isEmpty() && task.isTheSame(receiver, event)) {
        task.clear();
      }
    }
  }

  public synchronized void release() {
    // Setting this first makes addTask ignore new tasks from now on.
    released = true;
    for (int i = 0; i < TASKS_SIZE; i++) {
      Task task = threadTasks.get(i);
      task.clear();
    }
  }

  public synchronized void addPauseTime(long pause) {
    // Each slot's start time moves forward, so a pause does not use up any delay.
    for (int i = 0; i < TASKS_SIZE; i++) {
      Task task = threadTasks.get(i);
      task.addPauseTime(pause);
    }
  }
}
