package com.ellelor.communication.command;

/**
 * One unit of work in a CommandQueue: execute sends the command to the device.
 */
public abstract class QueuedCommand {

    /**
     * Called once per command, when it reaches the head of its queue.
     */
    public abstract void execute();
}
