package de.game;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import de.app.AppHolder;

import java.io.IOException;
import java.io.InputStream;

import unnamed.App;
import unnamed.AppContext;
import unnamed.AttributeManifest;
import unnamed.Connection;
import unnamed.ErrorReporter;
import unnamed.FileConnection;
import unnamed.Globals;
import unnamed.KeyInput;
import unnamed.LaunchException;
import unnamed.Platform;
import unnamed.Presenter;
import unnamed.Provider;
import unnamed.ScreenContext;
import unnamed.Session;
import unnamed.TaskRunnable;

/**
 * The host: sets up the platform layer, creates the App that the app descriptor names, starts it,
 * passes its life cycle and keys on, and runs jobs on the UI thread.
 */
public class MainActivity extends Activity {

  /** The app descriptor asset; its MIDlet-1 attribute names the App class third. */
  public static final String DESCRIPTOR = "META-INF/MANIFEST.MF";

  /** The view that shows the app, once it has one. */
  public View view;
  private App app;
  private AppContext appContext;
  private final Handler handler = new Handler(Looper.getMainLooper());

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AppHolder.context = this;
    appContext = new AppContext(this, 640, 360);
    Globals.shared = new ScreenContext(appContext, this);
    Platform.setSession(new Session());
    Platform.setProvider(new HostProvider(readDescriptor()));
    try {
      String[] midlet = App.localize("MIDlet-1").split(",");
      app = (App) Class.forName(midlet[midlet.length - 1].trim()).getDeclaredConstructor()
          .newInstance();
    } catch (ReflectiveOperationException e) {
      ErrorReporter.report(e);
    }
  }

  private AttributeManifest readDescriptor() {
    AttributeManifest manifest = new AttributeManifest();
    try {
      manifest.read(getAssets().open(DESCRIPTOR));
    } catch (IOException e) {
      throw new IllegalStateException("cannot read " + DESCRIPTOR, e);
    }
    return manifest;
  }

  @Override
  protected void onResume() {
    super.onResume();
    new Thread(new TaskRunnable(this), "app-start").start();
  }

  @Override
  protected void onPause() {
    Presenter presenter = Platform.getPresenterOf(app);
    if (presenter != null) {
      presenter.stop();
    }
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    Presenter presenter = Platform.getPresenterOf(app);
    if (presenter != null) {
      presenter.setActive(false);
    }
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      return super.onKeyDown(keyCode, event);
    }
    ((KeyInput) appContext.getLayout()).press(KeyInput.toKeyCode(event));
    return true;
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      return super.onKeyUp(keyCode, event);
    }
    ((KeyInput) appContext.getLayout()).release(KeyInput.toKeyCode(event));
    return true;
  }

  /** Runs r on the UI thread. */
  public void post(Runnable r) {
    handler.post(r);
  }

  public static App getApp(MainActivity host) {
    return host.app;
  }

  /** What the platform asks of the host: storage, assets, descriptor attributes and URLs. */
  private final class HostProvider implements Provider {

    private final AttributeManifest descriptor;
    private final Connection connection;

    HostProvider(AttributeManifest descriptor) {
      this.descriptor = descriptor;
      this.connection = new FileConnection(getFilesDir());
    }

    @Override
    public Connection getConnection() {
      return connection;
    }

    @Override
    public InputStream openStream(Class owner, String name) {
      return appContext.openAsset(owner, name);
    }

    @Override
    public String getText(String key) {
      return descriptor.getAttribute(key);
    }

    /** The app has ended: the activity closes. */
    @Override
    public void registerSession(Session session) {
      finish();
    }

    /** Before the process exits, the display stops. */
    @Override
    public void reset() {
      Presenter presenter = Platform.currentPresenter();
      if (presenter != null && presenter.view != null) {
        presenter.view.dispose();
        presenter.view = null;
      }
    }

    @Override
    public boolean platformRequest(String url) throws LaunchException {
      return appContext.openUrl(url);
    }
  }
}
