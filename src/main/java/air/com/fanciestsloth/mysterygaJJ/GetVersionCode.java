package air.com.fanciestsloth.mysterygaJJ;

/**
 * Prints the application version.
 */
public class GetVersionCode {
  /**
   * The version string is a fixed literal printed to standard output; nothing else is read.
   */
  public static void main(String[] args) {
    System.out.println("1.8.0");
  }
}
