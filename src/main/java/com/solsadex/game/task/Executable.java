/*
 * A scheduler that delivers events to receivers after a delay when execute is called.
 */
package com.solsadex.game.task;

import com.solsadex.game.event.Event;
import com.solsadex.game.model.EventReceiver;

public interface Executable {
  void execute();
  void addTask(EventReceiver playable, Event event, long delay);
  void removeTask(EventReceiver playable, Event event);
}
