/*
 * Keeps device discovery alive by restarting it on a background Timer every 12 seconds until a
 * tick budget runs out, then reports a timeout. start cancels any earlier task, resets the tick
 * count and schedules a fresh task that runs at once. stop cancels the task, stops discovery and
 * clears the running flag.
 */
package com.ellelor.layered.connect;

import com.ellelor.communication.discovery.DeviceManager;

import java.util.Timer;
import java.util.TimerTask;

public class TimeoutTimer
{
  private TimerTask timerTask;
  private int elapsedTicks = 0;
  /**
   * Zero or less, as left by the no-argument constructor, turns off the timeout check, so
   * discovery is restarted indefinitely.
   */
  private int maxTicks = -1;
  private TimeoutListener listener;
  /**
   * One Timer per instance is reused across starts. Each start creates a new TimerTask because a
   * cancelled TimerTask cannot be scheduled again.
   */
  private Timer timer = new Timer();
  private boolean running = false;

  public TimeoutTimer()
  {
  }

  public TimeoutTimer(int maxTicks, TimeoutListener listener)
  {
    this.maxTicks = maxTicks;
    this.listener = listener;
  }

  public void stop()
  {
    if (this.timerTask != null)
      this.timerTask.cancel();
    DeviceManager.getInstance().stopDiscovery();
    this.running = false;
  }

  public void start(final long discoveryMask)
  {
    if (this.timerTask != null)
      this.timerTask.cancel();
    this.elapsedTicks = 0;
    // Restarts discovery every 12 seconds; after maxTicks restarts the listener is told of the timeout.
    this.timerTask = new TimerTask()
    {
      @Override
      public void run()
      {
        // Example: with maxTicks 3, discovery restarts at 0, 12 and 24 seconds, and the run at 36
        // seconds reports the timeout. If the timer is not running or there is no listener, each
        // later run just returns without touching discovery.
        if ((TimeoutTimer.this.maxTicks > 0) && (TimeoutTimer.this.elapsedTicks == TimeoutTimer.this.maxTicks))
        {
          if ((TimeoutTimer.this.running) && (TimeoutTimer.this.listener != null))
          {
            TimeoutTimer.this.listener.onTimeout();
            // stop cancels this same task, so no further runs follow the timeout.
            TimeoutTimer.this.stop();
          }
          return;
        }
        DeviceManager.getInstance().stopDiscovery();
        DeviceManager.getInstance().startDiscovery(discoveryMask);
        TimeoutTimer.this.elapsedTicks++;
      }
    };
    this.timer.schedule(this.timerTask, 0L, 12000L);
    this.running = true;
  }

  public static abstract interface TimeoutListener
  {
    public abstract void onTimeout();
  }
}
