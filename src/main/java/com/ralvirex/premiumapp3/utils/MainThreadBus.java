package com.ralvirex.premiumapp3.utils;

import android.os.Handler;
import android.os.Looper;

import com.ralvirex.premiumapp3.debug.Debug;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * Decorator for Otto's Bus that allows it to be used from any thread by
 * delivering registrations and posts on the main thread.
 */
public class MainThreadBus extends Bus {
  /**
   * Bound to the main looper, so the runnables posted below run on the main thread whatever thread
   * calls in.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());

  public MainThreadBus(final ThreadEnforcer enforcer) {
    super(enforcer);
  }

  /**
   * Registers the OBJECT immediately on the calling thread.  Note: If the OBJECT is being
   * actively unregistered before being registered this implementation
   * is inadvisable. See the overloaded register() method for dealing with this.
   * @param object to be registered.
   */
  public void registerNow(Object object) {
    Debug.info("registering -> " + object.getClass().getName());
    super.register(object);
  }

  /**
   * Unregistration is immediate. register is deferred, so unregistering before a pending
   * registration has run would act on an object not yet registered.
   */
  public void unregisterNow(Object object) {
    Debug.info("unregistering -> " + object.getClass().getName());
    super.unregister(object);
  }



  /**
   * Overloads the Bus.register() to allow a runnable to be executed after the object is registered.
   * Both run on the main thread, so the runnable is always processed after the registration.
   *
   * @param object being registered.
   * @param afterRegister the runnable to be run after registering the object, may be null.
   */
  public void register (final Object object, final Runnable afterRegister) {
    handler.post(new Runnable() {
      @Override public void run() {
        MainThreadBus.super.register(object);
        if (afterRegister != null) {
          afterRegister.run();
        }
      }
    });
  }

  @Override
  public void register(Object object) {
    register(object, null);
  }

  /**
   * Always queued, even when already on the main thread. Posts from one thread arrive in the order
   * made.
   */
  @Override public void post(final Object object) {
    Debug.info("Bus Broadcast EVENT Received Type : " + object.getClass().getSimpleName());

    handler.post(new Runnable() {
      @Override public void run() {
        MainThreadBus.super.post(object);
      }
    });
  }

  /**
   * delay is in milliseconds. The event is dispatched on the main thread after it.
   */
  public void postDelayed(final Object object, long delay) {
    Debug.info("Bus Broadcast EVENT Received Type : " + object.getClass().getSimpleName());

    handler.postDelayed(new Runnable() {
      @Override public void run() {
        MainThreadBus.super.post(object);
      }
    }, delay);
  }
}
