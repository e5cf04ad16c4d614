package com.ralrarix.services;

/**
 * A posted job that can be called off before it runs: run() then does nothing.
 */
abstract class CancellableTask implements Runnable {

  private volatile boolean cancelled;

  void cancel() {

    this.cancelled = true;
  }

  boolean isCancelled() {

    return this.cancelled;
  }
}
