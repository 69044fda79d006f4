/*
 * Checks that each translation of the app's string resources matches the default English file,
 * both in which strings it holds and in the format arguments each string uses. formatArguments
 * parses one strings.xml into a sorted map from string name to its sorted list of format
 * specifiers. The test builds that map for the default file and compares it with the map of every
 * values-* folder.
 */
package net.zalneza.codewords;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TranslationsTest {
    /**
     * Matches a percent sign, an optional position such as 1$, flags, width, optional precision
     * and one conversion letter or a second percent. So "%1$s", "%.2f" and "%%" each count, and a
     * literal "50% off" yields "% o".
     */
    private static final Pattern FORMAT_ARGUMENT = Pattern.compile("%(\\d+\\$)?[-#+ 0,(]*\\d*(\\.\\d+)?[a-zA-Z%]");

    /** Each translatable string, by name, as the list of its format arguments in order of position. */
    private static Map<String, List<String>> formatArguments(File strings) throws Exception {
        NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(strings).getElementsByTagName("string");
        Map<String, List<String>> arguments = new TreeMap<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            Element string = (Element) nodes.item(i);
            String name = string.getAttribute("name");
            // getAttribute gives an empty string when the attribute is absent, so only an explicit
            // translatable="false" skips a string. Skipped names are required on neither side.
            if (string.getAttribute("translatable").equals("false") || name.equals("app_name") || name.startsWith("lang_")) continue;
            List<String> found = new ArrayList<>();
            Matcher matcher = FORMAT_ARGUMENT.matcher(string.getTextContent());
            while (matcher.find()) found.add(matcher.group());
            // Sorting makes the check ignore argument order: "%2$s %1$d" and "%1$d %2$s" both
            // become [%1$d, %2$s].
            found.sort(null);
            // If a name appears twice, the later element replaces the earlier one.
            arguments.put(name, found);
        }
        return arguments;
    }

    @Test
    public void everyTranslationHoldsEveryStringWithItsFormatArguments() throws Exception {
        Map<String, List<String>> english = formatArguments(new File("src/main/res/values/strings.xml"));
        // Every entry whose name starts with values- counts as a translation and must contain a
        // strings.xml. listFiles returns null if src/main/res is not a directory.
        File[] translations = new File("src/main/res").listFiles((dir, name) -> name.startsWith("values-"));
        // The folder count is fixed, so adding or removing a locale folder needs this number
        // changed.
        assertEquals(8, translations.length);
        for (File translation : translations) {
            Map<String, List<String>> translated = formatArguments(new File(translation, "strings.xml"));
            assertEquals(translation.getName(), english.keySet(), translated.keySet());
            // The message names the folder and the string, so a failure points at the exact
            // translation.
            for (String name : english.keySet()) assertEquals(translation.getName() + " " + name, english.get(name), translated.get(name));
        }
    }
}
