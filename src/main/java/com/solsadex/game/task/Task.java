/*
 * A reusable slot that holds one event, its receiver and a delay. The slot counts as free while
 * the event is null. Once the delay has passed, execute delivers the event and frees the slot.
 */
package com.solsadex.game.task;

import com.solsadex.game.event.Event;
import com.solsadex.game.model.EventReceiver;

import java.util.Objects;

class Task {
  private EventReceiver playable;
  private long creationTime;
  private long delayTime;
  private Event event = null;

  public Task() {

  }

  public void setTask(EventReceiver playable, Event event, long creationTime, long delayTime) {
    this.playable = playable;
    this.creationTime = creationTime;
    this.delayTime = delayTime;
    this.event = event;
  }

  /**
   * The timeVal passed in is compared with creationTime plus the delay, both in the caller's
   * clock.
   */
  void execute(long timeVal) {
    if (event == null)
      return;
    if (timeVal - creationTime >= delayTime) {
      if (playable != null) {
        playable.onEvent(event);
        // Clearing the event makes the slot fire only once and frees it for reuse.
        event = null;
      }
    }
  }

  public void addPauseTime(long pause) {
    // Moving the start forward keeps a pause from counting toward the delay.
    this.creationTime += pause;
  }
  public boolean isEmpty() {
    return event == null;
  }

  public void clear() {
    this.event = null;
    this.playable = null;
  }

  boolean isTheSame(EventReceiver receiver, Event event) {
    return Objects.equals(playable, receiver) && this.event.equals(event);
  }
}
