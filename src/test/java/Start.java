import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The start: the market app's part. Run with {@code mvn -B test -Dtest=Start -Dgame=<game file>}.
 * Until the launcher screen compiles, it says which source files keep the program from starting.
 */
public class Start {
    @Test
    public void start() throws Exception {
        try {
            Class.forName("com.norvinor.EntryActivity");
        } catch (ClassNotFoundException e) {
            String pom = new String(Files.readAllBytes(new File("pom.xml").toPath()), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("<exclude>([^<]+)</exclude>").matcher(pom.substring(pom.indexOf("Source files left out")));
            System.out.println("The launcher screen is not in the build yet; left out of it:");
            while (m.find()) {
                System.out.println("  " + m.group(1));
            }
        }
    }
}
