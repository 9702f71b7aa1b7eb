/*
 * Swaps System.out for a buffer while GetVersionCode.main runs without arguments, then checks the
 * printed text is 1.8.0 after trimming; the finally block restores standard output even when main
 * throws.
 */
package air.com.fanciestsloth.mysterygaJJ;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

public class GetVersionCodeTest {
  @Test public void printsTheVersion() {
    PrintStream stdout = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    System.setOut(new PrintStream(out, true));
    try {
      GetVersionCode.main(new String[0]);
    } finally {
      System.setOut(stdout);
    }
    assertEquals("1.8.0", out.toString().trim());
  }
}
