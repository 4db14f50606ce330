package unnamed;

/**
 * These are callbacks a listener gets for start, pause and destroy.
 */
public interface Lifecycle {
  
  void start();
  
  void pause();
  
  void destroy();
  
}
