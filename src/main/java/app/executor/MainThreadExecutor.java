/*
 * Runs each command by posting it to a Handler's queue. The no-argument constructor targets the
 * main looper and sets type to 2; the other constructor takes both values.
 */
package app.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;


public class MainThreadExecutor implements Executor {

  public final int type;
  public Handler handler;

  public MainThreadExecutor() {
    type = 2;
    handler = new Handler(Looper.getMainLooper());
  }

  @Override
  public void execute(Runnable command) {
    handler.post(command);
  }

  public MainThreadExecutor(Handler handler, int type) {
    this.type = type;
    this.handler = handler;
  }

}
